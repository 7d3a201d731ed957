/*
 * Pairs one FSummary with a list of FDetail entries. Only getters exist, so either one is null
 * unless it was filled.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.FDetail;
import com.ixdenix.android.yuanqing.models.FSummary;

import java.util.List;

public class WeightResponse {
    private FSummary summaries;
    private List<FDetail> details;

    public FSummary getSummaries() {
        return summaries;
    }

    public List<FDetail> getDetails() {
        return details;
    }
}
