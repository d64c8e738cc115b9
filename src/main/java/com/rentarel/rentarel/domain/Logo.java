/*
 * Model for a user who liked a post: username, logo, address and display name. toString prints all
 * four fields.
 */
package com.rentarel.rentarel.domain;

/**
 * 点赞用户的头像
 */
public class Logo {
    public String username;
    public String logo;
    public String address;
    public String name;

    @Override
    public String toString() {
        return "Logo{username=" + username + ", logo=" + logo + ", address=" + address + ", name=" + name + '}';
    }
}
