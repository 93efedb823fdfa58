/*
 * Lets a user compose a post for the category passed in the "category" extra, with title, address,
 * phone, detail text and pictures. Pictures arrive through onActivityResult and are appended to
 * the grid by addPics. Every addition restarts a PicUploadTask over the full path list. Submission
 * is guarded in onClick: the three required fields must be non-empty and uploadedCount must have
 * reached totalCount before CateringSubmitTask runs. picUrls and picPaths grow in step, so index i
 * in one matches index i in the other, and each tile's close button relies on that pairing.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.PhotoItem;

/**
 * 吃喝玩乐编辑
 */
public class CateringEditActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView submitButton;
    EditText contentEdit;
    EditText titleEdit;
    EditText addressEdit;
    EditText phoneEdit;
    FixGridLayout picGrid;

    ParentCategory category;
    private ImageView backButton;
    ProcessImageView processImage;
    /**
     * Submit is refused while uploadedCount is below totalCount; both start at zero, so a post
     * with no pictures passes this check.
     */
    int uploadedCount;
    int totalCount;
    /**
     * Index of the first entry in picUrls that has no tile yet; addPics starts its tile loop here.
     */
    private int lastPicCount;
    private PicUploadTask uploadTask;
    private View addPicView;
    //存放图片贴片url
    List<String> picUrls = new ArrayList<>();
    //存放图片本地路径
    List<String> picPaths = new ArrayList<>();
    String remark = "";
    //存放贴片上传地址
    Map<String,String> uploadMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catering_post);
        // The category must be present, because initViews reads its name right away.
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        initViews();
    }

    private void initViews() {
        titleView = (TextView)findViewById(R.id.activity_title_tv);
        titleView.setText(category.getName());
        submitButton = (TextView)findViewById(R.id.activity_post_submit);
        submitButton.setOnClickListener(this);
        titleEdit = (EditText)findViewById(R.id.catering_post_title);
        addressEdit = (EditText)findViewById(R.id.catering_post_address);
        phoneEdit = (EditText)findViewById(R.id.catering_post_phone);
        backButton = (ImageView)findViewById(R.id.activity_title_iv);
        backButton.setOnClickListener(this);
        contentEdit = (EditText)findViewById(R.id.catering_post_detail);
        picGrid = (FixGridLayout)findViewById(R.id.activity_post_piclayout);
        picGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
        picGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));
        // The add tile is inflated once and reused; addPics detaches and re-appends it so it stays
        // the last child of the grid.
        addPicView = getLayoutInflater().inflate(R.layout.single_add_pic, null);
        picGrid.addView(addPicView);
        bindAddPicClick();
        new CategoryLoadTask(this).execute();
    }

    private void bindAddPicClick() {
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number of picture tiles now shown, which is the grid's child count
                // minus the add tile; for example, three tiles plus the add tile gives 3.
                PhotoPicker.openPicker(CateringEditActivity.this, picGrid.getChildCount() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_title_iv:
                this.finish();
                break;
            case R.id.activity_post_submit:
                // Checks run in this order and stop at the first failure with a toast: title,
                // address, phone, then pending uploads. The detail text is not required.
                if (TextUtils.isEmpty(titleEdit.getText().toString())){
                    ToastUtil.show(this, "请输入标题");
                    break;
                }
                if (TextUtils.isEmpty(addressEdit.getText().toString())){
                    ToastUtil.show(this, "请输入地址");
                    break;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString())){
                    ToastUtil.show(this, "请输入电话");
                    break;
                }
                if (uploadedCount<totalCount){
                    ToastUtil.show(this,"正在上传图片，请稍后...");
                    break;
                }
                new CateringSubmitTask(this).execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5001 carries a single camera photo through FileUtil.cameraFile. Request 2 carries
        // a list of PhotoItem under "pics". Any other result is ignored.
        if (resultCode==RESULT_OK)
            switch (requestCode){
                case 5001:
                    if (FileUtil.cameraFile!=null)
                        addPics(null, PhotoPicker.getPath(this,FileUtil.cameraFile));
                    break;
                case 2:
                    List<PhotoItem> list = (List<PhotoItem>) data.getSerializableExtra("pics");
                    addPics(list, null);
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPics(List<PhotoItem> list, String s) {
        // With pictures already present, only the add tile is detached and old tiles stay. On the
        // first call the grid holds just the add tile, so clearing it is enough and lastPicCount
        // stays 0.
        if (picUrls.size()>0){
            picGrid.removeView(addPicView);
            lastPicCount = picUrls.size();
        }
        else
            picGrid.removeAllViews();
        // A non-empty list comes from the gallery picker; otherwise s is the single camera path.
        if (list!=null&&list.size()>0){
            for (PhotoItem item : list) {
                String url = "file://"+item.getPath();
                picUrls.add(url);
                picPaths.add(item.getPath());
            }
        }
        else {
            picPaths.add(s);
            picUrls.add("file://"+s);
        }
        // Only the new entries get tiles: with 2 pictures present and 3 picked, lastPicCount is 2
        // and i runs 2, 3, 4.
        for (int i = lastPicCount; i < picUrls.size(); i++) {
            final int position = i;
            // Each new path starts in uploadMap with an empty upload address.
            uploadMap.put(picPaths.get(i),"");
            final View itemView = getLayoutInflater().inflate(R.layout.single_pic_grid, null);
            ImageView picView = (ImageView)itemView.findViewById(R.id.pic_grid_imageview_meta);
            ImageLoader.displayImage(picUrls.get(i), picView);
            ImageView closeView = (ImageView)itemView.findViewById(R.id.pic_grid_close_meta);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing a tile removes the view and its uploadMap entry but keeps the path
                    // in picPaths and picUrls, so the indices captured by other tiles stay valid.
                    picGrid.removeView(itemView);
                    uploadMap.remove(picPaths.get(position));
                }
            });
            itemView.setTag(i);
            picGrid.addView(itemView);
        }
        picGrid.addView(addPicView);
        // Only a task whose status is RUNNING is cancelled. The new task is given the whole
        // picPaths list, including pictures added earlier.
        if (uploadTask!=null&&uploadTask.getStatus()== AsyncTask.Status.RUNNING)
            uploadTask.cancel(true);
        uploadTask = new PicUploadTask(this);
        uploadTask.execute(picPaths);
    }
}
