/*
 * Keeps app-wide values in the private SharedPreferences file sp_app. These are whether to show
 * the welcome screen, the last app version code seen, a JSON-encoded list of strings, and a
 * version name and URL saved from the network. Every method opens the file through the
 * MainApplication singleton, so it can run only after that instance exists. Every write uses
 * commit, which blocks until the value is stored.
 */
package com.ixdenix.android.yuanqing.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixdenix.android.yuanqing.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    private static final String SP_APP_INFO = "sp_app";
    //应用版本信息
    private static final String KEY_SHOW_WELCOME="is_show_welcome";
    private static final String KEY_APP_VERSION="app_version";
    private static final String KEY_EXHIBITION ="key_exhibition";
    private static final String KEY_NET_APP_VERSION="net_app_version";
    private static final String KEY_NET_APP_URL="net_app_url";

    /**
     * Defaults to true when nothing has been stored. setWelcomeShowed turns it off and
     * resetWelcomeShow turns it back on.
     */
    public static Boolean needShowWelcome(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SHOW_WELCOME,true);
    }

    private static void saveAppVersion(int code){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_APP_VERSION, code);
        editor.commit();
    }

    /**
     * Returns true and stores the code only when it is above the stored one; a missing value reads
     * as -1, so any code of 0 or more passes on first run. For example, stored 3 with code 5 saves
     * 5 and returns true, and a second call with 5 returns false. A lower code leaves the stored
     * value as it is.
     */
    public static Boolean isAppUpdated(int code){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        int preCode = sp.getInt(KEY_APP_VERSION, -1);
        if(code>preCode){

            saveAppVersion(code);
            return true;
        }
        else
            return false;
    }

    public static void setWelcomeShowed(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOW_WELCOME, false);
        editor.commit();
    }

    public static void resetWelcomeShow(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_SHOW_WELCOME, true);
        editor.commit();
    }

    public static List<String> getExhibition(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        // Returns null when nothing has been saved, which callers must tell apart from an empty
        // list.
        String sExhibition = sp.getString(KEY_EXHIBITION, null);
        if(sExhibition == null)
            return null;
        else{

            List<String> list = new ArrayList<>();
            Gson gson = new Gson();
            // Gson is given the raw ArrayList class, so elements come back in Gson's default
            // types. JSON strings come back as Strings, so a saved ["a","b"] reads as a list
            // holding "a" and "b".
            list = gson.fromJson(sExhibition, list.getClass());
            return list;
        }
    }

    public static void saveExhibition(List<String> exhibitions){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // The whole list is stored as one JSON string and replaces any earlier list.
        // gson.toJson(null) yields "null", which getExhibition reads back as null.
        editor.putString(KEY_EXHIBITION, gson.toJson(exhibitions));
        editor.commit();
    }

    /**
     * Version and URL are written in one commit, so they are stored together.
     */
    public static void saveNetAppInfo(String version, String url){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_NET_APP_VERSION, version);
        editor.putString(KEY_NET_APP_URL, url);
        editor.commit();
    }

    /**
     * null until saveNetAppInfo has run. getNetAppUrl below behaves the same way.
     */
    public static String getNetAppVersion(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_NET_APP_VERSION, null);
    }

    public static String getNetAppUrl(){

        SharedPreferences sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(SP_APP_INFO, Context.MODE_PRIVATE);
        return sp.getString(KEY_NET_APP_URL, null);
    }
}
