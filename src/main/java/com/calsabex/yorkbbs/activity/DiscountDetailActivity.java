/*
 * Shows one discount listing. onCreate reads the item id, end time and category from the intent,
 * initViews looks up and wires the views and starts DiscountDetailTask with the id, and bindDetail
 * fills the screen from a YPDetail. bindDetail also stores the title, web URL, phone, poster,
 * content and picture URLs that onClick later reads. onClick dispatches taps by view id to
 * calling, messaging, sharing, the merchant screen, the picture gallery, reporting and
 * favouriting. Messaging, reporting and favouriting send the user to LoginActivity when
 * UserSession has no token. bindDetail also starts a thread that sets logoUrl, which the share
 * action passes on, and saves the logo to external storage.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.task.ReportTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.widget.ExpandableTextView;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.OnCollapseListener;
import com.calsabex.yorkbbs.widget.OnExpandListener;
import com.calsabex.yorkbbs.widget.ReportDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener{

    String itemId;
    private String webUrl;
    private String title;
    private String endTime;
    private String content;
    private String phone;
    private String posterName;
    private String posterId;
    /**
     * Filled by bindDetail with one absolute URL per picture and handed to the gallery; it is only
     * appended to, never cleared.
     */
    private ArrayList<String> picUrls = new ArrayList<String>();

    private ParentCategory category;

    private MyScrollView scrollView;

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView favButton;
    private ImageView logoImage;
    private ImageView phoneIcon;
    ImageView expandButton;

    private FontCategoryTextView categoryText;
    private FontCategoryTextView titleText;
    private FontCategoryTextView dateText;
    private FontCategoryTextView viewsText;
    private FontCategoryTextView contactText;
    private FontCategoryTextView telText;
    private FontCategoryTextView timeText;
    private FontCategoryTextView reportButton;

    private ExpandableTextView detailText;

    private LinearLayout messageLayout;
    private LinearLayout callLayout;
    private LinearLayout merchantLayout;
    private TableRow merchantRow;

    /**
     * Prefix for the logo and picture paths in bindDetail; if it is still null there, the built
     * URLs begin with "null/".
     */
    String baseUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_detail);
        AppGl.getInstance().addActivity(this);

        // Only the id is sent to the detail task; the end time is shown as given, and the category
        // only supplies the header text.
        itemId = getIntent().getStringExtra("itemid");
        endTime = getIntent().getStringExtra("endtime");
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        initViews();
    }

    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);
        favButton = (ImageView) findViewById(R.id.fav_button);
        favButton.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.logoImage);
        logoImage.setOnClickListener(this);
        expandButton = (ImageView) findViewById(R.id.show_all);
        expandButton.setOnClickListener(this);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        scrollView.setGestureDetector(gestureDetector);
        phoneIcon = (ImageView) findViewById(R.id.phone_image);

        categoryText = (FontCategoryTextView) findViewById(R.id.category_text);
        // The "category" extra must be present, because getName is called on it with no null
        // check.
        categoryText.setText(category.getName());
        titleText = (FontCategoryTextView) findViewById(R.id.title_text);
        dateText = (FontCategoryTextView) findViewById(R.id.date_text);
        viewsText = (FontCategoryTextView) findViewById(R.id.views_text);
        reportButton = (FontCategoryTextView) findViewById(R.id.report_button);
        reportButton.setOnClickListener(this);

        contactText = (FontCategoryTextView) findViewById(R.id.contact_text);
        telText = (FontCategoryTextView) findViewById(R.id.tel_text);
        timeText = (FontCategoryTextView) findViewById(R.id.time_text);

        messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(this);
        callLayout = (LinearLayout) findViewById(R.id.call_layout);
        callLayout.setOnClickListener(this);
        merchantLayout = (LinearLayout) findViewById(R.id.merchant_layout);
        merchantLayout.setOnClickListener(this);
        merchantRow = (TableRow) findViewById(R.id.merchant_row);
        merchantRow.setOnClickListener(this);

        detailText = (ExpandableTextView) findViewById(R.id.detail_text);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/FangZheng_xianhei.TTF");
        detailText.setTypeface(face);
        // The detail text can be toggled both by tapping it and by the show-all button; both paths
        // keep the button icon in step with the expanded state.
        setupExpandable(detailText, expandButton);

        // Loading starts once every view field is assigned, so the screen can be filled from the
        // result.
        new DiscountDetailTask(this).execute(itemId);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.call_layout:
                // phone is only set when the detail has a telephone number, so before loading, or
                // with no number, the tap does nothing.
                if (!TextUtils.isEmpty(phone))
                {
                    Intent call = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                    startActivity(call);
                }
                break;

            case R.id.show_all:
                // The icon is chosen from the state after toggle: expanded shows the hide icon,
                // collapsed shows the show-all icon.
                detailText.toggle();
                if (detailText.isExpanded())
                {
                    expandButton.setImageDrawable(getResources().getDrawable(R.drawable.category_button_hide_all));
                }else
                {
                    expandButton.setImageDrawable(getResources().getDrawable(R.drawable.category_button_show_all));
                }
                break;

            case R.id.message_layout:
                if (TextUtils.isEmpty(UserSession.getToken(DiscountDetailActivity.this)) && view.getId() != R.id.call_link_btn)
                {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }else
                {
                    Intent pm = new Intent(this, SendPMActivity.class);
                    pm.putExtra("uname", posterName);
                    // The id is sent with a trailing comma, for example poster id 123 becomes
                    // "123,".
                    pm.putExtra("uid", posterId + ",");
                    startActivity(pm);
                }
                break;

            case R.id.share_button:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // logoUrl is assigned on the background thread started by bindDetail, so a share
                // before that thread runs passes null.
                ShareUtil.share(this, webUrl, cm, title, detailText.getText().toString(), logoUrl);
                break;

            case R.id.merchant_row:
                Intent i = new Intent();
                i.setClass(this, MerchantDetailActivity.class);
                i.putExtra("content", content);
                startActivity(i);
                break;
            case R.id.logoImage:
                // One start rectangle is built per picture URL, each taken from logoImage while it
                // is visible; with no pictures the list is empty.
                ArrayList<AnimationRect> startRects = new ArrayList<>();
                for (int k = 0; k < picUrls.size(); k++)
                {
                    ImageView v = logoImage;
                    if (v.getVisibility() == View.VISIBLE)
                    {
                        startRects.add(AnimationRect.buildFromImageView(v));
                    }
                }
                // The gallery always opens at index 0, the first picture in picUrls.
                startActivity(GalleryAnimationActivity.newIntent(startRects, picUrls, 0));
                break;
            case R.id.report_button:
                if (TextUtils.isEmpty(UserSession.getToken(this)))
                {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }else
                {
                    // The dialog is dismissed before the report is sent, and each reason sends its
                    // own text label plus a code, 0, 1 or 2.
                    final ReportDialog dialog = DialogManager.getInstance().showReportDialog(this);
                    dialog.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogManager.getInstance().dismiss(dialog);
                            switch (view.getId())
                            {
                                case R.id.report_info_fault:
                                    new ReportTask(DiscountDetailActivity.this, itemId, "信息错误").execute("0");
                                    break;
                                case R.id.report_price_fraud:
                                    new ReportTask(DiscountDetailActivity.this, itemId, "价格欺诈").execute("1");
                                    break;
                                case R.id.report_fake_review:
                                    new ReportTask(DiscountDetailActivity.this, itemId, "虚假评论").execute("2");
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.fav_button:
                if (!TextUtils.isEmpty(UserSession.getToken(this)))
                {
                    // favButton is handed to the task so it can act on that view.
                    new FavorTask(this, favButton).execute(itemId);
                }else {
                    Intent login = new Intent(this, LoginActivity.class);
                    startActivity(login);
                }
                break;
        }
    }


    final void bindDetail(final YPDetail detail)
    {
        // The logo path is appended to baseUrl with a slash, the same way as every picture path
        // below.
        ImageLoader.displayImage(baseUrl + "/" + detail.getLogo(), logoImage, R.drawable.default_loading);

        titleText.setText(detail.getTitle());
        title = detail.getTitle();
        webUrl = detail.getWeburl();
        // updatetime holds seconds, so it is multiplied by 1000 for Date, which takes
        // milliseconds; for example "1500000000" becomes 1500000000000. A value that is not a
        // number makes parseLong throw.
        String time = new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(detail.getUpdatetime()) * 1000));


        // Any non-empty value other than "0" counts as favourited; otherwise the layout's default
        // icon is left as it is.
        if (!TextUtils.isEmpty(detail.getIsfav()) && !detail.getIsfav().equals("0"))
        {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.discount_detail_faved));
        }

        dateText.setText("发布时间:" + time);
        viewsText.setText("浏览量 " + detail.getViews());
        // When no contact name is given, the poster's name is shown instead.
        if (!TextUtils.isEmpty(detail.getContacts()))
        {
            contactText.setText(detail.getContacts());
        }
        else
        {
            contactText.setText(detail.getPoster());
        }
        // With no number the row shows a gray placeholder and a separator icon, and phone stays
        // unset so the call tap is ignored.
        if (!TextUtils.isEmpty(detail.getTel()))
        {
            telText.setText(detail.getTel());
            phone = detail.getTel();
        }
        else
        {
            telText.setText("暂无电话");
            telText.setTextColor(getResources().getColor(R.color.has_gray_text_color));
            phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.separation_icon));
        }
        detailText.setText(detail.getSubdetails());
        if (!TextUtils.isEmpty(detail.getPiclist()))
        {
            // The list is split on "|", so "a.jpg|b.jpg" yields the two URLs baseUrl/a.jpg and
            // baseUrl/b.jpg.
            String[] urlArray = detail.getPiclist().trim().split("\\|");
            for (int i = 0; i < urlArray.length; i++)
            {
                picUrls.add(baseUrl + "/" + urlArray[i]);
            }
        }

        // The end time comes from the intent, not from the loaded detail.
        if (!TextUtils.isEmpty(endTime))
        {
            timeText.setText("至" + endTime);
        }
        else
        {
            timeText.setText("时间不详");
        }

        // These values are read later by onClick for messaging and the merchant screen.
        posterName = detail.getPoster();
        posterId = detail.getPosterid();
        content = detail.getContent();
        // Save the logo image to external storage
        new Thread()
        {
            @Override
            public void run() {
                HttpURLConnection conn_img = null;
                try {
                    // logoUrl is assigned here on the worker thread, the same URL that the
                    // ImageLoader call above used.
                    logoUrl = baseUrl + "/" + detail.getLogo();
                    URL url_img = new URL(logoUrl);
                    conn_img = (HttpURLConnection) url_img
                            .openConnection();
                    // Only the connect step is limited, to 6 seconds; the response code check
                    // still waits for the server.
                    conn_img.setConnectTimeout(6000);
                    if (conn_img.getResponseCode() == 200) {
                        FileUtil.writeToFile(conn_img.getInputStream(), new File(Environment.getExternalStorageDirectory() + "/logo.jpg"));
                    } else {
                        // A non-200 reply is thrown and then caught just below, so it is only
                        // printed, like any failure to connect or write.
                        throw new RuntimeException("请求url失败");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn_img != null) {
                        // The connection is closed whether the download succeeded or failed.
                        conn_img.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * The listeners change the icon on the expandButton field, so it must be assigned before the
     * text expands or collapses.
     */
    private void setupExpandable(final ExpandableTextView text, ImageView button) {
        text.setOnCollapseListener(new OnCollapseListener() {
            @Override
            public void onCollapse(ExpandableTextView view) {
                expandButton.setImageDrawable(getResources().getDrawable(R.drawable.category_button_show_all));
            }
        })
                .setOnExpandListener(new OnExpandListener() {
                    @Override
                    public void onExpand(ExpandableTextView view) {
                        expandButton.setImageDrawable(getResources().getDrawable(R.drawable.category_button_hide_all));
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        text.toggle();
                    }
                });
    }

    /**
     * Written by the logo thread in bindDetail and read by the share action on the UI thread.
     */
    String logoUrl;
}
