/*
 * Lazily creates one Volley RequestQueue from the application context on the first call and hands
 * that same queue to every later caller.
 */
package com.rentarel.rentarel.base;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseVolley {

    public static RequestQueue mRequestQueue = null;

    public static RequestQueue getRequestQueue(){
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(BaseApplication.getContext());
        }
        return mRequestQueue;
    }
}
