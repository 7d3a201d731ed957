/*
 * Pairs the overall average glucose value for a span with the list of per-time-point averages held
 * in GSummaryDetail. It only stores them, and the list is returned as is and stays null until set.
 */
package com.ixdenix.android.yuanqing.models;

import java.util.List;

public class GSummary {
    /**
     * 平均血糖平均值
     */
    private float average_gv;

    /**
     * 平均值信息
     */
    private List<GSummaryDetail> g_summaries;

    public float getAverageGv() {
        return average_gv;
    }

    public void setAverageGv(float average_gv) {
        this.average_gv = average_gv;
    }

    public List<GSummaryDetail> getGSummaries() {
        return g_summaries;
    }

    public void setGSummaries(List<GSummaryDetail> g_summaries) {
        this.g_summaries = g_summaries;
    }
}
