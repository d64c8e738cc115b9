/*
 * Builds a list of "option,title" rows from one or more Address responses fetched with OkHttp, and
 * turns a row tap into a list of matching Address.Msg ids. If setUrl was given a list, initData
 * requests every URL at once and appends each successful answer's entries and rows. Otherwise it
 * requests mUrl alone and replaces mMsg with that answer's entries. Parsing happens in the OkHttp
 * callback; mMsg, mData and the state change are updated inside the task posted through
 * UIUtils.postTaskSafely. Each tap also appends the row text to the "testtest" preference before
 * the listener is called.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.domain.Address;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class LodingDetai extends LoadingPager01 {
    public OnDetailCheckedListener mDetailCheckedListener;
    public RecyclerView mRv;
    /**
     * OkHttp delivers enqueue callbacks on background threads, so they post the rows to the UI
     * thread, where the adapter reads them.
     */
    Vector<String> mData = new Vector<>();
    /**
     * When non-null, this list selects the multi-URL path in initData, and mUrl is not requested.
     */
    List<String> mList;
    MyAdapter myAdapter;
    /**
     * The single-URL path replaces mMsg and the multi-URL path adds each answer's entries to it, on
     * the UI thread. The click handler looks ids up in it.
     */
    List<Address.Msg> mMsg = new ArrayList<>();
    String title = null;

    List<String> nestUrl = new ArrayList<>();

    public LodingDetai(Context context) {
        super(context);
    }

    public LodingDetai(Context context, String url) {
        super(context, url);
    }

    public void setUrl(List<String> url) {
        mList = url;
    }

    @Override
    protected void initData() {
        Log.e("Loding", mList + "");
        // Requests start in list order, but answers are merged in the order they arrive, so row
        // order can differ between loads.
        if (mList != null) {
            mMsg.clear();
            for (String url : mList) {
                // Each URL gets its own client and call. enqueue returns at once, so the loop only
                // starts the requests.
                OkHttpClient okHttpClient = new OkHttpClient();
                final Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);

                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // One failed URL sets state 2, but a later successful answer sets state 3
                        // again, so the final state follows whichever task is posted last.
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState = 2;
                                refreshUIByState();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Gson gson = new Gson();
                        // the body can only be read once
                        String body = response.body().string();
                        Address address = gson.fromJson(body, Address.class);
                        Log.e("Loding", body);
                        String code = address.code;
                        // Answers with any other code are dropped: nothing is posted, and the
                        // state stays as it was.
                        if ("0".equals(code)) {
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // Entries from every successful URL build up here, so the
                                    // click lookup searches all of them.
                                    mMsg.addAll(address.msg);
                                    for (Address.Msg mssg : address.msg) {

                                        // Each comma-separated option becomes its own row: options
                                        // "3,4" with title "B" add "3,B" and "4,B".
                                        String[] split = mssg.options.split(",");
                                        for (String s : split) {
                                            mData.add(s + "," + mssg.title);
                                        }
                                    }
                                    mCurState = 3;
                                    refreshUIByState();
                                }
                            });
                        }


                    }
                });
            }
        } else {
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder().url(mUrl).build();
            Call call = okHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("Loding", "erroer");
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            mCurState = 2;
                            refreshUIByState();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Gson gson = new Gson();
                    // the body can only be read once
                    String body = response.body().string();
                    Address address = gson.fromJson(body, Address.class);
                    Log.e("Loding", body);
                    String code = address.code;
                    // Same success rule as the multi-URL path; any other code leaves the state
                    // unchanged.
                    if ("0".equals(code)) {
                        // mMsg and the rows change on the UI thread; the success state creates
                        // myAdapter before it is notified.
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mMsg.clear();
                                mMsg = address.msg;
                                for (Address.Msg mssg : address.msg) {

                                    String[] split = mssg.options.split(",");
                                    for (String s : split) {


                                        // Rows are "option,title" here too. Options "1,2" with
                                        // title "T" give "1,T" and "2,T".
                                        mData.add(s + "," + mssg.title);
                                    }
                                }
                                mCurState = 3;
                                refreshUIByState();
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                }
            });

        }


    }


    @Override
    protected View initSuccessView() {
        // Built once and reused, so later calls return the same RecyclerView and adapter.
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

    public void setOnDetailCheckedListener(OnDetailCheckedListener detailCheckedListener) {
        mDetailCheckedListener = detailCheckedListener;
    }

    public interface OnDetailCheckedListener {
        void detailCheck(List<String> url);
    }

    /**
     * Binds each mData row to the tv_item text of an item_regist row, showing the raw
     * "option,title" string. Positions index mData directly.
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
            mHolder.mTextView.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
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
                        String trim = mTextView.getText().toString().trim();

                        // Every tap appends the trimmed row text to "testtest" with no separator,
                        // even when the listener is then given null.
                        String test = SPUtils.getString(BaseApplication.getContext(), "testtest", "");
                        test += trim;
                        SPUtils.putString(BaseApplication.getContext(), "testtest", test);
                        // Rows whose text ends with "房" skip the id lookup and report null to the
                        // listener.
                        if (trim.endsWith("房")) {
                            mDetailCheckedListener.detailCheck(null);

                        } else {
                            // Keeps the text before the first comma, so "3,B" gives "3". Options
                            // hold no commas, since they came from splitting on ",", so a comma in
                            // the title cannot shift this cut.
                            int i = trim.indexOf(",");
                            trim = trim.substring(0, i);
                            List<String> arrayList = new ArrayList<String>();

                            for (Address.Msg msg : mMsg) {
                                // The option must be one of the comma-separated options, so "1"
                                // does not match "10,11".
                                if (Arrays.asList(msg.options.split(",")).contains(trim)) {
                                    arrayList.add(msg.id);
                                }
                            }
                            // An option shared by several entries yields all their ids, in mMsg
                            // order. One that matches no entry yields an empty list, not null.
                            mDetailCheckedListener.detailCheck(arrayList);

                        }


                    }
                });
            }
        }
    }


}
