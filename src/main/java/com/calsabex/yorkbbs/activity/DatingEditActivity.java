/*
 * Collects a dating post from the user and sends it off. The dating category arrives as an intent
 * extra, age, height and weight come from picker dialogs, and the remaining text comes from edit
 * fields. Pictures come from a picker or a camera file returned through onActivityResult;
 * addPictures appends each to the parallel lists pictureUris and picturePaths and draws a grid
 * cell for it ahead of the trailing add cell. Two seconds later it starts an ImageUploadTask over
 * picturePaths, cancelling one still running. The publish button checks that eight fields are
 * filled before running PublishDatingTask.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.AgeDialog;
import com.calsabex.yorkbbs.widget.AgeSelectListener;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.HeightDialog;
import com.calsabex.yorkbbs.widget.HeightSelectListener;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.widget.WeightDialog;
import com.calsabex.yorkbbs.widget.WeightSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.local.photo.PhotoItem;

public class DatingEditActivity extends Activity implements View.OnClickListener {
    RadioButton firstRadio, thirdRadio;
    EditText declarationInput, titleInput, descriptionInput, contactInput, phoneInput;
    TextView ageText, heightText, weightText;
    private RadioButton secondRadio;
    private RadioButton fourthRadio;
    private ImageView backButton;
    private TextView publishButton;
    private TableRow ageRow, heightRow, weightRow;
    FixGridLayout pictureGrid;
    private View addPictureView;
    List<String> pictureUris = new ArrayList<>();

    /**
     * Plain file paths in the order pictures were added; this whole list is what each upload run
     * receives.
     */
    List<String> picturePaths = new ArrayList<String>();
    /**
     * Index of the first picture an addPictures call still has to draw, so older cells are not
     * drawn twice; it stays 0 until a call finds pictures already present.
     */
    private int addedCount;

    /**
     * Category handed over by the list screen under the "category" extra.
     */
    ParentCategory category;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dating_edit_layout);
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        initViews();
    }
    private void initViews() {
        firstRadio = (RadioButton) findViewById(R.id.first_radio);
        secondRadio = (RadioButton) findViewById(R.id.second_radio);
        thirdRadio = (RadioButton) findViewById(R.id.third_radio);
        fourthRadio = (RadioButton) findViewById(R.id.fourth_radio);
        declarationInput = (EditText) findViewById(R.id.declaration_input);
        declarationInput.clearFocus();
        heightText = (TextView) findViewById(R.id.height_text);
        weightText = (TextView) findViewById(R.id.weight_text);
        titleInput = (EditText) findViewById(R.id.title_input);
        descriptionInput = (EditText) findViewById(R.id.description_input);
        contactInput = (EditText) findViewById(R.id.contact_input);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        publishButton = (TextView)findViewById(R.id.publish_button);
        publishButton.setOnClickListener(this);
        ageText = (TextView) findViewById(R.id.age_text);
        ageRow = (TableRow) findViewById(R.id.age_row);
        ageRow.setOnClickListener(this);
        heightRow = (TableRow) findViewById(R.id.height_row);
        heightRow.setOnClickListener(this);
        weightRow = (TableRow) findViewById(R.id.weight_row);
        weightRow.setOnClickListener(this);
        pictureGrid = (FixGridLayout) findViewById(R.id.picture_grid);
        // Each grid cell is 85 dp square, converted to pixels for the grid's cell size.
        pictureGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
        pictureGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));
        // The add cell is inflated without a parent and starts as the grid's only child;
        // addPictures removes and re-appends it so it stays last.
        addPictureView = getLayoutInflater().inflate(R.layout.add_image_selector, null);
        pictureGrid.addView(addPictureView);
        bindAddListener();
    }
    private void bindAddListener() {
        addPictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Child count minus one is the number of picture cells now in the grid, since the
                // add cell is the one extra child; two pictures plus the add cell passes 2.
                PhotoPicker.openPicker(DatingEditActivity.this, pictureGrid.getChildCount() - 1);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Back closes the screen; each of the three measurement rows opens its own dialog whose
        // chosen value lands in the matching text view, which publish later requires to be
        // non-empty.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.age_row:
                AgeDialog dialog = new AgeDialog(this);
                dialog.show();
                // The listener is attached after show() and writes whatever string the dialog
                // reports straight into ageText; the height and weight cases below follow the same
                // pattern.
                dialog.setSelectListener(new AgeSelectListener() {
                    @Override
                    public void onSelected(String value) {
                        ageText.setText(value);
                    }
                });
                break;
            case R.id.height_row:
                HeightDialog heightDialog = new HeightDialog(this);
                heightDialog.show();
                heightDialog.setSelectListener(new HeightSelectListener() {
                    @Override
                    public void onSelected(String value) {
                        heightText.setText(value);
                    }
                });
                break;
            case R.id.weight_row:
                WeightDialog weightDialog = new WeightDialog(this);
                weightDialog.show();
                weightDialog.setSelectListener(new WeightSelectListener() {
                    @Override
                    public void onSelected(String value) {
                        weightText.setText(value);
                    }
                });
                break;
            case R.id.publish_button:
                // Fields are checked in screen order and the first empty one stops the chain with
                // a toast naming it; the radio buttons, pictures and category take no part in this
                // check.
                if (TextUtils.isEmpty(declarationInput.getText().toString())) {
                    ToastUtil.show(this, "请输入交友宣言");
                } else if (TextUtils.isEmpty(ageText.getText().toString())) {
                    ToastUtil.show(this, "请输入年龄");
                } else if (TextUtils.isEmpty(heightText.getText().toString())) {
                    ToastUtil.show(this, "请输入身高");
                } else if (TextUtils.isEmpty(weightText.getText().toString())) {
                    ToastUtil.show(this, "请输入体重");
                } else if (TextUtils.isEmpty(titleInput.getText().toString())) {
                    ToastUtil.show(this, "请输入标题");
                } else if (TextUtils.isEmpty(descriptionInput.getText().toString())) {
                    ToastUtil.show(this, "请输入描述内容");
                } else if (TextUtils.isEmpty(contactInput.getText().toString())) {
                    ToastUtil.show(this, "请输入联系人");
                } else if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastUtil.show(this, "请输入电话");
                } else {
                    // Only reached when all eight text fields hold text; the task is given an
                    // empty argument array.
                    PublishDatingTask task = new PublishDatingTask(this);
                    task.execute(new String[0]);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 2 returns the chosen pictures as a serializable list of PhotoItem
                // under "pics"; it goes to addPictures with no camera path.
                case 2:

                    List<PhotoItem> photos = (List<PhotoItem>) data.getSerializableExtra("pics");
                    addPictures(photos, null);
                    break;
                case 5001:
                    // Request code 5001 reads the file held in FileUtil.cameraFile; nothing is
                    // added when that field is null.
                    if (null != FileUtil.cameraFile) {
                        String path = PhotoPicker.getPath(this, FileUtil.cameraFile);
                        addPictures(null, path);
                    }
                    break;


            }
        }
    }
    private List<String> cachedPaths = new ArrayList<String>();
    int pendingIndex, pendingCount;
    String defaultText = "";
    /**
     * Keys are the paths of pictures shown in the grid, each mapped to an empty string; a key is
     * added when its cell is drawn and removed when its delete button is pressed.
     */
    Map<String, String> selectedPaths = new HashMap<String, String>();
    /**
     * Exactly one source is used per call: the photo list when it is non-null and non-empty,
     * otherwise cameraPath.
     */
    private void addPictures(List<PhotoItem> photos, String cameraPath) {
        // Example: a first call with three photos finds the lists empty, clears the grid (which
        // held only the add cell), leaves addedCount at 0 and draws indexes 0 to 2; a later call
        // with two more sets addedCount to 3 and draws only indexes 3 and 4.
        if (pictureUris.size() > 0) {
            pictureGrid.removeView(addPictureView);
            addedCount = pictureUris.size();

        } else {
            pictureGrid.removeAllViews();
        }
        if (null != photos && photos.size() > 0) {
            for (PhotoItem item : photos) {
                String uri = "file://" + item.getPath();
                pictureUris.add(uri);
                picturePaths.add(item.getPath());

            }
        } else {
            // The camera branch appends one entry to each list, keeping the two the same length.
            picturePaths.add(cameraPath);
            pictureUris.add("file://" + cameraPath);
        }
        for (int index = addedCount; index < pictureUris.size(); index++) {
            selectedPaths.put(picturePaths.get(index), "");
            final View itemView = getLayoutInflater().inflate(R.layout.grid_image_selected_item, null);
            ImageView content = (ImageView) itemView.findViewById(R.id.photo);
            ImageLoader.displayImage(pictureUris.get(index), content);
            // The delete handler keeps the index captured here and looks up its path by that
            // position in picturePaths.
            final int position = index;
            ImageView deleteButton = (ImageView) itemView.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting removes only the cell and its selectedPaths key; both lists keep
                    // their entries, so the indexes captured by later cells stay valid.
                    pictureGrid.removeView(itemView);

                    selectedPaths.remove(picturePaths.get(position));
                }
            });
            // The tag records the picture's index in the lists.
            itemView.setTag(index);
            pictureGrid.addView(itemView);
        }

        // Re-adding the add cell after the new pictures keeps it in the last grid position.
        pictureGrid.addView(addPictureView);

        // upload the pictures after a short delay, replacing a running upload
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a task in the RUNNING state is cancelled, with interruption allowed; a
                // pending or finished one is left alone and simply replaced.
                if (null != uploadTask && uploadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    uploadTask.cancel(true);

                }
                uploadTask = new ImageUploadTask(DatingEditActivity.this);

                // The full picturePaths list is passed, so each run covers every picture added so
                // far, including those from earlier calls.
                uploadTask.execute(picturePaths);
            }
        }, 2000L);

    }
    /**
     * Most recent upload task, read by the delayed runnable to decide whether to cancel.
     */
    ImageUploadTask uploadTask;
    ProcessImageView progressImage;

    LoadingDialog dialog;
}
