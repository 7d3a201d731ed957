/*
 * Holds one blood-glucose reading with its timestamp and a period code. The code is either stored
 * explicitly or, when it is 0, worked out on each read from the hour of measured_at, so a reading
 * can be classified even if the caller never sets it.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.Calendar;
import java.util.Date;

public class GDetail {
    /**
     * 测量记录时间
     */
    private Date measured_at;

    /**
     * 血糖值
     */
    private float glucosemeter_value;

    private int period;
    
    public GDetail(Date measuredAt, float glucosemeterValue,int period) {
    	measured_at = measuredAt;
    	glucosemeter_value = glucosemeterValue;
    	this.period = period;
	}

    public Date getMeasuredAt() {
        return measured_at;
    }

    public void setMeasuredAt(Date measured_at) {
        this.measured_at = measured_at;
    }

    public float getGlucosemeterValue() {
        return glucosemeter_value;
    }

    public void setGlucosemeterValue(float glucosemeter_value) {
        this.glucosemeter_value = glucosemeter_value;
    }

	/**
	 * A stored 0 means unset, and then measured_at must be non-null; the hour is taken from
	 * Calendar in the device's default time zone. For example, 09:30 gives hour 9 and code 3,
	 * 15:00 gives 6, and 23:10 gives 8. The derived code is not saved back to the field.
	 */
	public int getPeriod() {
        if (period != 0) {
            return period;

        }

        int defValue = 6;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(measured_at);
        int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);

        // Derive the period code from the hour of measurement; 14-18h keeps the default
        if (hourOfDay >= 18 && hourOfDay < 21) {
            defValue = 7;
        } else if (hourOfDay >= 6 && hourOfDay < 8) {
            defValue = 2;
        } else if (hourOfDay >= 10 && hourOfDay < 12) {
            defValue = 4;
        } else if (hourOfDay >= 12 && hourOfDay < 14) {
            defValue = 5;
        } else if (hourOfDay < 6) {
            defValue = 1;
        } else if (hourOfDay >= 8 && hourOfDay < 10) {
            defValue = 3;
        } else if (hourOfDay >= 21) {
            defValue = 8;
        }

        return defValue;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

    
}
