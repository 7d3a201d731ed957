/*
 * Wraps the blacklist as a list of NumberInfo. The package-private field starts null, and the
 * accessors only get and set it.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.NumberInfo;

import java.util.List;

public class BlackListResponse {
	List<NumberInfo> blacklist;

	public List<NumberInfo> getBlacklist() {
		return blacklist;
	}

	public void setBlacklist(List<NumberInfo> blacklist) {
		this.blacklist = blacklist;
	}
}
