/*
 * Holds one time point's average glucose value with its timestamp, as an entry of GSummary's list;
 * the getter returns the stored Date object itself.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class GSummaryDetail {
    /**
     * 测量记录时间
     */
    private Date measured_at;

    /**
     * 血糖平均值
     */
    private float average_gv;

    public Date getMeasuredAt() {
        return measured_at;
    }

    public void setMeasuredAt(Date measured_at) {
        this.measured_at = measured_at;
    }

    public float getAverageGv() {
        return average_gv;
    }

    public void setAverageGv(float average_gv) {
        this.average_gv = average_gv;
    }
}
