/*
 * Tests for a mobile number: null or empty input gives false, and otherwise true when a 1, then 3,
 * 4, 5 or 8, then nine more digits occur.
 */
package com.rentarel.rentarel.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则相关工具
 */
public class RegexUtils {

    public static boolean hasMobile(String phone){
        boolean flag = true;
        if (TextUtils.isEmpty(phone)){
            flag = false;
        }else {
            String regex = "[1][3458][0-9]{9}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(phone);
            // find() matches anywhere in the string, so "tel:13812345678" also passes.
            flag = matcher.find();
        }
        return flag;

    }
}
