/*
 * Adapter for a list of SortModel items already ordered by sort letter. Each row shows a name, and
 * the first row of each letter also shows that letter as a header. getView decides this by
 * comparing a row's position with the first position of its letter, found by the same linear scan
 * that getPositionForSection offers to callers.
 */
package com.rentarel.rentarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.domain.SortModel;

import java.util.List;

/**
 * 按拼音排序的列表:每个字母的第一条上面显示该字母
 */
public class SortAdapter extends BaseAdapter {
    private List<SortModel> list;
    private Context mContext;

    public SortAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list reference and redraws; the adapter holds the caller's list, so later
     * changes to it show up on the next redraw.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //条目的首字母(大写)
    private int getSectionForPosition(int position) {
        // The section is the uppercased first character as an int. An empty sort-letter string
        // makes charAt(0) throw.
        return Character.toUpperCase(list.get(position).getSortLetters().charAt(0));
    }

    //该首字母第一次出现的位置,没有时为-1
    public int getPositionForSection(int section) {
        // A linear scan from the top, so each getView call costs O(n). For letters A, A, B,
        // section 'B' returns 2, and 'C' returns -1.
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter_sort);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title_sort);
        int section = getSectionForPosition(position);
        // With letters A, A, B, positions 0 and 2 show a header and position 1 hides it.
        if (position == getPositionForSection(section)) {
            letter.setVisibility(View.VISIBLE);
            // The int section is cast back to char to display the letter itself.
            letter.setText(String.valueOf((char) section));
        } else {
            letter.setVisibility(View.GONE);
        }
        title.setText(list.get(position).getName());
        return convertView;
    }
}
