package com.ixdenix.android.yuanqing.net.models;

import java.util.List;

/**
 * 百度天气 (telematics/v3/weather) 的返回, without the server's usual envelope. error 0 means
 * success.
 */
public class WeatherResponse {
    private int error;
    private String status;
    private List<WeatherInfo> results;

    public int getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public List<WeatherInfo> getResults() {
        return results;
    }
}
