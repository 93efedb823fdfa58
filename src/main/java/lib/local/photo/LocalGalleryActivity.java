/*
 * Shows local photos in a swipeable gallery. onCreate reads the photo list from the launching
 * intent, decodes each path to a bitmap, and wraps each one in a zoomable page. It then gives the
 * finished page list to a pager adapter. Page-change events keep currentIndex in step with the
 * visible page.
 */
package lib.local.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.gallery.view.ViewPagerFixed;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class LocalGalleryActivity extends Activity {
    private ViewPagerFixed viewPager;
    private GalleryPagerAdapter pagerAdapter;
    /**
     * Starts at 0 and changes only when onPageSelected reports a new page.
     */
    int currentIndex = 0;

    private Bitmap currentBitmap;
    ArrayList<View> pageViews = null;
    private View currentPageView;
    private TextView backButton;
    private TextView titleText;//title

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_gallery);
        AppGl.getInstance().addActivity(this);
        // The "pics" extra must hold an ArrayList of PhotoItem; if it is missing,
        // pictures.size() below throws NullPointerException.
        pictures = (ArrayList<PhotoItem>) getIntent().getSerializableExtra("pics");
        backButton = (TextView) findViewById(R.id.local_gallery_back);
        titleText = (TextView) findViewById(R.id.local_gallery_title);

        backButton.setOnClickListener(new GalleryBackClickListener(this));
        viewPager = (ViewPagerFixed) findViewById(R.id.local_view_pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // One try wraps the whole loop, so an IOException ends loading. If item 2 of 5 fails, only
        // pages 0 and 1 are built.
        try {
            for (int i = 0; i < pictures.size(); i++) {
                // Every picture is decoded up front, and each page keeps its own bitmap;
                // currentBitmap ends up holding only the last one.
                currentBitmap = BitmapDecoder.decode(pictures.get(i).getPath());
                addPage(currentBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter is created only after the loop, so it gets every page that was built.
        pagerAdapter = new GalleryPagerAdapter(LocalGalleryActivity.this, pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    private void addPage(Bitmap data) {
        // The list is created on the first call, so it stays null if no page is ever added.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        currentPageView = LayoutInflater.from(this).inflate(R.layout.activity_image_loader, null);
        PhotoView photoView = (PhotoView) currentPageView.findViewById(R.id.photo_image);
        photoView.setImageBitmap(data);
        pageViews.add(currentPageView);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The field is declared last, but methods can still use it because field order does not affect
     * them.
     */
    private ArrayList<PhotoItem> pictures = null;
}
