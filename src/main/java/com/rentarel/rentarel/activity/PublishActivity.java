/*
 * Composes and sends a post made of text and optional pictures. ButterKnife binds the views in
 * initView. initData lays out the picture RecyclerView as a four-column grid fed by
 * PublishAdapter, and onActivityResult inserts newly picked images into that adapter. Send shows a
 * progress dialog and starts a two-step network chain: uploadImage uploads any pictures to get a
 * thumb string, then uploadPost submits the form with the text, thumb and the stored user's
 * nickname, address and logo. Every ending path of the chain cancels the dialog; on success the
 * local image files are deleted and the activity finishes.
 */
package com.rentarel.rentarel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.adapter.PublishAdapter;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.UserInfo;
import com.rentarel.rentarel.fragment.PublicDialogFragment;
import com.rentarel.rentarel.utils.ImageUtils;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.Post;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity {
    @Bind(R.id.tv_publish_cancel)   TextView    mTvPublishCancel;
    @Bind(R.id.tv_publish_send)     TextView    mTvPublishSend;
    @Bind(R.id.et_publish_text)     EditText    mEtPublishText;

    @Bind(R.id.rv_publish_pic)      RecyclerView mRvPublishPic;
    /**
     * Picture paths. Its size decides whether send is allowed with empty text and whether
     * uploadImage uploads anything; on success the files it names are deleted.
     */
    List<String>    mData           = new ArrayList<>();
    private PublishAdapter mAdapter;
    /**
     * A new dialog is created on each send click, and every ending path of the upload chain
     * cancels it.
     */
    private ProgressDialog mPd;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // This uses mRvPublishPic, so it relies on initView having already bound the views.
        super.initData();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Checkbox items span all four columns and fill a full row, while every other item
                // takes one cell, so pictures sit four to a row.
                return mRvPublishPic.getAdapter().getItemViewType(position) == PublishAdapter.TYPE_CHECKBOX ? 4 : 1;
            }
        });
        mRvPublishPic.setLayoutManager(layoutManager);
        mAdapter = new PublishAdapter(mData, this);
        mAdapter.setIsShow(true);
        mRvPublishPic.setAdapter(mAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picture request is handled; other results leave the
        // grid unchanged.
        if (requestCode == PublishAdapter.TAKE_PICTURE && resultCode == RESULT_OK) {
            // select_result holds the picked file paths. Each one goes through
            // ImageUtils.saveImage, and the path that call returns is stored instead of the
            // original.
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> tempPaths = new ArrayList<>();
            for (String s : path) {
                String dstPath = ImageUtils.saveImage(s, false);
                tempPaths.add(dstPath);
            }

            // Inserting at curPosition keeps the picks in order at the adapter's current slot. For
            // example, with curPosition 2 and picks A and B, the list a, b, c becomes a, b, A, B,
            // c. The whole grid is then redrawn.
            mAdapter.mDataSet.addAll(mAdapter.curPosition, tempPaths);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTvPublishCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("PublishActivity+点击");
                PublicDialogFragment fragment = new PublicDialogFragment();
                fragment.show(getSupportFragmentManager(), "PublicDialogFragment");
            }
        });

        mTvPublishSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtPublishText.getText().toString().trim();
                LogUtils.LOGE(PublishActivity.class, text);
                // Sending is refused only when the trimmed text is empty and mData has no paths;
                // text alone or pictures alone is enough.
                if(TextUtils.isEmpty(text) && mData.size() == 0){
                    UIUtils.toast("请填写消息后再发布");
                }else{
                    LogUtils.LOGE(PublishActivity.class, text);
                    mPd = ProgressDialog.show(PublishActivity.this, null, "正在加载中");
                    mPd.show(); 
                    uploadImage();
                }
            }
        });
        mEtPublishText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns: the toast appears on every edit once the length reaches 500,
                // and the text stays as typed.
                if (s.length() >= 500) {
                    UIUtils.toast("最大字数不超过500字");
                }
            }
        });
    }

    /**
     * 计算新浪微博长度 ,中文算一个，其他算0.5个
     */
    public static long calculateWeiboLength(CharSequence c) {
        // Each char from 1 to 126 adds 0.5, and any other char, including 0, adds 1. Math.round
        // rounds halves up, so two ASCII letters plus one Chinese character give 0.5 + 0.5 + 1 =
        // 2, and a single ASCII letter gives 0.5, which rounds to 1.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int temp = c.charAt(i);
            if (temp > 0 && temp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }


    private void uploadImage() {
        LogUtils.LOGD(PublishActivity.class, mData.toString());
        // With no pictures the upload is skipped and uploadPost runs at once with an empty thumb.
        // Otherwise all mData files go in one multipart request to the upload action.
        if (mData.size() == 0) {
            Post post = new Post();
            post.setThumb("");
            uploadPost(post);
        } else {
            String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
            // The sign is computed from the action name and the username, so it has to pair with
            // the act parameter in the same URL.
            String url = "http://app-server.example/app/index.jsp" + "?act=upload" + "&username=" + username + "&sign=" + Md5Utils.getSignValue("upload", username) + "&isthumb=1";
            LogUtils.LOGD(PublishActivity.class, url);
            Request request = OkHttpUtils.getMultipartRequest(url, mData);
            OkHttpUtils.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtils.LOGI(PublishActivity.class, "request = " + request.urlString());
                    LogUtils.LOGI(PublishActivity.class, "e.getLocalizedMessage() = " + e.getLocalizedMessage());
                    UIUtils.toast("上传失败");
                    // Any network failure ends the chain here; uploadPost is never reached.
                    mPd.cancel();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // no-UI thread
                    String jsonString = response.body().string();
                    LogUtils.LOGI(PublishActivity.class, "response = " + jsonString);
                    Post post = new Post();
                    try {
                        // The server's msg field becomes the thumb. optString gives an empty
                        // string when msg is missing, so only JSON that cannot be parsed stops the
                        // post.
                        String thumb = new JSONObject(jsonString).optString("msg");
                        post.setThumb(thumb);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIUtils.toast("上传失败");
                        mPd.cancel();
                        return;
                    }
                    // The second request starts from this OkHttp callback thread without going
                    // back to the UI thread.
                    uploadPost(post);
                }
            });
        }
    }

    private void uploadPost(Post post) {
        try {
            String title = mEtPublishText.getText().toString().trim();
            // An empty title is replaced by a single space before encoding, so the title field
            // always has a value.
            if(TextUtils.isEmpty(title)){
                title = " ";
            }
            // The title is stored URL-encoded in UTF-8 and is sent in that form.
            post.setTitle(URLEncoder.encode(title,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        post.setNickname(SPUtils.getString(UIUtils.getContext(), "login_nickname", ""));
        // typeid is 1 when the adapter's isCheck flag is set, and 0 otherwise.
        post.setTypeid(String.valueOf(mAdapter.isCheck ? 1 : 0));
        String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        String userinfo = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_USERINFO, "");
        Gson gson = new Gson();
        // Gson returns null for the empty default string, which is what this check catches.
        UserInfo userInfo = gson.fromJson(userinfo, UserInfo.class);
        if (userInfo == null) { // 随便逛逛的游客没有登录信息
            UIUtils.toast("上传失败");
            mPd.cancel();
            return;
        }
        // Only the first msg entry supplies the address and logo; an empty list would throw
        // IndexOutOfBoundsException here.
        UserInfo.Msg msg = userInfo.msg.get(0);
        String address = msg.address;
        String logo = msg.logo;

        RequestBody requestBody = new FormEncodingBuilder()
                .add("title", post.getTitle())
                .add("thumb", post.getThumb()) // 缩略图
                .add("nickname", post.getNickname()) // 发布者
                .add("typeid", post.getTypeid())
                .add("address", address) // 定位地址
                .add("logo", logo) // 用户头像
                .add("typeid", post.getTypeid())
                .build();

        // This request is signed the same way as the picture upload, but with the addpost action.
        String url = "http://app-server.example/app/index.jsp" + "?act=addpost" + "&username=" + username + "&sign=" + Md5Utils.getSignValue("addpost", username);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtils.LOGI(PublishActivity.class, "request = " + request.urlString());
                LogUtils.LOGI(PublishActivity.class, "e.getLocalizedMessage() = " + e.getLocalizedMessage());
                UIUtils.toast("上传失败");
                mPd.cancel();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String jsonString = response.body().string();
                LogUtils.LOGD(PublishActivity.class, "帖子上传返回数据：" + jsonString);
                try {
                    String code = new JSONObject(jsonString).optString("code");
                    LogUtils.LOGI(PublishActivity.class, "sign=" + Md5Utils.getSignValue("addpost", username));
                    // Only code "0" counts as success; any other code, or a missing one, takes the
                    // failure branch.
                    if ("0".equals(code)) {
                        LogUtils.LOGD(PublishActivity.class, "上传帖子成功");
                        Intent intent = new Intent(PublishActivity.this, MainActivity.class);
                        // 把手机上的临时图片文件删除
                        for (String str : mData) {
                            File file = new File(str);
                            if (file.exists()) {
                                // The delete result is ignored, and paths whose file no longer
                                // exists are skipped.
                                boolean delete = file.delete();
                            }
                        }
                        // 0 is the value of RESULT_CANCELED, so the caller receives that code with
                        // no data.
                        setResult(0);
                        finish();

                        // The dismissal is posted to the UI thread because this callback runs on
                        // an OkHttp background thread. finish() above only schedules the
                        // activity's end, so the dialog is still showing at this point.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPd.cancel();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.toast("上传失败");
                                mPd.cancel();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtils.toast("上传失败");
                    mPd.cancel();
                }
            }
        });
    }

}
