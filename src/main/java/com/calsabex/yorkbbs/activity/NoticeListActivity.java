/*
 * Shows notices in a pull-to-refresh list, and a tap on one opens its topic. initViews wires the
 * views, attaches the listeners, then starts a pull-down refresh. A refresh sets page to 1 with
 * isRefresh true, and loading more increments page with isRefresh false. Each one starts a
 * LoadNoticeTask, given this activity and the "yorkbbs.user.notice" method name. The notices list
 * is the same instance NoticeAdapter holds, so in-place changes show after notifyDataSetChanged.
 * The menu button opens a popup with entries for private messages, the forum and marking all
 * notices read.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.NoticeAdapter;
import com.calsabex.yorkbbs.bean.NewForumItem;
import com.calsabex.yorkbbs.bean.Notice;
import com.calsabex.yorkbbs.util.NetworkUtil;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.pullrefreshview.OnRefreshListener;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshBase;
import com.calsabex.yorkbbs.pullrefreshview.PullToRefreshListView;
import com.calsabex.yorkbbs.pullrefreshview.ScrollStateCallBack;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeListActivity extends Activity implements android.view.View.OnClickListener, ScrollStateCallBack {
    PullToRefreshListView refreshListView;
    ListView listView;
    NoticeAdapter adapter;
    String title;
    private ImageView backButton;
    private ImageView menuButton;
    private ArrayList<Map<String, Object>> menuItems;
    private ListView menuListView;
    PopupWindow popupWindow;

    /**
     * isRefresh and page are package-visible and are set just before each LoadNoticeTask is
     * started with this activity: true and 1 for a fresh load, false and the next page for loading
     * more.
     */
    boolean isRefresh = true;
    /**
     * Backs NoticeAdapter and the item-click lookup by position; change it in place, because the
     * adapter was built on this same instance.
     */
    ArrayList<Notice> notices = new ArrayList<Notice>();

    int page = 1;
    /**
     * menuTitles and menuIcons are paired by index, and buildMenuItems loops over
     * menuIcons.length, so both arrays must keep the same length.
     */
    private final String menuTitles[] = {"私信", "论坛", "全部标记为已读"};
    private int[] menuIcons = {R.drawable.ic_message_light, R.drawable.ic_topic_black, R.drawable.ic_corner};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        AppGl.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.list);
        // Pulling down refreshes; further pages come from scroll loading rather than a pull-up
        // gesture.
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setListViewScrollStateCallBack(this);
        listView = refreshListView.getRefreshableView();

        adapter = new NoticeAdapter(this, notices);
        listView.setAdapter(adapter);

        // Listeners are attached before doPullRefreshing, so the refresh listener is already in
        // place when the first refresh starts.
        setListeners();
        refreshListView.doPullRefreshing(true, 500L);

    }



    private void setListeners() {
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // A refresh always restarts from the first page.
                page = 1;
                if (checkNetwork()) {
                    new LoadNoticeTask(NoticeListActivity.this).execute("yorkbbs.user.notice");
                    listView.invalidate();
                } else {
                    // With no network the refresh indicator is closed and the view reset, so the
                    // list does not stay in its refreshing state; checkNetwork has already shown
                    // the toast.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.reset();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                page++;
                if (checkNetwork()) {
                    new LoadNoticeTask(NoticeListActivity.this).execute("yorkbbs.user.notice");
                } else {
                    // Undo the increment so a later attempt asks for the same page again, e.g.
                    // page 3 becomes 4 and is put back to 3.
                    page--;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.reset();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice notice = notices.get(position);
                // The notice's ntid is recorded as read and is also passed as the topic id,
                // together with its fid.
                AppGl.getInstance().addReadTopic(notice.getNtid());
                Intent it = new Intent(NoticeListActivity.this, TopicDetailActivity.class);

                it.putExtra("fid", notice.getFid());
                it.putExtra("tid", notice.getNtid());
                it.putExtra("forum", new NewForumItem().getDefaultForum());
                startActivity(it);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.menu:
                buildMenuItems();
                break;
        }
    }


    private void buildMenuItems() {
        // Rebuilt on every menu tap; each map uses the "icon" and "name" keys that showPopupMenu
        // binds to R.id.icon and R.id.menu_title.
        menuItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < menuIcons.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("icon", menuIcons[i]);
            item.put("name", menuTitles[i]);
            menuItems.add(item);
        }

        showPopupMenu();
    }

    private void showPopupMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.wiz_menu, null);
        menuListView = (ListView) popupView.findViewById(R.id.menu_list);

        // A new popup is created on each call; being focusable lets it take touches and the back
        // key while it is shown.
        popupWindow = new PopupWindow(popupView);
        popupWindow.setFocusable(true);
        SimpleAdapter menuAdapter = new SimpleAdapter(this, menuItems, R.layout.wiz_menu_item, new String[]{"icon", "name"}, new int[]{R.id.icon,
                R.id.menu_title});

        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                switch (position) {
                    // Opens the message list without the "from" extra, so that screen reports its
                    // unread count by broadcast when it closes.
                    case 0: //私信列表
                        Intent intent = new Intent(NoticeListActivity.this, PMListActivity.class);
                        startActivity(intent);
                        break;
                    case 1: //回到论坛
                        //发送跳转到论坛广播
                        Intent it = new Intent("com.calsabex.yorkbbs.goto.bbs");
                        sendBroadcast(it);
                        //关闭通知页面
                        finish();
                        break;
                    case 2: //全部标记为已读
                        // Only changes the in-memory notices, setting each nisview to "1", and
                        // redraws; no request is started here.
                        for (int i = 0; i < notices.size(); i++) {
                            notices.get(i).setNisview("1");
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        //重新测量下size，不然下面的代码不准
        menuListView.measure(0, 0);
        popupWindow.setWidth(ResourceUtil.dpToPx(this, 200.0F));
        // Height is the measured list height plus 50, times the item count; e.g. a measured 40 px
        // with three items gives 270 px.
        popupWindow.setHeight((menuListView.getMeasuredHeight() + 50) * menuItems.size());
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        // With the background drawable set above, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(menuButton);

    }

    protected boolean checkNetwork() {
        // Shows the server_error toast and returns false when NetworkUtil reports no connection;
        // callers then close the refresh state themselves.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, ResourceUtil.getString(R.string.server_error));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // RESULT_OK with an empty intent lets a caller that started this screen for a result see a
        // normal close.
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();

    }

    /**
     * Required by ScrollStateCallBack, which the list view is given in initViews; no scroll state
     * is acted on.
     */
    @Override
    public void onScrollStateChanged(int scrollState) {

    }
}
