package com.rentarel.rentarel.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentarel.rentarel.MainActivity;
import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.dao.MsgDao;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.utils.MainUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.utils.UIUtils;
import com.rentarel.www.UserInfo;
import com.rentarel.www.UserInfoDao;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊界面: 和friend(用户名)的聊天记录, 发消息并存进自己的msg表, 显示MainActivity收到的新消息.
 * friend是本小区(Login_mapid)时为小区聊天室: 记录在MainActivity存聊天室消息的表里, 经MainActivity的multiUserChat收发
 */
public class ChatActivity extends BaseActivity implements MainActivity.MessageComeListener, MainActivity.ChatRoomListener {
    private TextView mTitle;
    private ListView mLv;
    private EditText mEtInput;
    private String mFriend;
    //msg表中朋友的记录: mfriend = 用户名@rentarel.com
    private String mFriendJid;
    private String mPhone;
    private boolean mIsRoom;
    //每条消息: {mfrom, mbody}
    private List<String[]> mMsgs = new ArrayList<>();
    private BaseAdapter mAdapter;
    private MainActivity mMain;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        mTitle = (TextView) findViewById(R.id.tv_chat_title);
        mLv = (ListView) findViewById(R.id.lv_chat);
        mEtInput = (EditText) findViewById(R.id.et_chat_input);
    }

    @Override
    protected void initData() {
        mFriend = getIntent().getStringExtra("friend");
        mFriendJid = mFriend + "@rentarel.com";
        mPhone = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
        mIsRoom = mFriend.equals(SPUtils.getString(BaseApplication.getContext(), "Login_mapid", ""));
        UserInfo userInfo = BaseApplication.getDaoSession().getUserInfoDao().load(mFriend);
        mTitle.setText(userInfo != null && !TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : mFriend);
        //聊天记录
        SQLiteDatabase db = new MsgDao().getMsgOpenHelper(mIsRoom ? mPhone + mFriend : mPhone).getWritableDatabase();
        Cursor cursor = mIsRoom ? db.rawQuery("select mfrom, mbody from msg order by id asc", null)
                : db.rawQuery("select mfrom, mbody from msg where mfriend=? order by id asc", new String[]{mFriendJid});
        while (cursor.moveToNext()) {
            mMsgs.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        cursor.close();
        db.close();
        mAdapter = new ChatAdapter();
        mLv.setAdapter(mAdapter);
        clearUnreadCount();
        //新消息由MainActivity的聊天监听转过来
        for (Activity activity : MainUtils.mainActivities) {
            if (activity instanceof MainActivity) {
                mMain = (MainActivity) activity;
                if (mIsRoom) {
                    mMain.setChatRoomListener(this);
                } else {
                    mMain.setMessageComeListener(this);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.bt_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(mEtInput.getText().toString().trim());
            }
        });
    }

    private void send(String body) {
        if (TextUtils.isEmpty(body)) {
            UIUtils.toast("消息不能为空");
            return;
        }
        XMPPConnection conn = IMService.conn;
        try {
            if (mIsRoom) {
                //聊天室把消息发回给发送者, 由MainActivity的TexiMultiListener存储后转给chatRoomMessageCome显示
                mMain.multiUserChat.sendMessage(body);
                mEtInput.setText("");
                return;
            }
            if (conn == null || !conn.isAuthenticated()) {
                throw new IllegalStateException("未登录");
            }
            //发给朋友的裸JID, MainActivity的监听才收得到
            conn.getChatManager().createChat(mFriend + "@" + conn.getServiceName(), null).sendMessage(body);
        } catch (Exception e) {
            UIUtils.toast("发送失败，请检查网络");
            return;
        }
        SQLiteDatabase db = new MsgDao().getMsgOpenHelper(mPhone).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("mfrom", mPhone + "@rentarel.com");
        cv.put("mbody", body);
        cv.put("mto", mFriendJid);
        cv.put("mtime", new SimpleDateFormat("yyyy-MM-dd HH时mm分ss秒").format(new Date()));
        cv.put("mfriend", mFriendJid);
        cv.put("mstatus", "true");
        db.insert("msg", "id", cv);
        db.close();
        mEtInput.setText("");
        show(cv.getAsString("mfrom"), body);
    }

    private void show(String from, String body) {
        mMsgs.add(new String[]{from, body});
        mAdapter.notifyDataSetChanged();
        mLv.setSelection(mMsgs.size() - 1);
    }

    @Override
    public void messageCome(final Message msg) {
        final String from = msg.getFrom().split("/")[0];
        if (!mFriendJid.equals(from)) {
            return;
        }
        UIUtils.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                show(from, msg.getBody());
            }
        });
    }

    @Override
    public void chatRoomMessageCome(Packet packet) {
        final Message msg = (Message) packet;
        UIUtils.postTaskSafely(new Runnable() {
            @Override
            public void run() {
                show(msg.getFrom(), msg.getBody());
            }
        });
    }

    private void clearUnreadCount() {
        UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
        UserInfo userInfo = userInfoDao.load(mFriend);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUnreadcount())) {
            userInfo.setUnreadcount("0");
            userInfoDao.update(userInfo);
        }
    }

    public void finishPager(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMain != null && mMain.messageComeListener == this) {
            mMain.removeMessageComeListenr();
        }
        if (mMain != null && mIsRoom) {
            mMain.setChatRoomListener(null);
        }
        //聊天时收到的消息也算已读
        clearUnreadCount();
    }

    class ChatAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMsgs.size();
        }

        @Override
        public Object getItem(int position) {
            return mMsgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.item_chat, null);
            }
            String[] msg = mMsgs.get(position);
            //聊天室里自己的消息来自 房间/自己的手机号
            boolean mine = mIsRoom ? msg[0].endsWith("/" + mPhone) : !mFriendJid.equals(msg[0]);
            TextView body = (TextView) convertView.findViewById(R.id.tv_chat_body);
            body.setText(msg[1]);
            body.setBackgroundResource(mine ? R.color.red : R.color.gray);
            body.setTextColor(getResources().getColor(mine ? R.color.white : R.color.text));
            ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            return convertView;
        }
    }
}
