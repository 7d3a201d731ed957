/*
 * Response holder pairing one OSummary with a list of ODetail entries. The accessors only read and
 * write these two fields, and neither field is initialized, so both stay null until assigned.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.ODetail;
import com.ixdenix.android.yuanqing.models.OSummary;

import java.util.List;

public class BOResponse {

    private OSummary summaries;
    private List<ODetail> details;

    public OSummary getSummaries() {
        return summaries;
    }

    public void setSummaries(OSummary summaries) {
        this.summaries = summaries;
    }

    public List<ODetail> getDetails() {
        return details;
    }

    public void setDetails(List<ODetail> details) {
        this.details = details;
    }
}
