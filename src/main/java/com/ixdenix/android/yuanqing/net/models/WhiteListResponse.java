/*
 * Wraps the whitelist as a list of NumberInfo, mirroring BlackListResponse. The package-private
 * field starts null and has plain accessors.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.models.NumberInfo;

import java.util.List;

public class WhiteListResponse {
    List<NumberInfo> whitelist;

    public List<NumberInfo> getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(List<NumberInfo> whitelist) {
        this.whitelist = whitelist;
    }

}
