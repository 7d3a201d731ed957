/*
 * One period with an id, start and stop texts, and a weekday mask.
 */
package com.ixdenix.android.yuanqing.net.models;

/**
 * 上课隐身时段。start and stop are "HH:mm"; weeks is a bit mask, bit 0 Monday .. bit 6 Sunday.
 */
public class ModePeriod {
    /**
     * Stays 0 until set.
     */
    private int period_id;
    /**
     * start and stop begin as empty strings rather than null, so a new period reads as blank text.
     */
    private String start = "";
    private String stop = "";
    /**
     * Example: 0b0011111 = 31 covers Monday to Friday, 96 covers Saturday and Sunday, and 0 covers
     * no day.
     */
    private int weeks;

    public int getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(int period_id) {
        this.period_id = period_id;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }
}
