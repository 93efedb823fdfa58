/*
 * Shows the current user's profile screen with a menu of sub-screens, unread notice and
 * private-message badges, and a way to replace the avatar or background image. onCreate reads the
 * shared message counts, registers a receiver for new private-message counts, binds views, then
 * runs refreshData, which either shows the login prompt or starts LoadUserInfoTask. onClick sends
 * every tap except the about row to LoginActivity while there is no token, and otherwise opens
 * sub-screens, several of them for a result. onActivityResult updates the badges, reloads user
 * info, and runs the image chain: capture or gallery, then crop, then upload. pendingRequest
 * carries the chosen image target from the click to the crop result.
 */
package com.calsabex.yorkbbs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.MsgCount;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.OnTurnListener;
import com.calsabex.yorkbbs.widget.PullScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的yorkbbs活动
 */
public class
        MineActivity extends BaseActivity implements
        View.OnClickListener, OnTurnListener {
    private PullScrollView scrollView;
    private LinearLayout loginPrompt;
    private RelativeLayout loggedInLayout, guestLayout;
    private LinearLayout accountLayout, topicLayout, categoryLayout, fansLayout, pmLayout, noticeLayout,
            favorLayout, historyLayout, settingsLayout, aboutLayout;
    ProgressBar loadingBar;
    ImageView backgroundImage;// 背景图片
    private View backgroundClickView;// 背景点击视图
    ImageView avatarImage;// 头像图标
    TextView nicknameText;// 用户昵称
    TextView infoText;// 用户信息
    TextView fansCountText;// 粉丝统计
    TextView followCountText;// 关注统计
    TextView pmBadge, noticeBadge;

    /**
     * Shared message counts taken from AppGl; refreshData reads entries with mctype "1" as notices
     * and "3" as private messages.
     */
    ArrayList<MsgCount> msgCounts;// 消息提醒数量
    /**
     * Both start at 0 and are only filled by refreshData, so a missing entry leaves its badge
     * untouched.
     */
    int noticeCount, pmCount;

    /**
     * Set just before the photo picker opens; when the crop returns, only the profilebg value
     * routes the image to the background, and any other value, including this initial empty
     * string, routes it to the avatar.
     */
    String pendingRequest = "";// 请求标记

    //接受消息提示数目的广播
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calsabex.yorkbbs.message.newnum")) {
                int num = intent.getIntExtra("num", 0);
                // A missing "num" extra reads as 0, so it hides the badge just as an explicit zero
                // does, and the new.message broadcast goes out in that case too.
                if (num <= 0) {
                    pmBadge.setVisibility(View.GONE);
                    Intent i = new Intent("com.calsabex.yorkbbs.new.message");
                    sendBroadcast(i);
                } else {
                    pmBadge.setVisibility(View.VISIBLE);
                    pmBadge.setText("" + num);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mine);
        AppGl.getInstance().addActivity(this);
        LogUtils.log("我的");

        // Read before refreshData, which parses these counts into the badges.
        msgCounts = AppGl.getInstance().getMsgCounts();

        // The receiver's onReceive runs on the main thread, so it cannot run until onCreate
        // returns, by which time initViews has bound pmBadge.
        registerMessageReceiver();// 启动消息广播

        initViews();
        refreshData();
    }

    private void initViews() {
        loggedInLayout = (RelativeLayout) findViewById(R.id.logged_in_layout);
        loginPrompt = (LinearLayout) findViewById(R.id.login_prompt_layout);
        loginPrompt.setOnClickListener(this);

        guestLayout = (RelativeLayout) findViewById(R.id.guest_layout);

        scrollView = (PullScrollView) findViewById(R.id.scroll_view);
        loadingBar = (ProgressBar) findViewById(R.id.loading_progress);

        backgroundImage = (ImageView) findViewById(R.id.background);
        backgroundClickView = findViewById(R.id.background_fill);
        backgroundClickView.setOnClickListener(this);

        avatarImage = (ImageView) findViewById(R.id.avatar);
        avatarImage.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.nick_name_text);
        infoText = (TextView) findViewById(R.id.info_text);
        fansCountText = (TextView) findViewById(R.id.fans_count_text);
        followCountText = (TextView) findViewById(R.id.follow_hot_count_text);

        accountLayout = (LinearLayout) findViewById(R.id.account_layout);
        accountLayout.setOnClickListener(this);
        topicLayout = (LinearLayout) findViewById(R.id.topic_layout);
        topicLayout.setOnClickListener(this);
        categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
        categoryLayout.setOnClickListener(this);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        fansLayout.setOnClickListener(this);
        pmLayout = (LinearLayout) findViewById(R.id.pm_layout);
        pmLayout.setOnClickListener(this);
        noticeLayout = (LinearLayout) findViewById(R.id.notice_layout);
        noticeLayout.setOnClickListener(this);
        favorLayout = (LinearLayout) findViewById(R.id.favor_layout);
        favorLayout.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        historyLayout.setOnClickListener(this);
        settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
        settingsLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);

        pmBadge = (TextView) findViewById(R.id.pm_badge);
        noticeBadge = (TextView) findViewById(R.id.notice_badge);

        // The pull scroll view is given the background image as its header, and this activity's
        // onTurn is its pull callback.
        scrollView.setHeader(backgroundImage);
        scrollView.setOnTurnListener(this);


    }

    // 刷新数据
    private void refreshData() {
        // An empty or absent token counts as logged out; the prompt is shown and no user info is
        // requested.
        if (TextUtils.isEmpty(UserSession.getToken(this))) {// 未登录
            loginPrompt.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
        } else {
            new LoadUserInfoTask(this).execute(new String[]{"yorkbbs.users.info.spaceid"});
        }
        // For each type the last matching entry wins, and Integer.parseInt throws on a non-numeric
        // count. Example: entries ("1","4") and ("3","2") give noticeCount 4 and pmCount 2, and
        // both badges show.
        if (msgCounts != null && msgCounts.size() > 0) {
            for (int i = 0; i < msgCounts.size(); i++) {
                if (msgCounts.get(i).getMctype().equals("1"))
                    noticeCount = Integer.parseInt(msgCounts.get(i).getMccount());
                else if (msgCounts.get(i).getMctype().equals("3"))
                    pmCount = Integer.parseInt(msgCounts.get(i).getMccount());
            }
        }
        // Badges are only switched on here, never hidden, so a zero count keeps whatever
        // visibility the layout already has.
        if (noticeCount > 0) {
            noticeBadge.setVisibility(View.VISIBLE);
            noticeBadge.setText("" + noticeCount);
        }
        if (pmCount > 0) {
            pmBadge.setVisibility(View.VISIBLE);
            pmBadge.setText("" + pmCount);
        }
    }

    // 下拉刷新回调
    @Override
    public void onTurn() {
        // The login state is taken from the prompt's visibility rather than from the token, so a
        // reload only happens once onResume or a login result has hidden the prompt.
        if (loginPrompt.getVisibility() == View.GONE) {// 已登录
            new LoadUserInfoTask(this)
                    .execute(new String[]{"yorkbbs.users.info.spaceid"});
        }
    }

    // 按钮及布局点击事件
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // With no token, every click except the about row opens LoginActivity for result 9,
        // including taps on the image and the menu rows.
        if (TextUtils.isEmpty(UserSession.getToken(this)) && v.getId() != R.id.about_layout) {// 未登录
            intent.setClass(this, LoginActivity.class);
            startActivityForResult(intent, 9);
        } else {
            switch (v.getId()) {
                case R.id.login_prompt_layout:// 点击"未登录"
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 9);
                    break;
                case R.id.background_fill:// 背景
                    // The API name is stored so the later crop result (5003) knows this image is
                    // the background.
                    pendingRequest = "yorkbbs.users.set.app.profilebg";
                    PhotoPicker.showPickerDialog(this);
                    break;
                case R.id.avatar:// 头像
                    // The same picker is used for the avatar; only this stored value tells the
                    // crop handler which image to replace.
                    pendingRequest = "yorkbbs.users.avatar.upload";
                    PhotoPicker.showPickerDialog(this);
                    break;
                // The account row and the settings row both open AccountManagerActivity with
                // request 1000, so they share one result path.
                case R.id.account_layout:// 账号安全
                    intent.setClass(this, AccountManagerActivity.class);
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.topic_layout:// 我的话题
                    intent.setClass(this, MyTopicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.category_layout:// 分类信息
                    intent.setClass(this, MineCategoryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.fans_layout:// 粉丝和关注
                    intent.setClass(this, FansListActivity.class);
                    intent.putExtra("tuid", "0");
                    startActivity(intent);
                    break;
                case R.id.pm_layout:// 私信
                    intent.putExtra("from", true);
                    intent.setClass(this, PMListActivity.class);
                    startActivityForResult(intent, 1001);
                    break;
                case R.id.notice_layout:// 通知
                    LogUtils.log("查看通知");
                    intent.setClass(this, NoticeListActivity.class);
                    startActivityForResult(intent, 1002);
                    break;
                case R.id.favor_layout:// 收藏
                    intent.setClass(this, FavorTopicActivity.class);
                    startActivity(intent);
                    break;
                case R.id.history_layout:// 浏览历史
                    intent.setClass(this, MyHistoryActivity.class);
                    startActivity(intent);
                    break;
                case R.id.settings_layout:// 账号管理
                    intent.setClass(this, AccountManagerActivity.class);
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.about_layout:// 关于我们
                    intent.setClass(this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored in full, so backing out of login, a sub-screen or the
        // picker changes nothing here.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1000:// 登录或设置
                    if (TextUtils.isEmpty(UserSession.getToken(this))) {// 未登录
                        loginPrompt.setVisibility(View.VISIBLE);
                        loggedInLayout.setVisibility(View.VISIBLE);
                        guestLayout.setVisibility(View.GONE);
                    } else {
                        new LoadUserInfoTask(this).execute(new String[]{"yorkbbs.users.info.spaceid"});
                    }
                    break;
                case 1001:// 私信
                    // With a count of zero or less the badge is hidden and new.message is
                    // broadcast, which is the same path the receiver takes.
                    int num = data.getIntExtra("num", 0);
                    if (num <= 0) {
                        pmBadge.setVisibility(View.GONE);
                        Intent i = new Intent("com.calsabex.yorkbbs.new.message");
                        sendBroadcast(i);
                    } else {
                        pmBadge.setText("" + num);
                    }
                    break;
                case 1002:// 通知
                    // Any result from the notice list that is not a cancel clears the notice
                    // badge, whatever count it returns.
                    noticeBadge.setVisibility(View.GONE);
                    sendBroadcast(new Intent("com.calsabex.yorkbbs.new.message"));
                    break;
                case 9:// 登录
                    // A login result switches the layouts to the logged-in state without checking
                    // the token, then reloads user info.
                    loginPrompt.setVisibility(View.GONE);
                    loggedInLayout.setVisibility(View.GONE);
                    guestLayout.setVisibility(View.VISIBLE);
                    new LoadUserInfoTask(this)
                            .execute(new String[]{"yorkbbs.users.info.spaceid"});
                    break;
                // The camera result carries no data. The photo location comes from
                // FileUtil.captureUri instead.
                case 5001:// 直接拍照获得的图片
                    // The crop is skipped if no capture location was set.
                    if (FileUtil.captureUri != null) {
                        FileUtil.startCrop(this, FileUtil.captureUri);
                    }
                    break;
                case 5002:// 选择图库中的图片
                    // The picked image's URI is cropped directly; an empty result is ignored.
                    if (data != null && data.getData() != null) {
                        FileUtil.startCrop(this, data.getData());
                    }
                    break;
                case 5003:// 裁剪
                    // The crop output is shown locally first, then uploaded.
                    if (FileUtil.cropUri != null) {
                        if (pendingRequest.equals("yorkbbs.users.set.app.profilebg")) {
                            LogUtils.log("更换背景");
                            backgroundImage.setImageURI(FileUtil.cropUri);
                        } else {
                            LogUtils.log("更换头像");
                            avatarImage.setImageURI(FileUtil.cropUri);
                        }
                        // One upload parameter built from the cropped image is wrapped in a
                        // single-element List array, and UploadAvatarTask runs for either target.
                        List list = new ArrayList<>();
                        list.add(PhotoPicker.toUploadParam(this, FileUtil.cropUri));
                        new UploadAvatarTask(this)
                                .execute(new List[]{list});
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so Activity's own onKeyDown handling
        // does not run for this screen.
        return false;
    }

    /**
     * Only the newnum action is received; onDestroy must unregister this same receiver.
     */
    public void registerMessageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calsabex.yorkbbs.message.newnum");
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a token, every resume switches the layouts and reloads user info, so on a first
        // start LoadUserInfoTask runs from both refreshData and here.
        if (!TextUtils.isEmpty(UserSession.getToken(this))) {// 已登录
            loginPrompt.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            new LoadUserInfoTask(this)
                    .execute(new String[]{"yorkbbs.users.info.spaceid"});
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

}
