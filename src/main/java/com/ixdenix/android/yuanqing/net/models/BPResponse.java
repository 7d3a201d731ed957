/*
 * Same summary-plus-details shape as BOResponse, here with an SSummary and a list of SDetail. Both
 * fields start null, and the accessors do nothing beyond plain reads and writes.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.SDetail;
import com.ixdenix.android.yuanqing.models.SSummary;

import java.util.List;

public class BPResponse {

    private SSummary summaries;
    private List<SDetail> details;

    public SSummary getSummaries() {
        return summaries;
    }

    public void setSummaries(SSummary summaries) {
        this.summaries = summaries;
    }

    public List<SDetail> getDetails() {
        return details;
    }

    public void setDetails(List<SDetail> details) {
        this.details = details;
    }
}
