/*
 * Shows one news article. onCreate reads the article id and image URL from the intent, starts
 * NewsDetailLoadTask when the network is up, and themes the screen for day or night. Given the
 * loaded detail, showDetail fills the header, builds a sanitized HTML page from the content,
 * configures the WebView and loads the page. The page reports its body height back through the
 * "newsDetailFontSize" bridge so the WebView can be sized to its full height inside MyScrollView.
 * Like and dislike need a logged-in user, allow one vote per screen through the liked and disliked
 * flags, show the new count at once and start VoteTask with voteType set. The font dialog saves
 * the chosen size and asks the page to report its new height.
 */
package com.calsabex.yorkbbs.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewsDetail;
import com.calsabex.yorkbbs.bean.NewsInfo;
import com.calsabex.yorkbbs.constant.FontSize;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.util.WebViewSettings;
import com.calsabex.yorkbbs.widget.FontSizeDialog;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.numprogress.NumberProgressBar;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

/**
 * 咨询详细界面
 *
 */
public class NewsDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView timeView;
    private TextView sourceView;
    private TextView fontButton;
    private ImageView backButton;
    private ImageView shareButton;
    private MyScrollView scrollView;
    /**
     * Package-private, unlike most views here; hidden by the WebChromeClient once loading reaches
     * 100.
     */
    NumberProgressBar progressBar;
    /**
     * Sized to its content by webViewResize rather than scrolling on its own.
     */
    WebView webView;
    private LinearLayout headerLayout;
    private RelativeLayout bottomBar;
    RelativeLayout contentLayout;
    private LinearLayout likeLayout;
    private LinearLayout dislikeLayout;
    private ImageView likeIcon;
    private ImageView dislikeIcon;
    /**
     * Shows "赞(n)"; its colour is set both by the theme methods and, in red, after a like.
     */
    TextView likeCount;
    TextView dislikeCount;
    private Animation animation;
    /**
     * 资讯ID
     */
    private String newsId = null;
    /**
     * 分享Url
     */
    String shareUrl = null;

    /**
     * 资讯图片URL
     */
    private String imageUrl = null;
    /**
     * 标记是否已经喜欢过
     */
    private boolean liked = false;
    /**
     * 标记是否已经不喜欢过
     */
    private boolean disliked = false;
    /**
     * 新闻投票个数组
     */
    String[] voteCounts = null;
    /**
     * 投票类型：喜欢/不喜欢
     */
    String voteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_news_content);
        AppGl.getInstance().addActivity(this);
        // Both extras may be null if the caller did not put them; newsId is passed unchanged to
        // the load and vote tasks.
        newsId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");
        // findViews must come first, since loadContent themes the views it looks up and
        // bindListeners attaches to them.
        findViews();
        loadContent();
        bindListeners();
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.text_title);
        timeView = (TextView) findViewById(R.id.text_time);
        sourceView = (TextView) findViewById(R.id.text_from);
        backButton = (ImageView) findViewById(R.id.btn_back);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        fontButton = (TextView) findViewById(R.id.btn_font_size);
        scrollView = (MyScrollView) findViewById(R.id.my_scrollview);
        progressBar = (NumberProgressBar) findViewById(R.id.npb_read_news_content_activity);
        webView = (WebView) findViewById(R.id.webview_news_content_activity);
        headerLayout = (LinearLayout) findViewById(R.id.header_news_content_activity);
        bottomBar = (RelativeLayout) findViewById(R.id.layout_bottom_news_content_activity);
        contentLayout = (RelativeLayout) findViewById(R.id.content_news_content_activity);
        likeLayout = (LinearLayout) findViewById(R.id.layout_like);
        likeIcon = (ImageView) findViewById(R.id.img_like);
        likeCount = (TextView) findViewById(R.id.text_like_count);
        dislikeLayout = (LinearLayout) findViewById(R.id.layout_dislike);
        dislikeIcon = (ImageView) findViewById(R.id.img_dislike);
        dislikeCount = (TextView) findViewById(R.id.text_dislike_count);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        dislikeLayout.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        scrollView.setGestureDetector(gestureDetector);
    }

    private void loadContent() {

        // Without a network nothing is requested, and the header and WebView stay empty.
        if (isNetworkAvailable()) {
            new NewsDetailLoadTask(this).execute(newsId);
        }

        if (UserSession.isDayMode(this)) {
            applyDayTheme();
        } else {
            // Night mode makes the WebView background fully transparent so the layout's night
            // colour shows behind the text.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            applyNightTheme();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(ArrayList<String> imageUrls) {

        WebSettings webSettings = webView.getSettings();

        //JS接口需要调用JS
        webSettings.setJavaScriptEnabled(true);
        //关闭WebView自身的缩放功能
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        int fontSize = UserSession.getFontSize(this);
        // A stored value matching none of the three sizes leaves the WebView's default text size.
        if (fontSize == FontSize.LARGE.getValue()) {
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
        } else if (fontSize == FontSize.MIDDLE.getValue()) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        } else if (fontSize == FontSize.SMALL.getValue()) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 关闭本地缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 关闭绘图缓存
        webView.setDrawingCacheEnabled(false);

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every move event stops the WebView from scrolling itself; MyScrollView
                // scrolls the whole page instead.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // 重载WebView
        webView.setWebViewClient(new NewsWebViewClient(this, imageUrls));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is set to GONE. Later progress shows it again.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
                } else {
                    if (View.VISIBLE != progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);// 设置进度值
                }
                super.onProgressChanged(view, progress);

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Reused only by the two login redirects below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:// 点击返回把界面回销毁掉
                onBackPressed();
                break;
            case R.id.layout_like:// 喜欢
                // An empty user id means no login, so the tap opens LoginActivity instead of
                // voting.
                if (TextUtils.isEmpty(UserSession.getUserId(this))) {// 用户没有登陆
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A vote is allowed only while neither flag is set, so each screen instance
                    // takes at most one like or dislike.
                    if (!liked && !disliked) {
                        // 加载动画
                        animation = AnimationUtils.loadAnimation(this,
                                R.anim.anim_for_scale);
                        // 使用ImageView显示动画
                        likeIcon.startAnimation(animation);
                        likeIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.like_pressed));
                        likeCount.setTextColor(getResources().getColor(
                                R.color.red));
                        // Shows the fetched like count plus one. For example, voteCounts
                        // {"12","3"} gives "赞(13)". Integer.parseInt throws NumberFormatException
                        // if the entry is not a plain integer.
                        if (voteCounts != null) {
                            likeCount
                                    .setText("赞("
                                            + (Integer.parseInt(voteCounts[0]) + 1)
                                            + ")");
                        } else {
                            likeCount.setText("赞(1)");
                        }
                        // "1" marks a like and "2" a dislike; it is set before VoteTask starts.
                        voteType = "1";
                        // Set even when there is no network, so a later tap shows only the toast.
                        liked = true;
                        if (isNetworkAvailable()) {
                            // 提交投票
                            new VoteTask(this)
                                    .execute(newsId);
                        }

                    } else {
                        if (liked) {
                            ToastUtil.show(this, "您已经赞过");
                        } else if (disliked) {
                            ToastUtil.show(this, "您已经踩过");
                        }
                    }
                }
                break;
            case R.id.layout_dislike:// 不喜欢
                if (TextUtils.isEmpty(UserSession.getUserId(this))) {// 用户没有登陆
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!liked && !disliked) {
                        // 加载动画
                        animation = AnimationUtils.loadAnimation(this,
                                R.anim.anim_for_scale);
                        // 使用ImageView显示动画
                        dislikeIcon.startAnimation(animation);
                        dislikeIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.dislike_pressed));
                        dislikeCount.setTextColor(getResources().getColor(
                                R.color.red));
                        if (voteCounts != null) {
                            // Same as the like case but uses index 1, the dislike count:
                            // {"12","3"} gives "踩(4)".
                            dislikeCount
                                    .setText("踩("
                                            + (Integer
                                            .parseInt(voteCounts[1]) + 1)
                                            + ")");
                        } else {
                            dislikeCount.setText("踩(1)");
                        }
                        voteType = "2";
                        disliked = true;
                        // 提交投票
                        if (isNetworkAvailable()) {
                            new VoteTask(this)
                                    .execute(newsId);
                        }
                    } else {
                        if (liked) {
                            ToastUtil.show(this, "您已经赞过");
                        } else if (disliked) {
                            ToastUtil.show(this, "您已经踩过");
                        }
                    }
                }
                break;
            case R.id.btn_font_size:// 调整文字大小
                final FontSizeDialog fontSizeDialog = DialogManager.getInstance()
                        .showFontSizeDialog(this);
                // 弹出对话框
                fontSizeDialog.setOnItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.text_bigger: // 大字号
                                // The static WebViewSettings.textSize, UserSession and the page
                                // are each updated; configWebView reads the stored size on the
                                // next load.
                                WebViewSettings.textSize = WebSettings.TextSize.LARGER;
                                UserSession
                                        .setFontSize(NewsDetailActivity.this,
                                                FontSize.LARGE.getValue());
                                break;
                            case R.id.text_big: // 中字号
                                WebViewSettings.textSize = WebSettings.TextSize.NORMAL;
                                UserSession
                                        .setFontSize(NewsDetailActivity.this,
                                                FontSize.MIDDLE.getValue());
                                break;
                            case R.id.text_small: // 小字号
                                WebViewSettings.textSize = WebSettings.TextSize.SMALLER;
                                UserSession
                                        .setFontSize(NewsDetailActivity.this,
                                                FontSize.SMALL.getValue());
                                break;
                            default:
                                break;
                        }
                        // Runs for any item, including ids not matched above, so the dialog always
                        // closes and the page is always asked to resize.
                        DialogManager.getInstance()
                                .dismiss(fontSizeDialog);
                        WebViewSettings.getInstance()
                                .refresh();
                        // 重载页面 以刷新字体大小。
                        webView.loadUrl("javascript:newsDetailFontSize"
                                + ".webViewResize("
                                + "document.body.getBoundingClientRect().height)");
                    }
                });
                break;
            case R.id.btn_share:// 分享
                ClipboardManager clp = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The title comes from the on-screen title view, so it is empty until showDetail
                // has run.
                ShareUtil.share(NewsDetailActivity.this,
                        shareUrl, clp, "", 0, titleView.getText()
                                .toString(), imageUrl, null);
                break;

            default:
                break;
        }

    }

    /**
     * 根据图片标签判断提前图片Url
     *
     * @param html
     * @return
     */
    private ArrayList<String> extractImageUrls(String html) {
        // Always returns a list, empty when html is null or empty.
        ArrayList<String> imageSources = new ArrayList<String>();
        if (!TextUtils.isEmpty(html)) {
            Document document = Jsoup.parse(html);
            Elements elements = document.getElementsByTag("img");

            // One entry per img tag in document order; a tag without src adds an empty string.
            for (Element element : elements) {
                imageSources.add(cleanImageUrl(element.attr("src")));
            }
        }

        return imageSources;
    }

    /**
     * 清除Url
     *
     * @param imageUrl 图片Url
     * @return
     */
    private String cleanImageUrl(String imageUrl) {
        // Removes every space, any "'/>" fragment and any "_iphone" part. Example: "a_iphone.jpg
        // '/>" becomes "a_iphone.jpg'/>", then "a_iphone.jpg", then "a.jpg". Null or empty input
        // is returned as is.
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl.replace(" ", "").trim().replace("'/>", "").trim()
                    .replace("_iphone", "").trim();
        }
        return imageUrl;
    }

    /**
     * 显示新闻详细界面
     *
     * @param newsDetail 新闻详细
     * @param newsInfo   新闻信息
     */
    final void showDetail(final NewsDetail newsDetail, final NewsInfo newsInfo) {
        //呈现新闻标题
        titleView.setText(newsInfo.getTitle());
        // 呈现发布时间
        timeView.setText(newsDetail.getPubtime());
        // 呈现新闻来源
        sourceView.setText(newsInfo.getFromsite());

        // The URLs below are taken from the raw content rather than the cleaned page, so images
        // the whitelist drops are still listed.
        String htmlContent = buildHtml(newsInfo.getContent());

        //用Jsoup取新闻图片Url
        ArrayList<String> imageUrls = extractImageUrls(newsInfo.getContent());

        // The clients must be set before loadDataWithBaseURL so progress and page events for this
        // load reach them.
        configWebView(imageUrls);

        // Registered before the load so the page's script can reach webViewResize through the
        // "newsDetailFontSize" name.
        webView.addJavascriptInterface(this, "newsDetailFontSize");
        // A null base URL means relative links in the content have no host to resolve against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html",
                "utf-8", null);
        WebViewSettings.getInstance().applyTo(webView.getSettings());
    }

    /**
     * Called by the page, through the "newsDetailFontSize" interface, with its body's height in
     * CSS pixels: the WebView takes that height, as it does not scroll by itself.
     */
    @JavascriptInterface
    public void webViewResize(final float height) {
        // Bridge calls arrive off the UI thread, so the layout change is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                // CSS pixels are scaled by screen density: a height of 800 at density 2.0 becomes
                // 1600 px.
                params.height = (int) (height * getResources().getDisplayMetrics().density);
                webView.setLayoutParams(params);
            }
        });
    }

    /**
     * Wraps the cleaned article body in a standalone XHTML page inside the #pic div, whose CSS
     * caps each image at the div's width with max-width:100%.
     */
    private String buildHtml(String html) {
        // Empty "<p>&nbsp;</p>" paragraphs are removed first. Jsoup then strips tags and
        // attributes outside the relaxed whitelist. load_day and load_night recolour the #pic div
        // and return early if it is absent.
        String page = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'> "
                + "<html xmlns='http://www.w3.org/1999/xhtml'> "
                + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
                + "<script language=\"javascript\">function load_night(){var fontColor = document.getElementById(\"pic\");if (!fontColor) {return;}fontColor.style.color=\"#b9b9b9\"}</script>"
                + "<script language=\"javascript\">function load_day(){var fontColor = document.getElementById(\"pic\");if (!fontColor) {return;}fontColor.style.color=\"black\";}</script>"
                + " <head> "
                + "<title></title> "
                + "<style type='text/css'>  <!-- "
                + "body {text-align:left; margin:0px; padding: 0px; } #pic{width:%fpx; border:0px solid #000; } #pic img{ max-width:100%; border:0px dashed #000; margin-top:13px;}--> </style></head>"
                + "<body> "
                + "<div id='pic' style='font-size:%fpx;vertical-align:top;line-height:%fpt;margin:10px 10px 10px 10px;word-break:break-all;word-wrap:break-word;'>"
                + Jsoup.clean(html.replace("<p>&nbsp;</p>", ""), Whitelist.relaxed())
                + "</div>"
                + "</body></html>";
        // The parameter is reused to hold the finished page, which is returned.
        html = page;
        return html;
    }

    public void applyDayTheme() {
        // Calling load_day before the page has loaded finds no function, so the text colour
        // changes only once the page exists.
        if (webView != null) {
            webView.loadUrl("javascript:load_day()");
        }
        headerLayout.setBackgroundColor(ResourceUtil
                .getColor(R.color.myYorkColor));
        bottomBar.setBackgroundColor(ResourceUtil
                .getColor(R.color.orange));
        titleView.setTextColor(ResourceUtil
                .getColor(R.color.dark));
        timeView.setTextColor(ResourceUtil
                .getColor(R.color.gray));
        sourceView.setTextColor(ResourceUtil
                .getColor(R.color.gray));
        fontButton.setTextColor(ResourceUtil
                .getColor(R.color.dark));
        likeCount.setTextColor(ResourceUtil
                .getColor(R.color.dark));
        dislikeCount.setTextColor(ResourceUtil
                .getColor(R.color.dark));
    }

    public void applyNightTheme() {

        if (webView != null) {
            // Repeats the transparent background so switching to night later also clears the
            // WebView's white fill.
            webView.setBackgroundColor(0);
            webView.getBackground().setAlpha(0);
            webView.loadUrl("javascript:load_night()");
        }
        headerLayout.setBackgroundColor(ResourceUtil
                .getColor(R.color.bgcolor_night));
        bottomBar.setBackgroundColor(ResourceUtil
                .getColor(R.color.bgcolor_night));
        titleView.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
        timeView.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
        sourceView.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
        fontButton.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
        likeCount.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
        dislikeCount.setTextColor(ResourceUtil
                .getColor(R.color.text_night));
    }
}
