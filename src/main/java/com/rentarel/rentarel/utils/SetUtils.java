/*
 * Fills views from stored values: setThumb loads a server thumbnail with Picasso, or the q0 image
 * when there is no usable path, and setAddress shows the last comma-separated part of an address.
 */
package com.rentarel.rentarel.utils;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.squareup.picasso.Picasso;

/**
 * 缩略图设置
 */
public class SetUtils {
    /**
     * 对缩略图进行处理，默认的缩略图使用的标识符为q0
     * @param logo
     * @param iv
     */
    public static void setThumb(String logo, ImageView iv) {
        if (!TextUtils.isEmpty(logo)&&logo.contains("/")) {
            String[] split = logo.split("/");
            // "img/a.jpg" becomes "img/thumb_a.jpg", then loads from the server's app path with q0
            // shown until it arrives.
            String thumb = split[0] + "/thumb_" + split[1];
            Picasso.with(UIUtils.getContext()).load("http://shop.example/app/"+thumb).placeholder(R.mipmap.q0).into(iv);
        } else {
            Picasso.with(UIUtils.getContext()).load(R.mipmap.q0).into(iv);
        }
    }
    /**
     * 数据库存储内容  "beijingshi,beijingshi,昌平区" 中的昌平区返回并显示
     * @param address
     * @param tv
     */
    public static void setAddress(String address, TextView tv) {
        if (!TextUtils.isEmpty(address)){
            // With no comma, lastIndexOf returns -1 and the whole string is shown; a trailing
            // comma shows an empty string.
            String userArea = address.substring(address.lastIndexOf(',') + 1);
            tv.setText(userArea);
        }else{
            tv.setText("");
        }


    }
}
