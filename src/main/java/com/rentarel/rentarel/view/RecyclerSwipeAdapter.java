/*
 * Keeps swipe state for RecyclerView rows by position rather than by view, since row views are
 * recycled. mOpenPositions records which positions are open, and mShownLayouts holds every
 * SwipeLayout that has been bound. Each bound layout carries a PositionListener that knows its
 * current position and updates the open set when the row is opened or closed. Subclasses supply
 * the SwipeLayout id for each position. The adapter reapplies the remembered state on every bind
 * and enforces Single or Multiple mode.
 */
package com.rentarel.rentarel.view;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带侧滑条目的RecyclerView适配器: 记住哪些位置是打开的;
 * Single模式下打开一条会关闭其他的, Multiple模式下可以同时打开多条
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeItemMangerInterface, SwipeAdapterInterface {
    private Attributes.Mode mMode = Attributes.Mode.Single;
    private final Set<Integer> mOpenPositions = new HashSet<>();
    /**
     * Layouts are added on every bind and removed only through removeShownLayouts, so the loops
     * below also reach rows now showing other positions.
     */
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    /** 条目的监听, 记着条目当前的位置 */
    private static class PositionListener implements SwipeLayout.SwipeListener {
        final RecyclerSwipeAdapter adapter;
        /**
         * Rewritten on each bind, so callbacks from a recycled row act on the position it
         * currently shows.
         */
        int position;

        PositionListener(RecyclerSwipeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (adapter.mMode == Attributes.Mode.Single) {
                // Closing the other rows fires their onClose, which removes their positions; this
                // row's position is then added.
                adapter.closeAllExcept(layout);
            }
            adapter.mOpenPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            adapter.mOpenPositions.remove(position);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The three-argument bind runs the base implementation first, which forwards to the
        // subclass's two-argument bind before swipe state is applied.
        super.onBindViewHolder(holder, position, payloads);
        // A row without the subclass's SwipeLayout id is bound normally and gets no swipe
        // tracking.
        SwipeLayout layout = (SwipeLayout) holder.itemView.findViewById(getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        // A recycled layout keeps its existing listener instead of receiving a new one on every
        // bind.
        PositionListener listener = layout.getSwipeListener() instanceof PositionListener
                ? (PositionListener) layout.getSwipeListener() : new PositionListener(this);
        // 复用的条目按新位置的状态打开或关闭, 不改动旧位置的状态
        layout.setSwipeListener(null);
        if (mOpenPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
        listener.position = position;
        layout.setSwipeListener(listener);
        // Adding to a HashSet is idempotent, so rebinding the same layout does not duplicate it.
        mShownLayouts.add(layout);
    }

    /**
     * Returns -1 for a layout without a PositionListener, which matches no real position.
     */
    private static int positionOf(SwipeLayout layout) {
        return layout.getSwipeListener() instanceof PositionListener
                ? ((PositionListener) layout.getSwipeListener()).position : -1;
    }

    public void openItem(int position) {
        // A bound row is opened through its own listener, which handles Single mode; an off-screen
        // position is only recorded and then applied at its next bind.
        for (SwipeLayout layout : mShownLayouts) {
            if (positionOf(layout) == position) {
                layout.open();
                return;
            }
        }
        if (mMode == Attributes.Mode.Single) {
            closeAllItems();
        }
        mOpenPositions.add(position);
    }

    public void closeItem(int position) {
        // The open set is updated first, and each layout currently bound to the position is then
        // closed.
        mOpenPositions.remove(position);
        for (SwipeLayout layout : mShownLayouts) {
            if (positionOf(layout) == position) {
                layout.close();
            }
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : mShownLayouts) {
            if (shown != layout) {
                shown.close();
            }
        }
        // Only the given layout's position survives; when called from onOpen that position is
        // added right after. A layout without a PositionListener yields -1, which empties the set.
        mOpenPositions.retainAll(Collections.singleton(positionOf(layout)));
    }

    public void closeAllItems() {
        for (SwipeLayout shown : mShownLayouts) {
            shown.close();
        }
        mOpenPositions.clear();
    }

    public List<Integer> getOpenItems() {
        // Returns a copy, so callers can change the list without touching the adapter's state; the
        // order is not defined.
        return new ArrayList<>(mOpenPositions);
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> open = new ArrayList<>();
        for (SwipeLayout shown : mShownLayouts) {
            // Reads each layout's own state rather than the position set, so it reports rows open
            // on screen now.
            if (shown.isOpen()) {
                open.add(shown);
            }
        }
        return open;
    }

    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    public Attributes.Mode getMode() {
        return mMode;
    }

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
        // Changing mode closes every row, so no open state carries over from the previous mode.
        closeAllItems();
    }

    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }
}
