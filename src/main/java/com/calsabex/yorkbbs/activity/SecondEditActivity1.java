package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.bean.ParentCategory;
import com.calsabex.yorkbbs.util.FileUtil;
import com.calsabex.yorkbbs.util.PhotoPicker;
import com.calsabex.yorkbbs.util.UserSession;
import com.calsabex.yorkbbs.widget.ProcessImageView;
import com.calsabex.yorkbbs.widget.ToastUtil;
import com.calsabex.yorkbbs.image.ImageLoader;
import lib.local.photo.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondEditActivity1 extends Activity implements View.OnClickListener {


    /** 本地图片路径 */
    List<String> picFiles = new ArrayList<>();

    ImageView backButton;      /** 返回按钮 */
    TextView titleView;         /** 标题栏文本内容 */

    TextView submitView;     /** 提交按钮 */

    /**
     * Shown until a photo result arrives. After that it is hidden and picScroll is shown in its
     * place.
     */
    RelativeLayout picCountLayout;

    ImageView addPicButton;   /** 添加图片的按钮 */

    LinearLayout picContainer;  /** 图片 */

    HorizontalScrollView picScroll;

    EditText nameInput;
    EditText descriptionInput;  /** 描述 */

    EditText phoneInput;

    EditText priceInput;

    EditText addressInput;  /** 地址 */

    TableRow categoryRow;

    TextView categoryNameText;

    Spinner typeSpinner;

    private ArrayAdapter<String> typeAdapter;

    Button submitButton;

    ParentCategory category;

    /**
     * Submission is refused while picsUploaded is below picsTotal.
     */
    int picsUploaded;
    int picsTotal;
    /**
     * Index of the first photo added by the latest addPictures call. Tiles are built only from
     * here on, so earlier photos are not inflated twice.
     */
    private int picBaseIndex;
    /** 带 file:// 前缀的图片地址 */
    private List<String> picPaths = new ArrayList<String>();
    /**
     * Keyed by raw path, with one entry per photo still shown; the value is set to an empty string
     * when the tile is made. Removing a tile deletes its key, so size() counts the kept photos.
     */
    Map<String, String> picUrlMap = new HashMap<String, String>();

    /**
     * Spinner position into typeNames, from 0 to 3. It falls back to 0 when nothing is selected.
     */
    int selectedType;

    ProcessImageView progressView;



    String pendingPath = "";
    private List<String> typeNames = new ArrayList<String>();
    private EditPhotoUploadTask uploadTask;


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_edit_item );

        // The launching intent must carry a "category" extra, because initViews reads its name
        // directly.
        category = (ParentCategory) getIntent().getSerializableExtra( "category" );

        // The order of these adds fixes the positions stored in selectedType: 0 出售, 1 求购, 2 赠送, 3
        // 交换.
        typeNames.add( "出售" );
        typeNames.add( "求购" );
        typeNames.add( "赠送" );
        typeNames.add( "交换" );

        initViews();
    }

    /** 初始化界面 */
    private void initViews() {
        submitButton = (Button)findViewById( R.id.buttonSubmit );
        submitButton.setOnClickListener( this );

        backButton = (ImageView)findViewById( R.id.imageViewBack );
        backButton.setOnClickListener( this );
        titleView = (TextView)findViewById( R.id.textViewTitle );
        submitView = (TextView)findViewById( R.id.textViewGift );
        submitView.setOnClickListener( this );
        picCountLayout = (RelativeLayout)findViewById( R.id.relativeLayoutPics );
        picCountLayout.setOnClickListener( this );
        addPicButton = (ImageView)findViewById( R.id.imageViewAddPic );
        addPicButton.setOnClickListener( this );
        picContainer = (LinearLayout)findViewById( R.id.linearLayoutPics );

        picScroll = (HorizontalScrollView)findViewById( R.id.hsv );

        nameInput = (EditText)findViewById( R.id.editTextName );
        descriptionInput = (EditText)findViewById( R.id.editTextDescription );
        priceInput = (EditText)findViewById( R.id.editTextPrice );
        categoryRow = (TableRow)findViewById( R.id.tableRowCategory );

        categoryNameText = (TextView)findViewById( R.id.textViewCategoryName );
        categoryNameText.setText( category.getName() );
        categoryRow.setOnClickListener( this );
        typeSpinner = (Spinner)findViewById( R.id.spinnerType );
        phoneInput = (EditText)findViewById( R.id.editTextPhone );
        // Phone and address are prefilled from the values UserSession stored on the last submit.
        phoneInput.setText( UserSession.getPhone( this ) );
        addressInput = (EditText)findViewById( R.id.editTextAddress );
        addressInput.setText( UserSession.getAddress( this ) );

        // Closed spinner rows use row_in_spinnerlist, while the open list uses the platform
        // drop-down layout.
        typeAdapter = new ArrayAdapter<String>( this, R.layout.row_in_spinnerlist, typeNames );
        typeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        typeSpinner.setAdapter( typeAdapter );

        setupTypeListener();
    }

    private void setupTypeListener() {
        typeSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
                selectedType = position;
            }

            @Override
            public void onNothingSelected( AdapterView<?> parent ) {
                selectedType = 0;
            }
        } );

    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.buttonSubmit:
            case R.id.textViewGift:

                // Fields are checked in this order: title, description, price, address, phone. The
                // first empty one shows a toast and returns, so each tap shows only one message.
                if ( TextUtils.isEmpty( nameInput.getText().toString() ) ) {
                    ToastUtil.show( this, "请输入标题" );
                    return;
                }

                if ( TextUtils.isEmpty( descriptionInput.getText().toString() ) ) {
                    ToastUtil.show( this, "请输入描述" );
                    return;
                }

                if ( TextUtils.isEmpty( priceInput.getText().toString() ) ) {
                    ToastUtil.show( this, "请输入价格" );
                    return;
                }

                if ( TextUtils.isEmpty( addressInput.getText().toString() ) ) {
                    ToastUtil.show( this, "请输入地址" );
                    return;
                }
                if ( TextUtils.isEmpty( phoneInput.getText().toString() ) ) {
                    ToastUtil.show( this, "请输入电话" );
                    return;
                }

                if ( picsUploaded < picsTotal ) {
                    ToastUtil.show( this, "正在上传图片，请稍后..." );
                    return;
                }

                // Phone and address are stored before the post task starts, so the next form opens
                // with them filled in.
                UserSession.savePhone( this, phoneInput.getText().toString() );
                UserSession.saveAddress( this, addressInput.getText().toString() );

                new PostSubmitTask( this ).execute();
                break;
            case R.id.relativeLayoutPics:
            case R.id.imageViewAddPic:

                // Passes the number of photos still kept (the map size), not the total ever added.
                PhotoPicker.openPicker( this, picUrlMap.size() );
                break;
            case R.id.tableRowCategory:

                Intent intent = new Intent(this, SecondEditItemActivity.class);
                // A non-empty "from" makes SecondEditItemActivity return the chosen category
                // instead of opening a new form.
                intent.putExtra( "from", "edit" );

                startActivityForResult( intent, 1001);
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only RESULT_OK results reach the cases below; any other result code is ignored.
        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
                // Request 2 delivers a "pics" list of PhotoItem objects.
                case 2:

                    picCountLayout.setVisibility( View.GONE );
                    picScroll.setVisibility( View.VISIBLE );
                    addPictures( (List<PhotoItem>)data.getSerializableExtra( "pics" ), null );
                    break;
                case 1001:
                    category = (ParentCategory)data.getSerializableExtra( "category" );
                    categoryNameText.setText( category.getName() );
                    break;
                // Request 5001 reads the photo from FileUtil.cameraFile. The tile strip is
                // switched on even when that file is null and nothing gets added.
                case 5001:

                    picCountLayout.setVisibility( View.GONE );
                    picScroll.setVisibility( View.VISIBLE );
                    if ( FileUtil.cameraFile != null ) {
                        addPictures( null, PhotoPicker.getPath( this, FileUtil.cameraFile ) );
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult( requestCode, resultCode, data );
    }

    private void addPictures( List<PhotoItem> pics, String path ) {

        // On the first call picPaths is empty, so picBaseIndex stays 0. Later calls start after
        // the existing entries. Example: adding 3 photos and then 2 more gives a base of 3, so
        // only indexes 3 and 4 get new tiles.
        if ( picPaths.size() > 0 ) {

            picBaseIndex = picPaths.size();
        }

        // A null or empty list falls through to the single path. This lets camera and gallery
        // results share the tile loop below.
        if ( pics != null && pics.size() > 0 ) {
            for ( final PhotoItem photo : pics ) {
                final String uri = "file://" + photo.getPath();
                picPaths.add( uri );
                picFiles.add( photo.getPath() );
            }
        } else {
            picFiles.add( path );
            picPaths.add( "file://" + path );
        }

        for ( int i = picBaseIndex; i < picPaths.size(); i++ ) {
            // index is captured by the remove listener and stored as the tag. It stays valid
            // because picFiles and picPaths only grow.
            final int index = i;
            picUrlMap.put( picFiles.get( index ), "" );

            final View parent = getLayoutInflater().inflate(
                    R.layout.item_in_process_image_list, null );
            ImageView imageView = (ImageView)parent
                    .findViewById( R.id.imageView );

            ImageLoader.displayImage( picPaths.get( index ), imageView );

            ((ImageView)parent.findViewById(R.id.imageViewRemove)).setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick( View v ) {
                    // Only the view and the map key are dropped. The file stays in picFiles, so
                    // later upload tasks still receive it.
                    picContainer.removeView( parent );
                    picUrlMap.remove( picFiles.get( index ) );
                }
            } );

            parent.setTag( index );
            picContainer.addView( parent );
        }

        // A running upload is canceled before a new one starts. The new task gets the whole
        // picFiles list, including files from earlier calls.
        if(uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING){

            uploadTask.cancel( true );
        }

        uploadTask = new EditPhotoUploadTask( this );
        uploadTask.execute( picFiles );
    }
}
