/*
 * Replays a tracked device's recorded route on a Google map, with a marker that moves along it as
 * a seek bar advances. onCreate wires the controls and asks for the map; onMapReady then loads
 * points either from the cached reply in SettingsStore or from a web-service request for the
 * trip's start and end times. loadDevices parses the reply into TrackRecords, draws the route and
 * fixed markers, and shows the first point. After that, every move of the progress seek bar,
 * whether from the user, a marker click or the playback thread through playHandler, ends in
 * showPoint. Markers titled "Point:" plus an index are mapped back to that index by the info
 * window adapter and the click handler.
 */
package com.fw.gps.tkstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.gps.tkstar.R;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.MapWrapperLayout;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WindDirectionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.model.TrackRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryViewG extends BaseFragmentActivity implements
		OnCameraChangeListener, OnMarkerClickListener, OnMapReadyCallback {

	/**
	 * Track points in reply order; an index here is also the progress seek bar value and the
	 * pointMarkers slot for the same point.
	 */
	private List<TrackRecord> points;
	private GoogleMap map;
	/**
	 * The single moving marker, created on the first showPoint call and then only moved and
	 * re-iconed.
	 */
	private Marker currentMarker;
	private View markerView;

	private Polyline routeLine;
	/**
	 * Sized to points in loadDevices; a slot is filled only for the first point, the last point
	 * and, when showStay is set, each stop point.
	 */
	private Marker[] pointMarkers;
	private CheckBox playCheckBox;
	private SeekBar progressSeekBar;
	private SeekBar speedSeekBar;
	/**
	 * Lets only the first showPoint zoom the camera, so later steps keep the user's zoom.
	 */
	private boolean firstCamera = true;
	private boolean showStay;
	MapWrapperLayout mapWrapper;
	/**
	 * Titles each fixed marker "Point:" plus its index so fillInfo and onMarkerClick can recover
	 * the index; a stop point that is also first or last gets the stop icon, not the start or end
	 * icon.
	 */
	private void drawPointMarkers() {
		for (int i = 0; i < points.size(); i++) {

			if (points.get(i).enabled && showStay) {
				MarkerOptions po = new MarkerOptions().position(
						new LatLng(points.get(i).latitude,
								points.get(i).longitude)).flat(true)
						.title("Point:" + i)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_stop));

				pointMarkers[i] = map.addMarker(po);
			} else if (i == 0) {

				LatLng position = new LatLng(points.get(0).latitude,
						points.get(0).longitude);

				MarkerOptions po = new MarkerOptions().position(position).flat(true)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_speedup));
				if (pointMarkers[0] != null) {
					pointMarkers[0].remove();
				}
				pointMarkers[0] = map.addMarker(po);
				pointMarkers[0].setTitle("Point:" + i);
			} else if (i == points.size() - 1) {
				LatLng position = new LatLng(
						points.get(points.size() - 1).latitude,
						points.get(points.size() - 1).longitude);

				MarkerOptions po = new MarkerOptions().position(position).flat(true)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_speeddown));
				if (pointMarkers[points.size() - 1] != null) {
					pointMarkers[points.size() - 1].remove();
				}
				pointMarkers[points.size() - 1] = map.addMarker(po);
				pointMarkers[points.size() - 1].setTitle("Point:" + i);
			}
		}
	}
	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size, and laying it out at the
	 * origin gives the drawing cache that size to render.
	 */
	public static Bitmap viewToBitmap(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}
	/**
	 * Builds the info text for point i from the record fields as loadDevices fills them: altitude
	 * holds speed, province holds the direction code, endHour the positioning type, remark the
	 * stop minutes and distance the running metres.
	 */
	private String buildInfoText(int i){
		double speed = points.get(i).altitude;
		String status = "";
		switch (points.get(i).endHour) {
		
		case 0:
			status = "LBS";
			break;
		case 2:
			status = "WIFI";
			break;
		case 1:
			status = "GPS";
			break;
		case 5:
			status = "GLONASS";
			break;
		case 4:
			status = "北斗";
			break;
		case 3:
			status = "";
			break;
		}
		String info = points.get(i).title + " " + status + "\n"
				+ points.get(i).description;
		// Example: remark 1505 gives 1505/1440 = 1 day, (1505 - 1440)/60 = 1 hour and 65 - 60 = 5
		// min; the hour part is also printed as 0 when there is a day part, so 1445 reads 1 day 0
		// hour 5 min.
		if (points.get(i).enabled) {
			// stop duration in minutes, split into days, hours and minutes
			info = info
					+ "\n"
					+ getResources().getString(R.string.parked)
					+ ":"
					+ (Integer.parseInt(points.get(i).remark) / 1440 > 0 ? ((Integer
							.parseInt(points.get(i).remark) / 1440) + getResources()
							.getString(R.string.day))
							: "")
					+ ((((Integer.parseInt(points.get(i).remark)
							- (Integer.parseInt(points.get(i).remark) / 1440 * 24 * 60)) / 60 > 0) || (Integer
							.parseInt(points.get(i).remark) / 1440 > 0)) ? ((Integer.parseInt(points.get(i).remark)
							- (Integer.parseInt(points.get(i).remark) / 1440 * 24 * 60)) / 60 + getResources()
							.getString(R.string.hour))
							: "")
					+ (Integer.parseInt(points.get(i).remark)
							- (Integer.parseInt(points.get(i).remark) / 1440 * 24 * 60) - ((Integer
							.parseInt(points.get(i).remark)
							- (Integer.parseInt(points.get(i).remark) / 1440 * 24 * 60)) / 60 * 60))
					+ getResources().getString(R.string.min);
		} else {
			// Velocity unit 0 shows speed as stored in km/h, and any other value converts it to
			// miles.
			if (SettingsStore.getInstance(this).getVelocityUnit() == 0) {
				info = info
						+ "\n"
						+ getResources().getString(R.string.speed)
						+ ":"
						+ speed
						+ "Km/h  "
						+ getResources().getString(R.string.azimuth)
						+ ":"
						+ getResources()
								.getString(
										WindDirectionUtils
												.getWindIconRes(Integer
														.parseInt(points.get(i).province)));
			} else {
				info = info
						+ "\n"
						+ getResources().getString(R.string.speed)
						+ ":"
						+ DistanceUtils.kmToMilesText(speed)
						+ getResources().getString(R.string.mile_hour)
						+ "  "
						+ getResources().getString(R.string.azimuth)
						+ ":"
						+ getResources()
								.getString(
										WindDirectionUtils
												.getWindIconRes(Integer
														.parseInt(points.get(i).province)));
			}
		}
		// distance is in metres, so 1500 is shown as "1.50" km or converted to miles.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		if(SettingsStore.getInstance(this).getVelocityUnit()==0){
			info = info
					+ "\n"
					+ getResources().getString(R.string.accmulation)
					+ ":"
					+ decimalFormat.format(points.get(i).distance / 1000.0)
					+ "km";
			}else{
				info = info
						+ "\n"
						+ getResources().getString(R.string.accmulation)
						+ ":"
						+ DistanceUtils.kmToMilesText(points.get(i).distance / 1000.0)
						+ getResources().getString(R.string.mile);
			}
		return info;
		
		
		
	}
	/**
	 * The range checks also cover progress events that fire before any points are loaded.
	 */
	private void showPoint(int i) {
		if (points.size() <= 0) {
			return;
		} 
		if(i<0||i>=points.size()){
			return;
		}
		LatLng position = new LatLng(points.get(i).latitude,
				points.get(i).longitude);
		// The icon depends on the direction code and on startHour, which loadDevices sets to 2 for
		// stops and 1 otherwise.
		Drawable drawable = getResources().getDrawable(WindDirectionUtils.getWindIconResForMode(
				Integer.parseInt(points.get(i).province), points.get(i).startHour));

		markerView = getLayoutInflater().inflate(R.layout.map_marker, null);
		TextView title = (TextView) markerView
				.findViewById(R.id.marker_title);
		ImageView image = (ImageView) markerView
				.findViewById(R.id.marker_image);
		image.setImageDrawable(drawable);
		title.setText(points.get(i).title);
		// The title is hidden, so the bitmap shows only the image, while the point's details go
		// into the marker title for the info window.
		title.setVisibility(View.GONE);
		markerView.setTag(Integer.valueOf(i));
		
		String info = buildInfoText(i);
		Bitmap b = viewToBitmap(markerView);
		if (currentMarker == null) {
			currentMarker = map.addMarker(
					new MarkerOptions()
							.position(position)
							.title(info)
							.icon(BitmapDescriptorFactory.fromBitmap(b))
							.anchor(drawable.getIntrinsicWidth() / 2.0f
									/ b.getWidth(), 0.5f).infoWindowAnchor(drawable.getIntrinsicWidth() / 2.0f
											/ b.getWidth(), 0.0f));
			currentMarker.setSnippet("-1");

		} else {
			currentMarker.setPosition(position);
			currentMarker.setTitle(info);
			currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
		}

		if (firstCamera) {
			firstCamera = false;
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		} else {
			map.moveCamera(CameraUpdateFactory.newLatLng(position));
		}
		// These are exactly the cases in which drawPointMarkers filled pointMarkers[i], so the
		// fixed marker shows its info window and the moving marker is hidden.
		if(i==0||i==points.size()-1||(points.get(i).enabled&&showStay)){//点标记
			currentMarker.setVisible(false);
			currentMarker.hideInfoWindow();		
			pointMarkers[i].showInfoWindow();
		}else{//车标记
			currentMarker.setVisible(true);
			currentMarker.showInfoWindow();

		}
	}

	private Thread playThread = null;
	/**
	 * Created as a field, so it is bound to the main thread's looper, and the playback thread
	 * changes the seek bar only through it.
	 */
	private Handler playHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try{
			if (playCheckBox.isChecked()) {
				if (progressSeekBar.getProgress() < progressSeekBar.getMax()) {
					progressSeekBar.setProgress(progressSeekBar.getProgress() + 1);
				} else {
					// Unchecking at the end runs the checkbox listener, which re-enables the seek
					// bar and stops the thread.
					playCheckBox.setChecked(false);
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	private void startPlayback() {
		// The loop ends only when sleep throws InterruptedException after stopPlayback or onPause
		// interrupts the thread.
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						// a following stop point is held for a fixed time, otherwise the speed bar sets the delay
						long sleepInterval = 1500;
						if (!(points.size() > progressSeekBar.getProgress() + 1
								&& points.get(
										progressSeekBar.getProgress() + 1).enabled)) {
							// For speed progress p from 0 to 100 the delay is 20 * 2^(5 * (100 -
							// p) / 100) ms: p = 100 gives 20 ms, p = 50 about 113 ms and p = 0
							// gives 640 ms.
							double speed = speedSeekBar.getProgress();
							speed = 100 - speed;
							speed = 5 * (speed / 100);
							sleepInterval = (long) (20 * Math.pow(2, speed));
						}

						playHandler.sendEmptyMessage(0);

						Thread.sleep(sleepInterval);
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		});
		playThread.start();
	}

	private void setupMap() {
		// The adapter has to be set before points load, so that the fixed markers' "Point:" titles
		// are turned into full text.
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
		map.getUiSettings().setMyLocationButtonEnabled(false);
		map.setOnCameraChangeListener(this);
		 map.getUiSettings().setZoomControlsEnabled(true);
		map.setOnMarkerClickListener(this);
	}

	/**
	 * The map arrives through onMapReady, where all loading starts.
	 */
	private void initMap() {
		if (map == null) {
			 mapWrapper =(MapWrapperLayout)findViewById(R.id.map_wrapper);
			
			 ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMapAsync(this);

		}
	}

	private void stopPlayback() {
		if (playThread != null) {
			playThread.interrupt();
		}
		playThread = null;
	}
	// great-circle distance in metres between two points given in degrees
	public static double haversineDistance(double lat1, double lon1,
			double lat2, double lon2) {

		double lat1rad = Math.PI * lat1 / 180;
		double lat2rad = Math.PI * lat2 / 180;
		
		double deltaLat = lat1rad - lat2rad;

		double deltaLon = (lon1 - lon2) * Math.PI / 180;

		double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
				+ Math.cos(lat1rad) * Math.cos(lat2rad) * Math.sin(deltaLon / 2)
				* Math.sin(deltaLon / 2);

		double c = 2 * Math.asin(Math.sqrt(a));

		// This is the WGS84 equatorial radius, so one degree of longitude at the equator gives c ≈
		// 0.017453 rad, about 111319 m.
		double radiusEarthMetres = 6378137;

		double distance = radiusEarthMetres * c;

		return distance;

	}
	/**
	 * result is the JSON reply; any state other than 0 leaves points empty and closes the screen
	 * with the no-records message.
	 */
	private void loadDevices(String result) {
		try {
			JSONObject json = new JSONObject(result);
			points.clear();
			if (json.getInt("state") == 0) {
				JSONArray devices = json.getJSONArray("devices");
				int n = devices.length();
				for (int i = 0; i < n; i++) {
					JSONObject item = devices.getJSONObject(i);
					TrackRecord record = new TrackRecord();
					// Every record takes its id and title from the selected device, not from the
					// reply.
					record.id = SettingsStore.getInstance(this).getSelectedDevice();
					record.title = SettingsStore.getInstance(this).getSelectedDeviceName();
					record.description = item.getString("pt");
					record.longitude = Double
							.parseDouble(item.getString("lng"));
					record.latitude = Double.parseDouble(item.getString("lat"));
					record.province = item.getString("c");
					record.altitude = Double.parseDouble(item.getString("s"));
					record.enabled = (item.getInt("stop") == 1);
					record.endHour = item.getInt("g");
					record.remark = item.getString("stm");
					if (record.enabled == true) {
						record.startHour = 2;
					} else {
						record.startHour = 1;
					}
					// Keeps distance as a running total: each record adds its haversine distance
					// from the previous one to the previous total.
					if (i > 0) {
						record.distance = (points.get(i - 1).distance)
								+ haversineDistance(record.latitude,record.longitude,points.get(i-1).latitude,points.get(i-1).longitude);
					} else {
						record.distance = 0;
					}
					points.add(record);
				}
			}
			if (points.size() == 0) {
				Toast.makeText(this, R.string.no_records, Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				// The array must exist before drawPointMarkers fills it and showPoint reads it.
				pointMarkers = new Marker[points.size()];
				drawRoute();
				drawPointMarkers();
				progressSeekBar.setProgress(0);
				progressSeekBar.setMax(points.size() - 1);
				// Called directly because setProgress(0) reports no change when the bar is already
				// at 0.
				showPoint(0);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			// A reply that cannot be read closes the screen as an empty one does.
			Toast.makeText(this, R.string.no_records, Toast.LENGTH_LONG).show();
			finish();
		}
	}
	/**
	 * Hides any earlier polyline and draws a new green line through all points in list order.
	 */
	public void drawRoute() {

		
		if (routeLine != null) {
			
			routeLine.setVisible(false);
		}
		int c = Color.rgb(0, 255, 51);
		PolylineOptions routeOptions = new PolylineOptions();
		
		for (int i = 0; i < points.size(); i++) {
			routeOptions = routeOptions.add(new LatLng(points.get(i).latitude, points.get(i).longitude));
			
		}
		routeLine = map.addPolyline(routeOptions.color(c).width(5));
	}
	
	public int dpToPx(float dp) {
	    float density = getResources().getDisplayMetrics().density;
	    // Adding 0.5 rounds to the nearest pixel, so 29 dp at density 1.5 gives 44 px.
	    return (int) (dp * density + 0.5f);
	}
	@Override
	public void onCameraChange(CameraPosition position) {	

		// Shows the moving marker's info window again after each camera move, even while the
		// marker is hidden.
		if (currentMarker != null) {
			currentMarker.showInfoWindow();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		points = new LinkedList<TrackRecord>();
		setContentView(R.layout.activity_device_history_g);

		Intent data = getIntent();
		showStay = data.getBooleanExtra("showStay", false);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		playCheckBox = (CheckBox) findViewById(R.id.play_checkbox);
		playCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Playing from the end rewinds to 0 first, and manual seeking stays
						// disabled until playback stops.
						if (playCheckBox.isChecked()) {
							if (progressSeekBar.getProgress() >= progressSeekBar
									.getMax()) {
								progressSeekBar.setProgress(0);
							}
							progressSeekBar.setEnabled(false);
							startPlayback();
						} else {
							progressSeekBar.setEnabled(true);
							stopPlayback();
						}
					}
				});

		progressSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);
		speedSeekBar = (SeekBar) findViewById(R.id.speed_seekbar);
		progressSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Every progress change, whatever its source, redraws through showPoint.
						showPoint(progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		CheckBox satelliteCheckBox = (CheckBox) findViewById(R.id.show_satellite_imagery);
		satelliteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (((CheckBox) findViewById(R.id.show_satellite_imagery))
						.isChecked()) {
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else {
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});

		initMap();
		

	}
	@Override
	 public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		setupMap();
		

		SettingsStore.getInstance(this);
		// Without a "start" extra, the points come from the device list reply already cached in
		// SettingsStore.
		if (getIntent().getStringExtra("start") == null) {
			loadDevices(SettingsStore.cachedDeviceList);
		} else {
			loadTrip();
		}
 		 mapWrapper.setMap(map,dpToPx(29));
	 
	    }
	/**
	 * A trip opened from TravelReport or DeviceOBD: its own points, from its "start" to its "end".
	 */
	private void loadTrip() {
		// The service method name depends on isNewApi, and the reply goes to loadDevices through
		// the listener.
		SettingsStore settings = SettingsStore.getInstance(this);
		WebServiceCaller wsc = new WebServiceCaller(this, 0, true, settings.isNewApi() ? "GetDevicesHistory2018" : "GetDevicesHistory");
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DeviceID", Integer.valueOf(settings.getSelectedDevice()));
		properties.put("StartTime", getIntent().getStringExtra("start"));
		properties.put("EndTime", getIntent().getStringExtra("end"));
		properties.put("TimeZones", settings.getTimeZone());
		properties.put("ShowLBS", getIntent().getBooleanExtra("showlbs", false) ? "1" : "0");
		properties.put("MapType", settings.getMapType() == 1 ? "Google" : "Baidu");
		wsc.addListener(new WebServiceCaller.ResultListener() {
			@Override
			public void onResult(String method, int id, String result) {
				loadDevices(result);
			}
		});
		wsc.startRequest(properties);
	}

	/**
	 * Fills one shared view for every marker; since getInfoWindow returns it, the map uses it as
	 * the whole window.
	 */
	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		private final View infoView = DeviceHistoryViewG.this
				.getLayoutInflater()
				.inflate(R.layout.map_marker_info, null);
				
		

		private void fillInfo(Marker marker, View view) {
			TextView text = (TextView) view.findViewById(R.id.marker_info);
			// The length check makes sure there are digits after the "Point:" prefix; for the
			// moving marker, the title already holds the full info text from showPoint.
			if (marker.getTitle().length() > 6 && marker.getTitle().substring(0, 6).equals("Point:")) {
				text.setText(buildInfoText(Integer.parseInt(marker.getTitle().substring(6, marker.getTitle().length()))));
			} else {
				text.setText(marker.getTitle());
			}
		}

		@Override
		public View getInfoContents(Marker marker) {
			fillInfo(marker, infoView);
			return infoView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			fillInfo(marker, infoView);
			return infoView;
		}
	}

	@Override
	protected void onPause() {
		// Unchecking runs the listener's stopPlayback, and the later interrupt also covers a
		// thread that was still set.
		playCheckBox.setChecked(false);
		if (playThread != null) {
			playThread.interrupt();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A fixed marker moves the seek bar to its index, and showPoint then opens its info
		// window; returning true stops the map's default click handling for every marker.
		if (marker.getTitle().length() > 6 && marker.getTitle().substring(0, 6).equals("Point:")) {
			progressSeekBar.setProgress(Integer.parseInt(marker.getTitle().substring(6, marker.getTitle().length())));
			return true;
		} else if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		} else {
			marker.showInfoWindow();
		}
		return true;
	}


}
