/*
 * Holds one blood-oxygen reading as an int together with its measurement time. The getter returns
 * the stored Date object itself, so changing it alters this record.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Date;

public class ODetail {
    /**
     * 测量记录时间
     */
    private Date measured_at;

    /**
     * 血氧仪测量值
     */
    private int oximeter_value;

    public Date getMeasuredAt() {
        return measured_at;
    }

    public void setMeasuredAt(Date measured_at) {
        this.measured_at = measured_at;
    }

    public int getOximeterValue() {
        return oximeter_value;
    }

    public void setOximeterValue(int oximeter_value) {
        this.oximeter_value = oximeter_value;
    }
}
