/*
 * Caches the latest weather as Gson JSON under the key "weather" and rebuilds it on load,
 * returning null when nothing was saved. The file name is "sp_theme", the same file ThemeUtils
 * uses; the different key keeps the two entries apart.
 */
package com.ixdenix.android.yuanqing.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.models.MainWeatherInfo;

public class WeatherUtils {
    public static final String SP_WEATHER_INFO="sp_theme";
    public static final String KEY_WEATHER="weather";
    /**
     * Replaces any earlier weather entry in one blocking commit.
     */
    public static void saveWeather(MainWeatherInfo weatherInfo){
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_WEATHER_INFO, Context.MODE_PRIVATE);
        Editor e = sp.edit();
        e.putString(KEY_WEATHER,new Gson().toJson(weatherInfo));
        e.commit();
    }
    public static MainWeatherInfo loadWeather(){
        Context context = MainApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_WEATHER_INFO, Context.MODE_PRIVATE);
        String s=sp.getString(KEY_WEATHER,null);
        MainWeatherInfo info=null;
        if(s!=null)
            info = new Gson().fromJson(s,MainWeatherInfo.class);
        return info;
    }

}
