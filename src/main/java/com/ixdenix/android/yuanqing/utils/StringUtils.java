package com.ixdenix.android.yuanqing.utils;

import com.ixdenix.android.yuanqing.tools.CheckUtils;

public class StringUtils {

    /**
     * 是否为手机号码; the same check as CheckUtils.isPhoneNum.
     */
    public static boolean isPhoneNumber(String phone) {
        return CheckUtils.isPhoneNum(phone);
    }
}
