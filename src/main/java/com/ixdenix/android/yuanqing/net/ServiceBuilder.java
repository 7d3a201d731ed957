/*
 * Builds the single Retrofit RestAdapter shared by the app's API wrappers and turns their
 * interfaces into callable proxies. Its Gson converter carries a Date adapter, and the endpoint
 * comes from a system property with a fixed default. Every failure passes through a logging error
 * handler before it reaches a callback.
 */
package com.ixdenix.android.yuanqing.net;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class ServiceBuilder {

    private static final String LOG_TAG = ServiceBuilder.class.getName();
    private static ServiceBuilder builder;
    private RestAdapter restAdapter;

    /**
     * Runs once per process through getInstance, so the endpoint property must be set before the
     * first call to take effect.
     */
    private ServiceBuilder() {

        // Dates travel as Unix seconds
        restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(new GsonBuilder()
                                .registerTypeAdapter(Date.class, new DateSerializerUtil())
                                .create()
                ))
                .setEndpoint(System.getProperty("yuanqing.server", "https://www.service.example"))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setErrorHandler(errorHandler)
                .build();
    }

    /**
     * Synchronized so concurrent first calls create only one adapter.
     */
    public static synchronized ServiceBuilder getInstance() {
        if (builder == null) {
            builder = new ServiceBuilder();
        }
        return builder;
    }

    /**
     * Every proxy built here shares one converter, endpoint and error handler.
     */
    public <T> T build(Class<T> clazz) {
        return restAdapter.create(clazz);
    }

    /**
     * Logs network, conversion and unexpected failures with the request URL; HTTP errors match no
     * case and are not logged. Returning the error unchanged passes it on to the callback's
     * failure path.
     */
    ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError retrofitError) {
            switch (retrofitError.getKind()) {
                case NETWORK:
                    Log.v(LOG_TAG, "网络错误：" + retrofitError.getUrl());
                    break;
                case CONVERSION:
                    Log.v(LOG_TAG, "JSON转换错误：" + retrofitError.getUrl());
                    break;
                case UNEXPECTED:
                    Log.v(LOG_TAG, "未知内部错误：" + retrofitError.getUrl());
            }
            return retrofitError;
        }
    };

    private static class DateSerializerUtil implements JsonSerializer<Date>,
            JsonDeserializer<Date> {

        @Override
        public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops milliseconds: 1999 ms becomes 1.
            return new JsonPrimitive(date.getTime() / 1000);
        }

        @Override
        public Date deserialize(JsonElement json, Type type,
                                JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Multiplies back by 1000, so 1 reads as 1000 ms, and a non-numeric JSON value throws
            // here.
            return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
        }
    }
}
