package com.gh.gohike;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import java.util.ArrayList;
import java.util.List;

public class GHActivity extends MapActivity implements LocationListener {
	private int coordSize = 0;
	private double[] srcLogs = new double[coordSize];
	private double[] logs = new double[coordSize];
	/**
	 * mapModeIndex indexes this array: 0 is the plain map and 1 is satellite imagery.
	 */
	private String[] mapMode = {"地圖","街道衛星影像 "};
	private int mapModeIndex = 0;
	private int gpsPositionIndex = 0;
	private int compassIndex = 0;
//////////////////////////////////////////////////
	private LocationManager locationManager;
	private String bestProvider;
	private MapController mapController;
	private MyLocationOverlay LocationOverlay;
//////////////////////////////////////////////////
	public MapView map;
    public static Context context;
    public static GeoPoint Route = null;
//////////////////////////////////////////////////
	public String filePath = null;
	private double myNoteTakenLat = 0.0;
	private double myNoteTakenLon = 0.0;
	private double myNoteTakenEle = 0.0;
	private long myNoteTakenTime = 0;
	private String myNoteTakenNoteName = "";
	private String myNoteTakenNoteContent = "";
//////////////////////////////////////////////////
	private int wptCoordSize = 0;
	private int wptExist = 0;
	private double[] wptLogs = new double[wptCoordSize];
	private String[] wptName = new String[wptCoordSize];
	private String[] wptDesc = new String[wptCoordSize];
//////////////////////////////////////////////////
	private int poiCoordSize = 0;
	private int poiExist = 0;
	private double[] poiLogs = new double[poiCoordSize];
	private String[] poiName = new String[poiCoordSize];
	private String[] poiDesc = new String[poiCoordSize];
//////////////////////////////////////////////////
	
	public class routeOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

		public routeOverlay(Drawable defaultMarker) {
			super(defaultMarker);
		}

		public routeOverlay(Drawable defaultMarker, Context context) {

			// boundCenterBottom puts the bottom-centre of the marker on the point, so pin tips
			// touch the coordinate.
			this(boundCenterBottom(defaultMarker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = mapOverlays.get(index);
			// String concatenation turns a null title into the text "null".
			Toast.makeText(GHActivity.context, "" + item.getTitle(), Toast.LENGTH_LONG).show();
			return true;
		}

		public void addOverlay(OverlayItem overlay) {
			mapOverlays.add(overlay);
			// ItemizedOverlay caches items through size() and createItem(), so populate() must
			// follow every add before the overlay is drawn.
			populate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);				                      	
	}
	
	@Override
	protected void onResume() {
		super.onResume();       	
		// Updates arrive at most every 15000 ms, with a minimum distance of 0 m, so movement alone
		// does not trigger them.
		locationManager.requestLocationUpdates(bestProvider, 15000, 0, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates are removed on pause to match the registration in onResume, so none are
		// delivered while the activity is in the background.
		locationManager.removeUpdates(this);							
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();			
	}
		
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this. False means no route information is shown on the map.
		return false;			
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// The provider is picked again with fine accuracy and low power, and true limits the
		// choice to enabled providers. Only the field changes here; onResume uses it the next time
		// it registers.
		bestProvider = locationManager.getBestProvider(criteria, true);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
            case R.id.menu_myLocation:
            	actionClickMenuItem1();
            	break;
            case R.id.menu_noteTaken:
            	actionClickMenuItem2();
            	break;
            case R.id.menu_myRoute:
            	actionClickMenuItem3();
            	break;
            case R.id.menu_mapMode:
            	actionClickMenuItem4();
                break;
            case R.id.menu_compass:
            	actionClickMenuItem5();
                break;
            case R.id.menu_gpsPosition:
            	actionClickMenuItem6();
                break;
            case R.id.menu_navigationAlert:
            	actionClickMenuItem7();
                break;
            case R.id.menu_trackLog:
            	actionClickMenuItem8();
                break;
            case R.id.menu_trackIO:
            	actionClickMenuItem9();
                break;
            case R.id.menu_sos:
            	actionClickMenuItem10();
                break;
            case R.id.menu_settings:
            	actionClickMenuItem11();
                break;
            case R.id.menu_close:
            	actionClickMenuItem12();
	            break;
            default:
                break;
		}
		// Handled items still pass on to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}
		
	public void actionClickMenuItem1(){
		// A gpsPositionIndex of 0 means positioning is on. Any other value only shows a toast.
		if (gpsPositionIndex == 0){
			//開啟衛星街景
	       	map = (MapView) findViewById(R.id.map);		       	
	       	map.setBuiltInZoomControls(true);       	
	       	map.setClickable(true);
	       	if (mapModeIndex == 0){
	       		map.setSatellite(false);
	       	}else{
	       		map.setSatellite(true);
	       	}
	       	mapController = map.getController();
	       	// Zoom level 15 is applied before the first fix, so the later animateTo keeps it.
	       	mapController.setZoom(15);
	       	      	
	       	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	       	Criteria criteria = new Criteria();
			bestProvider = locationManager.getBestProvider(criteria, true);			
			
	       	List<Overlay> overlays = map.getOverlays();       
	        // Every call builds a new location overlay and adds it to the list, and earlier
	        // overlays stay.
	        LocationOverlay = new MyLocationOverlay(this, map);  
			if (gpsPositionIndex == 0){
				LocationOverlay.enableMyLocation();
			}else{
				LocationOverlay.disableMyLocation();
			}
			if (compassIndex == 0){
				LocationOverlay.enableCompass();
			}else{
				LocationOverlay.disableCompass();
			}
			// The runnable runs once, when the first fix arrives, and centres the map on it.
			LocationOverlay.runOnFirstFix(
			new Runnable() {
	            	public void run() {
	            	mapController
	              		.animateTo(LocationOverlay.getMyLocation());
	            	}
		     	});
			overlays.add(LocationOverlay);
		}else{
			//position listener is off, need to be turn on
			Toast.makeText(context, "GPS定位已關閉, 請開啟GPS定位", Toast.LENGTH_LONG).show();
		}
	}
		
	public void actionClickMenuItem2(){
	    final AlertDialog.Builder noteTakenDialog = new AlertDialog.Builder(this);
		LayoutInflater li = LayoutInflater.from(this);
		View noteTakenView = li.inflate(R.layout.note_taken, null);           				
		final EditText noteName = (EditText)noteTakenView.findViewById(R.id.note_name_input);
		final EditText noteContent = (EditText)noteTakenView.findViewById(R.id.note_content_input);                	                	
        noteTakenDialog.setTitle("插入記事");
        noteTakenDialog.setView(noteTakenView);        		       		
        noteTakenDialog.setIcon(R.drawable.ic_new_note);
        noteTakenDialog.setPositiveButton("新增", new DialogInterface.OnClickListener() {
		@Override
	    public void onClick(DialogInterface noteTakenDialog, int which) {
		  	// Only the name is required. The content may be empty.
		  	if (noteName.length() == 0){
	    		Toast.makeText(GHActivity.this, "新增失敗, 名稱不可空白", Toast.LENGTH_SHORT).show();
	    	}else{
	    		myNoteTakenLat = 0.0;
	    		myNoteTakenLon = 0.0;
	    		myNoteTakenEle = 0.0;
	    		myNoteTakenTime = 0;
	    		myNoteTakenNoteName = "";
	    		myNoteTakenNoteContent = "";
	    		myNoteTakenNoteName = noteName.getText().toString();
	    		myNoteTakenNoteContent = noteContent.getText().toString();
	    		Drawable marker2 = getResources().getDrawable(R.drawable.marker);
	    		marker2.setBounds(0, 0, marker2.getIntrinsicWidth(), marker2.getIntrinsicHeight());
	    		setView();
	    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
	            mapBubbleTitle.getPaint().setFakeBoldText(true);
	    		MyOverlay needOverlay = new MyOverlay(marker2,GHActivity.this);     		
	    		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);	    		
	    		Criteria criteria = new Criteria();
	           	criteria.setAccuracy(Criteria.ACCURACY_FINE);
	           	criteria.setAltitudeRequired(true);
	           	criteria.setBearingRequired(true);
	    		criteria.setCostAllowed(true);
	    		bestProvider = locationManager.getBestProvider(criteria, true);	    		
				Location loc = null;
		       	if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null){
					loc = locationManager.getLastKnownLocation(bestProvider);
		       	}else{
		       		if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null)
		       			loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		       	}
				myNoteTakenLat = loc.getLatitude();
				myNoteTakenLon = loc.getLongitude();
				myNoteTakenEle = loc.getAltitude();
				myNoteTakenTime = loc.getTime();
	    		// GeoPoint takes integer microdegrees. The cast truncates toward zero, so 25.0339
	    		// becomes 25033900.
	    		GeoPoint needPoint = new GeoPoint((int) (myNoteTakenLat * 1E6), (int) (myNoteTakenLon * 1E6));
	    	    needOverlay.addOverlay(new OverlayItem(needPoint, "記事名稱：" + myNoteTakenNoteName, "內容描述：" + myNoteTakenNoteContent));
	            map.getOverlays().add(needOverlay);
	            // The application context is cast to GHGlobleVariable. Its six lists are appended
	            // together so that one index names the same note in every list, so keep these adds
	            // paired and in order.
	            GHGlobleVariable cbgv = ((GHGlobleVariable) getApplicationContext());
	            cbgv.noteTakenLat.add(myNoteTakenLat);
	            cbgv.noteTakenLon.add(myNoteTakenLon);
                cbgv.noteTakenEle.add(myNoteTakenEle);
                cbgv.noteTakenTime.add(myNoteTakenTime);
	    		cbgv.noteTakenName.add(myNoteTakenNoteName);
	    		cbgv.noteTakenDesc.add(myNoteTakenNoteContent);
	    	}
		}
	});
		noteTakenDialog.setNegativeButton("取消", null);
		noteTakenDialog.show();
	}
		
	public void actionClickMenuItem3(){
		if (gpsPositionIndex == 0){
			if (filePath != null){
				if (mapModeIndex == 0){
		       		map.setSatellite(false);
		       	}else{
		       		map.setSatellite(true);
		       	}			
				
				ArrayList<Double> sglog;
				sglog = new ArrayList<Double>();
				int i =0;
				for (i =0; i < srcLogs.length; i++){
				   sglog.add(srcLogs[i]);
				}								
				sglog = rebuildGSPLogsByAngleCheck(sglog,0);				
				logs = new double[sglog.size()];
				for (i =0; i < sglog.size(); i++){
					// Each value passes through float, so logs keeps only about 7 significant
					// digits. For example, 121.5654321 comes back as roughly 121.56543.
					logs[i] =  (float) (double)sglog.get(i);
				}
							
				List<Overlay> overlays = map.getOverlays();
		       	overlays.add(new MyPathOverlay());
				// This relies on actionClickMenuItem1 having run first, because map, mapController
				// and LocationOverlay are only assigned there.
				if (gpsPositionIndex == 0){
			       	LocationOverlay.enableMyLocation();
				}else{
					LocationOverlay.disableMyLocation();
				}
				if (compassIndex == 0){
					LocationOverlay.enableCompass();
				}else{
					LocationOverlay.disableCompass();
				}
				LocationOverlay.runOnFirstFix(
					new Runnable() {
			            @Override
						public void run() {
			            	// The route start is the first lat/lon pair, so srcLogs needs at least
			            	// two values. Route is static and keeps the last start point.
			            	Route = new GeoPoint( (int) (srcLogs[0] * 1E6), (int) (srcLogs[1] * 1E6));
			            	mapController.animateTo(Route); 
			            }
		        });
				
				// Start and end markers are only drawn when wptExist is 1. POI markers depend
				// separately on poiExist.
				if (wptExist == 1){
					//開啟航點記事
		    		Drawable startHere = getResources().getDrawable(R.drawable.start_here);
		    		startHere.setBounds(0, 0, startHere.getIntrinsicWidth(), startHere.getIntrinsicHeight());
		    		routeOverlay startOverlay = new routeOverlay(startHere, this);
		    		GeoPoint startpoint = new GeoPoint(
		    				(int) (srcLogs[0] * 1E6), (int) (srcLogs[1] * 1E6));
		    		startOverlay.addOverlay(new OverlayItem(
		    				startpoint, "這裡是起點", ""));
		    		map.getOverlays().add(startOverlay);
		    	
		    		Drawable endHere = getResources().getDrawable(R.drawable.end_here);
		    		endHere.setBounds(0, 0, endHere.getIntrinsicWidth(), endHere.getIntrinsicHeight());
		    		routeOverlay endOverlay = new routeOverlay(endHere, this);
		    		// The end marker reads the last lat/lon pair, so coordSize must equal
		    		// srcLogs.length in doubles, not the point count. For 3 points, coordSize is 6
		    		// and the end pair is indices 4 and 5.
		    		GeoPoint endpoint = new GeoPoint( (int) (srcLogs[coordSize - 2] * 1E6), (int) (srcLogs[coordSize - 1] * 1E6));
		    		endOverlay.addOverlay(new OverlayItem(endpoint, "這裡是終點", ""));
		    		map.getOverlays().add(endOverlay);		    		
		    		
		    		Drawable marker = getResources().getDrawable(R.drawable.marker);
		    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		    		setView();
		    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
		            mapBubbleTitle.getPaint().setFakeBoldText(true); 
		    		MyOverlay myOverlay = new MyOverlay(marker,this);
		    		int getlogIndex = 0;
					for (int k=0; k < wptCoordSize; k++){
				        // Unlike coordSize, wptCoordSize counts points. Point k reads wptLogs[2k]
				        // and wptLogs[2k+1], so wptLogs must hold 2 * wptCoordSize values, and
				        // wptName and wptDesc must hold wptCoordSize entries each.
				        GeoPoint myPoint = new GeoPoint((int) (wptLogs[getlogIndex] * 1E6), (int) (wptLogs[getlogIndex + 1] * 1E6));
				        getlogIndex = getlogIndex + 2;				
				        myOverlay.addOverlay(new OverlayItem(myPoint, "記事名稱： " + wptName[k], "內容描述： " + wptDesc[k]));
						map.getOverlays().add(myOverlay);
					}
				}
				
				if (poiExist == 1){
					//開啟POI
					Drawable marker = getResources().getDrawable(R.drawable.marker1);
		    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		    		setView();
		    		TextView mapBubbleTitle = (TextView) findViewById(R.id.map_bubbleTitle);
		            mapBubbleTitle.getPaint().setFakeBoldText(true); 
		    		MyOverlay myOverlay = new MyOverlay(marker,this);
		    		int getlogIndex = 0;
					for (int k=0; k < poiCoordSize; k++){
				        // poiCoordSize also counts points, so poiLogs needs 2 * poiCoordSize
				        // values in the same lat/lon layout as wptLogs.
				        GeoPoint myPoint = new GeoPoint((int) (poiLogs[getlogIndex] * 1E6), (int) (poiLogs[getlogIndex + 1] * 1E6));
				        getlogIndex = getlogIndex + 2;				
				        myOverlay.addOverlay(new OverlayItem(myPoint, "景點名稱： " + poiName[k], "內容描述： " + poiDesc[k]));
						map.getOverlays().add(myOverlay);
					}
				}
            }else{
            	Toast.makeText(context, "找不到GPX檔, 請先匯入GPX檔", Toast.LENGTH_LONG).show();
            }
		}else{				
			Toast.makeText(context, "GPS定位已關閉, 請開啟GPS定位", Toast.LENGTH_LONG).show();
		}			
	}
	
	public void actionClickMenuItem4(){
		final AlertDialog.Builder theDialog = new AlertDialog.Builder(this);           	
		theDialog.setTitle("請選擇地圖模式");
		theDialog.setIcon(R.drawable.ic_menu_warning);		
		// The dialog preselects the current mode. A choice applies at once and closes the dialog,
		// and negative which values are ignored.
		theDialog.setSingleChoiceItems(mapMode, mapModeIndex, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
		   if (which >= 0){
			  mapModeIndex = which;
			  if (mapModeIndex == 0){
				 map.setSatellite(false);	
			  }else{
			     map.setSatellite(true);
			  }
			  dialog.dismiss();
		    }
		}});
		theDialog.setNegativeButton("取消", null);
		theDialog.show();
	}
}
