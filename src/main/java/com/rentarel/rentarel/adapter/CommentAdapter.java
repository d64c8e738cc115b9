/*
 * Drives the list on the comment screen. Row 0 shows the post itself, with author, pictures, time
 * and likes; row 1 shows the comment count plus the first comment or an empty hint; later rows
 * show the remaining comments from mData. getView picks a holder per row type and recycles it
 * through the view tag. The like checkbox flips optimistically and sends addpostvote or
 * subpostvote with OkHttp. On a "0" reply it updates the shared Post, the logos list and the
 * PostDao record before redrawing; otherwise it restores the box.
 */
package com.rentarel.rentarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.CommentActivity;
import com.rentarel.rentarel.activity.UpvoteActivity;
import com.rentarel.rentarel.activity.UserDetailActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.domain.Comment;
import com.rentarel.rentarel.domain.Logo;
import com.rentarel.rentarel.domain.UserInfoBean;
import com.rentarel.rentarel.fragment.HomeFragment;
import com.rentarel.rentarel.utils.ImageUtils;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.RoundRectTransform;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.TimeUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.view.NineGridlayout;
import com.rentarel.www.Post;
import com.rentarel.www.PostDao;
import com.rentarel.www.UserInfo;
import com.rentarel.www.UserInfoDao;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

    /**
     * Avatars of users who liked the post, drawn in row 0's voter strip. It is a
     * CopyOnWriteArrayList because the vote callbacks add and remove entries on the OkHttp thread
     * while getView iterates it, and iteration runs over a snapshot.
     */
    public CopyOnWriteArrayList<Logo> logos = new CopyOnWriteArrayList<>();
    /**
     * Comments for rows 1 onward: row p shows mData.get(p - 1). The constructor keeps the caller's
     * list itself, so changes made to it appear after notifyDataSetChanged.
     */
    public List<Comment> mData = new ArrayList<>();
    private RoundRectTransform mRoundRectTransform = new RoundRectTransform();
    /**
     * The post shown in row 0. The vote callbacks mutate its voter and vote fields and save it
     * through PostDao, so later binds read the updated values.
     */
    Post post;
    private CommentActivity context;
    /**
     * Adapter position of the comment row last tapped for a reply, set by the row click listeners.
     */
    public int curPositon;

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1, here
     * 0 to 2.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_NORMAL = 2;

    public CommentAdapter(Post post,CommentActivity context,List<Comment> datas) {
        this.mData=datas;
        this.context=context;
        this.post=post;
    }

    /**
     * Replaces the contents rather than the reference, so getView keeps iterating the same
     * CopyOnWriteArrayList instance the callbacks modify.
     */
    public void setLogos(List<Logo> logos) {
        this.logos.clear();
        this.logos.addAll(logos);
    }
    @Override
    public int getCount() {
        //没有评论时保留一个提示条目
        return mData.size() == 0 ? 2 : mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : (position == 1 ? TYPE_COMMENT : TYPE_NORMAL);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEAD:
                ViewHolder1 viewHolder1;
                // A non-null convertView here was built by this same branch, since the view types
                // are kept apart, so its tag is a ViewHolder1.
                if (convertView!=null){
                    viewHolder1=(ViewHolder1) convertView.getTag();
                }else {
                    convertView = View.inflate(UIUtils.getContext(), R.layout.item_comment_1, null);
                    viewHolder1 = new ViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                }
                // Final copy captured by the checkbox listener and the network callbacks, which
                // run after getView has returned.
                final ViewHolder1 holder=viewHolder1;
                //头像
                ImageUtils.setThumb(post.getLogo(),holder.mIvCommentPortrait,mRoundRectTransform);
                // The listener is reassigned on every bind, so a recycled header opens the current
                // post author's detail.
                holder.mIvCommentPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(UIUtils.getContext(), UserDetailActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("username", post.getUsername());
                        UIUtils.getContext().startActivity(i);
                    }
                });

                String address = post.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    // Keeps only the text after the last comma: "A,B,C" becomes "C". A value
                    // without commas stays whole, because lastIndexOf gives -1 and the substring
                    // starts at 0. An empty address leaves the earlier text in a recycled row.
                    address = address.substring(address.lastIndexOf(',') + 1);
                    holder.mTvCommentAddress.setText(address);
                }

                //昵称和用户名
                String nickname;
                // An empty nickname falls back to the username.
                if (TextUtils.isEmpty(post.getNickname())) {
                    nickname = post.getUsername();
                    holder.mTvCommentNickname.setText(nickname);
                }else {
                    nickname =post.getNickname();
                    holder.mTvCommentNickname.setText(nickname);
                }

                //话题
                String title = null;
                try {
                    // The title is URL-decoded as UTF-8 before display; if the encoding exception
                    // is caught, the title view keeps whatever text it had.
                    title = URLDecoder.decode(post.getTitle(),"UTF-8");
                    holder.mTvCommentTitle.setText(title);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //图片内容
                holder.mNglCommentPic.setGap(UIUtils.dip2px(4.67f));
                // The grid width is the screen width minus 22dp, with a 4.67dp gap between cells.
                holder.mNglCommentPic.setTotalWidth(UIUtils.getResources().getDisplayMetrics().widthPixels
                        - UIUtils.dip2px(22));
                String thumb = post.getThumb();
                // thumb is a comma-separated list of "dir/file" paths; an empty first entry or the
                // literal "(null)" hides the grid.
                String[] thumbs = thumb.split(",");
                if (TextUtils.isEmpty(thumbs[0])||"(null)".equals(thumbs[0])){
                    holder.mNglCommentPic.setVisibility(View.GONE);
                }else {
                    for (int i = 0; i < thumbs.length; i++) {
                        String[] ems = thumbs[i].split("/");
                        // Each path is split at "/" and rebuilt with a thumb_ prefix on the file
                        // part, so "img/a.jpg" becomes the image base URL plus "img/thumb_a.jpg".
                        thumbs[i] = "http://app-host.example/app/" + ems[0] + "/thumb_" + ems[1];
                    }
                    ArrayList<String> pics = new ArrayList<String>();
                    for (String pic : thumbs) {
                        pics.add(pic);
                    }
                    holder.mNglCommentPic.setImagesData(pics);
                }
                //发表时间
                String time = post.getAddtime();
                // addtime is a numeric string, parsed to long and formatted by
                // TimeUtils.getShowTime.
                holder.mTvCommentTime.setText(TimeUtils.getShowTime(Long.parseLong(time)));

                /** 点赞  **/
                //点赞个数
                holder.mTvCommentVote.setText(post.getVote());
                //点赞的check状态
                final String phone = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
                // The box starts checked only when a login phone is stored and appears as a whole
                // entry in the comma-separated voter list; for voter "111,222", a phone "22" does
                // not match. Setting the state before installing the new listener keeps that
                // listener from treating it as a tap.
                holder.mCbCommentVote.setChecked(!TextUtils.isEmpty(phone) && Arrays.asList(post.getVoter().split(",")).contains(phone));
                //监听
                holder.mCbCommentVote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A revert below sets the box back while it is disabled: no tap, nothing to send.
                        if (!buttonView.isEnabled()) {
                            return;
                        }
                        // Checking means liking. The box is disabled at once, so taps can't fire
                        // again while the request is pending, and its text shows the stored count
                        // plus one.
                        if (isChecked) {
                            //添加或移除
                            holder.mCbCommentVote.setEnabled(false);
                            holder.mCbCommentVote.setText("" + (Integer.parseInt(post.getVote()) + 1));
                            //点赞请求
                            Map<String,String> extraParmas=new HashMap<String, String>();
                            String act="addpostvote";
                            extraParmas.put("username", phone);
                            extraParmas.put("act", act);
                            extraParmas.put("id", post.getId() + "");
                            // The sign is computed by Md5Utils from the action name and the phone,
                            // in the same way for like and unlike.
                            extraParmas.put("sign", Md5Utils.getSignValue(act,phone));
                            Request request = OkHttpUtils.getRequest(extraParmas, "no-cache");
                            // enqueue runs the call asynchronously and invokes the callback off
                            // the main thread, so every view change below is posted through
                            // UIUtils.postTaskSafely.
                            OkHttpUtils.client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    LogUtils.LOGI(HomeFragment.class, request.toString());
                                    //恢复原来状态
                                    UIUtils.postTaskSafely(new Runnable() {
                                        @Override
                                        public void run() {
                                            // post is unchanged after a failure, so its vote still
                                            // holds the count from before the tap.
                                            // setChecked(false) runs before setEnabled(true), so
                                            // the disabled guard in the listener swallows this
                                            // change instead of sending another request.
                                            holder.mCbCommentVote.setText("" + Integer.parseInt(post.getVote()));
                                            //恢复到没有的状态
                                            holder.mCbCommentVote.setChecked(false);
                                            holder.mCbCommentVote.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    String result = response.body().string();
                                    LogUtils.LOGI(HomeFragment.class, "点赞成功：" + result);
                                    try {
                                        // Only code "0" counts as success. A refusal or a non-JSON
                                        // body reverts the box, as a network failure does.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.optString("code");
                                        if (!"0".equals(code)) {
                                            throw new JSONException("code " + code);
                                        }
                                        //向右添加，最新的在最右边
                                        if (TextUtils.isEmpty(post.getVoter())) {
                                            post.setVoter(post.getVoter().concat(phone));

                                        } else {
                                            post.setVoter(post.getVoter().concat("," + phone));
                                        }
                                        //添加logos数据
                                        Logo logo = new Logo();
                                        logo.username = phone;
                                        logo.logo = SPUtils.getString(UIUtils.getContext(), "Login_logo", "");
                                        logos.add(logo);
                                        // The post's count changes only here, after the server
                                        // accepts, which is why the revert paths can read
                                        // post.getVote() as the old count.
                                        post.setVote("" + (Integer.parseInt(post.getVote()) + 1));
                                        //更新数据库
                                        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                        // insertOrReplace writes the whole updated Post to the
                                        // local database.
                                        postDao.insertOrReplace(post);
                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.mCbCommentVote.setEnabled(true);

                                                // Redrawing rebinds row 0 from post, so the count,
                                                // the checked state and the avatar strip are rebuilt
                                                // from the new values.
                                                notifyDataSetChanged();
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same revert as for a network failure: the stored
                                                // count is restored, and the box is unchecked before
                                                // it is re-enabled, so the listener ignores the
                                                // change.
                                                holder.mCbCommentVote.setText("" + Integer.parseInt(post.getVote()));
                                                //恢复到没有的状态
                                                holder.mCbCommentVote.setChecked(false);
                                                holder.mCbCommentVote.setEnabled(true);
                                            }
                                        });
                                    }
                                }
                            });

                        } else {
                            //添加或移除
                            holder.mCbCommentVote.setEnabled(false);
                            holder.mCbCommentVote.setText("" + (Integer.parseInt(post.getVote()) - 1));

                            //取消点赞请求
                            Map<String,String> extraParmas=new HashMap<String, String>();
                            String act="subpostvote";
                            extraParmas.put("username", phone);
                            extraParmas.put("act", act);
                            extraParmas.put("id", post.getId() + "");
                            extraParmas.put("sign", Md5Utils.getSignValue(act,phone));
                            Request request = OkHttpUtils.getRequest(extraParmas, "no-cache");
                            OkHttpUtils.client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    //恢复原来状态
                                    UIUtils.postTaskSafely(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The box is set checked again while still disabled,
                                            // so the guard keeps this from sending a like.
                                            holder.mCbCommentVote.setText("" + Integer.parseInt(post.getVote()));
                                            //恢复到已点赞的状态
                                            holder.mCbCommentVote.setChecked(true);
                                            holder.mCbCommentVote.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    String result = response.body().string();
                                    LogUtils.LOGI(HomeFragment.class, result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.optString("code");
                                        if (!"0".equals(code)) {
                                            throw new JSONException("code " + code);
                                        }

                                        //在第一个位置时前面没有逗号,去掉后面的逗号
                                        if (post.getVoter().startsWith(phone)) {
                                            post.setVoter(post.getVoter().substring(phone.length()).replaceFirst("^,", ""));
                                        } else {
                                            post.setVoter(post.getVoter().replace("," + phone, ""));
                                        }
                                        //更新logos,删除该用户的头像
                                        for (int i = logos.size() - 1; i >= 0; i--) {
                                            if (logos.get(i).username.equals(phone)) {
                                                logos.remove(logos.get(i));
                                            }
                                        }
                                        // As with liking, the count drops only after the server
                                        // returns code "0".
                                        post.setVote("" + (Integer.parseInt(post.getVote()) - 1));
                                        //更新数据库
                                        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                        postDao.insertOrReplace(post);

                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.mCbCommentVote.setEnabled(true);

                                                notifyDataSetChanged();
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.mCbCommentVote.setText("" + Integer.parseInt(post.getVote()));
                                                //恢复到已点赞的状态
                                                holder.mCbCommentVote.setChecked(true);
                                                holder.mCbCommentVote.setEnabled(true);
                                            }
                                        });
                                    }
                                }
                            });


                        }
                    }
                });

                /** 点赞的UI显示   **/
                String voters = post.getVoter();
                // The strip is cleared first, because a recycled header still holds the views
                // added by an earlier bind.
                holder.mLlCommentVoter.removeAllViews();
                LogUtils.LOGD(CommentAdapter.class,"LOGOS头像数据："+logos.toString());
                if (!TextUtils.isEmpty(voters)) {

                    // With 6 votes or fewer only avatars are shown; above 6, a final icon is
                    // added. The avatars come from logos, not from the count, so 8 votes with 3
                    // loaded logos show 3 avatars plus the icon.
                    if (Integer.valueOf(post.getVote()) <= 6) {
                        //显示多个头像
                        for (Logo aLogos : logos) {
                            // Each avatar is a 30.67dp square with 5dp to its right; a tap opens
                            // that voter's detail through jumpToDetail.
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UIUtils.dip2px(30.67f), UIUtils.dip2px(30.67f));
                            imageParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
                            imageParams.gravity = Gravity.CENTER_VERTICAL;
                            ImageView iv = new ImageView(UIUtils.getContext());
                            ImageUtils.setThumb(aLogos.logo, iv, mRoundRectTransform);
                            jumpToDetail(iv, aLogos.username);
                            holder.mLlCommentVoter.addView(iv, imageParams);
                        }

                    } else {
                        //显示多个头像和一个更多
                        for (Logo aLogos : logos) {
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UIUtils.dip2px(30.67f), UIUtils.dip2px(30.67f));
                            imageParams.setMargins(0, 0, UIUtils.dip2px(5), 0);
                            imageParams.gravity = Gravity.CENTER_VERTICAL;
                            ImageView iv = new ImageView(UIUtils.getContext());
                            ImageUtils.setThumb(aLogos.logo, iv, mRoundRectTransform);
                            jumpToDetail(iv, aLogos.username);
                            holder.mLlCommentVoter.addView(iv, imageParams);
                        }

                        // The extra icon sits 4dp after the avatars and starts UpvoteActivity from
                        // the activity context, passing the full voter string.
                        ImageView iv = new ImageView(UIUtils.getContext());

                        iv.setImageResource(R.mipmap.home_collect);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(context, UpvoteActivity.class);
                                i.putExtra("voters", post.getVoter());
                                context.startActivity(i);
                            }
                        });
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(UIUtils.dip2px(30.67f), UIUtils.dip2px(30.67f));
                        imageParams.setMargins(UIUtils.dip2px(4), 0, 0, 0);
                        imageParams.gravity = Gravity.CENTER_VERTICAL;
                        holder.mLlCommentVoter.addView(iv, imageParams);

                    }
                } else {
                    //显示文本
                    TextView tv = new TextView(UIUtils.getContext());
                    tv.setText("还无人点赞哦");
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    holder.mLlCommentVoter.addView(tv, params);
                }
                break;
            case TYPE_COMMENT:
                ViewHolder3 viewHolder3;
                if (convertView!=null){
                    viewHolder3=(ViewHolder3) convertView.getTag();
                }else {
                    convertView = View.inflate(UIUtils.getContext(), R.layout.item_comment_3, null);
                    viewHolder3 = new ViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                }
                // The count is a string, and three or more characters mean 100 or more: "120"
                // shows "99+", while "42" shows "42".
                if (post.getComments().length()>=3){
                    viewHolder3.tv_comment_comments.setText("99+");
                }else {
                    viewHolder3.tv_comment_comments.setText(post.getComments());
                }
                // With no comments, row 1 hides the comment body (INVISIBLE keeps its space) and
                // shows the hint; otherwise it fills the body from mData.get(0).
                if (mData.size() == 0) {
                    viewHolder3.mTvInfo.setVisibility(View.VISIBLE);
                    viewHolder3.rl_comment.setVisibility(View.INVISIBLE);
                } else {
                    //正式数据
                    setViewHolder3(viewHolder3,position);
                    viewHolder3.mTvInfo.setVisibility(View.INVISIBLE);
                    viewHolder3.rl_comment.setVisibility(View.VISIBLE);
                }
                // The comment icon starts a new top-level comment: it focuses the input, clears
                // the reply hint, toggles the keyboard and sets isReplay to false.
                viewHolder3.iv_comment_comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击评论图标，弹出键盘
                        context.mEtCommentInput.setFocusable(true);
                        context.mEtCommentInput.setFocusableInTouchMode(true);
                        context.mEtCommentInput.requestFocus();
                        context.mEtCommentInput.setHint("");
                        InputMethodManager imm = (InputMethodManager) context.mEtCommentInput.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        context.isReplay=false;
                    }
                });
                break;
            case TYPE_NORMAL:
                ViewHolder2 viewHolder2;
                if (convertView!=null){
                    viewHolder2=(ViewHolder2) convertView.getTag();
                }else {
                    convertView = View.inflate(UIUtils.getContext(), R.layout.item_comment_2, null);
                    viewHolder2 = new ViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                }
                //正式数据
                setViewHolder(viewHolder2,position);
                break;
        }
        return convertView;
    }

    static
    class ViewHolder3 {
        @Bind(R.id.iv_comment_portrait2)
        ImageView mIvCommentPortrait2;
        @Bind(R.id.tv_comment_nickname2)
        TextView mTvCommentNickname2;
        @Bind(R.id.tv_comment_address2)
        TextView mTvCommentAddress2;
        @Bind(R.id.tv_comment_title2)
        TextView mTvCommentTitle2;
        @Bind(R.id.tv_comment_addtime2)
        TextView mTvCommentAddtime2;
        @Bind(R.id.tv_comment_comments)
        TextView tv_comment_comments;
        @Bind(R.id.iv_comment_comments)
        ImageView iv_comment_comments;
        @Bind(R.id.rl_comment)
        RelativeLayout rl_comment;
        @Bind(R.id.tv_comment_info)
        TextView mTvInfo;
        RelativeLayout v;

        public ViewHolder3(View v3) {
            v = (RelativeLayout) v3;
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for ordinary comment rows. Its root is also cast to RelativeLayout and kept in v for
     * the whole-row reply click.
     */
    static
    class ViewHolder2 {
        @Bind(R.id.iv_comment_portrait2)
        ImageView mIvCommentPortrait2;
        @Bind(R.id.tv_comment_nickname2)
        TextView mTvCommentNickname2;
        @Bind(R.id.tv_comment_address2)
        TextView mTvCommentAddress2;
        @Bind(R.id.tv_comment_title2)
        TextView mTvCommentTitle2;
        @Bind(R.id.tv_comment_addtime2)
        TextView mTvCommentAddtime2;
        @Bind(R.id.rl_comment)
        RelativeLayout rl_comment;
        RelativeLayout v;

        public ViewHolder2(View v2) {
            v = (RelativeLayout) v2;
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for the header row; its root is kept as a plain View, and its fields are bound from
     * the ids of the post layout.
     */
    static
    class ViewHolder1 {
        @Bind(R.id.iv_comment_portrait)
        ImageView mIvCommentPortrait;
        @Bind(R.id.tv_comment_nickname)
        TextView mTvCommentNickname;
        @Bind(R.id.tv_comment_address)
        TextView mTvCommentAddress;
        @Bind(R.id.tv_comment_title)
        TextView mTvCommentTitle;
        @Bind(R.id.ngl_comment_pic)
        NineGridlayout mNglCommentPic;
        @Bind(R.id.tv_comment_time)
        TextView mTvCommentTime;
        @Bind(R.id.iv_comment_vote)
        CheckBox mCbCommentVote;
        @Bind(R.id.tv_comment_vote)
        TextView mTvCommentVote;
        @Bind(R.id.ll_comment_voter)
        LinearLayout mLlCommentVoter;
        View v;

        public ViewHolder1(View v) {
            this.v = v;
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Fills row 1's comment body from mData.get(position - 1), the first comment, and makes the
     * row a reply target. Any decoding exception falls back to the raw title, unlike the header,
     * which leaves the view unchanged.
     */
    private void setViewHolder3(ViewHolder3 holder,int position){
        Comment comment=mData.get(position-1);
        //话题
        String title=null;
        try {
            title = URLDecoder.decode(comment.title,"UTF-8");
            LogUtils.LOGD(CommentAdapter.class, "发布的回复：" + title);
        } catch (Exception e){
            e.printStackTrace();
            title=comment.title;
        }
        holder.mTvCommentTitle2.setText(title);
        //发表时间
        holder.mTvCommentAddtime2.setText(comment.adddate);

        holder.mTvCommentNickname2.setText(comment.nickname);

        holder.mTvCommentAddress2.setText(comment.address);

        //头像
        ImageUtils.setThumb(comment.logo,holder.mIvCommentPortrait2,mRoundRectTransform);

        jumpToDetail(holder.mIvCommentPortrait2, comment.username);

        //整个item的回复
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curPositon=position;
                context.mEtCommentInput.setFocusable(true);
                context.mEtCommentInput.setFocusableInTouchMode(true);
                context.mEtCommentInput.requestFocus();
                // The nickname is read from mData at tap time, not captured at bind time, so it
                // reflects the list as it is then.
                context.mEtCommentInput.setHint("回复" + mData.get(position-1).nickname + ":");
                InputMethodManager imm = (InputMethodManager) context.mEtCommentInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                context.isReplay=true;
            }
        });

    }

    /**
     * Same fill and reply wiring as setViewHolder3, applied to an ordinary comment row's
     * ViewHolder2.
     */
    private void setViewHolder(ViewHolder2 holder,int position){
        Comment comment=mData.get(position-1);
        //话题
        String title=null;
        try {
            title = URLDecoder.decode(comment.title,"UTF-8");
            LogUtils.LOGD(CommentAdapter.class, "发布的回复：" + title);
        } catch (Exception e){
            e.printStackTrace();
            title=comment.title;
        }
        holder.mTvCommentTitle2.setText(title);
        //发表时间
        holder.mTvCommentAddtime2.setText(comment.adddate);

        holder.mTvCommentNickname2.setText(comment.nickname);

        holder.mTvCommentAddress2.setText(comment.address);

        //头像
        ImageUtils.setThumb(comment.logo,holder.mIvCommentPortrait2,mRoundRectTransform);

        jumpToDetail(holder.mIvCommentPortrait2, comment.username);

        //整个item的回复
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curPositon=position;
                context.mEtCommentInput.setFocusable(true);
                context.mEtCommentInput.setFocusableInTouchMode(true);
                context.mEtCommentInput.requestFocus();
                context.mEtCommentInput.setHint("回复" + mData.get(position-1).nickname + ":");
                InputMethodManager imm = (InputMethodManager) context.mEtCommentInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                context.isReplay=true;
            }
        });

    }
    /**
     * 显示用户头像,数据库没有记录时从网络获取
     *
     * @param username 用户名
     * @param iv       头像
     */
    public void setPortrait(String username, ImageView iv) {
        // The username is the UserInfoDao key. A stored empty logo loads the bundled q0 image, and
        // a non-empty one loads from the app's image base, fitted to the view.
        UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
        UserInfo userInfo = userInfoDao.load(username);
        if (userInfo != null) {
            final String logo = userInfo.getLogo();
            if (TextUtils.isEmpty(logo)) {//防止空文本
                Picasso.with(UIUtils.getContext())
                        .load(R.mipmap.q0)
                        .transform(mRoundRectTransform)
                        .error(R.mipmap.q0)
                        .into(iv);
            } else {
                Picasso.with(UIUtils.getContext())
                        .load("http://app-host.example/app/" + logo)
                        .fit()
                        .transform(mRoundRectTransform)
                        .error(R.mipmap.q0)
                        .into(iv);
            }

        } else {
            //数据库没有记录
            Map<String, String> extraPramas = new HashMap<>();
            extraPramas.put("act", "getuserinfo");
            extraPramas.put("username", username);
            extraPramas.put("sign", Md5Utils.getSignValue("getuserinfo", username));
            Request request = OkHttpUtils.getRequest(extraPramas, "no-cache");
            // On a miss, the first msg entry of the reply is saved with insertOrReplace before
            // loading, so the next call for this username is served from the database. A failed
            // request is ignored, and iv keeps its current image.
            OkHttpUtils.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String result = response.body().string();
                    LogUtils.LOGD(HomeAdapter.class, "获取用户的JSON数据用于获取头像的地址：" + result);
                    Gson gson = new Gson();
                    UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
                    List<UserInfo> msg = userInfoBean.msg;
                    UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
                    UserInfo userInfo = msg.get(0);
                    userInfoDao.insertOrReplace(userInfo);
                    final String logo = userInfo.getLogo();
                    // The image load into iv is posted through UIUtils.postTaskSafely rather than
                    // run on the OkHttp callback thread.
                    UIUtils.postTaskSafely(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(logo)) {//防止空文本
                                Picasso.with(UIUtils.getContext())
                                        .load(R.mipmap.q0)
                                        .transform(mRoundRectTransform)
                                        .error(R.mipmap.q0)
                                        .into(iv);
                            } else {
                                //保证不为空
                                Picasso.with(UIUtils.getContext())
                                        .load("http://app-host.example/app/" + logo)
                                        .fit()
                                        .transform(mRoundRectTransform)
                                        .error(R.mipmap.q0)
                                        .into(iv);
                            }
                        }
                    });


                }
            });
        }
    }

    /**
     * Installs a listener on v that captures username now, so a recycled view gets the right user
     * only because getView calls this on every bind. FLAG_ACTIVITY_NEW_TASK lets startActivity run
     * from a context that is not an Activity.
     */
    public void jumpToDetail(View v, final String username) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(UIUtils.getContext(), UserDetailActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("username", username);
                UIUtils.getContext().startActivity(i);
            }
        });
    }

}
