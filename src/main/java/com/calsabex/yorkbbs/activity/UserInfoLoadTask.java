/*
 * Posts the server method named by execute's first argument, with the session parameters and the
 * activity's spaceId, then fills the activity's profile views from the answer on the UI thread.
 * The progress bar is hidden whether the call succeeds or fails. On failure only a toast with the
 * answer's message is shown, and the views keep what they held.
 */
package com.calsabex.yorkbbs.activity;

import android.os.AsyncTask;
import android.view.View;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.UserInfo;
import com.calsabex.yorkbbs.config.ApiConfig;
import com.calsabex.yorkbbs.http.JsonCall;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/** Loads the shown user's profile: picture, name, fans and follows, topics, replies, signature and whether one follows. */
class UserInfoLoadTask extends AsyncTask<String, Void, JsonObject> {

	private final UserInfoActivity activity;
	private final Map<String, String> params;

	UserInfoLoadTask(UserInfoActivity activity) {
		this.activity = activity;
		params = JsonCall.sessionParams(activity);
		// spaceId is read once, when the task is built, so a later change to the activity's field
		// does not reach this task.
		params.put("spaceid", activity.spaceId);
	}

	@Override
	protected JsonObject doInBackground(String... methods) {
		return JsonCall.post(ApiConfig.BBS_SERVER_URL, methods[0], params);
	}

	@Override
	protected void onPostExecute(JsonObject answer) {
		activity.progressBar.setVisibility(View.GONE);
		if (!JsonCall.isSuccess(answer)) {
			ToastUtil.show(activity, JsonCall.message(answer));
			return;
		}
		UserInfo info = new Gson().fromJson(answer, UserInfo.class);
		// The same icon fills both the avatar and the icon view, each showing the stub head
		// picture until the image loads.
		ImageLoader.displayImage(info.getIcon(), activity.avatar, R.drawable.ic_stub_head);
		ImageLoader.displayImage(info.getIcon(), activity.icon, R.drawable.ic_stub_head);
		activity.nameText.setText(info.getUsername());
		activity.infoText.setText("粉丝 " + info.getFans() + "  关注 " + info.getAttens());
		activity.postText.setText(info.getTopiccount());
		// The reply count is taken from the raw answer's "replycount" member, not from the parsed
		// UserInfo.
		activity.replyText.setText(answer.get("replycount").getAsString());
		activity.signatureText.setText(info.getMood());
		// The follow box is checked only when the attention value is exactly "1". Any other value,
		// null included, leaves it unchecked.
		activity.attentionBox.setChecked("1".equals(info.getAttention()));
	}
}
