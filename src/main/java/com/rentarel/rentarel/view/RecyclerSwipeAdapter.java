package com.rentarel.rentarel.view;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {
    public void openItem(int position) {
    }

    public void closeItem(int position) {
    }

    public void closeAllExcept(SwipeLayout layout) {
    }

    public void closeAllItems() {
    }

    public List<Integer> getOpenItems() {
        return new ArrayList<>();
    }

    public List<SwipeLayout> getOpenLayouts() {
        return new ArrayList<>();
    }

    public void removeShownLayouts(SwipeLayout layout) {
    }

    public boolean isOpen(int position) {
        return false;
    }

    public Attributes.Mode getMode() {
        return Attributes.Mode.Single;
    }

    public void setMode(Attributes.Mode mode) {
    }

    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }
}
