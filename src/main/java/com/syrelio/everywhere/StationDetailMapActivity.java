/*
 * Shows one station on a map. Its address, name and marker come from the station held in
 * StationDetailActivity.station_select, and the map is centred on it at zoom 15. A background
 * thread then reads the last known fix and, if there is one, adds a second marker for the user
 * through the UI thread. Location updates only refresh user_lat and user_long, which the "you are
 * here" button reads to pan the map. Updates are requested in onCreate and removed in onDestroy.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syrelio.everywhere.object.Station;

import java.util.List;

public class StationDetailMapActivity extends MapActivity {
	
	private MapController mapController;
	
	private MapView myMapView; 
	
	/**
	 * Replaced in onCreate by the shared selection before afficherStation runs, so this default
	 * instance is never drawn.
	 */
	private Station station = new Station();
	/**
	 * The MapView's own overlay list, so anything added here is drawn on the map.
	 */
	private List<Overlay> overlays; 
	/**
	 * Holds the marker added last: first the station's, then the user's once checkLocation finds a
	 * fix.
	 */
	private MyPositionOverlay positionOverlay; 
	/**
	 * A value of 0,0 means "no position yet". checkLocation skips drawing for 0,0, and
	 * recentrerCarte then leaves the map on the station.
	 */
	private Double user_lat = (double)0;
	private Double user_long = (double)0;
	
	// demarches de localisation
 	private LocationManager locationManager;
 	private String provider;
	/**
	 * Only stores the coordinates; nothing is redrawn until the button calls recentrerCarte.
	 */
	private final LocationListener locationListener = new LocationListener() {
      public void onLocationChanged(Location location) {
        
    	  	user_lat =( location.getLatitude());
    	  	user_long = (location.getLongitude());
    	  	
      }

      public void onProviderDisabled(String provider) {
      }

      public void onProviderEnabled(String provider) {
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {
      }
    };
    
 	
 	
	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.station_detail_map);
	      
	      // That screen must have set its static selection before this one starts, because nothing
	      // is passed in the Intent.
	      station = StationDetailActivity.station_select;
	      
	      TextView myLocationText = (TextView)findViewById(R.id.txt_location);
	      // The stored country code is turned into its full name for the third line of the address
	      // text.
	      String nom_pays = CommonFunctions.convertPaysToPaysComplet(this, station.getCountry());
	      
	      myLocationText.setText(station.getAddress() + "\n" + station.getZipcode() + " " + station.getCity() + "\n" + nom_pays);

	      TextView txt_search = (TextView)findViewById(R.id.txt_search);
	      txt_search.setText(station.getName());
	        
	      // plan
	      myMapView = (MapView)findViewById(R.id.mapView);
	      mapController = myMapView.getController();
	      myMapView.setSatellite(false);
	      myMapView.setStreetView(false);
	      mapController.setZoom(15);
	      
	      // ajout des zoom
	      LinearLayout zoomLayout = (LinearLayout)findViewById(R.id.layout_zoom);  
	      View zoomView = myMapView.getZoomControls();
	      zoomLayout.addView(zoomView, 
	        new LinearLayout.LayoutParams(
	          LayoutParams.WRAP_CONTENT, 
	          LayoutParams.WRAP_CONTENT));
	      myMapView.displayZoomControls(true);
	      
	      // demarches de localisation
	      locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	      // Define the criteria how to select the locatioin provider
	      Criteria criteria = new Criteria();
	      criteria.setAccuracy(Criteria.ACCURACY_FINE);
	      criteria.setAltitudeRequired(false);
	      criteria.setBearingRequired(false);
	      criteria.setCostAllowed(true);
	      criteria.setPowerRequirement(Criteria.POWER_LOW);
	      // Fetched before afficherStation and checkLocation, which both add their markers to this
	      // list.
	      overlays = myMapView.getOverlays();  
	      // With true as the second argument, only an enabled provider is returned, or null when
	      // none is; checkLocation tests the same field.
	      provider = locationManager.getBestProvider(criteria, true);
	      // Updates arrive at most every 2000 ms, and only after a move of at least 10 metres, when
	      // a provider is enabled.
	      if (provider != null) {
	    	  locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
	      }
	      
	      // The station marker is added and centred first; the user marker follows later, once the
	      // thread has read the last fix.
	      afficherStation();
	      checkLocation();
	      
	      Button button_you_are_here = (Button)findViewById(R.id.button_you_are_here);
	  	  button_you_are_here.setOnClickListener(new OnClickListener() { 
	  	  public void onClick(View v) {  
	  		recentrerCarte();
		    
	  	  }
	  	  });

	    }
	
	
	private void afficherStation() {
		// point de la station
	    Double geoLat = station.getLocation_lat() * 1E6;
	    Double geoLng = station.getLocation_long() * 1E6;
	    
	    GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
	    
		positionOverlay = new MyPositionOverlay(StationDetailMapActivity.this, point, R.drawable.ic_curseur_map);
	    overlays.add(positionOverlay); 
		
		mapController.animateTo(point);
	    mapController.setZoom(15);
	    
	    
	}

	
	 public void checkLocation() { 
	    	try{
	    		Thread thread = new Thread() { 
	    			public void run() {		  			  

	    				// Initialize the location fields; with no enabled provider there is no last fix
	    				Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
	    				if (location != null) {
	    					user_lat = location.getLatitude();
	    					user_long = location.getLongitude();
		    		    		    	    		    	    
	    					String latLongString = "";
	    					// A fix at exactly 0,0 is treated like no fix and is only logged.
	    					if((user_lat==0) && (user_long==0))
	    						latLongString = "No location found";
	    					else {

	    						Double geoLat = user_lat * 1E6;
	    						Double geoLng = user_long * 1E6;

	    						final GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());

	    						// The map is changed on the UI thread only, as it draws from there.
	    						runOnUiThread(new Runnable() {
	    							public void run() {
	    								// Drawn with the "you are here" icon; the zoom is set back
	    								// to 15 while the map stays centred on the station.
	    								positionOverlay = new MyPositionOverlay(getApplicationContext(), point, R.drawable.ic_vous_etes_ici);
	    								overlays.add(positionOverlay); 
	    								mapController.setZoom(15);
	    							}
	    						});
	    						
	    						latLongString  = "Localisation utilisateur : Lat:" + String.valueOf(user_lat) + ", " + "Long:" + String.valueOf(user_long);				
	    					}
	    					Log.i("gmaps", latLongString);
	    					
	    					
	    				}
	    			}
	    		};thread.start();
	    	}catch(Exception e){
	    	}
	 }  
	 
	 /**
	  * Only pans the map, and not without a position. No marker is added for the new position.
	  */
	 private void recentrerCarte() {
		   if ((user_lat == 0) && (user_long == 0))
			   return;
		   // Same microdegree conversion as afficherStation, applied to the latest stored fix.
		   Double geoLat = user_lat * 1E6;
		   Double geoLng = user_long * 1E6;
	    	
		   GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
		   
		   mapController.animateTo(point);
	
	}



	@Override
	protected boolean isRouteDisplayed() {
		// No route is ever drawn on this map, which is the answer MapActivity asks for.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the position is no longer followed once the screen is gone
		locationManager.removeUpdates(locationListener);
	}
}
