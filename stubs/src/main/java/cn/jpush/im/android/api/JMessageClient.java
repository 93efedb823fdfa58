package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JMessage IM SDK's client (the SDK and its service are not served): IM accounts
 * kept in memory, so that register, login and profile calls run and answer as the service would.
 */
public class JMessageClient {

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
	private static UserInfo myInfo;

	public static synchronized void register(String userName, String password, BasicCallback callback) {
		if (passwords.containsKey(userName)) {
			callback.gotResult(898001, "user exist");
			return;
		}
		passwords.put(userName, password);
		UserInfo info = new UserInfo();
		info.setUserName(userName);
		users.put(userName, info);
		callback.gotResult(0, "Success");
	}

	public static synchronized void login(String userName, String password, BasicCallback callback) {
		if (!password.equals(passwords.get(userName))) {
			callback.gotResult(801003, "login failed");
			return;
		}
		myInfo = users.get(userName);
		callback.gotResult(0, "Success");
	}

	/** The logged-in user, or null. */
	public static synchronized UserInfo getMyInfo() {
		return myInfo;
	}

	/** The profile is changed on the object itself; this confirms the logged-in user's update. */
	public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
		if (myInfo == null || info != myInfo) {
			callback.gotResult(871300, "not logged in");
			return;
		}
		callback.gotResult(0, "Success");
	}
}
