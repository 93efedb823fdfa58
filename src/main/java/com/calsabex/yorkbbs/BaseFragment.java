package com.calsabex.yorkbbs;

import android.support.v4.app.Fragment;

import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;

/** A fragment that, like BaseActivity, can check the network and say when there is none. */
public class BaseFragment extends Fragment {

	public boolean isNetworkAvailable() {
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.show(getActivity(), ResourceUtil.getString(R.string.net_error));
			return false;
		}
		return true;
	}
}
