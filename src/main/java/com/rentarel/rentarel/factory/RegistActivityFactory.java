/*
 * Keeps one static, mutable list of Activity objects that is shared by the whole app.
 */
package com.rentarel.rentarel.factory;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class RegistActivityFactory {
    //存放注册过的界面
    public static List<Activity> registActivityList = new ArrayList<>();

}
