/*
 * Lists private-message conversations with pull-to-refresh and paging, with ways to compose a
 * message, open a conversation or use a popup menu. A refresh sets page to 1 with isRefresh true,
 * and loading more increments page with isRefresh false. Each one starts a LoadPMListTask with
 * this activity and "yorkbbs.users.pm.list". Conversations open with request code 2 and compose
 * with request code 1, and any result that is not cancelled reloads from page 1. On back, the
 * unread counts in pmList are summed and sent out either as a result or as a broadcast, depending
 * on the "from" extra.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.adapter.PMListAdapter;
import com.calsabex.yorkbbs.bean.PMList;
import com.calsabex.yorkbbs.util.LogUtils;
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

public class PMListActivity extends Activity implements View.OnClickListener, ScrollStateCallBack {
    private ImageView backButton;
    private ImageView composeButton;
    private ImageView menuButton;
    PullToRefreshListView refreshListView;
    ListView listView;
    PMListAdapter pmAdapter;
    private ListView menuListView;
    PopupWindow popupWindow;
    private ArrayList<Map<String, Object>> menuItems;

    /**
     * Summed from each conversation's "new" value in onBackPressed.
     */
    private int unreadCount;
    /**
     * Read from the boolean "from" extra, false when absent; decides how onBackPressed reports the
     * unread count.
     */
    private boolean fromOther;

    boolean isRefresh = true;
    ArrayList<PMList> pmList = new ArrayList<>();
    /**
     * Paired by index with menuIcons, and buildMenuItems iterates menuIcons.length, so both arrays
     * must keep the same length.
     */
    private final String[] menuTitles = {"论坛", "全部标记为已读"};
    private int[] menuIcons = {R.drawable.ic_topic_black, R.drawable.ic_message_light};
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pm_list);
        AppGl.getInstance().addActivity(this);
        LogUtils.log("私信");
        fromOther = getIntent().getBooleanExtra("from", false);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.pm_list_back);
        backButton.setOnClickListener(this);
        composeButton = (ImageView) findViewById(R.id.compose);
        composeButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.pm_list_menu);
        menuButton.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pm_list);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        // Pulling down refreshes; further pages come from scroll loading rather than a pull-up
        // gesture.
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setListViewScrollStateCallBack(this);
        listView = refreshListView.getRefreshableView();

        pmAdapter = new PMListAdapter(this, pmList);
        listView.setAdapter(pmAdapter);

        // Listeners are attached before doPullRefreshing, so the refresh listener is in place for
        // the first load.
        setListeners();
        refreshListView.doPullRefreshing(true, 500L);

    }


    private void setListeners() {
        refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                page = 1;
                if (checkNetwork()) {
                    new LoadPMListTask(PMListActivity.this).execute("yorkbbs.users.pm.list");
                    listView.invalidate();
                } else {
                    // No network: close the refresh indicator and reset the view; checkNetwork has
                    // already shown the toast.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.reset();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                page++;
                if (checkNetwork()) {
                    new LoadPMListTask(PMListActivity.this).execute("yorkbbs.users.pm.list");
                } else {
                    // Restore page so a later attempt asks for the same page again, e.g. 2 becomes
                    // 3 and is put back to 2.
                    page--;
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.reset();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Marks the row read locally before opening it: the badge is hidden and the item's
            // "new" is set to "0", so the unread sum in onBackPressed already leaves it out.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) view.findViewById(R.id.new_message)).setVisibility(View.GONE);
                //将PM状态设为已读
                pmList.get(position).setNew("0");
                // Opened for a result with request code 2, so coming back with RESULT_OK reloads
                // the list; the sender's name and id become the conversation title and the profile
                // target.
                Intent intent = new Intent(PMListActivity.this, PMDetailActivity.class);
                intent.putExtra("pmid", pmList.get(position).getPmid());
                intent.putExtra("name", pmList.get(position).getMsgfrom());
                intent.putExtra("toid", pmList.get(position).getMsgfromid());
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the compose branch uses this intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.pm_list_back: //返回
                onBackPressed();
                break;
            case R.id.pm_list_menu: //菜单
                buildMenuItems();
                break;
            case R.id.compose: //发送私信
                intent.setClass(this, SendPMActivity.class);
                // With request code 1, a successful return shows a sent toast and reloads the
                // list.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }


    private void buildMenuItems() {
        // Rebuilt on every menu tap, using the "icon" and "name" keys that showPopupMenu binds to
        // R.id.icon and R.id.menu_title.
        menuItems = new ArrayList<>();
        for (int i = 0; i < menuIcons.length; i++) {
            Map<String, Object> item = new HashMap<>();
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
        // A new focusable popup is created on each call.
        popupWindow = new PopupWindow(popupView);
        popupWindow.setFocusable(true);
        SimpleAdapter adapter = new SimpleAdapter(this, menuItems, R.layout.wiz_menu_item, new String[]{"icon", "name"}, new int[]{R.id.icon,
                R.id.menu_title});

        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                switch (position) {
                    case 0: //回到论坛
                        //发送跳转到论坛广播
                        Intent it = new Intent("com.calsabex.yorkbbs.goto.bbs");
                        sendBroadcast(it);
                        //关闭PM页面
                        finish();
                        break;
                    case 1: //全部标记为已读
                        String ids = "";
                        // Collects the pmid of each conversation whose "new" value parses above 0,
                        // each followed by a comma; e.g. values "2", "0", "1" with pmids 11, 12,
                        // 13 give "11,13,". A non-numeric value makes parseInt throw.
                        for (int i = 0; i < pmList.size(); i++) {
                            if (Integer.parseInt(pmList.get(i).getNew()) > 0) {
                                ids = ids + pmList.get(i).getPmid() + ",";
                            }
                        }
                        // The trailing comma is cut off before the ids go to MarkPMReadTask,
                        // giving "11,13"; when nothing is unread, no task starts.
                        if (!TextUtils.isEmpty(ids)) {
                            new MarkPMReadTask(PMListActivity.this).execute(ids.substring(0, ids.length() - 1));
                        }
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
        // with two items gives 180 px.
        popupWindow.setHeight((menuListView.getMeasuredHeight() + 50) * menuItems.size());
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
        // With the background drawable set above, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(menuButton);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is RESULT_CANCELED, so a cancelled child screen leaves the list as it is.
        if (resultCode == 0) return;
        // Both request codes reload from the first page as a fresh refresh.
        isRefresh = true;
        page = 1;
        switch (requestCode) {
            case 1: //发送私信
                ToastUtil.show(this, "发送成功");
                new LoadPMListTask(this).execute("yorkbbs.users.pm.list");
                break;
            case 2: //从私信详情页回来
                new LoadPMListTask(this).execute("yorkbbs.users.pm.list");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When opened from another screen, the total goes back as the "num" result extra.
        // Otherwise it is broadcast as "com.calsabex.yorkbbs.message.newnum" with the same extra.
        if (fromOther) {
            Intent it = new Intent();
            // Each conversation's "new" value is added to unreadCount, e.g. "2", "0", "3" adds 5;
            // a non-numeric value makes parseInt throw.
            for (int i = 0; i < pmList.size(); i++) {
                unreadCount += Integer.parseInt(pmList.get(i).getNew());
            }
            it.putExtra("num", unreadCount);
            setResult(RESULT_OK, it);
        } else {
            Intent it = new Intent("com.calsabex.yorkbbs.message.newnum");
            for (int i = 0; i < pmList.size(); i++) {
                unreadCount += Integer.parseInt(pmList.get(i).getNew());
            }
            it.putExtra("num", unreadCount);
            sendBroadcast(it);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onScrollStateChanged(int scrollState) {

    }

    /**
     * Shows the server_error toast and returns false when NetworkUtil reports no connection; the
     * refresh callbacks then close the refresh state themselves.
     */
    protected boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, ResourceUtil.getString(R.string.server_error));
            return false;
        } else {
            return true;
        }
    }
}
