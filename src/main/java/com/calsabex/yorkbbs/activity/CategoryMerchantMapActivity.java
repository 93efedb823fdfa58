/*
 * Shows one place on a map with a custom marker and its title. Each onResume calls loadMap, which
 * asks the map fragment for its map. When the map arrives, onMapReady turns off the zoom controls,
 * the compass and the my-location layer, then calls showMarker. showMarker reads latlng and title
 * from the intent extras, places the marker and centres the camera on it. Because the map is
 * requested on every resume, these steps run again each time the screen comes back.
 */
package com.calsabex.yorkbbs.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calsabex.yorkbbs.AppGl;
import com.calsabex.yorkbbs.BaseFragmentActivity;
import com.calsabex.yorkbbs.R;

public class CategoryMerchantMapActivity extends BaseFragmentActivity implements OnMapReadyCallback {

	private ImageView backButton;

	private GoogleMap map;// 地图对象
	private UiSettings uiSettings;// 地图界面设置对象
	private LatLng location;// 地图经纬坐标点
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_merchant_map);
		AppGl.getInstance().addActivity(this);
		initViews();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.topbar_back_btn);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (map != null) {
			uiSettings = map.getUiSettings();
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setCompassEnabled(false);
			map.setMyLocationEnabled(false);
			showMarker();
		}

	}

	/**
	 * 把地图界面跳到指定经纬度
	 */
	private void showMarker() {
		location = getIntent().getExtras().getParcelable("latlng");// 获取传递过来的位置
		title = getIntent().getExtras().getString("title");
		// Without a latlng extra the map keeps its default view and shows no marker.
		if (location != null) {
			new BitmapFactory();
			Marker marker = map.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.marker))).position(location)
					.title(title));
			// Zoom level 13, centred on the marker; showInfoWindow then opens the title bubble
			// without a tap.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13));
			marker.showInfoWindow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMap();
	}
	
	private void loadMap() {
		// The layout must hold a fragment with the id map: findFragmentById returns null
		// otherwise, and the getMapAsync call would throw.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
	}
}
