/*
 * Shows the user's name and one button, both built in code in onCreateView. onResume refreshes
 * them from UserSession, so coming back from logging in updates the text. A click reads the uid
 * again: with a uid it opens UserInfoActivity with that uid as "spaceid", otherwise LoginActivity.
 * onResume uses the views, so it relies on onCreateView having run first.
 */
package com.calsabex.yorkbbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.activity.LoginActivity;
import com.calsabex.yorkbbs.activity.UserInfoActivity;
import com.calsabex.yorkbbs.util.UserSession;

/** The user's name and a way to the user's profile, or to logging in when logged out. */
public class ProfileFragment extends Fragment implements View.OnClickListener {

	private TextView nameText;
	private Button profileButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		nameText = new TextView(getActivity());
		profileButton = new Button(getActivity());
		profileButton.setOnClickListener(this);
		layout.addView(nameText);
		layout.addView(profileButton);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged in means a non-empty uid. The name and the button label are both chosen from this
		// one flag.
		boolean loggedIn = !TextUtils.isEmpty(UserSession.getUserId(getActivity()));
		nameText.setText(loggedIn ? UserSession.getUserName(getActivity()) : "未登录");
		profileButton.setText(loggedIn ? "我的资料" : "登录");
	}

	@Override
	public void onClick(View v) {
		// The uid is read at click time, not kept from onResume, so a session change since the
		// last resume is honoured.
		String uid = UserSession.getUserId(getActivity());
		if (TextUtils.isEmpty(uid)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			startActivity(new Intent(getActivity(), UserInfoActivity.class).putExtra("spaceid", uid));
		}
	}
}
