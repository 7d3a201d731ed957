/*
 * Date picker dialog built from three WheelView columns for year, month and day, with the day
 * column hidden in month mode. Whenever year or month changes, or a date is set, updateDayMax
 * recomputes the last day of that month so the day column's maximum follows it. The dialog opens
 * on today's date; the left button formats the current wheel values and hands them to the listener
 * before dismissing.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框。mode 0 选年月日，返回 "yyyy-MM-dd"；mode 1 只选年月，返回 "yyyy-MM"。
 * 左边按钮把选中的日期交给 OnCompleteClickListener，两个按钮都会关闭对话框。
 */
public class CustomDateDialog extends Dialog implements View.OnClickListener {

    private static final int MODE_DAY = 0;
    private static final int MODE_MONTH = 1;

    /**
     * Range of the year wheel.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private int mode;
    private OnCompleteClickListener listener;
    private TextView titleTv;
    private WheelView yearView;
    private WheelView monthView;
    private WheelView dayView;

    public CustomDateDialog(Context context) {
        this(context, MODE_DAY);
    }

    public CustomDateDialog(Context context, int mode) {
        // createView runs in the constructor, so the view fields exist before setTitle, setDate or
        // setCalendar can be called.
        super(context, R.style.AlertDialogTheme);
        this.mode = mode;
        createView();
    }

    private void createView() {
        setContentView(R.layout.layout_date_dialog);
        titleTv = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);

        yearView = (WheelView) findViewById(R.id.wv_year);
        monthView = (WheelView) findViewById(R.id.wv_month);
        dayView = (WheelView) findViewById(R.id.wv_day);

        yearView.setMinValue(MIN_YEAR);
        yearView.setMaxValue(MAX_YEAR);
        monthView.setMinValue(1);
        monthView.setMaxValue(12);
        dayView.setMinValue(1);
        // In month mode the day wheel is still ranged and updated but hidden, and getDateString
        // uses day 1 in its place.
        if (mode == MODE_MONTH) {
            dayView.setVisibility(View.GONE);
        }

        NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single digits so months and days show as 01..09; the year wheel does not
                // get this formatter.
                return value < 10 ? "0" + value : "" + value;
            }
        };
        monthView.setFormatter(formatter);
        dayView.setFormatter(formatter);

        // 年或月变了，日的最大值跟着变（如 2 月只有 28 或 29 天）
        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayMax();
            }
        };
        yearView.setOnValueChangedListener(changeListener);
        monthView.setOnValueChangedListener(changeListener);

        // The window is sized from two dimension resources instead of wrapping its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_290);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_270);
        getWindow().setAttributes(lp);

        // Selects today, which also sets the day wheel's maximum for the current month.
        setCalendar(Calendar.getInstance());
    }

    private void updateDayMax() {
        // clear() drops the current time and other fields, so the calendar holds exactly the first
        // of the chosen month; the wheel's 1..12 month becomes Calendar's 0-based month, and a
        // leap-year February gives 29, other Februaries 28.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearView.getValue(), monthView.getValue() - 1, 1);
        dayView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * null 时保持当前选中的日期。
     */
    public void setDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            setCalendar(calendar);
        }
    }

    public void setCalendar(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        // Year and month go first, then the day maximum, then the day, so a day such as 31 is
        // checked against the new month and not against a shorter one left over from before.
        yearView.setValue(calendar.get(Calendar.YEAR));
        monthView.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDayMax();
        dayView.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnCompleteClickListenerr(OnCompleteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the left button reports a date; the right one just closes, and both dismiss after
        // any listener call.
        if (R.id.btn_left == id) {
            if (listener != null) {
                listener.onLeftButtonClick(getDateString());
            }
            dismiss();
        } else if (R.id.btn_right == id) {
            dismiss();
        }
    }

    /**
     * Built on a cleared calendar so the formatted string holds only the wheel values;
     * SimpleDateFormat uses the default locale.
     */
    private String getDateString() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearView.getValue(), monthView.getValue() - 1,
                mode == MODE_MONTH ? 1 : dayView.getValue());
        String pattern = mode == MODE_MONTH ? "yyyy-MM" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * Called from onClick on the UI thread, just before the dialog dismisses.
     */
    public interface OnCompleteClickListener {
        void onLeftButtonClick(String date);
    }
}
