/*
 * Carries one event record: its id, uid, sensor id and type, a contact phone and the time it
 * happened, with plain getters and setters. The numeric fields use Long and Integer rather than
 * primitives, so a value that was never set stays null instead of reading as 0.
 */
package com.ixdenix.android.yuanqing.net.models;

import java.util.Date;

public class Event {
    private Long touch_button_event_id;
    private String uid;
    private String sensor_id;
    private Integer sensor_type;
    private String contact_phone;
    /**
     * A java.util.Date, unlike the long date in DLocation.
     */
    private Date happened_at;

    public Long getTouch_button_event_id() {
        return touch_button_event_id;
    }

    public void setTouch_button_event_id(Long touch_button_event_id) {
        this.touch_button_event_id = touch_button_event_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSensor_id() {
        return sensor_id;
    }

    public void setSensor_id(String sensor_id) {
        this.sensor_id = sensor_id;
    }

    public Integer getSensor_type() {
        return sensor_type;
    }

    public void setSensor_type(Integer sensor_type) {
        this.sensor_type = sensor_type;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public Date getHappened_at() {
        return happened_at;
    }

    public void setHappened_at(Date happened_at) {
        this.happened_at = happened_at;
    }
}
