/*
 * Shows every local photo in a grid and lets the user pick up to a limit, then send or preview the
 * picks. onCreate loads all albums through AlbumLoader and flattens their photos into one list
 * that feeds AlbumAdapter. It then wires the buttons to listener classes that receive this
 * activity. The selection lives in selectedPhotos, which the adapter's check callback, the album
 * dialog and the buttons read or change. After each change, refreshButtons or refreshLabels
 * rewrites the button text and whether the buttons can be clicked.
 */
package lib.local.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {

    private TextView albumBackButton;
    private TextView albumSwitchButton;
    private TextView sendButton;
    private TextView previewButton;
    private GridView albumGrid;
    private TextView emptyView;

    /**
     * Photos the user has ticked, in tap order; the same list is given to the adapter and counted
     * by refreshLabels.
     */
    ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
    /**
     * Upper bound on selectedPhotos; initViews replaces it with the "max" intent extra, which also
     * defaults to 5.
     */
    int maxCount = 5;

    /**记录所有相片的集合，作为相册的数据源*/
    ArrayList<PhotoItem> photos;
    /**记录所有相册的集合*/
    List<AlbumFolder> albums;
    private AlbumLoader albumLoader;
    AlbumAdapter adapter;
    AlbumDialog albumDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_entry);
        AppGl.getInstance().addActivity(this);
        ImageLoader.init();

        initViews();
        bindListeners();
        // Runs after the views and listeners exist, so send and preview start unclickable with
        // their bare labels when nothing is selected.
        refreshButtons();
    }

    private void initViews() {
        maxCount = getIntent().getIntExtra("max", 5);

        albumLoader = AlbumLoader.getInstance();
        albumLoader.init(getApplicationContext());
        // Every album's photos are appended in album order, so the grid first shows all photos and
        // a grid position is an index into this combined list.
        albums = albumLoader.loadAlbums(true);

        photos = new ArrayList<PhotoItem>();
        for (int i=0; i<albums.size(); i++) {
            photos.addAll(albums.get(i).photos);
        }

        albumBackButton = (TextView) findViewById(R.id.album_back);
        albumSwitchButton = (TextView) findViewById(R.id.album_switch);
        sendButton = (TextView) findViewById(R.id.album_send);
        previewButton = (TextView) findViewById(R.id.album_preview);
        albumGrid = (GridView) findViewById(R.id.album_grid);
        adapter = new AlbumAdapter(AlbumActivity.this, photos, selectedPhotos);
        albumGrid.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.album_empty);
        // The empty view is shown while photos has no items, for example when no albums were
        // loaded.
        albumGrid.setEmptyView(emptyView);
    }

    private void bindListeners() {
        adapter.setOnItemCheckListener(new OnItemCheckListener() {
            /**当点击一个item的时候，如果图片个数小于maxCount说明可以继续选，不用多说
             * 如果图片个数>=maxCount了，先取消选中按钮(false)并隐藏图标(gone)，
             * 若该图片已在被选择的图片集合之内，那么将这个已选图片集合中的该图片删除，
             * 否则弹出一个Toast*/
            @Override
            public void onItemCheck(ToggleButton onCheckButton, int id, boolean isCheck, ImageView icon) {
                // At the limit, every tap first clears the toggle and hides the icon, whether it
                // checks or unchecks. The photo is then dropped if it was selected; otherwise a
                // toast reports the limit. Example: with maxCount 5 and 5 selected, tapping a
                // selected photo leaves 4, while tapping a new one leaves 5 and shows the toast.
                if (selectedPhotos.size() >= maxCount) {
                    onCheckButton.setChecked(false);
                    icon.setVisibility(View.GONE);
                    if(!deselectPhoto(photos.get(id))) {
                        ToastUtil.show(AlbumActivity.this, "最多可选" + maxCount + "张图片");
                    }
                }else {
                    // Below the limit, the toggle's new state decides: add or remove the photo at
                    // grid index id, then redraw the labels and buttons.
                    if (isCheck) {
                        icon.setVisibility(View.VISIBLE);
                        selectedPhotos.add(photos.get(id));
                        refreshLabels();
                    }else {
                        selectedPhotos.remove(photos.get(id));
                        icon.setVisibility(View.GONE);
                        refreshLabels();
                    }
                    refreshButtons();
                }
            }
        });

        sendButton.setOnClickListener(new SendClickListener(this));
        albumSwitchButton.setOnClickListener(new AlbumSwitchClickListener(this));
        albumBackButton.setOnClickListener(new AlbumBackClickListener(this));
        previewButton.setOnClickListener(new PreviewClickListener(this));
    }

    /**
     * Returns true only when the photo was selected and has now been removed, so the caller can
     * tell an unselect from an over-limit pick.
     */
    private boolean deselectPhoto(PhotoItem photo) {
        boolean deselect = false;

        if (selectedPhotos.contains(photo)) {
            selectedPhotos.remove(photo);
            refreshButtons();
            deselect = true;
        }

        return deselect;
    }

    /**
     * With at least one photo selected, preview and send are unpressed and clickable. With none,
     * they are held pressed and not clickable. The labels are refreshed in both cases.
     */
    public void refreshButtons() {
        if (selectedPhotos.size() > 0) {
            refreshLabels();
            previewButton.setPressed(false);
            sendButton.setPressed(false);
            previewButton.setClickable(true);
            sendButton.setClickable(true);
        }else {
            refreshLabels();
            previewButton.setPressed(true);
            sendButton.setPressed(true);
            previewButton.setClickable(false);
            sendButton.setClickable(false);
        }
    }

    /**
     * The send label comes from the "send" extra, or "完成" when that extra is null or empty, and a
     * selection count over the limit is appended. For example, 3 of 5 selected gives "完成(3/5)" and
     * "预览(3)", while 0 selected gives the plain words.
     */
    final void refreshLabels() {
        String sendLabel = getIntent().getStringExtra("send");
        int selSize = selectedPhotos.size();

        if (!TextUtils.isEmpty(sendLabel)) {
            if (selSize > 0) {
                sendButton.setText(sendLabel + "(" + selSize + "/" + maxCount + ")");
            }
            else {
                sendButton.setText(sendLabel);
            }
        }
        else {
            if (selSize > 0) {
                sendButton.setText("完成" + "(" + selSize + "/" + maxCount + ")");
            }
            else {
                sendButton.setText("完成");
            }
        }
        if (selSize > 0) {
            previewButton.setText("预览" + "(" + selSize + ")");
        }
        else {
            previewButton.setText("预览");
        }
    }

    void showAlbumDialog(List<AlbumFolder> albums) {
        // The dialog is built once and reused; its placement, animation, title, albums and click
        // listener are applied again on every call.
        if (albumDialog == null) {
            albumDialog = new AlbumDialog(this, R.style.AlbumFragmentDialog);
        }
        Window window = albumDialog.getWindow();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowManager(wm, null, null);
        albumDialog.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.AlbumFragmentDialogAnimation);
        albumDialog.show();
        albumDialog.setTitle("选择相册");
        albumDialog.setAlbums(albums);
        albumDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The list is refilled in place and the adapter notified, so the grid shows only
                // the chosen album. selectedPhotos is kept, so picks from other albums still count
                // toward maxCount.
                photos.clear();
                photos.addAll(AlbumActivity.this.albums.get(index).photos);
                adapter.notifyDataSetChanged();
                albumDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The selection is dropped before finishing, so leaving with back discards the picks.
        selectedPhotos.clear();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Labels and grid are redrawn whenever the activity returns to the front, so the counts
        // and checks match the current selectedPhotos.
        refreshLabels();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Loader work is stopped whenever the activity leaves the foreground.
        albumLoader.stop();
        super.onPause();
    }
}
