/*
 * Confirmation dialog for deleting one post shown in a HomeAdapter list. Confirming sends an
 * asynchronous, signed "delepost" request through OkHttpUtils with the stored login phone and the
 * post id, then dismisses at once without waiting for the reply. The callback still holds the post
 * and the adapter. On success it deletes the post through the local PostDao and then removes it
 * from the adapter's data on the UI thread. Cancel only dismisses the dialog.
 */
package com.rentarel.rentarel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseDialogFragment;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.Post;
import com.rentarel.www.PostDao;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDialogFragment extends BaseDialogFragment {

    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @Bind(R.id.tv_dialog_exit)
    TextView mTvDialogExit;
    @Bind(R.id.tv_dialog_cancel)
    TextView mTvDialogCancel;
    /**
     * Set by the two-argument constructor; the response callback later removes the post from this
     * adapter's data.
     */
    private HomeAdapter homeAdapter;
    /**
     * The post to delete: its id goes into the request, and the object itself is passed to the DAO
     * and to the list removal.
     */
    private Post post;

    public DeleteDialogFragment(HomeAdapter homeAdapter, Post post) {
        this.homeAdapter = homeAdapter;
        this.post = post;
    }

    /**
     * This constructor leaves the adapter and the post null; the system uses it to recreate the
     * dialog (rotation, restored process), which then closes.
     */
    public DeleteDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this guard, the confirm click would dereference a null post when it builds the
        // id parameter.
        if (post == null) {
            dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvDialogTitle.setText("确认删除此话题？");
        mTvDialogExit.setText("确定");
        mTvDialogExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //删除话题

                String phone = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
                Map<String, String> extraParmas = new HashMap<>();
                String act = "delepost";
                extraParmas.put("username", phone);
                extraParmas.put("act", act);
                extraParmas.put("id", post.getId() + "");
                // The signature is computed from the action and the phone only, so the post id is
                // not part of it.
                extraParmas.put("sign", Md5Utils.getSignValue(act, phone));
                Request request = OkHttpUtils.getRequest(extraParmas, "no-cache");
                // enqueue returns at once; onFailure and onResponse run later on an OkHttp worker
                // thread.
                OkHttpUtils.client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        UIUtils.toast("删除失败，请检查网络设置");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String responseString = response.body().string();

                        try {
                            // The post is removed from both the list and the database only when
                            // the code is "0". On a refusal or an unreadable body neither is
                            // changed and the user is told.
                            JSONObject jsonObject = new JSONObject(responseString);
                            String code = jsonObject.optString("code");
                            LogUtils.LOGI(HomeAdapter.class, responseString);
                            if (!"0".equals(code)) {
                                // Throwing here sends a non-zero code into the same catch block as
                                // a malformed body, so both end in the same failure toast.
                                throw new JSONException("code " + code);
                            }
                            //从数据库中删除该话题
                            PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                            // The row is deleted on the callback thread before the list change is
                            // posted, so the database changes first and the list only changes when
                            // the posted task runs.
                            postDao.delete(post);

                            // The callback runs off the main thread, so the list change and the
                            // adapter refresh are posted to the UI thread.
                            UIUtils.postTaskSafely(new Runnable() {
                                @Override
                                public void run() {
                                    // List.remove(Object) drops the first element equal to the
                                    // post, so the adapter must still hold that post, or an equal
                                    // one, for the row to disappear.
                                    homeAdapter.getData().remove(post);
                                    homeAdapter.notifyDataSetChanged();

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UIUtils.toast("删除失败");
                        }

                    }
                });

                // The dialog closes right after the call is queued, so the result toast or the
                // list refresh arrives after the dialog is gone.
                dismiss();
            }
        });
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publicdialog;
    }

}
