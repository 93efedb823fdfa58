package com.calsabex.yorkbbs.http;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts an API method name and its parameters to a server. The system property
 * "yorkbbs.server" (such as http://127.0.0.1:8080), when set, takes the place of the scheme,
 * host and port of every URL; the path stays.
 */
public class HttpManager {

	private static HttpManager instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	/** Sends the request in the background; the callback runs on the main thread. */
	public void post(String url, String method, Map<String, String> params, final StringCallback callback) {
		Request request = buildRequest(url, method, params);
		callback.onBefore(request);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e);
						callback.onAfter();
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				final String body;
				try {
					body = readBody(response);
				} catch (IOException e) {
					onFailure(call, e);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(body);
						callback.onAfter();
					}
				});
			}
		});
	}

	/** Sends the request and waits for the body; for background tasks. */
	public String post(String url, String method, Map<String, String> params) throws IOException {
		return readBody(client.newCall(buildRequest(url, method, params)).execute());
	}

	/** Fetches the bytes at the URL, such as a picture. */
	public byte[] download(String url) throws IOException {
		Response response = client.newCall(new Request.Builder().url(resolve(url)).build()).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + url);
			}
			return response.body().bytes();
		} finally {
			response.close();
		}
	}

	private Request buildRequest(String url, String method, Map<String, String> params) {
		FormBody.Builder form = new FormBody.Builder();
		form.add("method", method);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return new Request.Builder().url(resolve(url)).post(form.build()).build();
	}

	private static String readBody(Response response) throws IOException {
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			return response.body().string();
		} finally {
			response.close();
		}
	}

	static String resolve(String url) {
		String server = System.getProperty("yorkbbs.server");
		HttpUrl parsed = HttpUrl.parse(url);
		if (server == null || server.isEmpty() || parsed == null) {
			return url;
		}
		HttpUrl target = HttpUrl.parse(server);
		return parsed.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
				.build().toString();
	}
}
