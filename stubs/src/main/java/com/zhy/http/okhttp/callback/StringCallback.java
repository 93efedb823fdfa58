package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for okhttputils' StringCallback (not served by any registry): the callback that
 * HttpManager calls on the main thread around a request.
 */
public abstract class StringCallback {

	public void onBefore(Request request) {
	}

	public void onError(Call call, Exception e) {
	}

	/** The body as text; by default handed on to onResponse(Object). */
	public void onResponse(String response) {
		onResponse((Object) response);
	}

	public void onResponse(Object response) {
	}

	public void onAfter() {
	}
}
