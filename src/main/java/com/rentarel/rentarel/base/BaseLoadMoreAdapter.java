/*
 * RecyclerView adapter with pull-up paging: a scroll listener notices when the list cannot scroll
 * further down, appends a null entry to the data list as a footer row and calls
 * OnLoadingListener.loading. A null entry maps to the loading view type, and every other entry is
 * delegated to the subclass's create and bind methods. The caller ends each cycle with
 * setLoadingComplete, setLoadingNoMore or setLoadingError, which clear the loading flag so the
 * next scroll to the bottom can fire again.
 */
package com.rentarel.rentarel.base;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentarel.rentarel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @FileName: BaseLoadMoreAdapter.java
 * @package: com.rentarel.rentarel.base
 * @Description: 上拉加载更多的 RecyclerView.Adapter
 */

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter{

    /**
     * Stays null until the footer row has been created once; the setLoading methods change its
     * spinner and text.
     */
    private LoadingViewHolder mLoadingViewHolder;

    private final static String TAG = "BaseLoadingAdapter";

    private final static int TYPE_LOADING_ITEM = 0;
    private final static int TYPE_NORMAL_ITEM = 1;

    protected RecyclerView mRecyclerView;
    /**
     * Set when a load starts and cleared by the complete, no-more and error methods; it keeps
     * repeated onScrolled calls at the bottom from starting more loads.
     */
    private boolean mIsLoading = false;

    protected List<T> mData;
    private OnLoadingListener mOnLoadingListener;

    public BaseLoadMoreAdapter(){}

    public BaseLoadMoreAdapter(RecyclerView recyclerView, ArrayList<T> data){
        super();
        mData = data;
        mRecyclerView = recyclerView;
        setScrollListener(recyclerView);
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        this.mData = data;
    }

    public void addData(List<T> data){
        mData.addAll(data);
    }

    public void setOnLoadingListener(OnLoadingListener listener){
        mOnLoadingListener = listener;
    }

    /**
     * 设置加载完成的方法
     */
    public void setLoadingComplete(){
        // Takes the last entry to be the footer null; after removal the size equals its old index,
        // e.g. 10 items plus footer is 11, index 10 is removed and position 10 is notified. New
        // page data must be added after this call, or a data item is removed instead of the
        // footer.
        mIsLoading = false;
        mData.remove(mData.size() - 1);
        notifyItemRemoved(mData.size());
    }

    public void setLoadingNoMore(){
        mIsLoading = false;
        // Leaves the footer row in the list, showing only the end-of-data text without a spinner.
        mLoadingViewHolder.progressBar.setVisibility(View.GONE);
        mLoadingViewHolder.tvLoading.setText("数据已加载完！");
    }

    public void setLoadingError(){
        if (mLoadingViewHolder != null){
            mIsLoading = false;
            mLoadingViewHolder.progressBar.setVisibility(View.GONE);
            mLoadingViewHolder.tvLoading.setText("加载失败，点击重新加载！");
            // Tapping the footer text retries: it sets the loading flag and spinner again and
            // calls the listener directly, without needing another scroll.
            mLoadingViewHolder.tvLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoadingListener != null){
                        mIsLoading = true;
                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText("正在加载...");
                        mOnLoadingListener.loading();
                    }
                }
            });
        }
    }

    /**
     * 判断 RecycleView 是否能向下滑动
     */
    private boolean canScrollDown(RecyclerView recyclerView) {
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    /**
     * 设置 RecycleView 的滑动监听为上拉加载更多
     */
    protected void setScrollListener(RecyclerView recyclerView){
        if (recyclerView == null){
            Log.e(TAG, "recycleView 为空");
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires only when the list is at its bottom edge and no load is running.
                if (!canScrollDown(recyclerView) && !mIsLoading){
                    mIsLoading = true;

                    // With an empty list a footer null is added here; the next check then sees a
                    // null last entry and skips, so at most one footer is appended per load.
                    if (mData.size() == 0){
                        mData.add(null);
                        notifyItemInserted(mData.size() - 1);
                    }

                    if (mData.get(mData.size()-1) != null) {
                        mData.add(null);
                        notifyItemInserted(mData.size() - 1);
                    }

                    if (mLoadingViewHolder != null){
                        mLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                        mLoadingViewHolder.tvLoading.setText("正在加载...");
                    }

                    if (mOnLoadingListener != null){
                        mOnLoadingListener.loading();
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry in the data renders as the loading footer rather than as an item.
        T item = mData.get(position);
        if (item == null){
            return TYPE_LOADING_ITEM;
        }
        return getNormalItemViewType(position);
    }

    protected int getNormalItemViewType(int position){
        return TYPE_NORMAL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_LOADING_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);
            // Each footer creation replaces the stored holder, so the setLoading methods act on
            // the latest footer view.
            mLoadingViewHolder = new LoadingViewHolder(view);
            viewHolder = mLoadingViewHolder;
        } else {
            viewHolder = onCreateNormalViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows are not bound here; their text and spinner are set directly through
        // mLoadingViewHolder.
        if (getItemViewType(position) != TYPE_LOADING_ITEM){
            onBindNormalViewHolder(holder, position);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);
    public abstract void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView tvLoading;
        public LinearLayout llyLoading;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_loading);
            tvLoading = (TextView) view.findViewById(R.id.tv_loading);
            llyLoading = (LinearLayout) view.findViewById(R.id.lly_loading);
        }
    }

    public interface OnLoadingListener{
        void loading();
    }

}
