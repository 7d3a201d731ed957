/*
 * Shows the details of one vaccine from a timeline list. initView reads the stored baby birthday,
 * parses every dict entry of an XML asset into a list of string maps, and fills the title bar and
 * text views from the entry that the intent's position selects. The date shown is worked out from
 * the birthday and the entry's time value through TimeRender.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.VaccineInfo;
import com.ixdenix.android.yuanqing.tools.TimeRender;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class VaccineKnowledgeActivity extends BaseActivity{
	private List<Map<String, Object>> vaccines;//PList列表
	private TitleBar title_bar;
	private TextView vaccine;//疫苗简写
	private TextView prevent;//疫苗预防疾病
	private TextView date;//疫苗接种日期
	private TextView age;//疫苗接种年龄
	private TextView before;//注意事项
	private TextView after;//反应
	private ImageView vaccine_false;
	private ImageView vaccine_true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up its views by id.
		setContentView(R.layout.vaccine_knowledge);
		initView();
	}
	private void initView(){
		// The birthday defaults to an empty string when none has been stored, and it is passed as
		// is to TimeRender.
		SharedPreferences sharedPreferences= getSharedPreferences("BabyBirthday",0);
		String babybirthday =sharedPreferences.getString("babybirthday","");
		vaccines=getVaccinesFromXml("vaccinumTimeLine.xml");
		title_bar=(TitleBar)findViewById(R.id.title_bar);
		title_bar.setTitleBarActionListener(this);
		vaccine=(TextView)findViewById(R.id.vaccine);
		prevent=(TextView)findViewById(R.id.prevent);
		date=(TextView)findViewById(R.id.date);
		age=(TextView)findViewById(R.id.age);
		before=(TextView)findViewById(R.id.before);
		after=(TextView)findViewById(R.id.after);
		vaccine_false=(ImageView)findViewById(R.id.vaccine_false);
		vaccine_true=(ImageView)findViewById(R.id.vaccine_true);
		// position indexes the parsed list from zero, so the default of 1 selects the second dict
		// entry, and any value must be below the number of entries.
		int position=getIntent().getIntExtra("position",1);
        SimpleDateFormat   sd   =   new  SimpleDateFormat("yyyy-MM-dd"); 
		// The time value is stored as a String and goes through parseInt, so it must hold a plain
		// integer such as "30". It is handed to TimeRender.getBeforeAfterDate with the birthday,
		// and the returned date is formatted as yyyy-MM-dd.
		String vaccine_date= sd.format(TimeRender.getBeforeAfterDate(babybirthday,Integer.parseInt(String.valueOf(vaccines.get(position).get("time")))));
		date.setText(vaccine_date);
		age.setText(vaccines.get(position).get("age").toString());
		vaccine.setText(vaccines.get(position).get("vaccine").toString());
		title_bar.setTitle(vaccines.get(position).get("vaccine").toString());
		prevent.setText(vaccines.get(position).get("prevent").toString());
		before.setText(vaccines.get(position).get("before").toString());
		after.setText(vaccines.get(position).get("after").toString());
		
	}
	/**
	 * 解析assets中的疫苗时间线XML.
	 */
	public List<Map<String, Object>> getVaccinesFromXml(String fileName) {
		// Entries keep document order, so a list index matches the position that initView reads.
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
		
		DocumentBuilder builder = null;
		Document document = null;
		InputStream inputStream = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		try {
			builder = factory.newDocumentBuilder();
			// Opens the named asset, and the finally block closes the stream whether parsing
			// succeeds or not.
			inputStream = this.getResources().getAssets().open(fileName);
			document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			// getElementsByTagName searches all descendants of the root, so every dict element at
			// any depth becomes an entry.
			NodeList items = root.getElementsByTagName("dict");
			for (int i = 0; i < items.getLength(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				VaccineInfo info = new VaccineInfo();
				Element item = (Element) items.item(i);

				// Each dict needs time, age, vaccine, prevent, before and after elements, each
				// with a text child, and only the first match of each tag is read.
				Element time_e = (Element) item.getElementsByTagName("time")
						.item(0);
				info.setTime(time_e.getFirstChild().getNodeValue());

				Element age_e = (Element) item.getElementsByTagName("age")
						.item(0);
				info.setAge(age_e.getFirstChild().getNodeValue());

				Element vaccine_e= (Element) item.getElementsByTagName("vaccine")
						.item(0);
				info.setVaccine(vaccine_e.getFirstChild().getNodeValue());

				Element prevent_e = (Element) item.getElementsByTagName("prevent")
						.item(0);
				info.setPrevent(prevent_e.getFirstChild().getNodeValue());

				Element before_e = (Element) item.getElementsByTagName("before")
						.item(0);
				info.setBefore(before_e.getFirstChild().getNodeValue());
				Element after_e = (Element) item.getElementsByTagName("after")
						.item(0);
				info.setAfter_v(after_e.getFirstChild().getNodeValue());
				map.put("time", info.getTime());
				map.put("age", info.getAge());
				map.put("vaccine", info.getVaccine());
				map.put("prevent", info.getPrevent());
				map.put("before", info.getBefore());
				map.put("after", info.getAfter_v());
				entries.add(map);

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} 
		return entries;
	}
	
}
