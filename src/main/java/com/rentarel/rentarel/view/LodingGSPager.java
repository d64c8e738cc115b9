/*
 * Loads a list of GSDetail.Msg items from mUrl with a Volley GET request and shows them in a
 * RecyclerView inside the LoadingPager01 base class. initData parses the JSON reply with Gson and
 * stores the items in mData. It then posts a task through UIUtils.postTaskSafely that sets
 * mCurState to empty, error or success and calls the inherited refreshUIByState. initSuccessView
 * builds the RecyclerView and adapter on first use and reuses them afterwards. The adapter reads
 * mData at bind time, so replacing mData and notifying the adapter redraws the rows. Tapping a row
 * opens FindGSDetailActivity with that row's item.
 */
package com.rentarel.rentarel.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.FindGSDetailActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.LoadingPager01;
import com.rentarel.rentarel.domain.GSDetail;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class LodingGSPager extends LoadingPager01{
    public LodingGSPager(Context context, String url) {
        super(context, url);
    }

    /**
     * Only stores the address; nothing is fetched until initData runs again and reads mUrl.
     */
    public void setUrl(String url){
        mUrl = url;
    }

    public RecyclerView mRv;
    MyAdapter myAdapter;

    /**
     * Replaced as a whole on each successful reply rather than appended to, and read by the
     * adapter whenever a row is bound.
     */
    private List<GSDetail.Msg> mData = new ArrayList<>();
    @Override
    protected void initData() {
        try {
            // A network failure, an unparseable reply and a code other than "0" all end in state
            // 2.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    GSDetail gsDetail = null;
                    String  code=null;
                    try {
                        // If the JSON does not parse, or Gson returns null so that reading code
                        // throws, the catch posts the error state and code stays null.
                        gsDetail = gson.fromJson(response, GSDetail.class);
                        code=gsDetail.code;
                    }catch (Exception e){
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                // 2: load error
                                mCurState=2;
                                refreshUIByState();
                                // The adapter exists only after initSuccessView has run, so every
                                // state task checks it for null before notifying.
                                if (myAdapter != null) myAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Only the exact string "0" counts as success; for example "1" or a missing
                    // code goes to the error branch.
                    if (code != null && code.equals("0")) {
                        // A missing item list becomes an empty list, so the size check below takes
                        // the empty branch instead of failing on null.
                        mData=gsDetail.msg != null ? gsDetail.msg : new ArrayList<GSDetail.Msg>();
                        // A successful reply with no items, or with no item list, shows the empty
                        // state rather than an empty list.
                        if (mData.size()<=0){
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // 1: empty
                                    mCurState=1;
                                    refreshUIByState();

                                    if(myAdapter!=null){
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }else{
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // 3: success
                                    mCurState=3;
                                    refreshUIByState();

                                    if(myAdapter != null){
                                        myAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }else {
                        UIUtils.postTaskSafely(new Runnable() {
                            @Override
                            public void run() {
                                mCurState=2;
                                refreshUIByState();
                                if (myAdapter != null) myAdapter.notifyDataSetChanged();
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
                            mCurState=2;
                            refreshUIByState();
                            if (myAdapter != null) myAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // The request runs asynchronously, so initData returns before any of the state tasks
            // above are posted.
            mRequestQueue.add(stringRequest);
        }catch (Exception e){
            UIUtils.postTaskSafely(new Runnable() {
                @Override
                public void run() {
                    mCurState=2;
                    refreshUIByState();
                    if (myAdapter != null) myAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected View initSuccessView() {
        // The view and adapter are created only when still null, so repeated calls return the same
        // RecyclerView with the same adapter.
        if (mRv == null){
            mRv = new RecyclerView(BaseApplication.getContext());
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            mRv.setLayoutManager(manager);
        }
        if (myAdapter == null){
            myAdapter = new MyAdapter();
        }
        mRv.setAdapter(myAdapter);
        return mRv;
    }


    class MyAdapter extends RecyclerView.Adapter{
        /**
         * Holds whichever item was bound most recently, not necessarily the row that is tapped.
         */
        private GSDetail.Msg msg;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout is not attached here; the RecyclerView
            // attaches it.
            View view = View.inflate(BaseApplication.getContext(), R.layout.item_find_gs,null);
            MyViewHolder mHolder = new MyViewHolder(view);
            return mHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder mHolder = (MyViewHolder) holder;
            msg = mData.get(position);
            mHolder.mTitle.setText(mData.get(position).title);
            mHolder.mTime.setText(mData.get(position).adddate);
            // content arrives Base64-encoded
            byte[] decode = Base64.decode(mData.get(position).content, 0);
            String s= new String(decode);
            mHolder.mContent.setText(s);

        }

        @Override
        public int getItemCount() {
            // The row count follows mData, so an empty list shows no rows.
            return mData.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder{

            TextView mTitle,mTime,mContent;
            public MyViewHolder(View itemView) {
                super(itemView);

                mTitle = (TextView) itemView.findViewById(R.id.title_gs_find);
                mTime = (TextView) itemView.findViewById(R.id.time_gs_find);
                mContent = (TextView) itemView.findViewById(R.id.content_gs_find);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UIUtils.getContext(), FindGSDetailActivity.class);
                        // This flag lets startActivity work when the context in use is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The item is looked up by the holder's position at click time;
                        // GSDetail.Msg must be Serializable or Parcelable for this putExtra to
                        // compile.
                        intent.putExtra("msg",mData.get(getPosition()));
                        UIUtils.getContext().startActivity(intent);
                        LogUtils.d(msg.toString());
                    }
                });
            }
        }


    }
}
