/*
 * Binds a list of Post records to the rows of a ListView home feed and wires each row's actions:
 * opening the author, opening comments, deleting, voting and adding to favorites. getView reuses
 * rows through a MyViewHolder kept in the view tag and hands every row to onBindViewHolder, which
 * rewrites all of the row's content and listeners. A vote click changes the count on screen first,
 * then sends a signed addpostvote or subpostvote request through OkHttp. Only when the reply code
 * is "0" does it change the shared Post and save it with PostDao; otherwise the row is rolled back
 * on the main thread. The popup built by setPopupWindow toggles favorites in the same way through
 * a lifecycle-bound RxJava observable. The current user is the login phone read from SPUtils, and
 * it decides whether a row shows delete or collect and whether the user counts as a voter or a
 * favoriter.
 */
package com.rentarel.rentarel.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.CommentActivity;
import com.rentarel.rentarel.activity.UserDetailActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.fragment.DeleteDialogFragment;
import com.rentarel.rentarel.fragment.HomeFragment;
import com.rentarel.rentarel.retrofit.ClientService;
import com.rentarel.rentarel.retrofit.MyResponse;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.RegexUtils;
import com.rentarel.rentarel.utils.RoundRectTransform;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.TimeUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.rentarel.view.NineGridlayout;
import com.rentarel.rentarel.view.RoundedImageView;
import com.rentarel.www.Post;
import com.rentarel.www.PostDao;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.trello.rxlifecycle.FragmentEvent;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Each row of R.layout.home_rv_item shows one entry of mData, so every position must hold a
 * non-null Post.
 */
public class HomeAdapter extends BaseAdapter {
    /**
     * A single transform instance is reused for every avatar load, both for the placeholder and
     * for remote logos.
     */
    private RoundRectTransform mRoundRectTransform = new RoundRectTransform();
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter and the
     * caller share one list object.
     */
    private List<Post> mData = new ArrayList<Post>();
    private HomeFragment homeFragment;
    /**
     * Read once when the adapter is built, so a login made later is not seen by this adapter; it
     * is an empty string when no login phone is stored.
     */
    String username;

    public HomeAdapter(CopyOnWriteArrayList<Post> data, HomeFragment homeFragment) {
        this.mData = data;
        this.homeFragment = homeFragment;
        username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
    }

    /**
     * Appends in place to the shared list, so the caller's list grows too; the ListView keeps
     * showing the old rows until notifyDataSetChanged is called.
     */
    public void addData(List<Post> posts) {
        mData.addAll(posts);
    }

    public List<Post> getData() {
        return mData;
    }

    /**
     * Swaps the list reference, so getCount and later binds use the new list from then on, while
     * the old list is left unchanged.
     */
    public void setData(List<Post> data) {
        this.mData = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder = null;
        // A non-null convertView is a recycled row that already carries its holder in its tag, so
        // the findViewById lookups are skipped.
        if (convertView != null) {
            viewHolder = (MyViewHolder) convertView.getTag();
        } else  {
            convertView = View.inflate(UIUtils.getContext(), R.layout.home_rv_item, null);
            viewHolder = new MyViewHolder(convertView);
            // A focusable CheckBox inside a ListView row takes focus away from the row itself, so
            // the row would stop receiving its own clicks.
            viewHolder.cbVote.setFocusable(false);
            convertView.setTag(viewHolder);
        }
        // Binding runs on every call, including for recycled rows, because a reused row still
        // shows the previous post's text, visibility and listeners.
        onBindViewHolder(viewHolder, position);
        return convertView;
    }

    /**
     * Every branch below sets both of its states, visible and hidden, checked and unchecked, so a
     * row recycled from another post never keeps stale values. The click listeners capture this
     * post and holder, and for voting also this position.
     */
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        final Post post = mData.get(position);
        // getIshot returns a boxed value, so the null check keeps a missing flag from throwing
        // while it is unboxed.
        if (post.getIshot() != null && post.getIshot() == 1) {
            viewHolder.tvPopular.setText("热门");
        } else {
            viewHolder.tvPopular.setText("");
        }

        String nickname = post.getNickname();
        // Only typeid "0" shows the author, using the nickname when it is set and the username
        // when it is empty; any other typeid shows a fixed label instead. The address below
        // follows the same rule.
        if (post.getTypeid().equals("0")) {
            if (TextUtils.isEmpty(nickname)) {
                viewHolder.tvUsername.setText(post.getUsername());
            } else {
                viewHolder.tvUsername.setText(post.getNickname());
            }
        } else {
            viewHolder.tvUsername.setText("匿名");
        }
        //URLDecoder.decode
        String article = null;
        // Titles are stored URL-encoded, so "a%20b+c" becomes "a b c". A malformed escape makes
        // decode throw, and the raw title is shown instead.
        try {
            article = URLDecoder.decode(post.getTitle(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            article = post.getTitle();
        }
        viewHolder.tvArticle.setText(article);
        // addtime must be a numeric string; TimeUtils turns the parsed long into the display text.
        viewHolder.tvAddTime.setText(TimeUtils.getShowTime(Long.parseLong(post.getAddtime())));
        viewHolder.tvComments.setText(post.getComments());

        String address = post.getAddress();
        if (post.getTypeid().equals("0")) {
            if (!TextUtils.isEmpty(address)) {
                // Keeps only the text after the last comma, so "A,B,C" shows "C". With no comma,
                // lastIndexOf gives -1 and substring(0) keeps the whole string.
                address = address.substring(address.lastIndexOf(',') + 1);
            }
            viewHolder.tvAddress.setText(address);
            viewHolder.tvAddress.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the address slot's space, so the row layout stays
            // the same width for every post type.
            viewHolder.tvAddress.setVisibility(View.INVISIBLE);
        }


        // When a post has no logo, the bundled q0 image is loaded through the same rounded
        // transform used for real avatars.
        if (TextUtils.isEmpty(post.getLogo())) {
            Picasso.with(UIUtils.getContext()).load(R.mipmap.q0).transform(mRoundRectTransform).into(viewHolder.ivPortrait);
        } else {
            String logo = post.getLogo();
            // The logo is expected as "dir/file" and is rewritten to point at the thumbnail, so
            // "avatar/1.jpg" becomes "avatar/thumb_1.jpg" under the app host path.
            String[] split = logo.split("/");
            logo = split[0] + "/thumb_" + split[1];
            Picasso.with(UIUtils.getContext())
                    .load("http://app-host.example/app/"+logo)
                    .placeholder(R.mipmap.q0).transform(mRoundRectTransform).into(viewHolder.ivPortrait);
        }
        viewHolder.ivPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), UserDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from UIUtils.getContext(), which
                // need not be an Activity. The same flag is used for every launch in this adapter.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("username", post.getUsername());
                UIUtils.getContext().startActivity(intent);
            }
        });

        // Posts owned by the current user show the delete action and hide the collect icon; all
        // other posts do the reverse. INVISIBLE and GONE are used so that each branch restores
        // what the other one hid.
        if (username.equals(post.getUsername())) {
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.ivCollect.setVisibility(View.INVISIBLE);
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets this adapter and the post it targets; it is shown through
                    // the hosting fragment's activity, so the fragment must be attached when the
                    // user taps.
                    DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment(HomeAdapter.this, post);
                    deleteDialogFragment.show(
                            homeFragment.getActivity().getSupportFragmentManager(),
                            "DeleteDialogFragment");
                }
            });
        } else {
            viewHolder.ivCollect.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setVisibility(View.GONE);
            viewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPopupWindow(v, post);
                }
            });
        }



        // thumb is a comma-separated list of "dir/file" paths. An empty string splits to [""] and
        // a literal "(null)" first entry both count as having no images, which hides the grid.
        String uri = post.getThumb();
        String[] split = uri.split(",");
        if (!TextUtils.isEmpty(split[0]) && !"(null)".equals(split[0])) {
            uri = split[0];
            // Every image uses the directory of the first path, so "img/a.jpg,img/b.jpg" becomes
            // two URLs ending in "img/thumb_a.jpg" and "img/thumb_b.jpg".
            uri = uri.split("/")[0];
            for (int i = 0; i < split.length; i++) {
                split[i] = "http://app-host.example/app/" + uri + "/" + "thumb_" + split[i].split("/")[1];
            }
            viewHolder.nglThumb.setVisibility(View.VISIBLE);
            // Sets the grid to a 3.33dp gap, with a total width equal to the screen width less
            // 120dp, before the image list is passed in.
            viewHolder.nglThumb.setGap(UIUtils.dip2px(3.33f));
            viewHolder.nglThumb.setTotalWidth(UIUtils.getResources().getDisplayMetrics().widthPixels - UIUtils.dip2px(120));
            ArrayList<String> list = new ArrayList<>();
            for (String path : split) {
                list.add(path);
            }
            viewHolder.nglThumb.setImagesData(list);
        } else {
            viewHolder.nglThumb.setVisibility(View.GONE);
        }

        // Tapping the row itself or the comment icon both open CommentActivity with the same Post
        // extra.
        viewHolder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), CommentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("post", post);
                UIUtils.getContext().startActivity(intent);
            }
        });

        viewHolder.ivComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), CommentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("post", post);
                UIUtils.getContext().startActivity(intent);
            }
        });

        // Checked only when the user's phone equals one whole entry of the comma-separated voter
        // list; an empty username never counts as a voter.
        viewHolder.cbVote.setChecked(!TextUtils.isEmpty(username) && Arrays.asList(post.getVoter().split(",")).contains(username));
        int vote = 0;
        // A vote count that is not numeric is shown as 0, and negative counts are also shown as 0.
        try {
            vote = Integer.parseInt(post.getVote());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vote < 0) {
            vote = 0;
        }
        viewHolder.tvVote.setText(vote + "");

        // The CheckBox has already toggled when onClick runs, so isChecked() true means the user
        // has just voted, and false means the user is taking the vote back.
        viewHolder.cbVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.cbVote.isChecked()) {
                    // Disabling the box blocks repeated taps until the request ends. The count
                    // shown is post.getVote() plus one, while the Post itself stays unchanged
                    // until the server replies with a success code.
                    viewHolder.cbVote.setEnabled(false);
                    viewHolder.tvVote.setText((Integer.parseInt(post.getVote())+1)+"");
                    Map<String, String> extraParmas = new HashMap<>();
                    String act = "addpostvote";
                    extraParmas.put("username", username);
                    extraParmas.put("act", act);
                    // The id is read from mData at the position captured when the row was bound.
                    extraParmas.put("id", mData.get(position).getId() + "");
                    // The sign sent with the request is built by Md5Utils from the action name and
                    // the username.
                    extraParmas.put("sign", Md5Utils.getSignValue(act, username));
                    Request request = OkHttpUtils.getRequest(extraParmas, "no-cache");
                    // OkHttp runs these callbacks on its own thread, so every view change inside
                    // them goes through UIUtils.postTaskSafely.
                    OkHttpUtils.client
                            .newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    LogUtils.LOGI(HomeFragment.class, e.toString());
                                    UIUtils.postTaskSafely(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Because post was not changed, its stored vote count
                                            // is the value to restore, and the box is set back to
                                            // unchecked.
                                            viewHolder.tvVote.setText(Integer.parseInt(post.getVote())+"");
                                            viewHolder.cbVote.setChecked(false);
                                            viewHolder.cbVote.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    // The body can be read only once, so the string is reused both
                                    // for logging and for parsing.
                                    String jsonString = response.body().string();
                                    LogUtils.LOGI(HomeFragment.class, jsonString);

                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        String code = jsonObject.optString("code");
                                        // Any code other than "0" is turned into a JSONException,
                                        // so server refusals and unreadable JSON share one
                                        // rollback path.
                                        if (!"0".equals(code)) {
                                            throw new JSONException("code " + code);
                                        }

                                        // Appends the user to the voter list without a leading
                                        // comma: "" becomes "u" and "a" becomes "a,u".
                                        if (TextUtils.isEmpty(post.getVoter())) {
                                            post.setVoter(post.getVoter().concat(username));
                                        } else {
                                            post.setVoter(post.getVoter().concat("," + username));
                                        }

                                        // The Post changed here is the same object held in mData,
                                        // so later binds show the new state; insertOrReplace also
                                        // writes it to the local database from this background
                                        // thread.
                                        post.setVote(""+(Integer.parseInt(post.getVote())+1));
                                        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                        postDao.insertOrReplace(post);

                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.cbVote.setChecked(true);
                                                viewHolder.cbVote.setEnabled(true);
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.tvVote.setText(Integer.parseInt(post.getVote())+"");
                                                viewHolder.cbVote.setChecked(false);
                                                viewHolder.cbVote.setEnabled(true);
                                            }
                                        });
                                    }

                                }
                            });
                } else {
                    // Taking a vote back shows the stored count minus one, clamped at 0, again
                    // before the server replies.
                    viewHolder.cbVote.setEnabled(false);
                    int tempVote = Integer.parseInt(post.getVote())-1;
                    if (tempVote < 0) {
                        tempVote = 0;
                    }
                    viewHolder.tvVote.setText(tempVote+"");
                    Map<String, String> extraParmas = new HashMap<>();
                    String act = "subpostvote";
                    extraParmas.put("username", username);
                    extraParmas.put("act", act);
                    extraParmas.put("id", mData.get(position).getId()+"");
                    extraParmas.put("sign", Md5Utils.getSignValue(act, username));
                    Request request = OkHttpUtils.getRequest(extraParmas, "no-cache");
                    OkHttpUtils.client
                            .newCall(request)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {
                                    UIUtils.postTaskSafely(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure the box goes back to checked, because the
                                            // user's vote still stands on the server.
                                            viewHolder.tvVote.setText(Integer.parseInt(post.getVote())+ "");
                                            viewHolder.cbVote.setChecked(true);
                                            viewHolder.cbVote.setEnabled(true);
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    String jsonString = response.body().string();
                                    LogUtils.LOGI(HomeFragment.class, jsonString);

                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        String code = jsonObject.optString("code");
                                        if (!"0".equals(code)) {
                                            throw new JSONException("code " + code);
                                        }
                                        // A list with no comma is taken to hold only this user and
                                        // is cleared. Otherwise the list gets a leading comma,
                                        // ",u" is removed and any leading comma is stripped: for
                                        // user b, "a,b,c" becomes ",a,b,c", then ",a,c", then
                                        // "a,c".
                                        if (post.getVoter().indexOf(",") == -1) {
                                            post.setVoter("");
                                        } else {
                                            post.setVoter(("," + post.getVoter()).replace("," + username, "").replaceFirst("^,", ""));
                                        }
                                        // The stored count drops by one here without the clamp
                                        // applied to the displayed value above.
                                        post.setVote("" + (Integer.parseInt(post.getVote())-1));
                                        PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                        postDao.insertOrReplace(post);

                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.cbVote.setChecked(false);
                                                viewHolder.cbVote.setEnabled(true);
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        UIUtils.postTaskSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                viewHolder.tvVote.setText(Integer.parseInt(post.getVote())+ "");
                                                viewHolder.cbVote.setChecked(true);
                                                viewHolder.cbVote.setEnabled(true);
                                            }
                                        });
                                    }

                                }
                            });
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The row count always tracks whichever list mData currently refers to.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the row's child views so each lookup happens once, when the row is inflated.
     */
    static class MyViewHolder {

        public TextView tvPopular;
        public RoundedImageView ivPortrait;
        public CheckBox cbVote;
        public TextView tvUsername;
        public TextView tvAddress;
        public TextView tvArticle;
        public TextView tvAddTime;
        public TextView tvVote;
        public TextView tvComments;
        public NineGridlayout nglThumb;
        /**
         * The row's root view, used as the target for the whole-row click.
         */
        public View v;
        public ImageView ivComments;
        public ImageView ivCollect;
        public TextView tvDelete;

        public MyViewHolder(View v) {
            this.v = v;
            tvPopular = (TextView) v.findViewById(R.id.tv_home_popular);
            ivPortrait = (RoundedImageView) v.findViewById(R.id.iv_home_portrait);
            cbVote = (CheckBox) v.findViewById(R.id.cb_home_vote);
            tvUsername = (TextView) v.findViewById(R.id.tv_home_username);
            tvAddress = (TextView) v.findViewById(R.id.tv_home_address);
            tvArticle = (TextView) v.findViewById(R.id.tv_home_article);
            tvAddTime = (TextView) v.findViewById(R.id.tv_home_addtime);
            tvVote = (TextView) v.findViewById(R.id.tv_home_vote);
            tvComments = (TextView) v.findViewById(R.id.tv_home_comments);
            nglThumb = (NineGridlayout) v.findViewById(R.id.ngl_home_pic);
            ivComments = (ImageView) v.findViewById(R.id.iv_home_comments);
            ivCollect = (ImageView) v.findViewById(R.id.iv_home_collect);
            tvDelete = (TextView) v.findViewById(R.id.tv_home_delete);
        }
    }

    /**
     * Builds a 100.33dp by 92dp popup 10dp below the tapped collect icon. Being focusable, with a
     * non-null background and outside touch enabled, lets a tap outside the popup close it. Its
     * favorite state belongs to this one popup only.
     */
    private void setPopupWindow(View view, final Post mPost) {
        View v = View.inflate(UIUtils.getContext(), R.layout.title_popup, null);
        final LinearLayout llPopupCollect = (LinearLayout) v.findViewById(R.id.ll_popup_collect);
        final CheckBox cbPopupCollect = (CheckBox) v.findViewById(R.id.cb_popup_collect);
        final TextView tvPopupCollect = (TextView) v.findViewById(R.id.tv_popup_collect);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_popup_report);
        final PopupWindow mPw = new PopupWindow(v, UIUtils.dip2px(100.33f), UIUtils.dip2px(92));
        // 设置弹出窗体可点击
        mPw.setFocusable(true);
        // 透明背景
        mPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景为null不消失
        mPw.setOutsideTouchable(true);
        mPw.showAsDropDown(view, 0, UIUtils.dip2px(10));

        // Unlike the field, this reads the login phone again each time the popup opens.
        final String username = SPUtils.getString(UIUtils.getContext(), Constants.LOGIN_PHONE, "");
        // The one-element array lets the inner listeners flip the favorite state between taps. It
        // starts true only when the user equals a whole entry of the favoriter list.
        final boolean[] isCollect = {!TextUtils.isEmpty(username) && Arrays.asList(mPost.getFavoriter().split(",")).contains(username)};
        if (isCollect[0]) {
            cbPopupCollect.setChecked(true);
            tvPopupCollect.setText("取消收藏");
        }
        llPopupCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays unclickable until the request ends through onCompleted or onError,
                // which blocks overlapping requests.
                llPopupCollect.setClickable(false);
                if (isCollect[0]) {
                    cbPopupCollect.setChecked(false);
                    tvPopupCollect.setText("收藏");
                    String act = "subfavorite";
                    Map<String, String> options = new HashMap<>();
                    options.put("id", mPost.getId() + "");
                    Observable<MyResponse> observable = ClientService.getService()
                            .getService(act, username, Md5Utils.getSignValue(act, username), options);
                    // bindUntilEvent ends the subscription when the fragment is destroyed, so the
                    // callbacks below never touch the popup after that.
                    observable.compose(homeFragment.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Action1<MyResponse>() {
                                @Override
                                public void call(MyResponse myResponse) {
                                    if (!"0".equals(myResponse.code)) {
                                        throw new IllegalStateException("code " + myResponse.code);
                                    }
                                    // Removes the user from the favoriter list: with user a, "a,b"
                                    // becomes ",b" and then "b", and with user b, "a,b" becomes
                                    // "a".
                                    if (mPost.getFavoriter().startsWith(username)) {
                                        mPost.setFavoriter(mPost.getFavoriter().substring(username.length()).replaceFirst("^,", ""));
                                    } else {
                                        mPost.setFavoriter(mPost.getFavoriter().replace("," + username, ""));
                                    }
                                    // The favorite count is decremented only while it is positive,
                                    // so it never goes below 0.
                                    int i = Integer.parseInt(mPost.getFavorite());
                                    if (i > 0) {
                                        mPost.setFavorite("" + (Integer.parseInt(mPost.getFavorite()) - 1));
                                    }
                                    PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                    postDao.insertOrReplace(mPost);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<MyResponse>() {
                                @Override
                                public void onCompleted() {
                                    llPopupCollect.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // The failure path restores the checked state and the label
                                    // that were changed before the request.
                                    cbPopupCollect.setChecked(true);
                                    tvPopupCollect.setText("取消收藏");
                                    llPopupCollect.setClickable(true);
                                }

                                @Override
                                public void onNext(MyResponse myResponse) {
                                    LogUtils.LOGD(CommentActivity.class, "code:" + myResponse.code);
                                    // The state flips only after a successful reply, so a failed
                                    // request leaves the next tap doing the same action again.
                                    isCollect[0] = false;
                                }
                            });
                } else {
                    cbPopupCollect.setChecked(true);
                    tvPopupCollect.setText("取消收藏");
                    String act = "addfavorite";
                    Map<String, String> options = new HashMap<>();
                    options.put("id", mPost.getId() + "");
                    Observable<MyResponse> observable = ClientService.getService()
                            .getService(act, username, Md5Utils.getSignValue(act, username), options);
                    observable.compose(homeFragment.bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .doOnNext(new Action1<MyResponse>() {
                                @Override
                                public void call(MyResponse myResponse) {
                                    if (!"0".equals(myResponse.code)) {
                                        throw new IllegalStateException("code " + myResponse.code);
                                    }
                                    // When RegexUtils.hasMobile returns true for the current list,
                                    // the user is appended after a comma. Otherwise the list is
                                    // replaced by the username alone.
                                    if (RegexUtils.hasMobile(mPost.getFavoriter())) {
                                        mPost.setFavoriter(mPost.getFavoriter().concat("," + username));
                                    } else {
                                        mPost.setFavoriter(username);
                                    }
                                    // Unlike the removal path, the count is incremented with no
                                    // bound check.
                                    mPost.setFavorite("" + (Integer.parseInt(mPost.getFavorite()) + 1));
                                    PostDao postDao = BaseApplication.getDaoSession().getPostDao();
                                    postDao.insertOrReplace(mPost);
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<MyResponse>() {
                                @Override
                                public void onCompleted() {
                                    llPopupCollect.setClickable(true);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The failure path undoes the checked state and label that
                                    // were set before the request, so the popup shows the item as
                                    // not yet a favorite.
                                    cbPopupCollect.setChecked(false);
                                    tvPopupCollect.setText("收藏");
                                    llPopupCollect.setClickable(true);
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(MyResponse myResponse) {
                                    LogUtils.LOGD(CommentActivity.class, "code:" + myResponse.code + "msg:");
                                    isCollect[0] = true;
                                }
                            });
                }
            }
        });
    }
}
