/*
 * A shared static list of main-screen activities that are closed when the user logs out.
 */
package com.rentarel.rentarel.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出登录时要关闭的主界面
 */
public class MainUtils {
    public static List<Activity> mainActivities = new ArrayList<>();
}
