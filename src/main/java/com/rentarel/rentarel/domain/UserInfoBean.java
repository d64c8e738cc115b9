/*
 * Carries a reply whose msg field holds a list of UserInfo records.
 */
package com.rentarel.rentarel.domain;

import com.rentarel.www.UserInfo;

import java.util.List;

/**
 * getuserinfo的返回结果
 */
public class UserInfoBean {
    public List<UserInfo> msg;
}
