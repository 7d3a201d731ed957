/*
 * Pairs the overall blood-oxygen average for a span, kept as an int, with the list of
 * OSummaryDetail entries for each time point. The list is stored and returned as is.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class OSummary {
    /**
     * 血氧平均值
     */
    private int average_ov;

    /**
     * 各时间点的血氧平均值
     */
    private List<OSummaryDetail> o_summaries;

    public int getAverageOv() {
        return average_ov;
    }

    public void setAverageOv(int average_ov) {
        this.average_ov = average_ov;
    }

    public List<OSummaryDetail> getOSummaries() {
        return o_summaries;
    }

    public void setOSummaries(List<OSummaryDetail> o_summaries) {
        this.o_summaries = o_summaries;
    }
}
