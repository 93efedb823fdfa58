/*
 * Runs the settings screen. Every row and the back button use this activity as their click
 * listener, and onClick opens the matching screen, the store page, the feedback composer or a
 * report mail. The cache row starts a chain through ClearCacheDialogListener and
 * ClearCachePermissionListener that clears the cache and then calls updateCacheProgress. onCreate
 * uses the same method to draw the cache gauge. onRequestPermissionsResult is the link in that
 * chain that passes the system's permission answer to PermissionsManager.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.log.Logger;
import com.calsabex.yorkbbs.permission.PermissionsManager;
import com.calsabex.yorkbbs.util.CachePaths;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileSizeCalculator;
import com.calsabex.yorkbbs.util.AppUtil;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.WaveLoadingView;
import com.calsabex.yorkbbs.widget.dialog.ConfirmDialog;

import java.io.File;

public class SettingActivity extends Activity      implements View.OnClickListener {
    private LinearLayout rateLayout;
    private LinearLayout aboutLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout reportLayout;
    private RelativeLayout defaultPageLayout;
    private RelativeLayout fontSizeLayout;
    private RelativeLayout cacheLayout;
    private ImageView backButton;
    private WaveLoadingView cacheWave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppGl.getInstance().addActivity(this);
        // initViews must come after setContentView and before setListeners and
        // updateCacheProgress, because both use the fields it fills and would otherwise find them
        // null.
        initViews();
        setListeners();
        updateCacheProgress();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.setting_back);
        rateLayout = (LinearLayout) findViewById(R.id.layout_rate);
        aboutLayout = (LinearLayout) findViewById(R.id.layout_about);
        feedbackLayout = (LinearLayout) findViewById(R.id.layout_feedback);
        reportLayout = (LinearLayout) findViewById(R.id.layout_report);
        defaultPageLayout = (RelativeLayout) findViewById(R.id.layout_default_page);
        fontSizeLayout = (RelativeLayout) findViewById(R.id.layout_font_size);
        cacheLayout = (RelativeLayout) findViewById(R.id.layout_cache);
        cacheWave = (WaveLoadingView) findViewById(R.id.wave);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        defaultPageLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Several cases replace this Intent with a new one; only the about case uses it as built
        // here.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.layout_rate:
                try {
                    // Targets the store app's activity directly; if that app is missing,
                    // startActivity throws ActivityNotFoundException and a toast asks the user to
                    // install the store.
                    intent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=com.calsabex.yorkbbs"));
                    intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(this, "请安装Google商店");
                }
                break;
            case R.id.layout_about:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                intent = new Intent(this, SendTopicActivity.class);
                // The feedback composer opens on a forum item that AppGl first fills with its
                // defaults, and that is then given a fixed forum id and name.
                NewForumItem forum = new NewForumItem();
                AppGl.getInstance().initForumItem(forum);
                forum.setFid("354");
                forum.setName("意见反馈");
                intent.putExtra("forum", forum);
                startActivity(intent);
                break;
            case R.id.layout_report:
                // The report is sent as a SENDTO mail Intent with a preset subject, started
                // through AppUtil.startMail.
                intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:admin@forum.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "举报投诉");
                AppUtil.startMail(this, intent);
                break;
            case R.id.layout_default_page:
                startActivity(new Intent(this, DefaultPageActivity.class));
                break;
            case R.id.layout_font_size:
                startActivity(new Intent(this, FontSizeActivity.class));
                break;
            case R.id.layout_cache:
                // The cache is cleared only after the user confirms and write-storage permission
                // is granted; see ClearCacheDialogListener.
                ConfirmDialog cd = DialogManager.getInstance().showConfirmDialog(this);
                cd.setOnButtonClickListener(new ClearCacheDialogListener(this, cd));
                break;
        }
    }

    // Shows the cache size as a percentage of one eighth of the maximum heap size
    final void updateCacheProgress() {
        // Called from onCreate and again by ClearCachePermissionListener after a clear, so the
        // gauge shows the current size of the cache directory.
        String path = CachePaths.getCachePath() + File.separator;
        FileSizeCalculator fileSizeCalculator = new FileSizeCalculator(new File(path));
        long totalSize = ((long) (Runtime.getRuntime().maxMemory() / 8));
        long cache = fileSizeCalculator.getSize();
        // Example: a 256 MiB maximum heap gives a totalSize of 33554432, and a cache of 8388608
        // bytes gives 0.25, which becomes 25. A cache larger than totalSize gives a value over
        // 100, and that value is passed to the gauge unchanged.
        int v = (int) Math.round((double) cache / totalSize * 100);
        Logger.log("total=" + totalSize + ",current=" + cache + ",value=" + v);
        cacheWave.setProgressValue(v);
    }

    // The answer of the storage permission dialog goes to the listener waiting in ClearCacheDialogListener.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
