/*
 * Form for posting a new discount: a title, phone, content, URL, type, end date and pictures.
 * initViews sets the default date to today and fills the picture grid with a single add tile, then
 * starts DiscountTypeTask. Pictures come back through onActivityResult from the camera or the
 * photo picker, and addPictures adds grid tiles for the new ones. It then restarts
 * DiscountImageUploadTask after a delay with all local paths. Submitting checks title and content
 * and then runs DiscountSubmitTask.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.DiscountType;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.image.ImageLoader;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.ResourceUtil;
import com.calsabex.yorkbbs.widget.DateSelectListener;
import com.calsabex.yorkbbs.widget.DatePickerDialog;
import com.calsabex.yorkbbs.widget.FixGridLayout;
import com.calsabex.yorkbbs.widget.dialog.LoadingDialog;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import lib.local.photo.PhotoItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscountEditActivity extends Activity implements View.OnClickListener{

    ParentCategory category;

    private ImageView backButton;
    private TextView submitText;

    Spinner typeSpinner;

    TextView dateText;
    private TableRow dateRow;

    EditText titleEdit;
    EditText phoneEdit;
    EditText contentEdit;
    EditText urlEdit;

    /**
     * month is 0-based, as Calendar returns it, so it is shown and given to the picker as month +
     * 1.
     */
    private int year;
    private int month;
    private int day;

    ArrayList<DiscountType> discountTypes;
    ArrayAdapter<String> typeAdapter;

    FixGridLayout picGrid;
    private View addPicView;

    int pickLimit;
    int pickCount;
    private int oldPicCount;

    /**
     * displayPaths and localPaths grow together, one entry per picked picture in pick order, so an
     * index in one matches the other.
     */
    List<String> displayPaths = new ArrayList<>();
    List<String> localPaths = new ArrayList<>();
    private List<String> tempPaths = new ArrayList<>();
    int uploadedPathsCount = 1;
    /**
     * Keyed by local path, with an empty value when a picture is added; cancelling a picture
     * removes its key.
     */
    Map<String, String> uploadedPaths = new HashMap<>();
    String uploadUrls = "";
    DiscountImageUploadTask uploadTask;

    ProcessImageView progressImageView;

    LoadingDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_edit);
        category = (ParentCategory) getIntent().getSerializableExtra("category");
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        initViews();
    }

    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.submit_button);
        submitText.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.date_text);
        // Today's date is shown as the default end date, for example year-(month+1)-day.
        dateText.setText(year + "-" + (month + 1) + "-" + day);
        typeSpinner = (Spinner) findViewById(R.id.discount_type_spinner);
        dateRow = (TableRow) findViewById(R.id.date_row);
        dateRow.setOnClickListener(this);

        titleEdit = (EditText) findViewById(R.id.title_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        contentEdit = (EditText) findViewById(R.id.content_edit);
        urlEdit = (EditText) findViewById(R.id.url_edit);

        picGrid = (FixGridLayout) findViewById(R.id.pic_grid);
        // Every grid cell is a fixed 85dp square, converted to pixels for the screen.
        picGrid.setmCellHeight(ResourceUtil.dpToPx(this, 85.0F));
        picGrid.setmCellWidth(ResourceUtil.dpToPx(this, 85.0F));

        // The add tile is kept as the last child of the grid, after the picture tiles.
        addPicView = getLayoutInflater().inflate(R.layout.grid_item_add_pic, null);
        picGrid.addView(addPicView);
        bindAddButton();

        // Loads the discount types for the spinner.
        new DiscountTypeTask(this).execute();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_button:
                finish();
                break;

            case R.id.submit_button:
                // Title is checked before content, so only the first missing field is reported.
                if (TextUtils.isEmpty(titleEdit.getText().toString()))
                {
                    ToastUtil.show(this, "请输入标题");
                }else if (TextUtils.isEmpty(contentEdit.getText().toString()))
                {
                    ToastUtil.show(this, "请输入描述内容");
                }else
                    new DiscountSubmitTask(this).execute();
                break;

            case R.id.date_row:
                DatePickerDialog dateDialog = new DatePickerDialog(this);
                // The picker takes a 1-based month. Its callback rewrites dateText and the stored
                // year, month and day, so reopening starts from the chosen date.
                dateDialog.setDate(year, (month + 1), day);
                dateDialog.show();
                dateDialog.setOnDateSelectListener(new DateSelectListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        DiscountEditActivity.this.year = Integer.parseInt(year);
                        DiscountEditActivity.this.month = Integer.parseInt(month) - 1;
                        DiscountEditActivity.this.day = Integer.parseInt(day);
                        dateText.setText(year + "-" + month + "-" + day);
                    }
                });
                break;
        }
    }

    private void bindAddButton()
    {
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add tile is one child, so with 3 picture tiles the grid has 4 children and 3
                // is passed.
                PhotoPicker.openPicker(DiscountEditActivity.this, picGrid.getChildCount() - 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                // Camera result: the photo is read from FileUtil.cameraFile.
                case 5001:
                    if (FileUtil.cameraFile != null)
                    {
                        String camPath = PhotoPicker.getPath(this, FileUtil.cameraFile);
                        addPictures(null, camPath);
                    }

                    break;

                case 2:
                    // Gallery result: the "pics" extra holds the selected PhotoItem list.
                    List<PhotoItem> selectedPaths = (List<PhotoItem>) data.getSerializableExtra("pics");
                    addPictures(selectedPaths, null);
                    break;
            }
        }
    }

    private void addPictures(List<PhotoItem> picItems, String pic)
    {
        // With pictures already present only the add tile is removed and the old count kept, so
        // existing tiles stay. On the first add the grid holds just the add tile, which is
        // cleared.
        if (displayPaths.size() > 0)
        {
            picGrid.removeView(addPicView);
            oldPicCount = displayPaths.size();
        }else
        {
            picGrid.removeAllViews();
        }

        // A non-empty list wins; otherwise the single camera path is added.
        if (picItems != null && picItems.size() > 0)
        {
            for (int i = 0; i < picItems.size(); i++)
            {
                PhotoItem p = picItems.get(i);
                String displayPath = "file://" + p.getPath();
                displayPaths.add(displayPath);
                localPaths.add(p.getPath());
            }
        }else
        {
            localPaths.add(pic);
            displayPaths.add("file://" + pic);
        }

        // Only new entries get tiles: with 2 existing and 3 added, oldPicCount is 2 and indices 2,
        // 3 and 4 are built.
        for (int i = oldPicCount; i < displayPaths.size(); i++)
        {
            uploadedPaths.put(localPaths.get(i), "");
            final View v = getLayoutInflater().inflate(R.layout.grid_item_pic, null);
            ImageView image = (ImageView) v.findViewById(R.id.pic_image);
            ImageLoader.displayImage(displayPaths.get(i), image);
            // The index is captured for the cancel handler; removal does not shrink the path
            // lists, so later indices stay valid.
            final int pos = i;
            ImageView cancelImage = (ImageView) v.findViewById(R.id.cancel_image);
            cancelImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picGrid.removeView(v);
                    // Only the tile and the map entry go; the path stays in localPaths.
                    uploadedPaths.remove(localPaths.get(pos));
                }
            });
            v.setTag(i);
            picGrid.addView(v);
        }


        // Re-added so it stays after the new picture tiles.
        picGrid.addView(addPicView);

        // The Handler is created on the thread running onActivityResult, the main thread, so the
        // upload starts there 2 seconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A running upload is cancelled and a new one uploads every path in localPaths,
                // older pictures included.
                if (uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    uploadTask.cancel(true);
                }
                uploadTask = new DiscountImageUploadTask(DiscountEditActivity.this);
                uploadTask.execute(localPaths);
            }
        }, 2000);



    }
}
