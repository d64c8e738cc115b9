/*
 * The chat list screen. It lists every UserInfo row whose unread count is not null, including the
 * special "comment" and "praise" rows, and tapping a row opens the matching screen. The list
 * reloads on resume, after a tap, and whenever MainActivity reports an incoming message through
 * the listener registered in initData and removed in onDestroy. reLoad posts its work through
 * UIUtils.postTaskSafely and swaps in a new list that the adapter reads from mUserInfos.
 */
package com.rentarel.rentarel.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.ChatActivity;
import com.rentarel.rentarel.activity.NewsCommentActivity;
import com.rentarel.rentarel.activity.NewsPraiseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseFragment;
import com.rentarel.rentarel.utils.RoundRectTransform;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.UserInfo;
import com.rentarel.www.UserInfoDao;
import com.squareup.picasso.Picasso;

import org.jivesoftware.smack.packet.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面: 会话列表(UserInfo表中有未读数的用户, 以及"comment"评论和"praise"赞两项)
 */
public class MsgFragment extends BaseFragment {
    private ListView mLv;
    /**
     * Replaced, not changed in place, by reLoad; the adapter always reads this field, so it sees
     * the latest list.
     */
    private List<UserInfo> mUserInfos = new ArrayList<>();
    private MsgAdapter mAdapter;

    @Override
    protected View initView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_msg, null);
        mLv = (ListView) view.findViewById(R.id.lv_msg);
        mAdapter = new MsgAdapter();
        mLv.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected void initData() {
        ((MainActivity) getActivity()).setMessageFragmentComeListener(new MainActivity.MessageFragmentComeListener() {
            @Override
            public void messageFragmentCome(Message msg) {
                reLoad();
            }
        });
    }

    @Override
    protected void initEvent() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mUserInfos directly, which matches because getItemId and
                // getItem use the same index.
                UserInfo userInfo = mUserInfos.get(position);
                //打开会话就清除未读数
                userInfo.setUnreadcount("0");
                BaseApplication.getDaoSession().getUserInfoDao().update(userInfo);
                Intent intent;
                // "comment" and "praise" are fixed usernames for the comment and like notice rows;
                // any other username is a chat partner, passed as the "friend" extra.
                if ("comment".equals(userInfo.getUsername())) {
                    intent = new Intent(getActivity(), NewsCommentActivity.class);
                } else if ("praise".equals(userInfo.getUsername())) {
                    intent = new Intent(getActivity(), NewsPraiseActivity.class);
                } else {
                    intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("friend", userInfo.getUsername());
                }
                startActivity(intent);
                // Reloads right away so the cleared count is reflected in the list.
                reLoad();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only removes the listener when the host is MainActivity, matching the cast in initData.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeMessageFragmentComeListenr();
        }
    }

    /**
     * 重新读取会话列表, 可以在任何线程调用
     */
    public void reLoad() {
        UIUtils.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                // The task can run before initView has created the adapter; in that case there is
                // nothing to update.
                if (mAdapter == null) {
                    return;
                }
                mUserInfos = BaseApplication.getDaoSession().getUserInfoDao().queryBuilder()
                        .where(UserInfoDao.Properties.Unreadcount.isNotNull()).list();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    class MsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUserInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(UIUtils.getContext(), R.layout.item_msg, null);
            }
            UserInfo userInfo = mUserInfos.get(position);
            String username = userInfo.getUsername();
            // Display name: "评论" for comment, "赞" for praise, otherwise the name, or the username
            // when the name is empty. For example, username "13800000000" with an empty name shows
            // "13800000000".
            String name = "comment".equals(username) ? "评论" : "praise".equals(username) ? "赞"
                    : TextUtils.isEmpty(userInfo.getName()) ? username : userInfo.getName();
            ((TextView) convertView.findViewById(R.id.tv_msg_name)).setText(name);
            String count = userInfo.getUnreadcount();
            TextView tvCount = (TextView) convertView.findViewById(R.id.tv_msg_count);
            tvCount.setText(count);
            // INVISIBLE rather than GONE, so the row keeps its layout when the count is "0".
            tvCount.setVisibility("0".equals(count) ? View.INVISIBLE : View.VISIBLE);
            ImageView logo = (ImageView) convertView.findViewById(R.id.iv_msg_logo);
            // An empty logo shows the default image; otherwise the relative logo path is appended
            // to the server base URL and loaded with rounded corners.
            if (TextUtils.isEmpty(userInfo.getLogo())) {
                logo.setImageResource(R.mipmap.q0);
            } else {
                Picasso.with(UIUtils.getContext()).load("http://server.example/app/" + userInfo.getLogo())
                        .placeholder(R.mipmap.q0).transform(new RoundRectTransform()).into(logo);
            }
            return convertView;
        }
    }
}
