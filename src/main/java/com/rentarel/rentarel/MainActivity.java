/*
 * Shows a five-tab bottom bar of fragments and, on a background thread, registers XMPP listeners
 * for one-to-one chats and a group room. Each incoming message is stored in a per-user SQLite msg
 * table, bumps an unread counter row in the UserInfo DAO, notifies whichever listener a fragment
 * has registered, and, for one-to-one chats, plays the notification sound. onCreate builds the
 * tabs before the thread starts; the thread adds the chat listener first, then creates and joins
 * the room. onDestroy detaches both listeners and closes the connection off the main thread.
 */
package com.rentarel.rentarel;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.rentarel.rentarel.activity.PublishActivity;
import com.rentarel.rentarel.adapter.HomeAdapter;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.dao.MsgDao;
import com.rentarel.rentarel.domain.UserInfoBean;
import com.rentarel.rentarel.fragment.FindFragment;
import com.rentarel.rentarel.fragment.FirstFragment;
import com.rentarel.rentarel.fragment.HomeFragment;
import com.rentarel.rentarel.fragment.MeFragment;
import com.rentarel.rentarel.fragment.MsgFragment;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.utils.LogUtils;
import com.rentarel.rentarel.utils.MainUtils;
import com.rentarel.rentarel.utils.Md5Utils;
import com.rentarel.rentarel.utils.OkHttpUtils;
import com.rentarel.rentarel.utils.SPUtils;
import com.rentarel.rentarel.view.FragmentTabHost;
import com.rentarel.rentarel.xmpp.XmppConnection;
import com.rentarel.www.UserInfo;
import com.rentarel.www.UserInfoDao;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 主页面
 */

public class MainActivity extends FragmentActivity {
	private FragmentTabHost mMainTabhost;
	/**
	 * imageIds, tabLabels and fragments are parallel arrays indexed by tab position. Index 2 is
	 * the centre slot: its label is empty, its fragment is a plain Fragment, and its imageIds
	 * entry is never read because initData gives it getCenterIndicator instead.
	 */
	private int[] imageIds = {R.drawable.bottom_home_selector,
			R.drawable.bottom_msg_selector,R.mipmap.bottom_publish,
			R.drawable.bottom_find_selector, R.drawable.bottom_me_selector};
	/**
	 * The labels double as fragment tags, so findFragmentByTag(tabLabels[1]) finds the message tab
	 * and tabLabels[0] the first tab.
	 */
	private String[] tabLabels = {"首页", "消息","", "发现", "我"};
	private Class<?>[] fragments = {FirstFragment.class, MsgFragment.class,Fragment.class,
			FindFragment.class, MeFragment.class};
	/**
	 * Assigned on the onCreate background thread, and read again in onDestroy to detach
	 * chatListener.
	 */
	private ChatManager chatMan;
	private ChatManagerListener chatListener;

	//初始化xmpp中的聊天监听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves this instance as the only entry in the shared MainUtils list.
		MainUtils.mainActivities.clear();
		MainUtils.mainActivities.add(this);
		setContentView(R.layout.activity_main);
		mMainTabhost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		ButterKnife.bind(this);
		initView();//初始化view
		initData();//初始化数据
		initEvent();//初始化事件
		// Available presence is sent only if IMService already holds a connection; otherwise
		// nothing is sent.
		Presence presence = new Presence(Presence.Type.available);
		if (IMService.conn != null) {
			IMService.conn.sendPacket(presence);
		}
		new Thread() {
			public void run() {
				chatMan = XmppConnection.getConnection().getChatManager();
				// Drops any chatListener already set on this instance before addChatListener
				// replaces it, so one chat manager never holds two of them.
				if(chatMan!=null&&chatListener!=null) {
					chatMan.removeChatListener(chatListener);
				}
				addChatListener();
				// Room setup runs after the chat listener is registered, so one-to-one messages
				// are still handled when the room is skipped or fails.
				addChatRoomActivity();
			}
		}.start();
		// JPush is initialised only when the stored is_jg_open flag is true; a missing flag counts
		// as false.
		if(SPUtils.getBoolean(BaseApplication.getContext(), "is_jg_open", false)) {
			JPushInterface.init(this);
		}
	}
	private void addChatRoomActivity(){
		// Guests with no stored login phone get no room, so neither createRoom nor joinRoom runs.
		if (TextUtils.isEmpty(SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, ""))) return; //随便逛逛的游客没有聊天室
		createRoom();
		joinRoom();
	}
	public MultiUserChat multiUserChat;
	RoomMessageListener roomMessageListener;

	//好像是可以加进聊天室
	public void joinRoom() {
		// Passes the login phone and stored Login_mapid to joinMultiUserChat. If it throws,
		// multiUserChat keeps the value createRoom left and roomMessageListener stays null, so
		// onDestroy skips removing it.
		Log.e("joinRoom", "ChatRoom");
		// 查询用户id
		String user = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
		// 加入房间
		try {
			multiUserChat = XmppConnection.getInstance().joinMultiUserChat(
					user, SPUtils.getString(BaseApplication.getContext(), "Login_mapid", ""),"123456");
			roomMessageListener = new RoomMessageListener();
			multiUserChat.addMessageListener(roomMessageListener);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ChatRoomActivity", "加入房间失败");
		}
	}

	//聊天室的收发室，所有的监听被室友接收了
	class RoomMessageListener implements PacketListener {

		/**
		 * Stores each room message once, bumps the room's unread counter, then tells
		 * chatRoomListener.
		 */
		@Override
		public void processPacket(Packet packet) {

			Message msg = (Message) packet;

			// The database name joins the login phone and Login_mapid, so each user and room pair
			// has its own store; one-to-one messages use the phone alone.
			String name = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "") + SPUtils.getString(BaseApplication.getContext(), "Login_mapid", "");
			//存储数据库
			SQLiteDatabase db = new MsgDao().getMsgOpenHelper(name).getWritableDatabase();
			// A row with the same sender and body marks a duplicate: it is skipped with no insert,
			// no unread bump and no listener call. A room text re-sent by the same sender is
			// therefore stored only once.
			Cursor cursor = db.rawQuery("select * from msg where mfrom=? and mbody=? order by id asc",
					new String[] {String.valueOf(msg.getFrom()), String.valueOf(msg.getBody())});
			if (cursor.moveToNext()) {
				Log.d("MainActivity", "聊天室重复消息");
				db.close();
			} else {
				try {
					ContentValues cv = new ContentValues();
					Log.e("from", msg.getFrom());
					cv.put("mfrom", msg.getFrom());
					cv.put("mbody", msg.getBody());
					// Room rows keep an empty mto and mtime and start with mstatus "false".
					cv.put("mto", "");
					cv.put("mtime", "");
					cv.put("mfriend", msg.getFrom());
					cv.put("mstatus", "false");
					db.insert("msg", "id", cv);
					db.close();
					UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
					// 先去查询是否有同一个用户名的 聊天室
					UserInfo orgUserInfo = userInfoDao.load(msg.getFrom().split("@")[0]);
					// 在保存的时候统一对未读数进行+1操作
					UserInfo userInfo = new UserInfo();
					// The counter key is the sender address up to the first "@"; for
					// "room@host/nick" that is "room", so counts gather per room rather than per
					// speaker.
					userInfo.setUsername(msg.getFrom().split("@")[0]);
					// The count is kept as a string: a stored "4" becomes "5", and a missing row
					// or empty count restarts at "1". insertOrReplace writes this fresh object, so
					// other fields of the old row are not carried over.
					if (orgUserInfo != null) {
						// 获取以前的未读数，让后累加，然后传回来
						String unreadCountStr = orgUserInfo.getUnreadcount();
						if (!TextUtils.isEmpty(unreadCountStr)) {
							userInfo.setUnreadcount(Integer.parseInt(unreadCountStr)+ 1 + "");
						} else {
							userInfo.setUnreadcount("1");
						}
					} else {
						userInfo.setUnreadcount("1");
					}
					userInfoDao.insertOrReplace(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (chatRoomListener != null) {
					chatRoomListener.chatRoomMessageCome(packet);
				}
			}
			cursor.close();
		}
	}

	//创建聊天室
	public void createRoom() {
		// Its result is overwritten by joinRoom. Exceptions are only printed, so joinRoom still
		// runs afterwards.
		Log.e("createRoom", "ChatRoom");
		// 查询用户id
		String user = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
		// 创建房间
		try {
			multiUserChat = XmppConnection.getInstance().createRoom(
					user, SPUtils.getString(BaseApplication.getContext(), "Login_mapid", ""),"123456");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds one room listener at a time; each set replaces the last.
	 */
	private ChatRoomListener chatRoomListener;
	public interface ChatRoomListener{
		void chatRoomMessageCome(Packet packet);
	}
	public void setChatRoomListener(ChatRoomListener chatRoomListener) {
		this.chatRoomListener = chatRoomListener;
	}

	private void addChatListener() {
		// Read once at registration and used as the database name for every later message, while
		// telphone below is re-read for each message.
		final String name = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
		chatListener = new ChatManagerListener() {
			public void chatCreated(Chat chat, boolean able) {
				chat.addMessageListener(new MessageListener() {
					public void processMessage(Chat chat, Message message) {
						// 在这里解决收消息的问题
						String telphone = SPUtils.getString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
						telphone+="@rentarel.com";
						if (message != null && message.getBody() != null) {
							// Messages whose sender is the bare server domain are stored under a
							// fixed sender with an empty mto and the current time, then sent to
							// both listeners.
							if (message.getBody().length() > 0 && message.getFrom().equals("rentarel.com")) {
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH时mm分ss秒");
								// The time pattern puts literal hour, minute and second characters
								// after the numbers.
								String sendTime = format.format(new Date());
								SQLiteDatabase db = new MsgDao()
										.getMsgOpenHelper(name)
										.getWritableDatabase();
								try {
									ContentValues cv = new ContentValues();
									cv.put("mfrom", "rentarel.com@rentarel.com");
									cv.put("mbody", message.getBody());
									cv.put("mto", "");
									cv.put("mtime", sendTime);
									cv.put("mfriend", "rentarel.com@rentarel.com");
									cv.put("mstatus", "false");
									db.insert("msg", "id", cv);
									db.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (messageComeListener != null) {
									messageComeListener.messageCome(message);
								}
								if (messageFragmentComeListener != null) {
									messageFragmentComeListener.messageFragmentCome(message);
								}
								playMusic();
							}
							// Only a to address equal to the bare "<phone>@" domain form passes; a
							// to with a resource suffix fails equals and is not stored.
							if (message.getBody().length() > 0 && message.getTo().equals(telphone)) {
								String from = message.getFrom();
								String body = message.getBody();
								String to = message.getTo();
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH时mm分ss秒");
								String sendTime = format.format(new Date());

								SQLiteDatabase db = new MsgDao()
										.getMsgOpenHelper(name)
										.getWritableDatabase();
								try {
									ContentValues cv = new ContentValues();
									// The resource after "/" is stripped, so "u@host/res" is
									// stored as "u@host" in both mfrom and mfriend.
									cv.put("mfrom", from.split("/")[0]);
									cv.put("mbody", body);
									cv.put("mto", to);
									cv.put("mtime", sendTime);
									cv.put("mfriend", from.split("/")[0]);
									cv.put("mstatus", "false");
									db.insert("msg", "id", cv);
									db.close();
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (messageComeListener != null) {
									messageComeListener.messageCome(message);
								}
								if (messageFragmentComeListener != null) {
									messageFragmentComeListener.messageFragmentCome(message);
								}
								playMusic();
								// The body prefix picks the counter: "comment:" and "praise:" bump
								// shared rows keyed by those words, and anything else fetches the
								// sender's profile and bumps that user's row.
								if (body.startsWith("comment:")) {

									UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();

									// 先去查询是否有同一个用户名的 comment
									UserInfo orgUserInfo = userInfoDao.load("comment");

									// 在保存的时候统一对未读数进行+1操作
									UserInfo userInfo = new UserInfo();
									userInfo.setUsername("comment");
									if (orgUserInfo != null) {
										// 获取以前的未读数，让后累加，然后传回来
										String unreadCountStr = orgUserInfo.getUnreadcount();
										if (!TextUtils.isEmpty(unreadCountStr)) {
											userInfo.setUnreadcount(Integer.parseInt(unreadCountStr) + 1 + "");
										} else {
											userInfo.setUnreadcount("1");
										}
									} else {
										userInfo.setUnreadcount("1");
									}
									userInfoDao.insertOrReplace(userInfo);
								} else if (body.startsWith("praise:")) {
									UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();

									// 先去查询是否有同一个用户名的 praise
									UserInfo orgUserInfo = userInfoDao.load("praise");

									// 在保存的时候统一对未读数进行+1操作
									UserInfo userInfo = new UserInfo();
									userInfo.setUsername("praise");
									if (orgUserInfo != null) {
										// 获取以前的未读数，让后累加，然后传回来
										String unreadCountStr = orgUserInfo.getUnreadcount();
										if (!TextUtils.isEmpty(unreadCountStr)) {
											userInfo.setUnreadcount(Integer.parseInt(unreadCountStr) + 1 + "");
										} else {
											userInfo.setUnreadcount("1");
										}
									} else {
										userInfo.setUnreadcount("1");
									}
									userInfoDao.insertOrReplace(userInfo);
								} else {

									// 根据from用户名去数据库中查询信息
									saveUserInfoToDb(from.split("@")[0]);
								}
							}
						}
					}
				});
			}
		};
		// Needs chatMan, which the onCreate thread assigns just before calling this method; once
		// registered, chatCreated attaches the message handler to each new chat.
		chatMan.addChatListener(chatListener);

	}
	/**
	 * Called for every stored one-to-one message. There is one slot: set replaces the listener and
	 * remove clears it.
	 */
	public MessageComeListener messageComeListener;
	/*
	 * 自定义监听 通知fragment
	 */
	public interface MessageComeListener{
		public void messageCome(Message msg);
	}
	public void setMessageComeListener(MessageComeListener ComeListener){
		this.messageComeListener=ComeListener;
	}
	public void removeMessageComeListenr(){
		this.messageComeListener=null;
	}

	/**
	 * Called right after messageComeListener for the same messages, with the same single-slot set
	 * and remove.
	 */
	public MessageFragmentComeListener messageFragmentComeListener;
	/*
	 * 自定义监听 通知fragment
	 */
	public interface MessageFragmentComeListener{
		public void messageFragmentCome(Message msg);
	}
	public void setMessageFragmentComeListener(MessageFragmentComeListener ComeListener){
		this.messageFragmentComeListener=ComeListener;
	}
	public void removeMessageFragmentComeListenr(){
		this.messageFragmentComeListener=null;
	}

	/**
	 * Plays the default notification sound once per stored one-to-one message.
	 */
	private void playMusic() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
		r.play();
	}

	/**
	 * Sends a signed getuserinfo request and enqueues it. The callback runs later on another
	 * thread, so the unread bump and the MsgFragment reload come after processMessage returns.
	 * onFailure does nothing, so a failed request loses that bump.
	 */
	private void saveUserInfoToDb(String username) {
		UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
		UserInfo userInfo = userInfoDao.load(username);
		//获取头像
		Map<String, String> params = new HashMap<String, String>();
		params.put("act","getuserinfo");
		params.put("username",username);
		// The signature is made by Md5Utils from the action name and username.
		params.put("sign", Md5Utils.getSignValue("getuserinfo",username));
		// no-cache makes the request skip cached profile responses.
		String cacheControl="no-cache";
		Request request=OkHttpUtils.getRequest(params,cacheControl);
		Call call= OkHttpUtils.client.newCall(request);
		//加入队列 异步操作
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}
			@Override
			public void onResponse(Response response) throws IOException {
				String jsonStr = response.body().string();
				LogUtils.LOGD(HomeAdapter.class, "获取用户的JSON数据用于获取头像的地址："+jsonStr);
				// 使用Gson将json转化为bean对象
				Gson gson = new Gson();
				UserInfoBean userInfoBean = gson.fromJson(jsonStr, UserInfoBean.class);
				List<UserInfo> msg=userInfoBean.msg;
				UserInfoDao userInfoDao = BaseApplication.getDaoSession().getUserInfoDao();
				// 服务器查不到该用户时只按用户名计未读数
				UserInfo userInfo = msg == null || msg.isEmpty() ? new UserInfo(username) : msg.get(0);
				// 先去查询是否有同一个用户名的
				UserInfo orgUserInfo = userInfoDao.load(userInfo.getUsername());
				// Same string counter rule as the room handler. The server profile replaces the
				// old row, keeping only the incremented count.
				if (orgUserInfo != null) {
					//获取以前的未读数，让后累加，然后传回来
					String unreadCountStr = orgUserInfo.getUnreadcount();
					if (!TextUtils.isEmpty(unreadCountStr)) {
						userInfo.setUnreadcount(Integer.parseInt(unreadCountStr)+1 + "");
					} else {
						userInfo.setUnreadcount("1");
					}
				} else {
					userInfo.setUnreadcount("1");
				}
				userInfoDao.insertOrReplace(userInfo);
				// The message tab is found by its label tag and reloaded only if it has already
				// been created.
				Fragment messageFragment = getSupportFragmentManager().findFragmentByTag(
						tabLabels[1]);
				if (messageFragment != null) {
					((MsgFragment) messageFragment).reLoad();
				}
			}

		});
	}

	/**
	 * Opens PublishActivity for a result with request code 0.
	 */
	public void release(View v) {
		Intent intent = new Intent(this,
				PublishActivity.class);
		startActivityForResult(intent, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 0 it switches to the first tab, checks the square option and refreshes
		// page 0 of its ViewPager. That page is found through the FragmentPagerAdapter tag form
		// "android:switcher:<pager id>:<position>".
		if (resultCode == 0) {
			mMainTabhost.setCurrentTab(0);
			FirstFragment firstFragment= (FirstFragment) getSupportFragmentManager().findFragmentByTag(tabLabels[0]);
			firstFragment.setCheck(R.id.rb_first_square);
			HomeFragment fragment= (HomeFragment) firstFragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_first_content + ":0");
				fragment.setRefresh();
		}
	}

	private void initEvent() {
	}

	private void initView() {
	}
	private void initData() {
		// 引入fragment
		mMainTabhost.setup(this, getSupportFragmentManager(),
				R.id.fragment_container);
		for (int i = 0; i < tabLabels.length; i++) {
			// The centre slot gets a blank indicator instead of an icon.
			if(i==2){
				TabHost.TabSpec tabSpec = mMainTabhost.newTabSpec(tabLabels[i])
						.setIndicator(getCenterIndicator());
				mMainTabhost.addTab(tabSpec, fragments[i], null);
			}else {
				// 设置导航栏
				TabHost.TabSpec tabSpec = mMainTabhost.newTabSpec(tabLabels[i])
						.setIndicator(getIndicator(i));
				mMainTabhost.addTab(tabSpec, fragments[i], null);
			}}

		// 设置垂直分割线不显示
		mMainTabhost.getTabWidget().setDividerDrawable(R.color.white);
	}
	public View getCenterIndicator() {
		TextView tv = new TextView(this);
		// A disabled, empty TextView fills the centre slot with nothing visible and no touch
		// feedback.
		tv.setEnabled(false);//也可以去除掉触摸发生的动画效果
		return tv;
	}
	/**
	 * 返回导航指示器
	 *
	 */
	private View getIndicator(int index) {
		// Each tab inflates its own indicator and shows only the icon from imageIds[index], with
		// no text.
		View v = View.inflate(this, R.layout.main_indicator_view, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_tabhost);
		iv.setImageResource(imageIds[index]);
		return v;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the one-to-one and room listeners so no callbacks reach this destroyed
		// activity.
		if(chatMan!=null&&chatListener!=null) {
			chatMan.removeChatListener(chatListener);
		}
		if(multiUserChat!=null&& roomMessageListener!=null)
			multiUserChat.removeMessageListener(roomMessageListener);
		try {
			// The connection is closed on a new thread so onDestroy does not wait; the catch only
			// covers starting that thread, not errors inside run.
			new Thread(){
				@Override
				public void run() {
					XmppConnection.getInstance().closeConnection();
				}
			}.start();

		} catch (Exception e) {
			Log.e("MainActivity", "关闭连接失败");
		}
		//清除所有通知
		JPushInterface.clearAllNotifications(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told when this activity resumes and pauses, matching the lifecycle calls.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
