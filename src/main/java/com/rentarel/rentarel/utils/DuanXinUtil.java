package com.rentarel.rentarel.utils;

public class DuanXinUtil {
    public static String getNum() {
        return "";
    }

    public static void getMessage(String code, String phone) {
    }
}
