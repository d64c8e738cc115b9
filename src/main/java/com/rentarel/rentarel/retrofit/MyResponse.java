/*
 * Wraps a server reply: a code string and a list of typed items.
 */
package com.rentarel.rentarel.retrofit;

import java.util.List;

public class MyResponse<T>{
    public String code;
    public List<T> msg;
}
