package com.fw.gps.tkstar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.service.Alert;
import com.fw.gps.util.Application;
import com.fw.gps.util.DistanceUtils;
import com.fw.gps.util.MapWrapperLayout;
import com.fw.gps.util.MarkerTouchListener;
import com.fw.gps.util.SettingsStore;
import com.fw.gps.util.WebServiceCaller;
import com.fw.gps.util.WindDirectionUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.model.TrackRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows tracked devices as markers on a Google map and refreshes them from the
 * server on a countdown. Each tick of countdownHandler lowers the countdown, and at zero
 * requestDevices runs. onResult parses the reply into devices, and devicesHandler turns that list
 * into markers. viewMode picks the camera behaviour: free view, following the phone's own
 * location, or following the selected device. onCameraChange snaps the camera back whenever it
 * drifts in the two follow modes.
 */
@SuppressLint("NewApi")
public class MonitoringG extends BaseFragmentActivity implements WebServiceCaller.ResultListener,OnMarkerClickListener,OnInfoWindowClickListener, OnMyLocationChangeListener,OnCameraChangeListener, OnMapReadyCallback{

	/**
	 * Last position reported by the map's my-location layer. It stays null until the first fix,
	 * and that first fix triggers a one-time fitAllMarkers.
	 */
	private LatLng myLocation;
	private GoogleMap map;
	/**
	 * Records from the latest server reply, in server order. onResult clears and refills this
	 * list, and selectedIndex indexes into it.
	 */
	private List<TrackRecord> devices;
	/**
	 * Keyed by String.valueOf(record id). Entries are only ever added or overwritten, so a device
	 * missing from a later reply keeps its old record and marker.
	 */
	private HashMap<String,TrackRecord> devicesById;
	private HashMap<String,Marker> markersById;
	Button modeButton;	
	MapWrapperLayout mapWrapper;
	/**
	 * True until the first devicesHandler pass outside mode 2 has fitted the camera to all
	 * markers.
	 */
	boolean initial=true;
	private TextView countdownText;
	private int refreshSeconds=15;
	/**
	 * Lowered once per countdownHandler message. Each reset to refreshSeconds means a new request
	 * after 15 ticks.
	 */
	private int countdown=refreshSeconds;
	private Thread refreshThread=null;
	private Marker selectedMarker;
	/**
	 * Position the camera is pinned to in mode 2, taken from the selected device's latest record.
	 */
	private LatLng targetLocation;
	/**
	 * -1 means no device has been stepped to with the mode button, so the first step lands on
	 * index 0.
	 */
	private int selectedIndex=-1;
	private TextView addressText;
	// 0: free view, 1: follow own location, 2: follow selected device
	private int viewMode=0;
	private double lastLat,lastLng;
	private LinearLayout infoPanel;
	

	/**
	 * Measures the view with UNSPECIFIED specs so it takes its natural size, lays it out at that
	 * size, and returns its drawing cache as the marker image.
	 */
	public static Bitmap viewToBitmap(View view) {   
	    view.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED),  
	            MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));  
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
	    view.buildDrawingCache();  
	    return view.getDrawingCache();  
	}	
			
	/**
	 * A single inflated view is reused for every marker, and both callbacks refill it before
	 * returning it.
	 */
	class MarkerInfoAdapter implements InfoWindowAdapter
	{
		private final View infoView;
		public MarkerInfoAdapter(){
			infoView = getLayoutInflater().inflate(R.layout.marker_infoview3, null);
		}	
			
		/**
		 * The title holds the multi-line markerText built in devicesHandler. The close button's
		 * handler performs the same reset to free view as onInfoWindowClick.
		 */
		private void fillInfoView(final Marker m,View view){	
			TextView info=(TextView)view.findViewById(R.id.text_view_title);
			info.setText(m.getTitle());			
			ImageButton button=(ImageButton)view.findViewById(R.id.image_view_close);			
			button.setOnTouchListener(new MarkerTouchListener(button,android.R.color.transparent,android.R.color.transparent){
				@Override
				protected void onClick(View button, Marker marker) {
					selectedIndex=-1;
					m.hideInfoWindow();
					viewMode=0;
					modeButton.setBackgroundResource(R.drawable.bt_view_0);
					infoPanel.setVisibility(View.GONE);
					map.getUiSettings().setScrollGesturesEnabled(true);
				}					
			});			
		}		
		
		@Override
		public View getInfoContents(Marker marker) {
			fillInfoView(marker,infoView);
			return infoView;
		}	
		
		/**
		 * Provide static info window representation for the marker.
		 * 
		 * @return inflated and prepared static info window view
		 */
		@Override
		public View getInfoWindow(Marker marker) {			
			// Returning a non-null view here makes the map use it as the whole window, so
			// getInfoContents is not used for drawing. The marker and view are also handed to
			// mapWrapper.
			fillInfoView(marker,infoView);			
			mapWrapper.setMarkerInfo(marker, infoView);
			return infoView;
		}
		

	}	
	
	/**
	 * Runs from onMapReady, once map is non-null, and registers this activity for marker clicks,
	 * info-window clicks, own-location changes and camera changes.
	 */
	private void configureMap(){
			
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
        map.setOnMyLocationChangeListener(this);	
        map.setOnCameraChangeListener(this);
        
        // The built-in my-location button is turned off because the mode button handles following
        // the phone's own position.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);
        
        // The my-location layer is enabled only when at least one of the two checks returns 0.
        // Otherwise the method returns early and leaves the layer off.
        if ((ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
        	    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
        	        return;
        }
        else
                map.setMyLocationEnabled(true);
        
        
	}
	
    /**
     * map stays null until onMapReady runs, so code that runs before that callback must not touch
     * map.
     */
    private void initMapFragment() {
        // Try to obtain the map from the SupportMapFragment.     	
		if (map == null) {
			mapWrapper=(MapWrapperLayout)findViewById(R.id.map_relative_layout);
			SupportMapFragment mapFragment = (SupportMapFragment)
            		getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);			
			
        }	
	
    }	   
   
    @SuppressWarnings("deprecation")
	private void fitAllMarkers(){
    
    	// Bounds cover the phone's own location, when known, plus every marker, with 50 px
    	// padding. LatLngBounds.Builder.build() throws when nothing has been included.
    	LatLngBounds.Builder builder = new LatLngBounds.Builder();
    	if (myLocation!=null)
    		builder.include(myLocation);    		
    	for (Iterator<String> i=markersById.keySet().iterator();i.hasNext();){
    		Marker m=markersById.get(i.next());
    		builder.include(m.getPosition());
    	}
		LatLngBounds bounds = builder.build();    
		
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,50));
		
    }   
    
    /**
     * deviceId must be a key of devicesById. The method stores the device id and name in
     * SettingsStore and copies the matching "sendCommand" from the application's device array. It
     * then shows the info panel, starts an address lookup and pins the camera target to the
     * device.
     */
    private void selectDevice(String deviceId){
    	SettingsStore.getInstance(this).setSelectedDevice(devicesById.get(deviceId).id);
    	SettingsStore.getInstance(this).setSelectedDeviceName( devicesById.get(deviceId).title);

		boolean matched=false;
		// An entry that fails to parse is skipped and the search goes on with the next entry.
		for (int i=0;i<Application.getDeviceArray().length();i++)
			try {
				JSONObject device = Application.getDeviceArray().getJSONObject(i);
				if (SettingsStore.getInstance(MonitoringG.this).getSelectedDevice()==device.getInt("id")){
					SettingsStore.getInstance(MonitoringG.this).setCommand(device.getString("sendCommand"));	
					matched=true;
					break;
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// When no entry matches the selected id, a fixed default command string is stored instead.
		if (!matched)
			SettingsStore.getInstance(MonitoringG.this).setCommand("0-0-0-0-0");	
		
    	
    	// Setting this makes reverseGeocode show the "querying" placeholder before the lookup
    	// finishes.
    	addressNeeded=true;
    	addressText.setText("");
    	infoPanel.setVisibility(View.VISIBLE);
    	reverseGeocode(devicesById.get(deviceId).latitude,devicesById.get(deviceId).longitude);
    	targetLocation =new LatLng(devicesById.get(deviceId).latitude,devicesById.get(deviceId).longitude); 
    	// Scrolling is disabled so a user drag cannot fight the camera lock in onCameraChange.
    	map.getUiSettings().setScrollGesturesEnabled(false);
    }
      
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The collections are created before any listener or handler can run, so those callbacks
		// always see non-null lists and maps.
		devices=new LinkedList<TrackRecord>();
		devicesById=new HashMap<String,TrackRecord>();
		markersById=new HashMap<String,Marker>();
		
		setContentView(R.layout.monitoring3);
		
		
		findViewById(R.id.button_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting countdown to 1 and sending one message makes the handler drop it to 0,
				// request at once and reset it to 15. loadingVisible makes that request show its
				// loading indicator.
				loadingVisible=true;
				addressNeeded=true;
				countdown=1;
				countdownHandler.sendEmptyMessage(0);
				
				
			}
		});
		
		countdownText=(TextView)findViewById(R.id.text_view_countdown);
		
		infoPanel=(LinearLayout)findViewById(R.id.bottom_info_panel);
		// The panel stays hidden until a device is selected.
		infoPanel.setVisibility(View.GONE);
    	addressText=(TextView)findViewById(R.id.text_view_address);
    	addressText.setText("");
    	
    	initMapFragment();
		
		CheckBox mapViewCheckBox=(CheckBox)findViewById(R.id.checkbox_mapview);
		mapViewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Uses map, which is null until onMapReady has run.
				if (((CheckBox)findViewById(R.id.checkbox_mapview)).isChecked())
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				else
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);	
			}
		});			
		
		modeButton=(Button)findViewById(R.id.button_view);
		// Cycles the view modes. With three devices, successive presses give follow-own-location,
		// device 0, device 1, device 2, then free view with all markers fitted. In mode 1 with no
		// devices, a press does nothing.
		modeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (viewMode==0){
					viewMode=1;
					modeButton.setBackgroundResource(R.drawable.bt_view_1);
					if (selectedMarker!=null){
						selectedMarker.hideInfoWindow();
						selectedMarker=null;
					}
					selectedIndex=-1;
					
					map.getUiSettings().setScrollGesturesEnabled(false);
					if (myLocation!=null)
						map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
				}
				else if ((viewMode==1 && devices.size()>0) || (viewMode==2 && selectedIndex<devices.size()-1)){
					selectedIndex++;
					selectDevice(String.valueOf(devices.get(selectedIndex).id));	
					if (targetLocation!=null)
						map.moveCamera(CameraUpdateFactory.newLatLng(targetLocation));
					map.getUiSettings().setScrollGesturesEnabled(false);	
					// The marker is found by the same id string used as its key in devicesHandler.
					selectedMarker=markersById.get(String.valueOf(devices.get(selectedIndex).id));
					selectedMarker.showInfoWindow();
					viewMode=2;	
					modeButton.setBackgroundResource(R.drawable.bt_view_2);
				}
				else if (viewMode==2 || devices.size()<0){
					selectedIndex=-1;
					if (selectedMarker!=null){
						selectedMarker.hideInfoWindow();
						selectedMarker=null;
					}
					viewMode=0;
					modeButton.setBackgroundResource(R.drawable.bt_view_0);
					map.getUiSettings().setScrollGesturesEnabled(true);
					fitAllMarkers();
				}
			}
		});	
		
		initMapFragment();
		

	}
	

	/**
	 * Resets to free view. selectedMarker keeps its reference, so onCameraChange checks whether
	 * its window is still shown.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		selectedIndex=-1;
		marker.hideInfoWindow();
		viewMode=0;
		modeButton.setBackgroundResource(R.drawable.bt_view_0);
		infoPanel.setVisibility(View.GONE);
		map.getUiSettings().setScrollGesturesEnabled(true);
	}
	
   @Override
	public boolean onMarkerClick(Marker marker) {		 
	   // The snippet holds the device id set in devicesHandler. selectedIndex is set to
	   // devices.size() so the next mode-button press leaves mode 2 instead of stepping. Returning
	   // false keeps the map's default click handling, which shows the info window and moves the
	   // camera.
	   viewMode=2;
	   modeButton.setBackgroundResource(R.drawable.bt_view_2);
	   selectedIndex=devices.size();
	   selectDevice(marker.getSnippet());
	   selectedMarker=marker;
	   
	   return false;
	}	
	
   @Override
	public void onMyLocationChange(Location location) {
		
		// On the first fix, myLocation must be set before fitAllMarkers so the bounds include it.
		if (myLocation==null){
			myLocation=new LatLng(location.getLatitude(),location.getLongitude());		
			fitAllMarkers();
		}
		myLocation=new LatLng(location.getLatitude(),location.getLongitude());	
		if (viewMode==1)
			map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));

	}		
   

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// In modes 1 and 2, any camera move away from the followed point is undone. A pure zoom
		// keeps the target, so it passes through unchanged.
		if (viewMode==1 && myLocation!=null){
			if (cameraPosition.target.latitude != myLocation.latitude || cameraPosition.target.longitude != myLocation.longitude)
				map.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
		}
		
		else if (viewMode==2 && targetLocation!=null){
			if (cameraPosition.target.latitude != targetLocation.latitude || cameraPosition.target.longitude != targetLocation.longitude)
				map.moveCamera(CameraUpdateFactory.newLatLng(targetLocation));
			// Calling showInfoWindow again redraws the window after the camera move.
			if (selectedMarker!=null && selectedMarker.isInfoWindowShown())
				selectedMarker.showInfoWindow();
		}
	}	

	
	/**
	 * Adding 0.5 rounds to the nearest pixel: 29 dp at density 1.5 gives 43.5 + 0.5 = 44.
	 */
	public int dpToPx(float dp) {
        float density =  getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
	
	@Override
	public void onMapReady(GoogleMap map) {
		this.map =map;		
		
		configureMap();
		// The 29 dp offset is converted to pixels for the current screen density before it is
		// passed on.
		mapWrapper.setMap(this.map,dpToPx(29f));
	}	
	
	/**
	 * Created on the main thread, so every tick runs there. Any exception is printed and
	 * swallowed, so one bad tick does not stop later ones. The countdown text replaces "#n" in the
	 * PleaseWait string.
	 */
	private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
          super.handleMessage(msg);
          
          countdown--;           
          if (countdown<=0){
        	  requestDevices();
        	  countdown=refreshSeconds;
          }
          countdownText.setText(getResources().getString(R.string.PleaseWait).replace("#n", String.valueOf(countdown)));
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
    };      
    
	/**
	 * True only for the first request and for requests from the refresh button. requestDevices
	 * clears it after each call, so timed refreshes run without the loading indicator.
	 */
	private boolean loadingVisible=true;
	private void requestDevices(){
		// The what value 0 is how onResult tells this device-list reply apart from its other case.
		WebServiceCaller task=new WebServiceCaller(MonitoringG.this,0,loadingVisible,"GetMonitorByUserID");
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("UserID", SettingsStore.getInstance(MonitoringG.this).getUserId());
		params.put("TimeZones",SettingsStore.getInstance(MonitoringG.this).getTimeZone());
		params.put("MapType", "Google");
		params.put("Language",getResources().getConfiguration().locale.getLanguage());
		task.addListener(MonitoringG.this);
		task.startRequestDirect(params);	
		loadingVisible=false;
	}
	
	
	/**
	 * For each device, this builds a captioned wind-direction icon, renders it to a bitmap, and
	 * composes the info text. It then updates the existing marker or adds a new one. An exception
	 * stops the remaining devices, because the whole loop sits inside one try.
	 */
	private Handler devicesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
	          super.handleMessage(msg);

	        	for (int i=0;i<devices.size();i++){
		        		String deviceId=String.valueOf(devices.get(i).id);
		        		LatLng location=new LatLng(devices.get(i).latitude,devices.get(i).longitude);
		        		
		    			// province holds the course string from the reply. Integer.parseInt throws
		    			// on text that is not a number.
		    			Drawable windIcon=getResources().getDrawable(WindDirectionUtils.getWindIconResForMode(Integer.parseInt(devices.get(i).province),devices.get(i).startHour));
		        		// Keeping targetLocation on the selected device's newest position lets
		        		// mode 2 follow the device as it moves.
		        		if (SettingsStore.getInstance(MonitoringG.this).getSelectedDevice()==devices.get(i).id){	        			
		        			targetLocation=location;
		        		}
		        		View markerView=getLayoutInflater().inflate(R.layout.marker_icon2,null);
		        		TextView text=(TextView)markerView.findViewById(R.id.text_view_caption);    		
		        		ImageView icon=(ImageView)markerView.findViewById(R.id.image_view_icon);
		        		icon.setImageDrawable(windIcon);
		        		text.setText(devices.get(i).title);
		        		
		        		markerView.setTag(i);
		        		
		        		devicesById.put(deviceId, devices.get(i));
		        		String mainText="";		        		
		        		
		        		// startHour holds the numeric part of "status" and picks a label from 0 to
		        		// 4. Any other value leaves mainText empty.
		        		switch(devices.get(i).startHour){
		        		case 0:
		        			mainText=getResources().getString(R.string.IconRequested)+" "+devices.get(i).street;
		        			break;
		        		case 1:
		        			mainText=getResources().getString(R.string.ResponseReserved)+" "+devices.get(i).street;
		        			break;
		        		case 2:
		        			mainText=getResources().getString(R.string.WorkLoading)+" "+devices.get(i).street;
		        			break;
		        		case 3:
		        			mainText=getResources().getString(R.string.WorkUnloading)+" "+devices.get(i).street;
		        			break;
		        		case 4:
		        			mainText=getResources().getString(R.string.ParkedIn)+" "+devices.get(i).street;
		        			break;
		        		}
		        		
		        		
		        		String gps="";
		        		// endHour holds "isGPS": 0, 1 and 2 map to LBS, GPS and WIFI, and any
		        		// other value leaves the text empty.
		        		switch(devices.get(i).endHour){
		        		case 0:
		        			gps="LBS";
		        			break;
		        		case 1:
		        			gps="GPS";
		        			break;
		        		case 2:
		        			gps="WIFI";
		        			break;    			
		        		}			        		
		        		
		        		String markerText=""; 
		        		
		        		// Speed comes from the altitude field. A speed unit of 0 shows km/h, and
		        		// any other value converts to miles per hour.
		        		if (SettingsStore.getInstance(MonitoringG.this).getVelocityUnit()==0)
	        				markerText=devices.get(i).title+" "+gps+" "+mainText+"\n"+devices.get(i).description+"\n" +
	        						getResources().getString(R.string.Speed)+":"+devices.get(i).altitude+"Km/h "+" " +
	        						getResources().getString(R.string.WindIcon)+":"+getResources().getString(WindDirectionUtils.getWindIconRes(Integer.parseInt(devices.get(i).province)));
	        			else
	        				markerText=devices.get(i).title+" "+gps+" "+mainText+"\n"+devices.get(i).description+"\n" +
	        						getResources().getString(R.string.Speed)+":"+DistanceUtils.kmToMilesText(devices.get(i).altitude)+getResources().getString(R.string.MilesPerHour)+"  " +
	        						getResources().getString(R.string.WindIcon)+":"+getResources().getString(WindDirectionUtils.getWindIconRes(Integer.parseInt(devices.get(i).province)));
		        		
		        		// enabled is set when "isStop" is 1, and remark holds "stm" in minutes.
		        		// For 1565: days = 1565/1440 = 1, hours = 125/60 = 2, minutes = 5. Hours
		        		// are also shown when days > 0, so 1445 gives 1 day 0 hours 5 minutes.
		        		if (devices.get(i).enabled){
		        			int days=Integer.parseInt(devices.get(i).remark)/(24*60);
		        			int hours=(Integer.parseInt(devices.get(i).remark)-days*24*60)/60;
		        			int minutes=Integer.parseInt(devices.get(i).remark)-days*24*60-hours*60;
		        			markerText+="\n"+getResources().getString(R.string.StopTime)+":"+(days>0? days+getResources().getString(R.string.Day):"")+(hours>0 || days>0? hours+getResources().getString(R.string.Hour):"")+minutes+getResources().getString(R.string.Minute);
		        		}
		        		

                        Bitmap bitmap=viewToBitmap(markerView);
                        // Existing markers are updated in place, so selectedMarker and the map
                        // entries keep pointing at the same Marker across refreshes.
                        if (markersById.containsKey(deviceId)){
                            markersById.get(deviceId).setPosition(location);
                            markersById.get(deviceId).setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            markersById.get(deviceId).setTitle(markerText);
                        }
                        else{
                            Marker m;
                            // The x anchor is half the wind icon's width divided by the bitmap's
                            // width, so the icon's centre sits on the position rather than the
                            // caption's. For a 40 px icon in a 200 px bitmap, that is 0.1. The
                            // info window attaches at the same x, on the top edge.
                            m=map.addMarker(
                                new MarkerOptions()
                                .position(location)
                                .title(markerText)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .anchor((float)(windIcon.getIntrinsicWidth()/2.0/bitmap.getWidth()),0.5f)
                                .infoWindowAnchor((float)(windIcon.getIntrinsicWidth()/2.0/bitmap.getWidth()),0.f)
                        );
                            // onMarkerClick reads the device id back from this snippet.
                            m.setSnippet(deviceId);

                        markersById.put(deviceId, m);

                        }

                        // Showing the window again redraws it with the updated title.
                        if (selectedMarker!=null && selectedMarker.isInfoWindowShown()){
                            selectedMarker.showInfoWindow();
                        }
	        	}
	        	
	        	if (viewMode==2){
	        		map.moveCamera(CameraUpdateFactory.newLatLng(targetLocation));
	        	}
	        	else{
		        	// The first refresh outside mode 2 fits every marker once, and later refreshes
		        	// leave the camera alone.
		        	if (initial){        		
		        		initial=false;
                        if (selectedMarker!=null)
                            selectedMarker.showInfoWindow();
                        fitAllMarkers();
		        	}
	          	}
		        
		        
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
    };    
    
    @Override
	public void onResult(String methodName, int what, String result) {
		// what 0 is the device-list reply. For any other what, the result is shown as address
		// text, or the address line is hidden when the result is empty.
		if (what==0){	
			try {
				JSONObject json=new JSONObject(result);
				
				// The list is cleared first. If a JSONException happens partway through, devices
				// keeps only the entries parsed so far and devicesHandler is not signalled.
				devices.clear();
				JSONArray items=json.getJSONArray("devices");
	         	for (int i=0;i<items.length();i++){
	         		JSONObject item=items.getJSONObject(i);
	         		TrackRecord device=new TrackRecord();
	         		device.id=item.getInt("id");
	         		device.title=item.getString("name");
	         		// TrackRecord fields are reused for reply keys: description = positionTime,
	         		// province = course, altitude = speed, endHour = isGPS, enabled = isStop,
	         		// remark = stm, startHour = status.
	         		device.description=item.getString("positionTime");
	         		device.longitude=Double.parseDouble(item.getString("lng"));
	         		device.latitude=Double.parseDouble(item.getString("lat"));
	         		device.province=item.getString("course");
	         		device.altitude=Double.parseDouble(item.getString("speed"));
	         		device.endHour=item.getInt("isGPS"); 
	         		device.enabled=(item.getInt("isStop")==1);
	         		device.remark=item.getString("stm");
	         		device.street="";
	         		// A status such as "3-text" gives startHour 3 and street "text". A plain "3"
	         		// gives startHour 3 and leaves street empty.
	         		if (item.getString("status").indexOf("-")>=0){
	         			String[] splitted=item.getString("status").split("-");
	         			device.startHour=Integer.parseInt(splitted[0]);
	         			if (splitted.length>1)
	         				device.street=splitted[1];
	         		}
	         		else
	         			device.startHour=item.getInt("status");
	         		devices.add(device);
	         	}    
	         	// Marker work is not done inline here; devicesHandler's message on the main thread
	         	// performs it.
	         	devicesHandler.sendEmptyMessage(0);
		
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if (result.length()>0){
			addressText.setVisibility(View.VISIBLE);
			addressText.setText(SettingsStore.getInstance(this).getSelectedDeviceName()+":"+result);
		}
		else
			addressText.setVisibility(View.GONE);
				
	}
    
    /**
     * OK stops the Alert service and then ends the whole process. Cancel only closes the dialog.
     */
    protected void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MonitoringG.this);
		builder.setMessage(R.string.ExitConfirm);
		builder.setTitle(R.string.ConfirmExit);
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(MonitoringG.this, Alert.class);
						stopService(intent);
						android.os.Process.killProcess(android.os.Process.myPid());  
						System.exit(0);
					}
				});
		builder.setNegativeButton(R.string.Cancel,
				new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();													
					}
				});
		builder.create().show();
	}  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press opens the exit dialog. Every Back press returns true, so Back never
		// reaches the default handling; other keys do.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			 return true;
		}
		else return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
    
    @Override
	protected void onResume() {	
		super.onResume();
		
		// countdown = 1 plus this message makes the first tick request devices at once.
		countdown=1;
		countdownHandler.sendEmptyMessage(0);
		
		// The thread posts one tick per second until onPause interrupts it. The interrupt ends the
		// sleep with InterruptedException, which exits the loop.
		refreshThread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					while(true)
					{
						countdownHandler.sendEmptyMessage(0);
						Thread.sleep(1000);
					}		
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		});
		refreshThread.start();
		
		// If the selected device was changed in SettingsStore while this activity was away, and
		// that device is known, it is reselected. selectedIndex = devices.size() makes the next
		// mode press leave mode 2.
		if (viewMode==2){
			if (selectedMarker!=null && !selectedMarker.getSnippet().equals(String.valueOf(SettingsStore.getInstance(this).getSelectedDevice())) &&
					devicesById.containsKey(String.valueOf(SettingsStore.getInstance(this).getSelectedDevice()))){
				selectedIndex=devices.size();
				selectDevice(String.valueOf(SettingsStore.getInstance(this).getSelectedDevice()));	
				if (targetLocation!=null)
					map.moveCamera(CameraUpdateFactory.newLatLng(targetLocation));			
				selectedMarker=markersById.get(String.valueOf(SettingsStore.getInstance(this).getSelectedDevice()));
				
			}
		}
		
		if (map!=null) {
			if ((ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
				    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				    return;
			}
			else
				map.setMyLocationEnabled(true);
		}
	}


	@Override
	protected void onPause() {		
		super.onPause();
		// Stopping the ticker here means countdown and requests pause while the activity is not in
		// front.
		if (refreshThread!=null)
			refreshThread.interrupt();
		if (map!=null) {
			if ((ContextCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
				    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				    return;
			}
			else
				map.setMyLocationEnabled(false);
		}
	}
	
	/**
	 * Set by selectDevice and the refresh button. reverseGeocode clears it after showing the
	 * placeholder once.
	 */
	private boolean addressNeeded=true;
	
	private void reverseGeocode(final double lat,final double lng){
		// A repeat request for the coordinates of the last lookup returns without a new lookup.
		if (lastLat==lat && lastLng==lng)
			return;
		else{
			lastLat=lat;
			lastLng=lng;
		}
		
		if (addressNeeded)
			addressText.setText(SettingsStore.getInstance(this).getSelectedDeviceName()+":"+getResources().getString(R.string.AddressQuerying));
				
		// Geocoder.getFromLocation blocks, so it runs on its own thread. Only the first line of
		// the first of up to five results is posted. An IOException or an empty result leaves the
		// placeholder text in place.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Geocoder geocoder=new Geocoder(MonitoringG.this);
				try {
					List<Address> addresses=geocoder.getFromLocation(lat, lng, 5);
					if (addresses.size()>0){
						Message msg=new Message();
						msg.obj=addresses.get(0).getAddressLine(0);
						addressHandler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		addressNeeded=false;
	}

	/**
	 * Runs on the main thread and prefixes the address with the device name selected at display
	 * time.
	 */
	private Handler addressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
          super.handleMessage(msg);
          
          addressText.setText(SettingsStore.getInstance(MonitoringG.this).getSelectedDeviceName()+":"+msg.obj);
        	}
        	catch(Exception e){
        		e.printStackTrace();
        	}
        }
    };      


}
