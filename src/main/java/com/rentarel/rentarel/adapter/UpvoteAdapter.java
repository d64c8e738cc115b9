package com.rentarel.rentarel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentarel.rentarel.domain.Logo;

import java.util.ArrayList;
import java.util.List;

public class UpvoteAdapter extends BaseAdapter {
    private List<Logo> mLogos = new ArrayList<>();

    public void setLogos(List<Logo> logos) {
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
        return new View(parent.getContext());
    }
}
