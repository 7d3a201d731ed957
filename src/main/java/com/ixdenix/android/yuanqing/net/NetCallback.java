/*
 * Adapts Retrofit's callback for ServerResult-wrapped responses into three abstract outcomes: a
 * decoded body, a server-reported fault, or any other failure. On a successful HTTP exchange, the
 * response headers are read first, so token and responseDate are set before the subclass hook
 * runs. An HTTP 401 is turned into a fault with a fixed code and a localized message.
 */
package com.ixdenix.android.yuanqing.net;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.net.models.ServerResult;
import com.ixdenix.android.yuanqing.tools.TimeRender;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class NetCallback<T> implements Callback<ServerResult<T>> {

    private static final String HEADER_DATE = "Date";
    private static final String HEADER_TOKEN = "X-Auth-Token";

    /**
     * Filled from the Date response header on successful responses; stays null if no Date header
     * arrives.
     */
    protected Date responseDate;

    /**
     * Filled from the X-Auth-Token response header when one is present; stays null otherwise.
     */
    protected String token;

    @Override
    public void success(ServerResult<T> result, Response response) {
        // Runs before either hook, so subclasses can read token and responseDate inside them.
        parseResponse(response);
        // A null result is treated as success and delivered as a null body.
        if (result != null && !result.isSuccess()) {
            failure(result.getFaultCode().intValue(), result.getFaultString());
        } else {
            success(result == null ? null : result.getRespBody());
        }
    }

    private void parseResponse(Response response) {
        // If a header repeats, the last value read wins.
        for (Header header : response.getHeaders()) {
            // Header names are compared case-insensitively.
            if (HEADER_TOKEN.equalsIgnoreCase(header.getName())) {
                token = header.getValue();
            } else if (HEADER_DATE.equalsIgnoreCase(header.getName())) {
                responseDate = TimeRender.parseGMTDate(header.getValue());
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Only HTTP-kind errors carry a response status. Network, conversion and other errors, and
        // HTTP errors other than 401, all go to internalFailure.
        if (RetrofitError.Kind.HTTP.equals(error.getKind())
                && error.getResponse().getStatus() == 401) {
            // Unauthorized: report as an invalid token error
            failure(1001006,
                    MainApplication.getInstance().getString(R.string.INVALID_TOKEN_ERROR));
        } else {
            internalFailure();
        }
    }

    public abstract void success(T result);

    public abstract void failure(int errorCode, String message);

    public abstract void internalFailure();
}
