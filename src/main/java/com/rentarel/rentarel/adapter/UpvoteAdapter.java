/*
 * Adapter listing the users who upvoted, one row per Logo with a rounded avatar, a display name
 * and the last part of the address. Rows reuse their views through a ViewHolder stored as the
 * view's tag, and a single RoundRectTransform is shared by every row's thumbnail load.
 */
package com.rentarel.rentarel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.rentarel.utils.ImageUtils;
import com.rentarel.rentarel.utils.RoundRectTransform;
import com.rentarel.rentarel.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的人:每行一个用户的头像,名字和住址
 */
public class UpvoteAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 before setLogos is called.
     */
    private List<Logo> mLogos = new ArrayList<>();
    private RoundRectTransform mRoundRectTransform = new RoundRectTransform();

    public void setLogos(List<Logo> logos) {
        // Only swaps the list; the caller must call notifyDataSetChanged. Passing null would make
        // getCount throw.
        mLogos = logos;
    }

    @Override
    public int getCount() {
        return mLogos.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_upvote, null);
            holder = new ViewHolder();
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_upvote_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_upvote_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_upvote_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Logo logo = mLogos.get(position);
        ImageUtils.setThumb(logo.logo, holder.ivLogo, mRoundRectTransform);
        // An empty or null name falls back to the username.
        holder.tvName.setText(TextUtils.isEmpty(logo.name) ? logo.username : logo.name);
        //只显示住址的最后一段(房号)
        String address = logo.address;
        if (!TextUtils.isEmpty(address)) {
            // For "A,B,3-201" this keeps "3-201". With no comma, lastIndexOf returns -1, so
            // substring(0) keeps the whole string.
            address = address.substring(address.lastIndexOf(',') + 1);
        }
        holder.tvAddress.setText(address);
        return convertView;
    }

    /**
     * Caches the three child views so a reused row skips findViewById.
     */
    static class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvAddress;
    }
}
