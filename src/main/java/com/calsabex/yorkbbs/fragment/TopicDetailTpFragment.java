/*
 * Manages the picture tab of a topic reply. It restores earlier chosen images and resource records
 * from the draft store, lets the user add pictures from the album or the camera, and keeps the
 * image list, the horizontal preview and the saved draft in step. Each new pick is appended to
 * images, the adapter is refreshed, the draft is saved under the topic id, and UploadPicTask is
 * started for the new paths when the network is available. putPicRes records a TopicPicRes per
 * path in aidsMap and saves again. The host must be a TopicDetailActivity.
 */
package com.calsabex.yorkbbs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragment;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.activity.TopicDetailActivity;
import com.calsabex.yorkbbs.bean.TopicDetailDraft;
import com.calsabex.yorkbbs.bean.TopicPicRes;
import com.calsabex.yorkbbs.cache.DraftStore;
import com.calsabex.yorkbbs.util.DialogManager;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.LogUtils;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.widget.ActionSheetDialog;
import com.calsabex.yorkbbs.widget.HorizontalListView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.AlbumActivity;
import lib.local.photo.PhotoItem;

public class TopicDetailTpFragment extends BaseFragment implements OnClickListener
{
    private View rootView;
    TopicDetailActivity activity;
    private ImageButton albumButton;
    private ImageButton cameraButton;
    private HorizontalListView picList;
    private ImageButton uploadButton;
    private TextView countText;
    LinearLayout emptyLayout;
    LinearLayout picsLayout;
    TopicPicAdapter picAdapter;
    DraftStore draftStore;
    TopicDetailDraft draft;
    /**
     * Maps a local image path to its TopicPicRes; it is restored from the stored draft when that
     * map is non-empty, otherwise it starts as a new empty map.
     */
    Map<String, TopicPicRes> aidsMap;
    /**
     * Created in the constructor, so the list exists before any view and is shared by openAlbum,
     * the result handler and the adapter built from this fragment.
     */
    List<String> images;
    private final int maxPicCount = 10;// 最多上传图片数量

    public TopicDetailTpFragment()
    {
        images = new ArrayList<String>();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a TopicDetailActivity; the draft
        // store is fetched here so that it is ready before initData runs.
        this.activity = (TopicDetailActivity) activity;
        draftStore = AppGl.getInstance().getDraftStore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_topic_detail_tp, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because initData switches emptyLayout and picsLayout and sets
        // the adapter on picList.
        bindViews(view);
        initData();
        bindListeners();
    }

    // 绑定控件
    private void bindViews(View view)
    {
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_empty_pic);
        picsLayout = (LinearLayout) view.findViewById(R.id.layout_pics);
        albumButton = (ImageButton) view.findViewById(R.id.ib_album);
        cameraButton = (ImageButton) view.findViewById(R.id.ib_camera);
        picList = (HorizontalListView) view.findViewById(R.id.hlv_pics);
        uploadButton = (ImageButton) view.findViewById(R.id.ib_upload);
        countText = (TextView) view.findViewById(R.id.tv_sticker_count);
    }

    private void initData()
    {
        // The working draft comes from the activity, while restored pictures come from the store
        // entry under the app's draft key; later saves write the working draft under the topic id.
        draft = activity.getReplyDraft();
        TopicDetailDraft draft2 = (TopicDetailDraft) draftStore.load(AppGl.getInstance().getDraftKey());
        if (draft2 != null && draft2.getAidsMap() != null && draft2.getAidsMap().size() > 0)
        {
            aidsMap = draft2.getAidsMap();
        }
        else
        {
            aidsMap = new HashMap<String, TopicPicRes>();
        }
        // Only a non-empty stored list swaps the empty placeholder for the picture strip and
        // updates the activity's badge.
        if (draft2 != null && draft2.getImages() != null && draft2.getImages().size() > 0)
        {
            images.addAll(draft2.getImages());
            emptyLayout.setVisibility(View.GONE);
            picsLayout.setVisibility(View.VISIBLE);
            activity.showBadgeCount(images.size());
        }
        picAdapter = new TopicPicAdapter(this);
        picList.setAdapter(picAdapter);
    }

    private void bindListeners()
    {
        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ib_album:
            openAlbum();
            break;

        case R.id.ib_camera:
            // 跳转相机
            FileUtil.captureUri = FileUtil.createPhotoUri(activity);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.captureUri);
            startActivityForResult(intent, 5001);
            break;

        case R.id.ib_upload:
            showPicker();
            break;

        default:
            break;
        }
    }

    final void openAlbum()
    {
        // Blocks once the count reaches 10 or more.
        if (images.size() >= maxPicCount)
        {
            ToastUtil.show(activity, "最多可添加" + maxPicCount + "张照片");
            return;
        }
        Intent innerIntent = new Intent(activity, AlbumActivity.class);
        // Tells the album screen how many more may be picked: with 7 images already chosen it
        // passes 3. Request code 2 routes the result back to the album branch.
        innerIntent.putExtra("max", maxPicCount - images.size());
        startActivityForResult(innerIntent, 2);
    }

    // 显示更多选项
    private void showPicker()
    {
        // Every action closes the sheet after starting its work; picking a photo goes through
        // openAlbum, so the limit check applies on that route too.
        final ActionSheetDialog actionSheet = DialogManager.getInstance().showActionSheet(activity);
        actionSheet.setOnItemClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                case R.id.tv_snap_photo:
                    // 跳转相机
                    FileUtil.captureUri = FileUtil.createPhotoUri(activity);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.captureUri);
                    startActivityForResult(intent, 5001);
                    DialogManager.getInstance().dismiss(actionSheet);
                    break;

                case R.id.tv_pickphoto:
                    // 调用相册
                    openAlbum();
                    DialogManager.getInstance().dismiss(actionSheet);
                    break;

                case R.id.tv_cancel:
                    DialogManager.getInstance().dismiss(actionSheet);
                    break;

                default:
                    break;
                }
            }
        });
    }

    /* 接收到intent，发送图片 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK; cancelled results and unknown request codes go to the
        // superclass.
        if (resultCode == -1)
        {
            if (requestCode == 5001) // 拍照返回
            {
                if (FileUtil.captureUri != null)
                {
                    // The path is resolved from FileUtil.cameraFile; after the list and the draft
                    // are updated, that path alone is sent to UploadPicTask, so only the new photo
                    // is uploaded.
                    images.add(PhotoPicker.getPath(activity, FileUtil.cameraFile));
                    picAdapter.notifyDataSetChanged();
                    draft.setImages(images);
                    // Saving after each change keeps the stored draft matching the list on screen.
                    draftStore.save(activity.getTopicId(), draft);
                    List<String> list = new ArrayList<String>();
                    list.add(PhotoPicker.getPath(activity, FileUtil.cameraFile));
                    // Without a network the picture stays in images and in the draft, but no
                    // upload starts here.
                    if (isNetworkAvailable())
                    {
                        // 正式开始上传
                        new UploadPicTask(this).execute(list);
                    }
                    LogUtils.log("回帖上传图片");
                }
            }
            else if (requestCode == 2)
            {
                @SuppressWarnings("unchecked")
                List<PhotoItem> picsList = (List<PhotoItem>) data.getSerializableExtra("pics");
                List<String> paths = new ArrayList<String>();
                if (picsList != null && picsList.size() > 0)
                {
                    for (PhotoItem item : picsList)
                    {
                        paths.add(item.getPath());
                    }
                    images.addAll(paths);
                }
                picAdapter.notifyDataSetChanged();
                draft.setImages(images);
                draftStore.save(activity.getTopicId(), draft);
                // Only the paths just picked are uploaded, not the whole images list; an empty
                // pick still passes an empty list.
                if (isNetworkAvailable())
                {
                    // 正式开始上传
                    new UploadPicTask(this).execute(paths);
                }
                LogUtils.log("回帖上传图片");
            }
            else
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 更新文本
    void updateCountText(int selected, int canAdd)
    {
        // The method does no arithmetic, so the caller must compute both numbers; for example, 3
        // and 7 appear in the text in that order.
        countText.setText("已选" + selected + "张,还可以添加" + canAdd + "张");
    }

    // 放置资源
    void putPicRes(String urlPath, TopicPicRes bean)
    {
        // Keyed by path, so a second result for the same path replaces the first; the whole map is
        // written into the draft and saved under the topic id every time.
        aidsMap.put(urlPath, bean);
        draft.setAidsMap(aidsMap);
        draftStore.save(activity.getTopicId(), draft);
    }

    // 得到资源
    public Map<String, TopicPicRes> getAidsMap()
    {
        // Returns the live map rather than a copy, so a caller's changes are included in the next
        // draft save.
        return aidsMap;
    }

    public void setVisibility(int visibility)
    {
        // Works only after onCreateView has set rootView; an earlier call throws
        // NullPointerException.
        rootView.setVisibility(visibility);
    }

    public int getVisibility()
    {
        return rootView.getVisibility();
    }
}
