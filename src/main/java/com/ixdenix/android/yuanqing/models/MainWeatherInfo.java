/*
 * Flattens a network WeatherInfo into the few values the main screen shows: city, current
 * conditions, wind, temperature, picture URL and three index descriptions. parseFromWeather builds
 * the object in one pass. It copies index entries by title, takes the rest from the first day of
 * weather data, and stamps the object with the local time of parsing rather than a time from the
 * response. parseWeatherPic separately maps a weather description to a bundled drawable by
 * substring matching against string resources, so the matches depend on the text of those
 * resources.
 */
package com.ixdenix.android.yuanqing.models;

import android.content.Context;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.models.WeatherDetailInfo;
import com.ixdenix.android.yuanqing.net.models.WeatherInfo;
import com.ixdenix.android.yuanqing.net.models.WeatherScoreInfo;

import java.util.Date;
import java.util.List;

public class MainWeatherInfo {
    private Date date;
    private String city;
    private String weatherType;
    private String temperature;
    private String wind;

    private String uv;
    private String sport;
    private String cold;

    private String weatherPic;

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUv() {
        return uv;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public String getCold() {
        return cold;
    }

    public void setCold(String cold) {
        this.cold = cold;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public void setWeatherPic(String weatherPic) {
        this.weatherPic = weatherPic;
    }

    /**
     * Each index entry's getTitle() is compared exactly against these three titles; only these
     * entries are kept, and an entry with any other title is skipped.
     */
    private static final String SPORT_TYPE = "运动";
    private static final String COLD_TYPE = "感冒";
    private static final String UV_TYPE = "紫外线强度";


    public static MainWeatherInfo parseFromWeather(WeatherInfo weatherInfo) {
        MainWeatherInfo mainWeatherInfo = new MainWeatherInfo();

        mainWeatherInfo.setDate(new Date());
        mainWeatherInfo.setCity(weatherInfo.getCurrentCity());
        List<WeatherScoreInfo> scores = weatherInfo.getIndex();
        // A null index list leaves cold, sport and uv null. If a title repeats, the last matching
        // entry wins, because each match overwrites the field.
        if (scores != null) {
            for (WeatherScoreInfo weatherScore : scores) {
                String title = weatherScore.getTitle();
                String description = weatherScore.getZs();
                if (COLD_TYPE.equals(title)) {
                    mainWeatherInfo.setCold(description);
                } else if (SPORT_TYPE.equals(title)) {
                    mainWeatherInfo.setSport(description);
                } else if (UV_TYPE.equals(title)) {
                    mainWeatherInfo.setUv(description);
                }
            }
        }

        // getWeather_data() must be non-null and hold at least one entry: only element 0 is read,
        // an empty list throws IndexOutOfBoundsException, and later days are ignored.
        WeatherDetailInfo detailInfo = weatherInfo.getWeather_data().get(0);
        mainWeatherInfo.setWeatherType(detailInfo.getWeather());
        mainWeatherInfo.setWind(detailInfo.getWind());
        mainWeatherInfo.setTemperature(detailInfo.getTemperature());
        // Stores the day picture URL exactly as given; this is not the drawable id that
        // parseWeatherPic returns.
        mainWeatherInfo.setWeatherPic(detailInfo.getDayPictureUrl());

        return mainWeatherInfo;
    }

    /**
     * Returns a drawable resource id for a weather description, falling back to the sunny icon
     * when type is null or matches nothing. Each branch loads one string resource and checks
     * whether type contains it, in order, and the first hit wins. Because matching is by
     * substring, a phrase must be tested before any shorter phrase it contains, or the shorter
     * branch would capture it. For example, if type contained both the rain_snow and little_snow
     * strings, the rain_snow branch is reached first and decides the icon.
     */
    public static int parseWeatherPic(String type, Context context) {
        int weatherPic = R.drawable.wthr_sunny;
        // When type is null, context is never read.
        if (type != null) {
            if (type.contains(context.getString(R.string.wthr_rain_snow))) {
                weatherPic = R.drawable.wthr_rain_snow;
            } else if (type.contains(context.getString(R.string.wthr_large_snow))) {
                weatherPic = R.drawable.wthr_large_snow;
            } else if (type.contains(context.getString(R.string.wthr_middle_snow))) {
                weatherPic = R.drawable.wthr_middle_snow;
            } else if (type.contains(context.getString(R.string.wthr_little_snow))) {
                weatherPic = R.drawable.wthr_small_snow;
            } else if (type.contains(context.getString(R.string.wthr_thunder_rain))) {
                weatherPic = R.drawable.wthr_thunder_rain;
            } else if (type.contains(context.getString(R.string.wthr_large_rainstorm))) {
                weatherPic = R.drawable.wthr_large_rain_storm;
            } else if (type.contains(context.getString(R.string.wthr_rainstorm))) {
                weatherPic = R.drawable.wthr_rainstorm;
            } else if (type.contains(context.getString(R.string.wthr_little_rain_sunny))) {
                weatherPic = R.drawable.wthr_little_rain_sunny;
            } else if (type.contains(context.getString(R.string.wthr_large_rain))) {
                weatherPic = R.drawable.wthr_large_rain;
            } else if (type.contains(context.getString(R.string.wthr_middle_rain))) {
                weatherPic = R.drawable.wthr_middle_rain;
            } else if (type.contains(context.getString(R.string.wthr_little_rain))) {
                weatherPic = R.drawable.wthr_little_rain;
            } else if (type.contains(context.getString(R.string.wthr_cloudy_sunny))) {
                // The cloudy_sunny and sunny_cloudy strings both map to the same wthr_cloudy_sunny
                // drawable.
                weatherPic = R.drawable.wthr_cloudy_sunny;
            } else if (type.contains(context.getString(R.string.wthr_sunny_cloudy))) {
                weatherPic = R.drawable.wthr_cloudy_sunny;
            } else if (type.contains(context.getString(R.string.wthr_no_sun))) {
                weatherPic = R.drawable.wthr_no_sun;
            } else if (type.contains(context.getString(R.string.wthr_cloudy))) {
                weatherPic = R.drawable.wthr_cloudy;
            } else if (type.contains(context.getString(R.string.wthr_thunder))) {
                weatherPic = R.drawable.wthr_thunder;
            } else if (type.contains(context.getString(R.string.wthr_hailstone))) {
                weatherPic = R.drawable.wthr_hailstone;
            } else if (type.contains(context.getString(R.string.wthr_foggy))) {
                weatherPic = R.drawable.wthr_foggy;
            } else if (type.contains(context.getString(R.string.wthr_sandy_storm))) {
                // The drawable here is named wthr_sand_stom; use that exact name when changing
                // resources.
                weatherPic = R.drawable.wthr_sand_stom;
            } else if (type.contains(context.getString(R.string.wthr_dusty))) {
                weatherPic = R.drawable.wthr_dusty;
            } else if (type.contains(context.getString(R.string.wthr_sandy))) {
                weatherPic = R.drawable.wthr_sandy;
            }
        }

        return weatherPic;
    }
}
