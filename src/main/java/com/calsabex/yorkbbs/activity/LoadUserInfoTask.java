/*
 * The user id comes from UserSession and the API method name from execute. On success the whole
 * answer is decoded as a UserInfo and copied into the activity's views. The loading bar is hidden
 * before the success check, so it goes on failure too, where the server's message is toasted.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.UserInfo;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/** Loads the logged-in user's profile for the MINE tab: picture, background, name, signature, fans and follows. */
class LoadUserInfoTask extends AsyncTask<String, Void, JsonObject> {

	private final MineActivity activity;
	private final Map<String, String> params;

	LoadUserInfoTask(MineActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		params.put("spaceid", UserSession.getUserId(activity));
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.loadingBar.setVisibility(View.GONE);
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		UserInfo info = new Gson().fromJson(answer, UserInfo.class);
		// The avatar falls back to the ic_stub_head drawable; the background image is loaded with
		// no placeholder.
		ImageLoader.displayImage(info.getIcon(), activity.avatarImage, R.drawable.ic_stub_head);
		ImageLoader.displayImage(info.getProfiletopbg(), activity.backgroundImage);
		// An empty nickname falls back to the username, so the name field is not left blank.
		activity.nicknameText.setText(TextUtils.isEmpty(info.getNickname()) ? info.getUsername() : info.getNickname());
		activity.infoText.setText(info.getMood());
		activity.fansCountText.setText(info.getFans());
		activity.followCountText.setText(info.getAttens());
	}
}
