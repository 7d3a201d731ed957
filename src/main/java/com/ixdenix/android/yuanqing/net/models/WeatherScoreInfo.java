package com.ixdenix.android.yuanqing.net.models;

/**
 * One weather index: its title and its value (zs).
 */
public class WeatherScoreInfo {
    private String title;
    private String zs;

    public String getTitle() {
        return title;
    }

    public String getZs() {
        return zs;
    }
}
