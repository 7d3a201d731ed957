/*
 * Holds one GSummary and a list of GDetail entries, in the summary-plus-details shape shared with
 * BOResponse and BPResponse. Both fields start null, with plain getters and setters.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.GDetail;
import com.ixdenix.android.yuanqing.models.GSummary;

import java.util.List;

public class BSResponse {
    private GSummary summaries;
    private List<GDetail> details;

    public GSummary getSummaries() {
        return summaries;
    }

    public void setSummaries(GSummary summaries) {
        this.summaries = summaries;
    }

    public List<GDetail> getDetails() {
        return details;
    }

    public void setDetails(List<GDetail> details) {
        this.details = details;
    }
}
