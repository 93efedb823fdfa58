/*
 * Shows a grid of pictures for an item, starting from the URLs passed in "imgs", and lets the user
 * add more from the gallery or camera or remove any tile. When no URLs are passed, the picker
 * opens at once. Each add builds tiles only for the new entries, keeps the add tile last in the
 * grid and restarts an ImgPhotoUploadTask over all paths. On submit it returns the URLs still
 * kept, and also the selected photos and the path map when any photos were selected.
 */
package com.calsabex.yorkbbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import lib.local.photo.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondImgActivity extends Activity implements View.OnClickListener { 


     ImageView backButton;      /** 返回按钮 */
     TextView titleView;        /** 标题栏文本内容 */

     TextView headerView;

     FixGridLayout picGrid;    /** 放置图片的布局 */


     Button submitButton;  /** 提交按钮 */

     ParentCategory category;

     /**
      * Number of URLs passed in at start. It stays 0 when none were passed.
      */
     int oldPicCount;

     int totalPicCount;


     ProcessImageView progressView;

    ArrayList<String> picUrls = new ArrayList<>();
    

    private ImgPhotoUploadTask uploadTask;	
									

    /**
     * First index that still needs a tile. It is 0 for the initial URLs, then the list size before
     * each later add.
     */
    private int newPicStart;

    /**
     * The tile that opens the picker. It is removed and re-added around every batch so it stays
     * the last cell.
     */
    private View addPicView;
    


    /** 本地图片路径 */
    List<String> picPaths = new ArrayList<String>();
   

    /**
     * Keyed by picPaths entries, with one key per tile still in the grid. Removing a tile deletes
     * its key, and submit uses the remaining keys to decide which URLs to return.
     */
    Map<String, String> picUrlMap = new HashMap<String, String>();

    /**
     * Gallery picks made on this screen are appended to any "list" passed in. Camera shots are not
     * added here.
     */
    private List<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_img);



        category = (ParentCategory)getIntent().getSerializableExtra("category");
        // Either extra may be absent. A null "imgs" is replaced below with an empty list before
        // the picker opens.
        picUrls = getIntent().getStringArrayListExtra( "imgs" );
        selectedPhotos = (List<PhotoItem>)getIntent().getSerializableExtra( "list" );

        initViews();


    }

    private void initViews() {

    	backButton = (ImageView)findViewById( R.id.imageViewImgBack );
	    backButton.setOnClickListener( this );


	    titleView = (TextView)findViewById( R.id.textViewImgTitle );

	    headerView = (TextView)findViewById( R.id.textViewImgGift );

	    picGrid = (FixGridLayout)findViewById( R.id.fixGridLayout );

	    submitButton = (Button)findViewById( R.id.buttonImgSubmit );
	    submitButton.setOnClickListener( this );


	    addPicView = getLayoutInflater().inflate(R.layout.item_in_grid, null);
	    // Cells are 85dp square, converted to pixels for the screen density.
	    picGrid.setmCellHeight( ResourceUtil.dpToPx( this, 85.0F ) ); 
	    picGrid.setmCellWidth( ResourceUtil.dpToPx( this, 85.0F ) );
	    picGrid.addView(addPicView);


	    if(picUrls != null){

	    	// An empty list opens the picker straight away with a count of 0.
	    	if(picUrls.size() == 0){
	    		PhotoPicker.openPicker( this, picUrls.size() );	   
	    	}else{
	    		if ( picUrls.size() > 0 ) {

		            picGrid.removeView( addPicView );
		            oldPicCount = picUrls.size();
		        } else {
		            picGrid.removeAllViews();
		        }

		    	for ( int i = 0; i < picUrls.size(); i++ ) {
		            picPaths.add( picUrls.get( i ) );
		        }

		    	// newPicStart is still 0 here, so every passed URL gets a tile, and each tile's
		    	// progress is set to 100.
		    	for ( int i = newPicStart; i < picUrls.size(); i++ ) {

		            final int index = i; 

		            picUrlMap.put( picPaths.get( index ), "" );

		            final View parent = getLayoutInflater().inflate(
		                    R.layout.item_in_process_image_list, null );
		            ImageView imageView = (ImageView)parent
		                    .findViewById( R.id.imageView );
		            ((ProcessImageView)parent
		                    .findViewById( R.id.processImageView )).setProgress( 100 );
		            ImageLoader.displayImage( picUrls.get( index ), imageView );

		            ((ImageView)parent.findViewById( R.id.imageViewRemove )).setOnClickListener( new View.OnClickListener() {

		                @Override
		                public void onClick(View v ) {
		                    picGrid.removeView( parent );
		                    picUrlMap.remove( picPaths.get( index ) );
		                }
		            } );

		            parent.setTag( index );
		            picGrid.addView( parent  );
		        }
		    	// The add tile is appended after the passed pictures so that it comes last.
		    	picGrid.addView(addPicView);
	    	}
	    }else{
	    	picUrls = new ArrayList<>();
	    	PhotoPicker.openPicker( this, picUrls.size() );
	    }	    

        setupListeners();
    }




    private void setupListeners() {
    	addPicView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                // picUrlMap.size() counts the pictures still in the grid.
                PhotoPicker.openPicker( SecondImgActivity.this, picUrlMap.size() );
            }
        });
    }


    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {  
            case R.id.imageViewImgBack:

            	finish();
                break;
            case R.id.buttonImgSubmit: 	
            	// "imgs" (the pictures still in the grid) is always returned. "list" and "map" are
            	// returned only when photos were selected.
            	Intent it = new Intent();
            	ArrayList<String> imgs = new ArrayList<String>();
            	// picPaths and picUrls are index-aligned, so a kept key at position i selects the
            	// URL at i.
            	for ( int i = 0; i < picPaths.size(); i++ ) {
            		if ( picUrlMap.containsKey( picPaths.get( i ) ) ) {
            			imgs.add( picUrls.get( i ) );
            		}
            	}
            	it.putStringArrayListExtra( "imgs", imgs );
            	if(selectedPhotos != null && selectedPhotos.size() > 0){
            		it.putExtra( "list", (Serializable)selectedPhotos );
            		it.putExtra( "map", (Serializable)picUrlMap );
            	}
            	setResult(RESULT_OK, it);
            	finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
                case 2:


                     // Picked photos are recorded for the result and are also shown as tiles.
                     List<PhotoItem> pics = (List<PhotoItem>)data.getSerializableExtra( "pics" );
                     if(selectedPhotos == null){
                     	selectedPhotos = new ArrayList<PhotoItem>();
                     }
                     selectedPhotos.addAll( pics );				   	
                    
              	     addPictures( pics, null );
                    
                    
                    break;
                case 5001:
                    // For a camera result the file is taken from FileUtil.cameraFile and is not
                    // added to selectedPhotos.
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

    /**
     * 从相册或指定路径中添加图片
     */
    private void addPictures( List<PhotoItem> pics, String srcPath ) {

        // When pictures are already shown, only the add tile is pulled off and new tiles start
        // after them. Example: 2 kept URLs plus 3 picks give newPicStart 2 and tiles for indexes 2
        // to 4, followed by the add tile. When none are shown, the grid is cleared, which also
        // removes the add tile.
        if ( picUrls.size() > 0 ) {

            picGrid.removeView( addPicView );
            newPicStart = picUrls.size();
        } else {
            picGrid.removeAllViews();
        }

        // A null or empty list falls back to the single srcPath, which is used for camera shots.
        if ( pics != null && pics.size() > 0 ) {
            for ( final PhotoItem p : pics ) {
                final String uri = "file://" + p.getPath();				
                picUrls.add( uri );
                picPaths.add( p.getPath());
            }
        } else {
        	picPaths.add( srcPath );
            picUrls.add( "file://" + srcPath );
        }
        for ( int i = newPicStart; i < picUrls.size(); i++ ) {

            final int index = i;
            picUrlMap.put( picPaths.get( index ), "" );  							

            final View parent = getLayoutInflater().inflate(
                    R.layout.item_in_process_image_list, null );
            ImageView imageView = (ImageView)parent
                    .findViewById( R.id.imageView );
            ImageLoader.displayImage( picUrls.get( index ), imageView );

            ((ImageView)parent.findViewById( R.id.imageViewRemove )).setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v ) {
                    picGrid.removeView( parent );
                    // Only the map key is removed. The entries stay in picPaths and picUrls, so
                    // the other tiles' indexes still point to their own pictures.
                    picUrlMap.remove( picPaths.get( index ) );
                }
            } );

            parent.setTag( index );
            picGrid.addView( parent );
        }
        picGrid.addView( addPicView );				

        // A running upload is canceled. The new task gets the whole picPaths list, including
        // earlier entries.
        if(uploadTask != null && uploadTask.getStatus() == AsyncTask.Status.RUNNING){

        	uploadTask.cancel( true );  
        } 		

        uploadTask = new ImgPhotoUploadTask( SecondImgActivity.this );        
        uploadTask.execute(picPaths);
    }
}
