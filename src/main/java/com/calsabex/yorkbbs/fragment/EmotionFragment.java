/*
 * Shows a paged emoticon keyboard. onCreateView inflates the layout, and initViews splits the
 * input_emotions array into pages of 31, builds an 8-column GridView for each page inside a
 * horizontal scroller, and keeps a page indicator in step with that scroller. onStart then sizes
 * the container to four rows plus 30dp. getBitmap decodes every emoticon drawable into a map keyed
 * by its string on first use, and clearCache empties that map so the next call decodes everything
 * again.
 */
package com.calsabex.yorkbbs.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.R;
import com.calsabex.yorkbbs.widget.EmotionHorizontalScroller;
import com.calsabex.yorkbbs.widget.EmotionIndexControlView;
import com.calsabex.yorkbbs.widget.OnScreenChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionFragment extends Fragment {

	
	EditText inputText;
	float density;
	int cellWidth;
	EmotionHorizontalScroller scroller;
	EmotionIndexControlView indexControl;
	private LinearLayout container;
	private final String tag=EmotionFragment.class.getSimpleName();
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private TextView previewText;

	public EmotionFragment() {
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
		container=(LinearLayout) inflater.inflate(R.layout.fragment_emotion, null);
		initViews();
		return container;
	}

	
	
	public void setInputText(EditText inputText) {
		this.inputText = inputText;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Uses cellWidth and density, which initViews sets, so it relies on onCreateView having
		// run first. At density 2 with cellWidth 112: (112 + 10) * 4 + 60 = 548 px.
		container.getLayoutParams().height=(cellWidth+Math.round(5*density))*4+Math.round(30*density);
		container.requestLayout();
	}
	
	
	private void initViews() {
		scroller=(EmotionHorizontalScroller) container.findViewById(R.id.emotion_scroller);
		indexControl=(EmotionIndexControlView) container.findViewById(R.id.emotion_index_control);
		String[] imgArrays=getResources().getStringArray(R.array.input_emotions);
		// 每页31个表情
		List<String[]> lists=new ArrayList<String[]>();
		String[] temp=new String[31];
		// i%31==0 starts a new page, so 70 entries give pages of 31, 31 and 8; the unused slots of
		// the last page stay null in the array handed to its adapter.
		for(int i=0;i<imgArrays.length;i++){
			if(i%31==0){
				temp=new String[31];
				lists.add(temp);
				temp[i%31]=imgArrays[i];
			}else{
				temp[i%31]=imgArrays[i];
			}
		}
		density=getResources().getDisplayMetrics().density;
		final int picture_width=getResources().getDisplayMetrics().widthPixels-Math.round(20*density);//预留两边10dp
		// Takes away 30dp for the two 15dp grid margins, divides by the 8 columns and leaves 5dp
		// of spacing. At density 2 and width 1080: picture_width is 1040, Math.round(980)/8 is
		// 122, and subtracting 10 gives 112 px.
		cellWidth=Math.round(picture_width-30*density)/8-Math.round(5*density);
		// Four rows of cell plus spacing, plus 3dp; 31 emoticons fit within four rows of eight.
		int picture_height=(cellWidth+Math.round(5*density))*4+Math.round(3*density);
		GridView grid;
		LinearLayout ll;
		for(int i=0;i<lists.size();i++){
			ll=new LinearLayout(getActivity());
			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picture_height));
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			grid=new GridView(getActivity());
			ViewGroup.MarginLayoutParams params=new ViewGroup.MarginLayoutParams(picture_width, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(Math.round(15*density), 0, Math.round(15*density), 0);
			grid.setLayoutParams(params);
			grid.setVerticalSpacing(Math.round(5*density));
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setGravity(Gravity.CENTER);
			grid.setColumnWidth(cellWidth);
			grid.setNumColumns(8);
			grid.setAdapter(new EmotionAdapter(this, lists.get(i)));
			grid.setPadding(0, Math.round(3*density), 0, Math.round(3*density));
			ll.addView(grid);
			scroller.addView(ll);
		}
		scroller.getLayoutParams().height=picture_height;
		scroller.requestLayout();
		// The indicator starts on page 0, and the listener below moves it each time the scroller
		// reports a new page.
		indexControl.updateIndex(scroller.getChildCount(), 0);
		scroller.setOnScreenChangeListener(new OnScreenChangeListener() {
			
			@Override
			public void onScreenSelected(int position) {
			}
			
			@Override
			public void onScreenChanged(int position) {
				indexControl.updateIndex(scroller.getChildCount(), position);
			}
		});
		previewText=new TextView(getActivity());
		previewText.setLayoutParams(new ViewGroup.LayoutParams(Math.round(64.4f*density), Math.round(55.350002f*density)));
		previewText.setTextSize(20f);
		previewText.setTextColor(Color.WHITE);
		previewText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		previewText.setPadding(0, Math.round(8*density), 0, 0);
		previewText.setBackgroundResource(R.drawable.a_topic_reply_yellow_bar);
	}
	
	
	
	public void setVisibility(int visibility) {
		container.setVisibility(visibility);
	}
	
	public int getVisibility() {
		return container.getVisibility();
	}

	Bitmap getBitmap(String source) {
		// The cache is filled all at once on the first call and again on the first call after
		// clearCache; a source that is not in input_emotions returns null.
		if (bitmapCache.isEmpty()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = true;
			// Decoding treats the drawables as 320 dpi and scales them to the device density, so
			// on a 480 dpi screen each bitmap comes out 1.5 times larger.
			options.inDensity = 320;
			options.inTargetDensity = AppGl.getContext().getResources().getDisplayMetrics().densityDpi;
			String[] intputEmoticons = AppGl.getContext().getResources().getStringArray(R.array.input_emotions);
			String packageName = AppGl.getContext().getPackageName();
			Resources res = AppGl.getContext().getResources();
			// 表情图片按 e1、e2…… 顺序命名
			for (int i = 0; i < intputEmoticons.length; i++) {
				// Entry i is paired with drawable e(i+1), so reordering the array without renaming
				// the drawables pairs keys with the wrong images.
				String tem = intputEmoticons[i];
				Bitmap bitmap = BitmapFactory.decodeResource(AppGl.getContext()
						.getResources(),
						res.getIdentifier("e" + (i + 1), "drawable", packageName), options);
				bitmapCache.put(tem, bitmap);
			}
		}
		return bitmapCache.get(source);
	}



	public void clearCache() {
		bitmapCache.clear();
	}
	
}
