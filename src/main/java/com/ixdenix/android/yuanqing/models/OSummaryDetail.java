/*
 * Holds one time point's blood-oxygen average, as an int, with its timestamp. It is one entry of
 * OSummary's list and computes nothing itself.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class OSummaryDetail {
    /**
     * 测量记录时间
     */
    private Date measured_at;

    /**
     * 血氧仪平均值
     */
    private int average_ov;

    public Date getMeasuredAt() {
        return measured_at;
    }

    public void setMeasuredAt(Date measured_at) {
        this.measured_at = measured_at;
    }

    public int getAverageOv() {
        return average_ov;
    }

    public void setAverageOv(int average_ov) {
        this.average_ov = average_ov;
    }
}
