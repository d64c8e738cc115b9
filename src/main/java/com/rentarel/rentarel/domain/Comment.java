/*
 * A flat model for one comment: its text, date, author names, address and logo.
 */
package com.rentarel.rentarel.domain;

/**
 * 话题的评论
 */
public class Comment {
    public String title;
    public String adddate;
    public String username;
    public String nickname;
    public String address;
    public String logo;
}
