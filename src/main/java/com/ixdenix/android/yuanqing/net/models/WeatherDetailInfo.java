/*
 * Read-only record of four Strings for one forecast day. There are no setters, and temperature is
 * kept as text rather than as a number.
 */
package com.ixdenix.android.yuanqing.net.models;

/**
 * The forecast of one day.
 */
public class WeatherDetailInfo {
    private String weather;
    private String wind;
    private String temperature;
    private String dayPictureUrl;

    public String getWeather() {
        return weather;
    }

    public String getWind() {
        return wind;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDayPictureUrl() {
        return dayPictureUrl;
    }
}
