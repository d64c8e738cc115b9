/*
 * Each call returns a new MsgOpenHelper for the given name, built on the application context.
 */
package com.rentarel.rentarel.dao;

import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.helper.MsgOpenHelper;

/**
 * 聊天消息,每个用户一个msg表
 */
public class MsgDao {
    public MsgOpenHelper getMsgOpenHelper(String name) {
        return new MsgOpenHelper(BaseApplication.getContext(), name);
    }
}
