/*
 * Lets the user place a circular zone by panning a map under a fixed ring overlay and picking a
 * radius in 100 m steps, then sends the camera centre, radius and name to the "SaveGeofence"
 * service. On creation it requests the selected device's latest position through "GetTracking";
 * onResult parses that into a TrackRecord and signals the handler, which draws or moves the device
 * marker. The map arrives asynchronously: onResume calls ensureMapReady, and onMapReady then wires
 * the listeners and sizes the ring. The firstFix flag is shared by onMapReady, the handler and
 * onMyLocationChange so the initial camera framing happens once. updateRadiusUi is rerun on zoom
 * and radius changes so the ring's pixel size keeps matching the chosen metres.
 */
package com.fw.gps.tkstar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.model.RingView;
import com.fw.gps.tkstar.R;
import com.fw.gps.util.MapWrapperLayout;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WebServiceCaller.ResultListener;
import com.fw.gps.util.WindDirectionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.LatLngBounds.Builder;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import androidx.core.content.ContextCompat;

import app.model.TrackRecord;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceZonePointG extends BaseFragmentActivity implements ResultListener, OnMyLocationChangeListener,
		OnCameraChangeListener,OnMapReadyCallback {
	private Button saveButton;
	private Button cancelButton;
	private TextView radiusLabel;
	private SeekBar radiusSeekBar;
	private EditText nameInput;
	private GoogleMap map;
	MapWrapperLayout mapWrapper;
	private RelativeLayout ringContainer;
	private RingView ring;
	/**
	 * Zero for a new zone, otherwise the intent's "id"; it is sent unchanged as GeofenceID, so the
	 * same save call either creates or updates a zone.
	 */
	private int geofenceId;
	/**
	 * Stays true until the camera has been framed once, either on the intent coordinates in
	 * onMapReady or on the markers in the handler.
	 */
	private boolean firstFix = true;
	private LatLng myLocation;
	private int mode = 0;
	private LatLng deviceLocation;
	private TrackRecord deviceInfo;
	/**
	 * Centre of the zone being edited, taken from the intent; both stay 0 when the extras are
	 * absent, and later code treats 0 as "not given".
	 */
	private double lat, lng;
	private Marker marker;
	/**
	 * The last zoom the ring was sized for, so onCameraChange skips the ring resize when the
	 * camera only pans.
	 */
	private float zoomLevel;
	/**
	 * Measures the view with no size limits, lays it out at its natural size and returns its
	 * drawing cache. This works for a view that was never attached to a window, such as the
	 * inflated marker layout.
	 */
	public static Bitmap createBitmapFromView(View v) {
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	/**
	 * Converts the chosen radius in metres into a pixel radius for the ring at the current zoom.
	 * It finds how many metres the container's width in pixels spans on the map, then scales.
	 */
	private void updateRadiusUi() {
		// Before the map is ready there is nothing to size; onMapReady calls this again.
		if (map == null)
			return;
		zoomLevel=map.getCameraPosition().zoom;
		// Progress maps to metres as (progress + 1) * 100, so progress 0 gives 100 m and progress
		// 4 gives 500 m.
		int radius = (radiusSeekBar.getProgress() + 1) * 100;
		radiusLabel.setText(getResources().getString(R.string.Id_radius) + " " + radius + " m");
		// Both points lie at x = 0, ringContainer.getWidth() pixels apart, so realDist is the
		// ground distance covered by that many screen pixels.
		LatLng topLeft = map.getProjection().fromScreenLocation(new Point(0, 0));
		LatLng topRight = map.getProjection().fromScreenLocation(new Point(0, ringContainer.getWidth()));
		double realDist = distanceMeters(topLeft.latitude, topLeft.longitude, topRight.latitude, topRight.longitude);
		// Example: a container 1000 px wide spanning 2000 m with a 500 m radius gives 500 / 2000 *
		// 1000 = 250 px.
		double realRadius = (radius / realDist) * (ringContainer.getWidth());
		ring.ringRadius = realRadius;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ring.getLayoutParams();
		// The ring gets a square box of twice the pixel radius. Equal margins on both sides centre
		// it, e.g. (1000 - 500) / 2 = 250 px on each side.
		lp.height = lp.width = ((int) realRadius) * 2;
		lp.setMargins((ringContainer.getWidth() - lp.width) / 2, (ringContainer.getHeight() - lp.height) / 2,
				(ringContainer.getWidth() - lp.width) / 2, (ringContainer.getHeight() - lp.height) / 2);
	}

	private void enableMyLocation() {
		map.setOnMyLocationChangeListener(this);
		map.setOnCameraChangeListener(this);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(true);
		// The map listeners and UI settings above are set even without permission; only the
		// my-location layer needs fine or coarse location access.
		if (!(ContextCompat.checkSelfPermission(DeviceZonePointG.this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DeviceZonePointG.this,
				android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		map.setMyLocationEnabled(true);
	}

	/**
	 * Requests the map only while map is still null; onMapReady assigns it, so on later resumes
	 * this does nothing.
	 */
	private void ensureMapReady() {
		if (map == null) {
			mapWrapper = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			mapFrag.getMapAsync(this);
		}
	}

	/**
	 * Builds the device marker from deviceInfo once the tracking reply arrives. Any exception,
	 * including one from a missing map or record, is printed and dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				super.handleMessage(msg);
				deviceLocation = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
				// The icon is chosen from the course stored in province, which is parsed as an
				// integer, together with the status code stored in startHour.
				Drawable directionIcon = getResources().getDrawable(
						WindDirectionUtils.getWindIconResForMode(Integer.parseInt(deviceInfo.province), deviceInfo.startHour));
				LayoutInflater inflater = getLayoutInflater();
				View markerView = inflater.inflate(R.layout.device_icon_layout, null);
				TextView device_title = (TextView) markerView.findViewById(R.id.device_title); 
				ImageView device_icon = (ImageView)markerView.findViewById(R.id.device_icon);
				device_icon.setImageDrawable(directionIcon);
				device_title.setText(deviceInfo.title); 
				
				// The marker bitmap is the rendered icon-plus-title layout. An existing marker is
				// moved and re-iconed instead of adding a second one.
				Bitmap mBitmap = createBitmapFromView(markerView);
				if (marker != null) {
					marker.setPosition(deviceLocation);
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(mBitmap));
				} else {
					// The horizontal anchor is the centre of the icon as a fraction of the whole
					// bitmap width. An icon 40 px wide in a 120 px bitmap gives 20 / 120 ≈ 0.167,
					// so the icon, not the title, sits on the position. The info window anchors at
					// the top edge.
					marker = map.addMarker(new MarkerOptions().position(deviceLocation).icon(BitmapDescriptorFactory.fromBitmap(mBitmap))
							.anchor((float) ((directionIcon.getIntrinsicWidth() / 2.0) / (mBitmap.getWidth())), 0.5f)
							.infoWindowAnchor((float) ((directionIcon.getIntrinsicWidth() / 2.0) / (mBitmap.getWidth())), 0.0f));
				}
				// The camera is fitted only on the first device fix, and only if onMapReady has
				// not already centred on intent coordinates.
				if (firstFix) {
					firstFix = false;
					zoomToFitMarkers();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Frames whichever of the user's and the device's positions are known, with 50 px padding.
	 * Both callers set at least one of them first, because LatLngBounds.Builder.build throws when
	 * no point was included.
	 */
	private void zoomToFitMarkers() {
		Builder boundsBuilder = LatLngBounds.builder();
		if (myLocation != null) {
			boundsBuilder.include(myLocation);
		}
		if (deviceLocation != null) {
			boundsBuilder.include(deviceLocation);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
	}

	/**
	 * Equatorial radius of the WGS84 ellipsoid in metres, used as a spherical earth radius.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Haversine great-circle distance in metres. Example: (0, 0) to (1, 0) gives a = 2 *
	 * asin(sin(0.5°)) ≈ 0.017453 rad, times 6378137 ≈ 111319 m.
	 */
	public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double s = 0;

		// 将角度转化为弧度，公式中的角度都是弧度
		double radLat1 = lat1 * Math.PI / 180;
		double radLat2 = lat2 * Math.PI / 180;

		// 两点维度和经度差
		double latDifference = radLat1 - radLat2;
		double lngDifference = (lng1 - lng2) * Math.PI / 180;

		double a = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDifference / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(lngDifference / 2), 2)));
		s = a * EARTH_RADIUS;
		return s;
	}

	private void requestTracking() {
		WebServiceCaller task = null;
		// Request code 1 routes the reply to the tracking branch of onResult; the save request
		// uses 0.
		task = new WebServiceCaller(this, 1, false, "GetTracking");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DeviceID", SettingsStore.getInstance(DeviceZonePointG.this).getSelectedDevice());
		params.put("Model", 0);
		params.put("TimeZones", SettingsStore.getInstance(DeviceZonePointG.this).getTimeZone());
		params.put("MapType", "Google");
		params.put("Language", getResources().getConfiguration().locale.getLanguage());
		task.addListener(this);
		task.startRequestDirect(params);
	}

	/**
	 * Rounds to the nearest pixel. At density 2.0, 29 dp gives 29 * 2 + 0.5 = 58.5, truncated to
	 * 58.
	 */
	public int dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onResult(String methodName, int requestId, String resultData) {
		try {
			if (requestId == 0) {
				// A positive number is read as the saved zone's id. The activity then reports
				// result 1 to its caller and closes, while zero or less only shows a failure
				// toast.
				int savedId = Integer.parseInt(resultData);
				if (savedId > 0) {
					Toast.makeText(this, R.string.Id_zone_saved, 3000).show();
					setResult(1);
					finish();
				} else {
					Toast.makeText(this, R.string.Id_saving_zone_failed, 3000).show();
				}
			} else if (requestId == 1) {
				JSONObject json = new JSONObject(resultData);
				// The handler is signalled whether or not state is 0, so it redraws from whatever
				// deviceInfo currently holds.
				if (json.getInt("state") == 0) {
					deviceInfo = new TrackRecord();
					deviceInfo.id = SettingsStore.getInstance(this).getSelectedDevice();
					deviceInfo.title = SettingsStore.getInstance(this).getSelectedDeviceName();
					deviceInfo.description = json.getString("positionTime");
					deviceInfo.longitude = Double.parseDouble(json.getString("lng"));
					deviceInfo.latitude = Double.parseDouble(json.getString("lat"));
					deviceInfo.province = json.getString("course");
					deviceInfo.altitude = Double.parseDouble(json.getString("speed"));
					deviceInfo.enabled = json.getInt("isStop") == 1;
					deviceInfo.street = "";
					// A status such as "3-abc" gives startHour 3 and street "abc". "3-" gives only
					// startHour 3, and a plain "5" is read directly as 5.
					if (json.getString("status").indexOf("-") >= 0) {
						String[] items = json.getString("status").split("-");
						deviceInfo.startHour = Integer.parseInt(items[0]);// status
						if (items.length > 1) {
							deviceInfo.street = items[1];
						}
					} else {
						deviceInfo.startHour = json.getInt("status");// status
					}
				}
				handler.sendEmptyMessage(0);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			// A save reply that is not a number is a failed save.
			if (requestId == 0)
				Toast.makeText(this, R.string.Id_saving_zone_failed, 3000).show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		} else if (this.getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Resizes the ring only when the zoom changed, because panning at a fixed zoom keeps the
		// metres-per-pixel scale.
		if (position.zoom != zoomLevel) {
			zoomLevel = position.zoom;
			updateRadiusUi();
		}
		if (mode == 1 && myLocation != null) {
			if (Math.abs(position.target.latitude - myLocation.latitude) > 0.005
					|| Math.abs(position.target.longitude - myLocation.longitude) > 0.005) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, position.zoom));
			}
		} else if (mode == 2 && deviceLocation != null) {
			if (Math.abs(position.target.latitude - deviceLocation.latitude) > 0.005
					|| Math.abs(position.target.longitude - deviceLocation.longitude) > 0.005) {
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLocation, position.zoom));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone_point_layout);

		TextView view = (TextView) findViewById(R.id.title);
		nameInput = (EditText) findViewById(R.id.zone_name_input);
		final Intent intent = getIntent();
		geofenceId = 0;
		// "New" defaults to true, so an intent without extras opens in add mode with geofenceId 0.
		if (intent.getBooleanExtra("New", true)) {
			view.setText(getResources().getString(R.string.Id_add_zone));
		} else {
			if (intent.getStringExtra("lat") != null && intent.getStringExtra("lat").length() > 0) {
				lat = Double.parseDouble(intent.getStringExtra("lat"));
			}
			if (intent.getStringExtra("lng") != null && intent.getStringExtra("lng").length() > 0) {
				lng = Double.parseDouble(intent.getStringExtra("lng"));
			}
			geofenceId = intent.getIntExtra("id", 0);
			nameInput.setText(intent.getStringExtra("name"));
			view.setText(getResources().getString(R.string.Id_modify_zone));
		}

		radiusLabel = (TextView) findViewById(R.id.radius_of_zone);
		radiusSeekBar = (SeekBar) findViewById(R.id.zone_radius_control);
		if (intent.getStringExtra("radius") != null && intent.getStringExtra("radius").length() > 0) {
			// Reverses the progress-to-metres formula. "500" gives 500 / 100 - 1 = 4, and "250"
			// gives 1.5, which truncates to progress 1, or 200 m.
			radiusSeekBar.setProgress((int) (Double.parseDouble(intent.getStringExtra("radius")) / 100.0 - 1.0));
		}

		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		saveButton = (Button) findViewById(R.id.save_button);

		saveButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty or whitespace-only name blocks the save before any map access.
				if (nameInput.getText().toString().trim() == null || nameInput.getText().toString().trim().length() == 0) {
					Toast.makeText(DeviceZonePointG.this, R.string.Id_name_null, 3000).show();
					return;
				}
				double zoneLat = 0;
				double zoneLng = 0;
				double radius = 0;
				try {
					// The zone centre is the camera target, because the ring always sits at the
					// centre of the map.
					zoneLat = map.getCameraPosition().target.latitude;
				} catch (Exception e) {
					Toast.makeText(DeviceZonePointG.this, R.string.Id_gets_latlng_failed, 3000).show();
					return;
				}
				try {
					zoneLng = map.getCameraPosition().target.longitude;
				} catch (Exception e) {
					Toast.makeText(DeviceZonePointG.this, R.string.Id_gets_latlng_failed, 3000).show();
					return;
				}
				try {
					radius = (radiusSeekBar.getProgress() + 1) * 100;
					if (radius < 100) {
						Toast.makeText(DeviceZonePointG.this, R.string.Id_invalid_zone_radius, 3000).show();
						return;
					}
				} catch (Exception e) {
					Toast.makeText(DeviceZonePointG.this, R.string.Id_gets_radius_failed, 3000).show();
					return;
				}
				WebServiceCaller task = new WebServiceCaller(DeviceZonePointG.this, 0, true, "SaveGeofence");
				HashMap<String, Object> params = new HashMap<String, Object>();
				// Login type 0 sends the stored user id; any other login type sends -1.
				if (SettingsStore.getInstance(DeviceZonePointG.this).getLoginType() == 0) {
					params.put("UserID", SettingsStore.getInstance(DeviceZonePointG.this).getUserId());
				} else {
					params.put("UserID", -1);
				}
				params.put("DeviceID", SettingsStore.getInstance(DeviceZonePointG.this).getSelectedDevice());
				params.put("GeofenceName", nameInput.getText().toString().trim());
				params.put("Lat", String.valueOf(zoneLat));
				params.put("Lng", String.valueOf(zoneLng));
				params.put("Radius", String.valueOf(radius));
				params.put("GeofenceID", geofenceId);
				params.put("MapType", "Google");
				task.addListener(DeviceZonePointG.this);
				task.startRequest(params);
			}
		});
		ring = new RingView(this);
		findViewById(R.id.radius_plus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps stay within 0..max, so the radius stays between 100 m and (max + 1) * 100
				// m.
				if (radiusSeekBar.getProgress() < radiusSeekBar.getMax()) {
					radiusSeekBar.setProgress(radiusSeekBar.getProgress() + 1);
					updateRadiusUi();
				}
			}
		});

		findViewById(R.id.radius_minus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radiusSeekBar.getProgress() > 0) {
					radiusSeekBar.setProgress(radiusSeekBar.getProgress() - 1);
					updateRadiusUi();
				}
			}
		});

		ringContainer = (RelativeLayout) findViewById(R.id.ringcontainer);
		// The ring is centred in its container in both axes, matching the camera target used as
		// the zone centre.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		ringContainer.addView(ring, lp);

		findViewById(R.id.show_device_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceLocation != null) {
					map.moveCamera(CameraUpdateFactory.newLatLng(deviceLocation));
				}
			}
		});

		findViewById(R.id.show_my_location_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myLocation != null) {
					map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
				}
			}
		});

		radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				updateRadiusUi();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map = googleMap;
		enableMyLocation();
		mapWrapper.setMap(this.map, this.dpToPx(29));
		updateRadiusUi();
		requestTracking();
		if (firstFix) {
			// Only a zone with both coordinates nonzero is treated as given; a zone exactly on the
			// equator or the prime meridian is framed like a new one.
			if (lat != 0 && lng != 0) {
				firstFix = false;
				LatLng location = new LatLng(lat, lng);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 13f));
			}
		}
		
		if (this.map != null) {
        	if (!(ContextCompat.checkSelfPermission(DeviceZonePointG.this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DeviceZonePointG.this,
    				android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
        		return;
        	}
        	map.setMyLocationEnabled(true);
		}
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onMyLocationChange(Location location) {
		// On the first fix the view is fitted around the user, unless the intent supplied a zone
		// centre. Later fixes only refresh myLocation.
		if (myLocation == null && (lat == 0 || lng == 0)) {
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			zoomToFitMarkers();
		}
		myLocation = new LatLng(location.getLatitude(), location.getLongitude());
		if (mode == 1) {
			map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (map != null) {
			if (!(ContextCompat.checkSelfPermission(DeviceZonePointG.this,android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(DeviceZonePointG.this,
					android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				return;
			}
			map.setMyLocationEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ensureMapReady();
		// onPause turned the my-location layer off; a map that is already there gets it back.
		if (map != null)
			enableMyLocation();
	}

	@Override
	public boolean isTouchOutsideEditText(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on the field's edge counts as
			// outside.
			if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)) {
				return true;
			}
		}
		return false;
	}
}
