package com.rentarel.rentarel.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.adapter.CommentAdapter;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.Comment;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.rentarel.retrofit.ClientService;
import com.rentarel.rentarel.retrofit.MyResponse;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.utils.XmppUtils;
import com.rentarel.www.Post;
import com.trello.rxlifecycle.ActivityEvent;

import org.jivesoftware.smack.XMPPException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 话题详情:话题和点赞的人的头像,评论列表,发表评论或回复某条评论,并通过聊天服务器通知话题的作者
 */
public class CommentActivity extends BaseActivity {
    /** 头部最多显示的点赞头像数,更多的在UpvoteActivity中查看 */
    private static final int MAX_LOGOS = 6;

    public EditText mEtCommentInput;
    /** true时发送的是对CommentAdapter.curPositon那一行评论的回复 */
    public boolean isReplay;
    private ImageView mIvCommentBack;
    private ListView mLvComment;
    private Button mBtCommentSend;
    private CommentAdapter mAdapter;
    private Post mPost;
    private List<Comment> mComments = new ArrayList<>();
    private String mUsername;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment);
        mIvCommentBack = (ImageView) findViewById(R.id.iv_comment_back);
        mLvComment = (ListView) findViewById(R.id.lv_comment);
        mEtCommentInput = (EditText) findViewById(R.id.et_comment_input);
        mBtCommentSend = (Button) findViewById(R.id.bt_comment_send);
    }

    @Override
    protected void initData() {
        super.initData();
        mPost = (Post) getIntent().getSerializableExtra("post");
        mUsername = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        mAdapter = new CommentAdapter(mPost, this, mComments);
        mLvComment.setAdapter(mAdapter);
        loadComments();
        loadLogos();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mIvCommentBack.setOnClickListener(v -> finish());
        mBtCommentSend.setOnClickListener(v -> sendComment());
    }

    /**
     * 获取评论,最早的在前
     */
    private void loadComments() {
        String act = "getcomment";
        Map<String, String> options = new HashMap<>();
        options.put("id", mPost.getId() + "");
        ClientService.getService().getComment(act, mUsername, Md5Utils.getSignValue(act, mUsername), options)
                .compose(this.<MyResponse<Comment>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .map(myResponse -> myResponse.msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Comment>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Comment> comments) {
                        mComments.clear();
                        if (comments != null) {
                            mComments.addAll(comments);
                        }
                        mPost.setComments("" + mComments.size());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取点赞的人的头像(最多MAX_LOGOS个)
     */
    private void loadLogos() {
        List<String> voters = new ArrayList<>();
        for (String voter : mPost.getVoter().split(",")) {
            if (!TextUtils.isEmpty(voter) && voters.size() < MAX_LOGOS) {
                voters.add(voter);
            }
        }
        if (voters.isEmpty()) {
            return;
        }
        String act = "getuserinfo";
        Map<String, String> options = new HashMap<>();
        options.put("field", "username,logo,address,name");
        options.put("cond", "username in(" + TextUtils.join(",", voters) + ")");
        ClientService.getService().getLogo(act, mUsername, Md5Utils.getSignValue(act, mUsername), options)
                .compose(this.<MyResponse<Logo>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .map(myResponse -> myResponse.msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Logo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Logo> logos) {
                        if (logos != null) {
                            mAdapter.setLogos(logos);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 发表评论或回复,成功后通知话题的作者并重新获取评论
     */
    private void sendComment() {
        final String text = mEtCommentInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            UIUtils.toast("评论内容不能为空");
            return;
        }
        String act = "addcomment";
        Map<String, String> options = new HashMap<>();
        options.put("id", mPost.getId() + "");
        try {
            //和话题一样编码后发送,显示时解码
            options.put("title", URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        if (isReplay) {
            options.put("replay", mComments.get(mAdapter.curPositon - 1).username);
        }
        mBtCommentSend.setEnabled(false);
        ClientService.getService().getService(act, mUsername, Md5Utils.getSignValue(act, mUsername), options)
                .compose(this.<MyResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(myResponse -> {
                    //通知话题的作者,在后台线程发送
                    String author = mPost.getUsername();
                    if ("0".equals(myResponse.code) && !mUsername.equals(author)
                            && IMService.conn != null && IMService.conn.isAuthenticated()) {
                        try {
                            XmppUtils.sendMessage(author, text, "comment");
                        } catch (XMPPException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyResponse>() {
                    @Override
                    public void onCompleted() {
                        mBtCommentSend.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mBtCommentSend.setEnabled(true);
                        UIUtils.toast("评论失败");
                    }

                    @Override
                    public void onNext(MyResponse myResponse) {
                        LogUtils.LOGD(CommentActivity.class, "评论:" + myResponse.code);
                        if (!"0".equals(myResponse.code)) {
                            UIUtils.toast("评论失败");
                            return;
                        }
                        mEtCommentInput.setText("");
                        mEtCommentInput.setHint("");
                        isReplay = false;
                        loadComments();
                    }
                });
    }
}
