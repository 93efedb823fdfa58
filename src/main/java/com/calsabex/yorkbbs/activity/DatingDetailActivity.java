/*
 * Shows one dating listing. onCreate reads the category, item id and age extras, and initViews
 * binds every view and starts DatingDetailLoadTask for the item id. bindDetail fills the views
 * from a YPDetail and its comment list. It also stores detail, phone, webUrl, appTitle, content,
 * the poster fields and the gallery URLs, which the handlers in onClick read later. Favourite,
 * report, comment and private-message actions send a user with no session id to LoginActivity
 * instead. When the comment screen returns RESULT_OK, onActivityResult clears the comment rows and
 * starts the load task again.
 */
package com.calsabex.yorkbbs.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseActivity;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.CategoryFavor;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.bean.YPDetail;
import com.calsabex.yorkbbs.bean.YPMSGItem;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.gallery.GalleryAnimationActivity;
import com.calsabex.yorkbbs.gallery.lib.AnimationRect;
import com.calsabex.yorkbbs.task.FavorTask;
import com.calsabex.yorkbbs.task.ReportTask;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.sharesdk.ShareUtil;
import com.calsabex.yorkbbs.widget.FavorDialog;
import com.calsabex.yorkbbs.widget.FontCategoryTextView;
import com.calsabex.yorkbbs.widget.MyScrollView;
import com.calsabex.yorkbbs.widget.ReportDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交友详情页
 */
public class DatingDetailActivity extends BaseActivity implements View.OnClickListener {
    String itemId;
    private ParentCategory category;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView logoView;
    private ImageView favButton;
    private ImageView phoneIcon;
    private FontCategoryTextView categoryNameView;
    private FontCategoryTextView titleText;
    private FontCategoryTextView dateText;
    private FontCategoryTextView heightText;
    private FontCategoryTextView weightText;
    private FontCategoryTextView typeText;
    private FontCategoryTextView contactText;
    private FontCategoryTextView telText;
    private FontCategoryTextView messageButton;
    private FontCategoryTextView commentTitleText;
    private FontCategoryTextView declarationText;
    private FontCategoryTextView subdetailsText;
    private FontCategoryTextView phoneText;
    private LinearLayout sendPmLayout;
    private LinearLayout shareLayout;
    private LinearLayout commentList;
    private LinearLayout commentLayout;
    private TableRow merchantRow;
    private TableRow commentRow;
    private TableRow favRow;
    private String appTitle;
    private String webUrl;
    private YPDetail detail;
    private MyScrollView scrollView;
    /**
     * Full picture URLs for the gallery, rebuilt from the piclist each time bindDetail runs.
     */
    private ArrayList<String> galleryUrls = new ArrayList<>();
    private String posterName;
    private String posterId;
    String baseUrl;
    /**
     * Set only when the listing has a telephone number; the sms and favour-row branch does nothing
     * while it is empty.
     */
    private String phone;
    private String age;
    /**
     * Full text handed to MerchantDetailActivity; it is null until bindDetail has run.
     */
    private String content;
    String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_detail);
        AppGl.getInstance().addActivity(this);
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        itemId = getIntent().getStringExtra("itemid");
        // The age is shown as-is in the type tag by bindDetail and is not taken from the loaded
        // detail.
        age = getIntent().getStringExtra("age");
        initViews();
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.category_detail_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView)findViewById(R.id.category_detail_share);
        shareButton.setOnClickListener(this);
        favButton = (ImageView)findViewById(R.id.category_detail_fav);
        favButton.setOnClickListener(this);
        logoView = (ImageView)findViewById(R.id.category_detial_logo);
        logoView.setOnClickListener(this);
        scrollView = (MyScrollView)findViewById(R.id.category_detail_all_listview);
        // The scroll view gets the gestureDetector inherited from BaseActivity.
        scrollView.setGestureDetector(gestureDetector);
        phoneIcon = (ImageView)findViewById(R.id.category_detail_phone_icon);
        categoryNameView = (FontCategoryTextView)findViewById(R.id.category_detail_actionbar_title);
        categoryNameView.setText(category.getName());
        titleText = (FontCategoryTextView)findViewById(R.id.category_detail_per_title);
        dateText = (FontCategoryTextView)findViewById(R.id.category_detail_per_date);
        typeText = (FontCategoryTextView)findViewById(R.id.category_detail_per_type);
        heightText = (FontCategoryTextView)findViewById(R.id.category_detial_per_height);
        weightText = (FontCategoryTextView)findViewById(R.id.category_detial_per_weight);
        declarationText = (FontCategoryTextView)findViewById(R.id.category_detail_house_declarationtext);
        contactText = (FontCategoryTextView)findViewById(R.id.category_detail_per_contact);
        telText = (FontCategoryTextView)findViewById(R.id.category_detail_per_tel);
        phoneText = (FontCategoryTextView)findViewById(R.id.category_detail_top_right);
        sendPmLayout = (LinearLayout)findViewById(R.id.category_detail_sendpm);
        sendPmLayout.setOnClickListener(this);
        shareLayout = (LinearLayout)findViewById(R.id.category_detail_sms);
        shareLayout.setOnClickListener(this);
        merchantRow = (TableRow)findViewById(R.id.category_detail_button_middle);
        merchantRow.setOnClickListener(this);
        commentRow = (TableRow)findViewById(R.id.category_detail_house_messages_row);
        commentRow.setOnClickListener(this);
        favRow = (TableRow)findViewById(R.id.category_detail_favor_row);
        favRow.setOnClickListener(this);
        subdetailsText = (FontCategoryTextView)findViewById(R.id.category_detail_house_subdetails);
        messageButton = (FontCategoryTextView)findViewById(R.id.category_detail_button_message);
        messageButton.setOnClickListener(this);
        commentTitleText = (FontCategoryTextView)findViewById(R.id.category_detial_house_messages_title);
        commentList = (LinearLayout)findViewById(R.id.category_detial_house_messages_layout);
        commentLayout = (LinearLayout)findViewById(R.id.category_detail_house_messages_alllayout);
        // Loading starts only after every view is bound, since bindDetail writes into these
        // fields.
        new DatingDetailLoadTask(this).execute(itemId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.category_detail_back:
                this.finish();
                break;
            case R.id.category_detail_fav:
                // Favouriting needs a logged-in user; an empty session id opens LoginActivity
                // instead.
                if (TextUtils.isEmpty(UserSession.getUserId(this)))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    new FavorTask(this, favButton).execute(itemId);
                }
                break;
            case R.id.category_detail_sms:
            case R.id.category_detail_favor_row:
                // phone becomes non-empty only inside bindDetail, which also sets detail, so the
                // detail reads below have data.
                if (TextUtils.isEmpty(phone))
                    ;
                else {
                    CategoryFavor favor = new CategoryFavor();
                    // itemId, addtime and cid are parsed as int, so a non-numeric value throws
                    // NumberFormatException here. The record is tagged with type "eat".
                    favor.setItemid(Integer.parseInt(itemId));
                    favor.setType("eat");
                    favor.setAddtime(Integer.parseInt(detail.getAddtime()));
                    favor.setTel(detail.getTel());
                    favor.setTitle(detail.getTitle());
                    favor.setCid(Integer.parseInt(category.getCid()));
                    favor.setCategoryname(category.getName());
                    // The dialog receives the phone, the prepared favour record, the item id and
                    // the poster id.
                    new FavorDialog(this,phone,favor,itemId,detail.getPosterid());
                }
                break;
            case R.id.category_detail_share:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Shares the web URL and app title from the loaded detail along with the visible
                // subdetails text; both are null before loading.
                ShareUtil.share(this, webUrl, clipboard, appTitle, subdetailsText.getText().toString(), "");
                break;
            case R.id.category_detail_button_middle:
                Intent i = new Intent();
                i.setClass(this, MerchantDetailActivity.class);
                // content is null if this is pressed before the detail has loaded.
                i.putExtra("content", content);
                startActivity(i);
                break;
            case R.id.category_detial_logo:
                // The logo view supplies the start rect for each gallery URL while it is
                // visible. The gallery always opens at index 0.
                ArrayList<AnimationRect> animationRects = new ArrayList<>();
                for (int i1 = 0; i1 < galleryUrls.size(); i1++) {
                    ImageView imageView = logoView;
                    if (imageView.getVisibility() == View.VISIBLE)
                        animationRects.add(AnimationRect.buildFromImageView(imageView));
                }
                startActivity(GalleryAnimationActivity.newIntent(animationRects, galleryUrls, 0));
                break;
            case R.id.category_detail_button_message:
                if (TextUtils.isEmpty(UserSession.getUserId(this)))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    // Each report option dismisses the dialog and starts a ReportTask with a label
                    // and a code: information error "0", price fraud "1", fake review "2", other
                    // "3".
                    final ReportDialog reportDialog = DialogManager.getInstance().showReportDialog(this);
                    reportDialog.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss(reportDialog);
                            switch (v.getId()){
                                case R.id.report_info_fault:
                                    new ReportTask(DatingDetailActivity.this,itemId,"信息错误").execute("0");
                                    break;
                                case R.id.report_price_fraud:
                                    new ReportTask(DatingDetailActivity.this,itemId,"价格欺诈").execute("1");
                                    break;
                                case R.id.report_fake_review:
                                    new ReportTask(DatingDetailActivity.this,itemId,"虚假评论").execute("2");
                                    break;
                                case R.id.report_other:
                                    new ReportTask(DatingDetailActivity.this,itemId,"其他").execute("3");
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.category_detail_house_messages_row:
                if (TextUtils.isEmpty(UserSession.getUserId(this)))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    Intent intent1 = new Intent(this, CategoryDetailCommentActivity.class);
                    intent1.putExtra("itemid", itemId);
                    intent1.putExtra("cid", category.getCid());
                    intent1.putExtra("title", titleText.getText().toString());
                    // Request code 1000 is what onActivityResult checks before reloading the
                    // comments.
                    startActivityForResult(intent1, 1000);
                }
                break;
            case R.id.category_detail_sendpm:
                // Within this case the view id is category_detail_sendpm, so the second test
                // always holds and only the login check decides.
                if (TextUtils.isEmpty(UserSession.getUserId(this)) && v.getId()!=R.id.actionbar_user)
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    Intent intent2 = new Intent(this, SendPMActivity.class);
                    intent2.putExtra("uname", posterName);
                    // The uid extra is the poster id followed by a comma, for example "42,".
                    intent2.putExtra("uid", posterId+",");
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Fills every detail view from info and appends one row per entry in list. A null list hides
     * the comment block. updatetime, comments and each comment's addtime are parsed as numbers, so
     * non-numeric values throw.
     */
    final void bindDetail(final YPDetail info, List<YPMSGItem> list){
        detail = info;
        // Without a logo the view is hidden, and a later logo click then collects no animation
        // rects.
        if (!TextUtils.isEmpty(info.getLogo())) {
            ImageLoader.displayImage(baseUrl + "/" + info.getLogo(), logoView, R.drawable.pic_loading);
        } else
            logoView.setVisibility(View.GONE);
        this.appTitle = info.getApptitle();
        this.webUrl = info.getWeburl();
        titleText.setText(info.getTitle());
        // Any isfav value other than empty or "0" shows the filled favourite icon; otherwise the
        // icon keeps its layout default.
        if (!TextUtils.isEmpty(info.getIsfav()) && !info.getIsfav().equals("0"))
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.category_detail_fav));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // updatetime is in seconds and is scaled to milliseconds; "1500000000" becomes
        // 1500000000000 ms. It is formatted as yyyy.MM.dd in the device time zone.
        String date = format.format(new Date(Long.parseLong(info.getUpdatetime()) * 1000));
        dateText.setText(date);
        // Only the exact value "boy" gives the male tag; any other value gets the female tag.
        if (info.getExt().getTypes().equals("boy"))
            typeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_male));
        else
            typeText.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_female));
        typeText.setText(age);
        // Height and weight are shown with fixed "cm" and "kg" units appended.
        heightText.setText(info.getExt().getHeight() + "cm");
        weightText.setText(info.getExt().getWeight() + "kg");
        declarationText.setText(info.getExt().getDeclaration());
        // Falls back to the poster name when no contact name is given.
        if (!TextUtils.isEmpty(info.getContacts()))
            contactText.setText(info.getContacts());
        else
            contactText.setText(info.getPoster());
        // With no number, phone keeps its earlier value, so on a first load the sms and favour-row
        // branch stays inactive and the icon switches to the closed-phone image.
        if (!TextUtils.isEmpty(info.getTel())) {
            telText.setText(info.getTel());
            phoneText.setText(info.getTel());
            phone = info.getTel();
        } else {
            telText.setText("暂无电话");
            phoneText.setText("暂无电话");
            telText.setTextColor(getResources().getColor(R.color.zm_gray));
            phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.close_phone));
        }
        // A fixed line asking callers to say where they saw the listing is appended to the
        // subdetails text.
        subdetailsText.setText(info.getSubdetails() + "\n联系我时，请说明是在星河社区上看到的");
        // Cleared so that a repeated call does not keep URLs from an earlier load.
        galleryUrls.clear();
        if (!TextUtils.isEmpty(info.getPiclist())) {
            // The piclist is trimmed and split on '|', and each part is prefixed with baseUrl and
            // a slash; "a.jpg|b.jpg" gives two gallery URLs.
            String[] strings = info.getPiclist().trim().split("\\|");
            for (int x = 0; x < strings.length; x++) {
                galleryUrls.add(baseUrl + "/" + strings[x]);
            }
        }
        // The poster name and id feed the private-message screen opened from the sendpm row.
        posterName = info.getPoster();
        posterId = info.getPosterid();
        //完整信息，供商家详情页使用
        content = info.getContent();
        //评论
        if (list==null)
            commentLayout.setVisibility(View.GONE);
        // The title uses the comment count from the detail even when list is null and the block is
        // hidden. A count of zero or less shows the no-messages text instead.
        if (Integer.parseInt(info.getComments()) > 0) {
            commentTitleText.setText("网友留言(" + info.getComments() + ")");
            if (list!=null)
                for (int i=0;i<list.size();i++){
                    View view = getLayoutInflater().inflate(R.layout.single_comment_item, null);
                    TextView authorView = (TextView)view.findViewById(R.id.single_comment_item_author);
                    TextView dateView = (TextView)view.findViewById(R.id.single_comment_item_time);
                    TextView commentView = (TextView)view.findViewById(R.id.single_comment_item_content);
                    authorView.setTextColor(getResources().getColor(R.color.zm_follower_tab_default_text_color));
                    dateView.setTextColor(getResources().getColor(R.color.zm_follower_tab_default_text_color));
                    commentView.setTextColor(getResources().getColor(R.color.zm_follower_tab_default_text_color));
                    authorView.setText(list.get(i).getUname());
                    // Comment times are also in seconds and use the same yyyy.MM.dd format.
                    dateView.setText(format.format(new Date(Long.parseLong(list.get(i).getAddtime())*1000)));
                    commentView.setText(list.get(i).getMessage());
                    // Tapping any comment row opens the full comment list for this item.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DatingDetailActivity.this, CategoryCommentListActivity.class);
                            intent.putExtra("itemid", itemId);
                            startActivity(intent);
                        }
                    });
                    // Rows are appended rather than replaced, so the list must be emptied before
                    // binding again; onActivityResult does this with removeAllViews.
                    commentList.addView(view);
                }
        } else
            commentTitleText.setText("暂无留言");
        // A background thread copies the logo from baseUrl to logo.jpg at the root of external
        // storage, using a 6000 ms connect timeout.
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String fullUrl = baseUrl + "/" + info.getLogo();
                    URL url = new URL(fullUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6000);
                    // Any status other than 200 is thrown and, like any I/O error, is only printed
                    // by the catch. The connection is closed in finally either way.
                    if (conn.getResponseCode()==200)
                        FileUtil.writeToFile(conn.getInputStream(),
                                new File(Environment.getExternalStorageDirectory() + "/logo.jpg"));
                    else
                        throw new RuntimeException("请求url失败");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the comment screen, request 1000, triggers a reload. Old
        // comment rows are removed first because new rows are appended.
        if (resultCode==RESULT_OK&&requestCode==1000){
            commentList.removeAllViews();
            new DatingDetailLoadTask(this).execute(itemId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
