/*
 * Fetches weather for a coordinate by building a fresh Retrofit RestAdapter on each call and
 * issuing one asynchronous GET. The endpoint comes from the yuanqing.weather.server system
 * property when it is set. Errors pass through the shared ServiceBuilder error handler, and the
 * result goes to a plain Retrofit Callback rather than a NetCallback.
 */
package com.ixdenix.android.yuanqing.net;

import com.ixdenix.android.yuanqing.net.models.WeatherResponse;
import com.ixdenix.android.yuanqing.push.PushUtils;
import com.ixdenix.android.yuanqing.tools.ApplicationUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class WeatherService {

    interface WeatherInterface {
        /**
         * mcode is marked encodeValue=false, so its value enters the URL as-is, while ak, location
         * and output are URL-encoded.
         */
        @GET("/telematics/v3/weather")
        void getWeatherInfo(@Query("ak") String ak, @Query("location") String location, @Query("output") String output, @Query(value = "mcode", encodeValue = false) String mcode, Callback<WeatherResponse> callback);
    }

    public static void loadWeatherInfo(double longitude, double latitude, Callback<WeatherResponse> callback) {
        WeatherInterface weatherInterface;
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("yuanqing.weather.server", "http://api.map.baidu.com"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setErrorHandler(ServiceBuilder.getInstance().errorHandler)
                .build();
        weatherInterface = restAdapter.create(WeatherInterface.class);
        // location is longitude then latitude, so 116.4 and 39.9 give 116.4,39.9. output is fixed
        // to json.
        weatherInterface.getWeatherInfo(PushUtils.getBaiduApiKey(), longitude + "," + latitude, "json", ApplicationUtils.getMcode(), callback);
    }
}
