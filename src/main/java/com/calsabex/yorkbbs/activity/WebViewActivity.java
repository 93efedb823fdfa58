/*
 * Shows a web page in an embedded WebView with a numeric progress bar. onCreate reads "url" and
 * "fromLaunch" from the intent and falls back to homeUrl when the url is missing or empty.
 * initViews then finds the views and configures the WebView, and bindListeners routes the back
 * image to onBackPressed. When the page was opened from the launch screen, going back first brings
 * up MainActivity.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.MainActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.numprogress.NumberProgressBar;

/** 网站页面 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

    /** 首页 */
    private final String homeUrl = "http://www.baidu.com";
    private WebView webView;

    /** 返回 */
    private ImageView backButton;
    /**
     * Shown while a page loads and hidden once progress reaches 100.
     */
    NumberProgressBar progressBar;
    /** 标题 */
    TextView titleText;
    /** url */
    String url = null;
    /** 是否来自启动页面 */
    private boolean fromLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        AppGl.getInstance().addActivity(this);
        url = getIntent().getStringExtra("url");
        fromLaunch = getIntent().getBooleanExtra("fromLaunch", false);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so either case
        // loads homeUrl.
        if (TextUtils.isEmpty(url)) {
            url = homeUrl;
        }
        initViews();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        // setupWebView needs url already resolved, because it starts loading at its end.
        setupWebView();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the hardware back key, so the fromLaunch handling applies
                // to both.
                onBackPressed();
            }
        });
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Pages are always fetched from the network, never served from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocus();
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value makes it visible again if needed, so a
                // later load after a finished one brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The check uses contains, not startsWith: a scheme anywhere in the string is enough,
        // while a bare host name without a scheme shows the parse-error toast and nothing loads.
        if (url.contains("http://") || url.contains("https://")) {
            webView.loadUrl(url);
        } else {
            ToastUtil.show(this, "解析出错");
        }
    }

    @Override
    public void onBackPressed() {
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are cleared; the superclass call afterwards still runs
        // BaseActivity's normal back handling.
        if (fromLaunch) {
            Intent intent;
            intent = new Intent(WebViewActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
