/*
 * Loads a list of DCDetail items from mUrl with Volley on each initData call and shows each item's
 * title, content and date in a RecyclerView. The response is parsed with Gson. Code "0" with
 * entries sets state 3, code "0" with none sets state 1, and a parse failure, another code or a
 * network error sets state 2. Each state change is posted through UIUtils.postTaskSafely together
 * with an adapter refresh. Because the adapter reads mData on every call, replacing the list and
 * notifying is enough to redraw. Tapping a row opens VoteDetailActivity with that row's item.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.VoteDetailActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.domain.DCDetail;
import com.rentarel.rentarel.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LodingDCPager extends LoadingPager01 {
    public RecyclerView mRv;
    /**
     * Replaced by the parsed list on success. It starts empty, so getItemCount returns 0 before
     * the first load.
     */
    private List<DCDetail.Msg> mData = new ArrayList<>();
    /**
     * Null until initSuccessView runs, which is why every posted task checks it before notifying.
     */
    MyAdapter myAdapter;

    /**
     * Only a URL constructor exists, so mUrl is set from the start; setUrl can change it for later
     * loads.
     */
    public LodingDCPager(Context context, String url) {
        super(context, url);
    }

    /**
     * Takes effect only on the next initData call.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * No cache is consulted here, so every call issues a fresh request.
     */
    protected void initData() {
        StringRequest request = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                DCDetail dcDetail = null;
                String code = null;
                try {
                    // An empty or malformed body ends in the catch, with code left null.
                    dcDetail = gson.fromJson(response, DCDetail.class);
                    code = dcDetail.code;
                } catch (Exception e) {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mCurState = 2;
                            refreshUIByState();

                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Because code stays null after a parse failure, that case also reaches the else
                // branch below.
                if (code != null && code.equals("0")) {
                    mData = dcDetail.msg;
                    if (mData.size() <= 0) {
                        //没数据
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState = 1;
                                refreshUIByState();

                                if (myAdapter != null) {
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState = 3;
                                refreshUIByState();

                                if (myAdapter != null) {
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                } else {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mCurState = 2;
                            refreshUIByState();

                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UIUtils.postTaskSafely(new Runnable() {
                    @Override
                    public void run() {
                        mCurState = 2;
                        refreshUIByState();

                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        // mRequestQueue comes from LoadingPager01. Queueing starts the request asynchronously, so
        // initData returns before any state change.
        mRequestQueue.add(request);
    }


    @Override
    protected View initSuccessView() {
        // Built once and reused. The RecyclerView uses the application context, while the layout
        // manager uses mContext.
        if (mRv == null) {
            mRv = new RecyclerView(BaseApplication.getContext());
            RecyclerView.LayoutManager manager = new LinearLayoutManager(mContext);
            mRv.setLayoutManager(manager);
        }
        if (myAdapter == null) {
            myAdapter = new MyAdapter();
        }
        mRv.setAdapter(myAdapter);
        return mRv;
    }

    class MyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(BaseApplication.getContext(), R.layout.item_find_dc, null);
            MyViewHolder mHolder = new MyViewHolder(view);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder mHolder = (MyViewHolder) holder;
            // Positions map one-to-one onto mData, with no header or extra rows.
            DCDetail.Msg msg = mData.get(position);

            mHolder.mTitle.setText(msg.title);
            mHolder.mContent.setText(msg.content);
            mHolder.mTime.setText(msg.adddate);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;
            TextView mContent;
            TextView mTime;

            public MyViewHolder(View view) {
                super(view);
                mTitle = (TextView) view.findViewById(R.id.title_dc_find);
                mTime = (TextView) view.findViewById(R.id.time_dc_find);
                mContent = (TextView) view.findViewById(R.id.content_dc_find);
                //设置点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(UIUtils.getContext(), VoteDetailActivity.class);
                        // An activity started from a context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK. UIUtils.getContext is used here, not the view's
                        // own context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the item at this holder's position; DCDetail.Msg is Serializable.
                        intent.putExtra("msg", mData.get(getPosition()));
                        UIUtils.getContext().startActivity(intent);
                    }
                });
            }
        }
    }


}
