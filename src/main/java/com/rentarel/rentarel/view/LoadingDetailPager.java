/*
 * Shows a sorted list of text rows for one URL, taken from a local cache of that URL's response
 * when possible and otherwise fetched with Volley. initData tries the cache first and turns to
 * getDataFromNet when the cached text is missing, cannot be parsed, has a code other than "0", or
 * gives no rows. getDataFromNet writes the raw response back to the cache only after it has
 * produced rows. Both paths fill mCityData, then pass a state change and an adapter refresh to
 * UIUtils.postTaskSafely. Each row tap appends the row's text to the "detailAddress" preference
 * before telling the listener.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.rentarel.rentarel.Comparator.HouseComparator;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.domain.VillageDetail;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoadingDetailPager extends LoadingPager01 {
    public RecyclerView mRv;
    /**
     * Set to the parsed list on each successful load, then sorted and possibly given an extra
     * first row. The adapter reads this field on every call, so after notifyDataSetChanged it
     * shows the new list.
     */
    public List<String> mCityData = new ArrayList<>();
    /**
     * Optional: when it is null, a tap only updates the preference.
     */
    public OnCityCheckedListener mCityCheckedListener;
    /**
     * Created lazily by initSuccessView and null-checked everywhere else, because a load can
     * finish before the success view exists.
     */
    MyAdapter myAdapter;

    public LoadingDetailPager(Context context) {
        super(context);
    }

    public LoadingDetailPager(Context context, String url, String type) {
        super(context, url, type);
    }

    /**
     * Only changes the URL that the next initData call reads and fetches; it does not start a
     * reload.
     */
    public void setUrl(String url) {
        mUrl = url;
    }


    @Override
    protected void initData() {
        Log.e("LodingDetailPager", mUrl);
        // The cache is keyed by the URL, and getDataFromNet writes to the same key, so a URL
        // fetched once can be served locally on later loads.
        String local = readByLocal(mUrl);
        if (local != null && local.length() > 0) {
            Gson gson = new Gson();
            VillageDetail address = null;
            String code = null;
            try {
                address = gson.fromJson(local, VillageDetail.class);
                code = address.code;
            } catch (Exception e) {
                getDataFromNet(mUrl);
            }

            // Only code "0" counts as success. Any other code, or the null code left after a
            // failed parse, sends the load to the network.
            if (code != null && code.equals("0")) {
                mCityData = address.msg;
                // Sorting happens before the fixed entry is inserted, so that entry always stays
                // at index 0.
                Collections.sort(mCityData, new HouseComparator());

                String detailAddress = SPUtils.getString(BaseApplication.getContext(), "detailAddress", "");

                // The fixed entry is offered only while the detailAddress preference is empty,
                // which lasts until a row tap stores something.
                if (TextUtils.isEmpty(detailAddress)) {
                    mCityData.add(0, "物业管理人员注册");

                }
                // This can only hold when the fixed entry was skipped. An empty cached list is
                // then refetched instead of shown as empty.
                if (mCityData.size() <= 0) {
                    getDataFromNet(mUrl);
                } else {
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            // Across this class, state 3 is set wherever rows exist, 2 on any
                            // error, and 1 for an empty network result.
                            mCurState = 3;
                            refreshUIByState();

                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            } else {
                getDataFromNet(mUrl);
            }
        } else {
            getDataFromNet(mUrl);
        }
    }

    /**
     * 从网络获取数据并设置状态
     *
     * @param url
     */
    private void getDataFromNet(String url) {
        // The outer catch covers exceptions thrown while building or queueing the request. They
        // end in the same state 2 as a network error.
        try {
            // The request always targets the mUrl field.
            StringRequest request = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Gson gson = new Gson();
                    VillageDetail address = null;
                    String code = null;
                    try {
                        address = gson.fromJson(response, VillageDetail.class);
                        code = address.code;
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

                    // Uses the same success rule, sort and fixed entry as the cached path in
                    // initData, so both sources give identical rows.
                    if (code != null && code.equals("0")) {
                        mCityData = address.msg;
                        Collections.sort(mCityData, new HouseComparator());

                        String detailAddress = SPUtils.getString(BaseApplication.getContext(), "detailAddress", "");

                        if (TextUtils.isEmpty(detailAddress)) {
                            mCityData.add(0, "物业管理人员注册");

                        }

                        // With the fixed entry inserted this never holds. It only fires for an
                        // empty list when detailAddress is already set, and it shows state 1
                        // instead of refetching.
                        if (mCityData.size() <= 0) {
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
                                    // The raw response is cached only here, after rows were
                                    // produced, so empty or failed answers never replace a cache
                                    // entry.
                                    writeToLoacl(mUrl, response);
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
                    // Any Volley failure ends in state 2, and nothing is retried.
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
            mRequestQueue.add(request);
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
    }

    @Override
    protected View initSuccessView() {
        // The RecyclerView and its adapter are built once and reused, so repeated calls return the
        // same view bound to the same adapter.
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

    public void setOnCityCheckedListener(OnCityCheckedListener cityCheckedListener) {
        mCityCheckedListener = cityCheckedListener;
    }

    public interface OnCityCheckedListener {
        void cityCheck(String url);
    }

    /**
     * Binds each mCityData string to the tv_item text of an item_regist row. Positions index
     * mCityData directly, including the fixed entry at 0.
     */
    public class MyAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(BaseApplication.getContext(), R.layout.item_regist, null);
            MyViewHolder vh = new MyViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder mHolder = (MyViewHolder) holder;
            mHolder.mTextView.setText(mCityData.get(position));
        }

        @Override
        public int getItemCount() {
            return mCityData.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public MyViewHolder(View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.tv_item);
                //设置点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped text is read back from the TextView rather than from
                        // mCityData, so it is whatever was bound last, trimmed.
                        final String msg = mTextView.getText().toString().trim();
                        if (!TextUtils.isEmpty(msg)) {
                            String detailAddress = SPUtils.getString(BaseApplication.getContext(), "detailAddress", "");
                            // Builds the stored value by plain concatenation with no separator.
                            // With "" stored, tapping "A" stores "A"; tapping "B" next stores
                            // "AB".
                            if (TextUtils.isEmpty(detailAddress)) {
                                SPUtils.putString(BaseApplication.getContext(), "detailAddress",  msg);
                            } else {
                                String address = detailAddress + msg;
                                SPUtils.putString(BaseApplication.getContext(), "detailAddress", address);
                            }
                            // The listener receives only this row's text, not the accumulated
                            // preference value.
                            if (mCityCheckedListener != null) {
                                mCityCheckedListener.cityCheck(msg);
                            }
                        }
                    }
                });
            }
        }
    }
}
