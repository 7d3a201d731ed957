/*
 * Wraps each server reply as either an error header or a success payload of type T. isSuccess
 * decides by error_message alone, and getFaultCode and getFaultString return null on success.
 * Otherwise getFaultString turns the numeric fault code into text from the app's string resources
 * and ignores the server-supplied faultstring.
 */
package com.ixdenix.android.yuanqing.net.models;

import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.R;

public class ServerResult<T> {
    /**
     * Non-null only when the server reported an error, and its presence alone marks the result as
     * failed.
     */
    private ErrorHeader error_message;
    /**
     * Can be null even on success, for example when T is Void.
     */
    private T success_message;

    /**
     * Returns the raw numeric code for branching. Null means success, but a failure whose header
     * lacks a code also returns null.
     */
    public Integer getFaultCode() {
        if(isSuccess()) {
            return null;
        } else {
            return error_message.faultcode;
        }
    }

    public String getFaultString() {
        if(isSuccess()) {
            return null;
        } else {
            String message;
            // Switching on an Integer unboxes it, so a failure header without faultcode throws
            // NullPointerException here. Each listed code maps to one string resource, for example
            // 1001006 picks R.string.INVALID_TOKEN_ERROR, and the order of the cases does not
            // matter.
            switch (error_message.faultcode) {
                case 1001001:
                    // Text is looked up through MainApplication.getInstance(), so the application
                    // instance must exist before any failure message is requested.
                    message = MainApplication.getInstance().getString(R.string.REQUEST_PARAM_FORMAT_ERROR);
                    break;
                case 1001002:
                    message = MainApplication.getInstance().getString(R.string.REQUEST_PARAM_MISS);
                    break;
                case 1001003:
                    message = MainApplication.getInstance().getString(R.string.PASSWORD_ERROR);
                    break;
                case 1001004:
                    message = MainApplication.getInstance().getString(R.string.INVALID_USER);
                    break;
                case 1001005:
                    message = MainApplication.getInstance().getString(R.string.OLD_PASSWORD_ERROR);
                    break;
                case 1001006:
                    message = MainApplication.getInstance().getString(R.string.INVALID_TOKEN_ERROR);
                    break;
                case 1001007:
                    message = MainApplication.getInstance().getString(R.string.EXIST_USER);
                    break;
                case 1001008:
                    message = MainApplication.getInstance().getString(R.string.REGISTER_USER);
                    break;
                case 1001009:
                    message = MainApplication.getInstance().getString(R.string.INVALID_POINTS);
                    break;
                case 1001010:
                    message = MainApplication.getInstance().getString(R.string.INVALID_PHONE);
                    break;
                case 1001011:
                    message = MainApplication.getInstance().getString(R.string.INVALID_PWD);
                    break;
                case 1001012:
                    message = MainApplication.getInstance().getString(R.string.INVALID_OLD_PWD);
                    break;
                case 1001013:
                    message = MainApplication.getInstance().getString(R.string.INVALID_PHONE_CODE);
                    break;
                case 1001014:
                    message = MainApplication.getInstance().getString(R.string.PHONE_EXISTS);
                    break;
                case 1001015:
                    message = MainApplication.getInstance().getString(R.string.INVALID_FACTORY);
                    break;
                case 1001016:
                    message = MainApplication.getInstance().getString(R.string.INVALID_DEVICE);
                    break;
                case 1001017:
                    message = MainApplication.getInstance().getString(R.string.INVALID_PRODUCT);
                    break;
                case 1001018:
                    message = MainApplication.getInstance().getString(R.string.INVALID_TERMINAL_CATEGORY);
                    break;
                case 1001019:
                    message = MainApplication.getInstance().getString(R.string.FAIL_ASSOCIATE);
                    break;
                case 1001020:
                    message = MainApplication.getInstance().getString(R.string.NONE_CODE);
                    break;
                case 1001021:
                    message = MainApplication.getInstance().getString(R.string.INVALID_CODE);
                    break;
                case 1001022:
                    message = MainApplication.getInstance().getString(R.string.ERROR_CODE);
                    break;
                case 1002001:
                    message = MainApplication.getInstance().getString(R.string.FAIL_UPLOAD);
                    break;
                case 1002038:
                    message = MainApplication.getInstance().getString(R.string.NAME_TIME_NOT_ENOUGH);
                    break;
                case 1002020:
                    message = MainApplication.getInstance().getString(R.string.EXITBEGARD_ERROR);
                    break;
                case 1001111:
                    message = MainApplication.getInstance().getString(R.string.SYSTEM_ERROR);
                    break;
                // Any code not listed, such as 1003000, falls back to R.string.UNKNOWN_ERROR, so a
                // failure with a code always gets some message.
                default:
                    message = MainApplication.getInstance().getString(R.string.UNKNOWN_ERROR);
            }
            return message;
        }
    }

    /**
     * A reply with neither field set also counts as success.
     */
    public boolean isSuccess() {
        return error_message == null;
    }

    /**
     * Does not check isSuccess, so callers should test that first.
     */
    public T getRespBody() {
        return success_message;
    }


    /**
     * Mirrors the server's error object. faultcode drives both fault getters above.
     */
    class ErrorHeader {
        public Integer faultcode;
        public String faultstring;
    }
}
