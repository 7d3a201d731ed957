/*
 * Pairs one ESummary with a list of EDetail entries, the same summary-plus-details shape as
 * BOResponse, BPResponse and BSResponse. Both fields start null.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.EDetail;
import com.ixdenix.android.yuanqing.models.ESummary;

import java.util.List;

public class WristbandsResponse {
	private ESummary summaries;
	private List<EDetail> details;

	public ESummary getSummaries() {
		return summaries;
	}

	public void setSummaries(ESummary summaries) {
		this.summaries = summaries;
	}

	public List<EDetail> getDetails() {
		return details;
	}

	public void setDetails(List<EDetail> details) {
		this.details = details;
	}
}
