/*
 * Shows a baby's vaccination timetable read from the vaccinumTimeLine.xml asset, together with the
 * baby's name and birthday from the BabyBirthday preferences. It also shows the number of days
 * until the next scheduled dose. Each time the screen resumes, setView reloads the preferences and
 * the XML and rebuilds the list. It then walks the entries in order to find the first whose date
 * is today or later. If that date is today, changeRemindStatue sets an AlarmManager broadcast to
 * MyAlarmReceiver. Tapping an entry opens VaccineKnowledgeActivity with its position, and the
 * compile button opens VaccineRemindActivity.
 */
package com.ixdenix.android.yuanqing.health;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.health.adapter.VaccineAdapter;
import com.ixdenix.android.yuanqing.models.RemindAlarm;
import com.ixdenix.android.yuanqing.models.VaccineInfo;
import com.ixdenix.android.yuanqing.receiver.MyAlarmReceiver;
import com.ixdenix.android.yuanqing.setting.VaccineRemindActivity;
import com.ixdenix.android.yuanqing.sp.HealthUtils;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VaccineDateActivity extends BaseActivity implements View.OnClickListener {
    private TextView birthday_date, babyname;
    private TextView day_time;
    private Button compile;
    /**
     * Holds one map per dict element of the asset, keyed by the XML tag names plus a bairthday
     * key. It is shared by initview, setView and the adapter.
     */
    private List<Map<String, Object>> vaccines;
    private ListView listView;
    private Date curDate;
    private String babybirthday, baby_nanme; // 宝宝的生日，姓名
    /**
     * These fields are read from HealthUtils with index 1 when the activity object is constructed.
     * The alarm's type later serves as both the extra and the PendingIntent request code.
     */
    int statue = HealthUtils.getHealthStatue(1);
    int[] time = HealthUtils.getHealthTime(1);
    private Calendar calendar = Calendar.getInstance();
    RemindAlarm alarm = new RemindAlarm(time[0], time[1], 0, 5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.vaccine_data);
        initview();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VaccineDateActivity.this, VaccineKnowledgeActivity.class);
                // The list row position is the only extra passed on; the receiving screen works
                // with that index.
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets a birthday or name edited in another screen show up when
        // the user comes back.
        setView();

    }

    private void setView() {
        SharedPreferences pref1 = getSharedPreferences("BabyBirthday", MODE_PRIVATE);
        babybirthday = pref1.getString("babybirthday", "");
        baby_nanme = pref1.getString("babyname", "");
        vaccines = getVaccinesFromXml("vaccinumTimeLine.xml");
        VaccineAdapter vaccineAdapter = new VaccineAdapter(VaccineDateActivity.this, vaccines);
        listView.setAdapter(vaccineAdapter);
        birthday_date.setText(babybirthday);
        curDate = new Date(System.currentTimeMillis());
        // The name view is only overwritten when a name is stored; otherwise it keeps the text it
        // already has.
        if (!baby_nanme.equals("")) {
            babyname.setText(baby_nanme);
        }

        // 显示距下一次接种的天数，当天接种则设置提醒
        for (Map<String, Object> m : vaccines) {
            for (String key : m.keySet()) {
                // The count depends only on the entry's time value, parsed as an integer, and on
                // the date TimeRender.getBeforeAfterDate derives from that value and the birthday.
                int timeCount = getDayCount(curDate, TimeRender.getBeforeAfterDate(babybirthday, Integer.parseInt(String.valueOf(m.get("time")))));

                // A count of 0 means a dose falls due today, so the text reads zero days and the
                // reminder alarm is scheduled as well.
                if (timeCount == 0) {
                    day_time.setText(getString(R.string.distance_date) + timeCount + getString(R.string.dayCount));
                    changeRemindStatue();
                    return;
                }
                if (timeCount > 0) {
                    day_time.setText(getString(R.string.distance_date) + timeCount + getString(R.string.dayCount));
                    return;
                }

            }
        }
    }

    /**
     * Returns the whole days from startDate to endDate. The result is negative when endDate is
     * earlier and 0 when both fall on the same calendar day.
     */
    public static int getDayCount(Date startDate, Date endDate) {
        // 时间的毫秒相减转为天数
        Calendar startDay = Calendar.getInstance();
        startDay.setTime(startDate);

        // Truncating both times to midnight makes the result count calendar days, not elapsed
        // time. From 23:00 one day to 01:00 two days later, the difference is 2 days rather than
        // the 26 hours.
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);

        Calendar endDay = Calendar.getInstance();
        endDay.setTime(endDate);

        endDay.set(Calendar.HOUR_OF_DAY, 0);
        endDay.set(Calendar.MINUTE, 0);
        endDay.set(Calendar.SECOND, 0);
        endDay.set(Calendar.MILLISECOND, 0);

        // The millisecond difference is divided by 86,400,000. For example, two midnights three
        // days apart give 259,200,000 / 86,400,000 = 3.
        return (int) Math.round((endDay.getTime().getTime() - startDay.getTime().getTime()) / (double) (1000 * 60 * 60 * 24));

    }

    /**
     * Parses the asset with DOM into a list of maps. Parse and IO errors are only printed, so the
     * caller receives whatever entries were added before the failure, possibly none.
     */
    public List<Map<String, Object>> getVaccinesFromXml(String FILE_NAME) {
        DocumentBuilderFactory dBuilderFactory = DocumentBuilderFactory
                .newInstance();
        List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        InputStream inputStream = null;
        try {
            DocumentBuilder dBuilder = dBuilderFactory.newDocumentBuilder();
            AssetManager am = getResources().getAssets();
            // Get the inputStream from XML file
            inputStream = am.open(FILE_NAME);
            // Create DOM document object of the XML file
            Document dDoc = dBuilder.parse(inputStream);
            // Get the root element of document
            Element rootElement = dDoc.getDocumentElement();
            // Every dict element becomes one map, in document order, which is the order setView
            // walks and the list displays.
            NodeList nl = rootElement.getElementsByTagName("dict");
            if (nl != null) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Map<String, Object> entry = new HashMap<String, Object>();
                    VaccineInfo info = new VaccineInfo();

                    Element dictElement = (Element) nl.item(i);

                    // Each dict is expected to hold time, age, vaccine, prevent, before and after
                    // elements. For each one, the text of its first node is read.
                    Element timeElement = (Element) dictElement
                            .getElementsByTagName("time").item(0);
                    info.setTime(timeElement.getFirstChild().getNodeValue());

                    Element ageElement = (Element) dictElement
                            .getElementsByTagName("age").item(0);
                    info.setAge(ageElement.getFirstChild()
                            .getNodeValue());

                    Element vaccineElement = (Element) dictElement
                            .getElementsByTagName("vaccine").item(0);
                    info.setVaccine(vaccineElement.getFirstChild()
                            .getNodeValue());

                    Element preventElement = (Element) dictElement
                            .getElementsByTagName("prevent").item(0);
                    info.setPrevent(preventElement.getFirstChild().getNodeValue());

                    Element beforeElement = (Element) dictElement
                            .getElementsByTagName("before").item(0);
                    info.setBefore(beforeElement.getFirstChild()
                            .getNodeValue());

                    Element afterElement = (Element) dictElement
                            .getElementsByTagName("after").item(0);
                    info.setAfter_v(afterElement.getFirstChild()
                            .getNodeValue());

                    // The birthday stored is whatever babybirthday holds at call time, so callers
                    // load the preferences before parsing.
                    entry.put("bairthday", babybirthday);
                    entry.put("time", info.getTime());
                    entry.put("age", info.getAge());
                    entry.put("vaccine", info.getVaccine());
                    entry.put("prevent", info.getPrevent());
                    entry.put("before", info.getBefore());
                    entry.put("after", info.getAfter_v());

                    entries.add(entry);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    private void initview() {
        // The preferences are read before the XML is parsed because getVaccinesFromXml copies
        // babybirthday into every entry.
        SharedPreferences pref = getSharedPreferences("BabyBirthday", MODE_PRIVATE);
        babybirthday = pref.getString("babybirthday", "");
        baby_nanme = pref.getString("babyname", "");
        vaccines = getVaccinesFromXml("vaccinumTimeLine.xml");
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleBarActionListener(this);
        birthday_date = (TextView) findViewById(R.id.birthday_date);
        babyname = (TextView) findViewById(R.id.babyname);
        day_time = (TextView) findViewById(R.id.day_time);
        compile = (Button) findViewById(R.id.compile);
        compile.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.compile == id) {
            Intent intent = new Intent(this, VaccineRemindActivity.class);
            startActivity(intent);
        }
    }

    private void changeRemindStatue() {

        int type = alarm.getType();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(VaccineDateActivity.this, MyAlarmReceiver.class);
        intent.putExtra("type", type);

        // The reminder time is fixed at 9:30:00.000 today, built on the shared calendar field.
        int hour = 9, munite = 30;
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, munite);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Using the alarm type as the request code with FLAG_UPDATE_CURRENT means a repeated call
        // reuses the same PendingIntent. Each visit on a due day therefore replaces the earlier
        // alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(VaccineDateActivity.this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // TimeRender.differSetTimeAndNowTime decides between today's 9:30 as it is and that time
        // moved later by TimeRender.getDifferMillis(7).
        if (TimeRender.differSetTimeAndNowTime(calendar.getTimeInMillis())) {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + TimeRender.getDifferMillis(7), pi);
        }
    }
}
