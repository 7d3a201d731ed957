/*
 * Validates user input with regexes and numeric ranges, masks phone numbers, and turns weather
 * text into temperature lists and display strings. parseTemperature returns the ℃ values in
 * ascending order. getTemperatureColor takes the last element of that list as the high, and
 * composeTemperature prints its first two values, so both expect the sorted list.
 */
package com.ixdenix.android.yuanqing.tools;

import android.content.Context;

import com.ixdenix.android.yuanqing.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtils {

    public static boolean isEmail(String email) {
        if (email == null)
            return false;
        Pattern p = Pattern.compile("^(.+?)@(.+?)\\.(.+?)$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean isPhoneNum(String phone) {
        if (phone == null)
            return false;
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        } else {
            return Pattern.matches("^[a-zA-Z0-9]{6,20}$", password);
        }
    }

    public static boolean isValidHeight(int height) {
        // Both bounds are exclusive: 51 through 249 pass, while 50 and 250 fail.
        if (height <= 50 || height >= 250) {
            return false;
        }
        return true;
    }

    public static boolean isValidWeight(int weight) {
        // Exclusive bounds again, so 201 through 1999 pass.
        if (weight <= 200 || weight >= 2000) {
            return false;
        }
        return true;
    }

    public static String hideMobileNum(String mobile) {
        // Keeps the first three characters and the last one around seven asterisks, so
        // "12345678901" becomes "123*******1"; null or fewer than three characters throws.
        StringBuilder builder = new StringBuilder(mobile.substring(0, 3));
        builder.append("*******");
        builder.append(mobile.charAt(mobile.length() - 1));
        return builder.toString();
    }

    public static List<Integer> parseTemperature(String rawTemperature) {
        List<Integer> result = new ArrayList<Integer>();
        // "-3℃~5℃" yields [-3, 5] after the sort; a run of digits beyond int range makes parseInt
        // throw.
        Pattern p = Pattern.compile("[-]?[0-9]+℃");
        Matcher m = p.matcher(rawTemperature);
        while (m.find()) {
            String tmp = m.group();
            result.add(Integer.parseInt(tmp.substring(0, tmp.length() - 1)));
        }
        Collections.sort(result);
        return result;
    }

    public static int getTemperatureColor(List<Integer> temperature, Context context) {
        // An empty list gives 0 rather than a color resource.
        if (temperature.size() == 0) {
            return 0;
        }
        int highTemp = temperature.get(temperature.size() - 1);
        // The thresholds apply to the high only: 14 lands in temp_low and exactly 30 in
        // temp_little_high.
        if (highTemp <= 14) {
            return context.getResources().getColor(R.color.temp_low);
        } else if (highTemp < 30) {
            return context.getResources().getColor(R.color.temp_fine);
        } else if (highTemp < 35) {
            return context.getResources().getColor(R.color.temp_little_high);
        } else {
            return context.getResources().getColor(R.color.temp_high);
        }
    }

    public static String composeTemperature(List<Integer> temperature) {
        StringBuilder sb = new StringBuilder("");
        // [18, 25] gives "18℃~25℃", [18] gives "18℃", and null or an empty list gives "".
        if (temperature != null && temperature.size() > 0) {
            sb.append(temperature.get(0));
            sb.append("℃");
            if (temperature.size() > 1) {
                sb.append("~");
                sb.append(temperature.get(1));
                sb.append("℃");
            }
        }
        return sb.toString();
    }

    public static boolean isEmpty(String data) {
        return data == null || "".equals(data);
    }
}
