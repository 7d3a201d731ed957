/*
 * Keeps the logged-in user, a list of associated users and push-service identifiers in the
 * "sp_user_info" preferences file through one lazily created instance. The user is stored as Gson
 * JSON and also cached in memory. saveUser and logout update both the file and the cache, while
 * loadUser reads the file only when the cache is empty; isLogin and isComplete build on loadUser.
 */
package com.ixdenix.android.yuanqing.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdenix.android.yuanqing.MainApplication;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.tools.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {
	public static final String SP_USER_INFO = "sp_user_info";
	public static final String USER_KEY = "user";
	private UserInfo userInfo;
	private SharedPreferences sp;
	private static UserUtils INSTANCE;
	public static final String KEY_ASSOCIATED_USERS = "sp_associated_users";
	public static final String CHANNEL_ID = "channel_id";
	public static final String BAIDU_USER_ID = "baidu_user_id";

	private UserUtils() {
		sp = MainApplication.getInstance().getApplicationContext()
				.getSharedPreferences(SP_USER_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance on the first call and returns the same one after that; the constructor
	 * opens the preferences file once and keeps it in sp.
	 */
	public static UserUtils getInstance() {
		if (INSTANCE == null)
			INSTANCE = new UserUtils();
		return INSTANCE;
	}

	/**
	 * 保存用户信息，登录使用
	 */
	public void saveUser(UserInfo user) {
		Editor e = sp.edit();
		e.putString(USER_KEY, new Gson().toJson(user));
		e.commit();
		this.userInfo = user;
	}

	/**
	 * 用户登出，清除用户信息
	 */
	public void logout() {
		Editor e = sp.edit();
		e.remove(USER_KEY);
		e.commit();
		this.userInfo = null;
	}

	/**
	 * 获取用户是否登录
	 */
	public boolean isLogin() {
		// With an empty cache this checks the file, so a user saved in an earlier session still
		// counts as logged in.
		if (userInfo == null) {
			loadUser();
			return userInfo != null;
		} else {
			return true;
		}
	}

	/**
	 * 从手机sp中加载
	 */
	public UserInfo loadUser() {
		if (userInfo == null) {
			String json = sp.getString(USER_KEY, null);
			// Nothing saved means no login; the cache stays null, so the next call checks the file
			// again.
			if (json == null)
				return null;
			userInfo = new Gson().fromJson(json, UserInfo.class);
		}
		return userInfo;
	}

	public List<AssociatedUser> getAssociatedUsers() {
		// Returns a new list that is empty when nothing was saved, so callers can change it
		// without touching the stored data.
		List<AssociatedUser> l = new ArrayList<AssociatedUser>();
		String json = sp.getString(KEY_ASSOCIATED_USERS, null);
		if (json != null) {
			List<AssociatedUser> l2 = new Gson().fromJson(json,
					new TypeToken<List<AssociatedUser>>() {
					}.getType());
			l.addAll(l2);
		}
		return l;
	}

	public void saveAssociatedUsers(List<AssociatedUser> users) {
		Editor editor = sp.edit();
		editor.putString(KEY_ASSOCIATED_USERS, new Gson().toJson(users));
		editor.commit();
	}

	public void savePushServiceInfo(String channelId, String userId) {
		Editor editor = sp.edit();
		editor.putString(CHANNEL_ID, channelId);
		editor.putString(BAIDU_USER_ID, userId);
		editor.commit();
	}

	public String[] getChannelIdAndUserId() {
		// Either element is null when savePushServiceInfo has not stored it.
		return new String[] { sp.getString(CHANNEL_ID, null),
				sp.getString(BAIDU_USER_ID, null) };
	}

	public void clearPushServiceInfo() {
		Editor editor = sp.edit();
		editor.remove(CHANNEL_ID);
		editor.remove(BAIDU_USER_ID);
		editor.commit();
	}

	public boolean isComplete() {
		// The order of && matters: isLogin loads userInfo first, so the field reads below run only
		// when a user exists.
		return isLogin()
				&& (!CheckUtils.isEmpty(userInfo.getNickName())
						&& userInfo.getGender() != null
						&& userInfo.getHeight() != null && userInfo.getWeight() != null);
	}
}
