/*
 * Shows a list of news comments. onCreate inflates the layout and attaches a vertical
 * LinearLayoutManager and one MyAdapter to the RecyclerView, then runs the data and event hooks.
 * MyAdapter is a RecyclerSwipeAdapter: it inflates item_comment_news rows, each holder keeps the
 * row's SwipeLayout, and getSwipeLayoutResourceId tells the base class which child id that is.
 * finishPager closes the screen and has the public (View) signature that an android:onClick
 * attribute needs.
 */
package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.view.RecyclerSwipeAdapter;
import com.rentarel.rentarel.view.SwipeLayout;

public class NewsCommentActivity extends Activity {


    private RecyclerView mRv;
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because it sets the content view and finds the RecyclerView.
        initView();
        initData();
        initEvent();

    }

    private void initEvent() {
    }

    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.activity_news_comment);
        mRv = (RecyclerView) findViewById(R.id.rv_comment_news);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(UIUtils.getContext());
        mRv.setLayoutManager(layoutManager);
        // The null check keeps a single adapter for this activity instance even if initView runs
        // again.
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
        }
        mRv.setAdapter(mAdapter);
    }

    public void finishPager(View v) {
        finish();
    }

    class MyAdapter extends RecyclerSwipeAdapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's XML layout params are not resolved
            // against the RecyclerView.
            View v = View.inflate(BaseApplication.getContext(), R.layout.item_comment_news, null);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SwipeLayout swipeLayout = ((MyViewHolder) viewHolder).swipeLayout;
        }

        @Override
        public int getItemCount() {
            // The count is fixed, so the list always shows exactly two rows.
            return 2;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public SwipeLayout swipeLayout;
            public View view;

            public MyViewHolder(View itemView) {
                super(itemView);
                view = itemView;

                // The cast throws ClassCastException if the view with id swipe_comment_news is not
                // a SwipeLayout.
                swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_comment_news);

            }

            public View getView() {
                return view;
            }
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Every position returns the id the holder looks up, so the base adapter finds the
            // same swipe child in each row.
            return R.id.swipe_comment_news;
        }
    }


}
