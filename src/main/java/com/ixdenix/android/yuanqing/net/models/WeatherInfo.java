package com.ixdenix.android.yuanqing.net.models;

import java.util.List;

/**
 * The weather of one city: its indexes (穿衣, 运动, 感冒, 紫外线强度 …) and the forecast by day,
 * today first.
 */
public class WeatherInfo {
    private String currentCity;
    private List<WeatherScoreInfo> index;
    private List<WeatherDetailInfo> weather_data;

    public String getCurrentCity() {
        return currentCity;
    }

    public List<WeatherScoreInfo> getIndex() {
        return index;
    }

    public List<WeatherDetailInfo> getWeather_data() {
        return weather_data;
    }
}
