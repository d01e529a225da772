/*
 * Shows stations on a map around a point that follows the map's centre. With a connection, the map
 * layout is built and the last known fix centres the map. Each release of a touch then stores the
 * new centre in carte_lat and carte_long, looks up its address and loads more stations. Without a
 * connection, a refresh screen is shown instead. Station loads and address lookups run on worker
 * threads and hand their results to the UI thread through uiHandler, so liste and the views change
 * only there. afficherDetail opens the detail screen for a station index, and the validate button
 * opens the list screen for the map point.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.maps.SimpleItemizedOverlay;
import com.syrelio.everywhere.object.Station;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Registered on the MapView so that onTouch sees each touch before the map handles it.
 */
public class StationMapActivity extends MapActivity implements OnTouchListener {
	
	// variables entre onglets
	public static Station station_select = new Station();
	private static String EXTRA_ID = "ACTIVITY";
	private static int EXTRA_VALUE = 4;
	
	
	// carte
	private TextView myLocationText;
	private TextView txt_search;
	private MapController mapController;
	private ImageButton validate;
	private Button button_you_are_here;
	
	private MapView myMapView; 
	private Drawable drawable; 
	private LocationManager locationManager; 
	private MyPositionOverlay positionOverlay; 
	/**
	 * One overlay for all station markers, built anew on each afficherCarte.
	 */
	private SimpleItemizedOverlay itemizedoverlay;  
	private List<Overlay> overlays; 
	
	private String addressString;
	private ProgressBar progressBar;
	private final Handler uiHandler = new Handler();
	
	
	// listes
	private ArrayList<Station> liste = new ArrayList<Station>();

	
	/**
	 * user_* hold the device's fix and carte_* the point searched around; 0,0 in either pair means
	 * none yet.
	 */
	private Double user_lat = (double)0;
	private Double user_long = (double)0;
	private Double carte_lat = (double)0;
	private Double carte_long = (double)0;

	// demarches de localisation
	private String provider;
	/**
	 * Only stores the fix; the position marker moves only when recentrerCarte runs.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {

			user_lat = (location.getLatitude());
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

		// Shown until a lookup succeeds.
		addressString = getResources().getString(R.string.info_no_address_found);
		
		gererConnexion();
		

	    }
	
	
	/**
	 * Also called from the menu. Each call to afficherCarte replaces the layout and registers the
	 * location listener again, which replaces its earlier request.
	 */
	private void gererConnexion() {
	    // si connecté à internet, on affiche tout
		if(CommonFunctions.isConnected(getApplicationContext())) {
			afficherCarte();
		}
		// sinon on affiche l'écran sans connexion
		else {							
			afficherNoConnexion();				
		}
	}
	
	
	private void afficherCarte() {
		// Replaces the whole layout, so every view below is looked up again and the zoom controls
		// are added to the new layout.
		setContentView(R.layout.map);

		myLocationText = (TextView) findViewById(R.id.txt_location);
		txt_search = (TextView)findViewById(R.id.txt_search);
	    txt_search.setText(getResources().getString(R.string.titre_carte_stations));
		
	    // plan
		myMapView = (MapView) findViewById(R.id.mapView);
		mapController = myMapView.getController();
		myMapView.setSatellite(false);
		myMapView.setStreetView(false);
		mapController.setZoom(15);

		// ajout des zoom
		LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
		View zoomView = myMapView.getZoomControls();
		zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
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
		// With true, only an enabled provider is returned, or null when none is; checkLocation and
		// the request below both test for that.
		provider = locationManager.getBestProvider(criteria, true);

		// Runs after the map, controller and location text are set up, because a known fix goes
		// straight through recentrerCarte to the marker, zoom and address lookup.
		checkLocation();
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		}

		myMapView.setOnTouchListener(this);

		drawable = getResources().getDrawable(R.drawable.ic_curseur_map);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		itemizedoverlay = new SimpleItemizedOverlay(drawable, myMapView, this);
		// The new overlay shows no station yet, so none may be left marked isAffichee.
		liste = new ArrayList<Station>();

		
		// Loads around carte_lat and carte_long as they stand now: the last fix if checkLocation
		// found one, otherwise the earlier values.
		chargerStations();
		
		button_you_are_here = (Button)findViewById(R.id.button_you_are_here);
		button_you_are_here.setOnClickListener(new OnClickListener() { 
	  	  public void onClick(View v) {  
	  		recentrerCarte();
		    
	  	  }
	  	});

    	validate = (ImageButton) findViewById(R.id.button_validate);
        validate.setOnClickListener(new OnClickListener() { 
      	  public void onClick(View v) {  
      		  
      		  // position de la carte définie
      		  if(carte_lat != 0 && carte_long != 0) {
      		  
	      		  Intent intentStationList = new Intent(getParent(), StationListActivity.class);
	      		  // The list screen searches around the map point, not around the device's fix.
	      		  intentStationList.putExtra("lat", carte_lat);
	      		  intentStationList.putExtra("lng", carte_long);
	      		  ((TabGroupActivity) getParent()).startChildActivity("intentTaxiDetail", intentStationList);
      		  }
      		  else {
      			  Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.erreur_position_carte), Toast.LENGTH_SHORT);
  				  // Centred on screen, shifted 10 pixels along x.
  				  toast.setGravity(Gravity.CENTER, 10, 0);
  				  toast.show();	      			  
      		  }
      	  }
    	});
        
	}
	
	
	
	
	private void chargerStations() {
		
		progressBar.setVisibility(ProgressBar.VISIBLE);
		// The thread fills its own copy of the stations known now; only the UI thread adds to
		// liste and reads it, so no load changes it under another.
		final ArrayList<Station> copie = new ArrayList<Station>(liste);
		// Example: with 5 stations known and 3 appended by the load, copie holds 8, and subList(5,
		// 8) adds just the 3 new ones to liste.
		final int connues = copie.size();
	      
		try
    	{
    		final Thread thread = new Thread() { 
    			public void run() {	
    				// Stations of the copy are not asked for again, and those already marked
    				// isAffichee are skipped below, so none is drawn twice.
    				BDDRequest.getStationsByCoord(carte_lat, carte_long, copie);
    				
    				uiHandler.post(new Runnable() {    					
    					public void run() {	   
    						liste.addAll(copie.subList(connues, copie.size()));
    						
    						if(liste.size() > 0) {
    							Log.i("gmaps","Ajout des stations sur la carte");
    	
    							// Counts every station, shown or not, so it stays equal to the
    							// station's position in liste.
    							int i = 0;
    		    				
    		    		        // ajout des points
    		    		    	try {
    			    				for (Iterator<Station> iterator = liste.iterator(); iterator .hasNext();) {
    			    					Station station = iterator.next();
    			    					
    			    					if(!station.isAffichee()) {
    				    					addPointOnMap(station.getLocation_lat(), station.getLocation_long(), station.getName(), station.getVotes(), i, false);
    				    					station.setAffichee(true);
    			    					}
    			    					
    			    					i++;
    			    				}
    		    		    	} catch (Exception e1) {
    		    		    		e1.printStackTrace();
    		    		    	}     		    		    	
    		    		    	
    		    		    	List<Overlay> mapOverlays = myMapView.getOverlays();
    		    		    	// The overlay holds every station of the map, and is added once.
    		    		    	if (!mapOverlays.contains(itemizedoverlay)) {
    		    		    		mapOverlays.add(itemizedoverlay);
    		    		    	}
    							
    							
    						} else {
    							Log.i("gmaps","Aucune station à afficher");
    						}
    						
    						// Hidden whether or not any station came back.
    						progressBar.setVisibility(ProgressBar.GONE);  
    					 					
    					}  					
    				}); }
    		}; thread.start();
		
	    } catch(Exception e) {}
	    		
    }
	
	
	
	public void afficherNoConnexion() {
		// The offline layout. Its refresh button builds the map only once a connection is found,
		// and does nothing otherwise.
		setContentView(R.layout.no_map);
		
		 txt_search = (TextView)findViewById(R.id.txt_search);
	     txt_search.setText(getResources().getString(R.string.titre_carte_stations));
		
		Button btn_rafraichir = (Button)findViewById(R.id.btn_rafraichir);
		btn_rafraichir.setOnClickListener(new OnClickListener() { 
	  	  public void onClick(View v) {  
	  		
	  		if(CommonFunctions.isConnected(getApplicationContext())) {
	  			afficherCarte();
	  		}
	  		
		    
	  	  }
	  	});
		
	}

	
	private void recentrerCarte() {
		
		// The map point becomes the device's fix, so validate and the next address lookup use it;
		// with no fix, both become 0 and validate shows its error.
		carte_lat = user_lat;
		carte_long = user_long;
		
		String latLongString = "";
		if ((user_lat == 0) && (user_long == 0))
			latLongString = "No location found";
		else {

			// Each recentre moves the position marker to the new fix.
			addPointOnMap(user_lat, user_long, null, 0, 0, true);
			
			// Set to 15 after the new marker has started animating the map there.
			mapController.setZoom(15);

			latLongString = "Localisation utilisateur : Lat:" + user_lat+ ", " + "Long:" + user_long;
			
			findAddress();
		}
		Log.i("gmaps", latLongString);		
	}
	
	
	
	public void findAddress() {
		final Geocoder gc = new Geocoder(this, Locale.getDefault());
		// Copied into finals so the worker thread reads one fixed point, even if the fields change
		// meanwhile.
		final Double lat = carte_lat, lng = carte_long;
		
		Log.i("gmaps", "Nouveau point => coord : " + carte_lat + "," + carte_long);
		
		// The lookup waits on the network, so it runs on its own thread; its text is shown on the
		// UI thread if the point is still the one looked up.
		new Thread() {
			public void run() {
				// A failed lookup shows the "no address" message.
				String found = getResources().getString(R.string.info_no_address_found);
				// recherche de l'adresse
				try {
					// At most one result is asked for.
					List<Address> addresses = gc.getFromLocation(lat, lng, 1);
					
					StringBuilder sb = new StringBuilder();
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);

						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
							sb.append(address.getAddressLine(i)).append("\n");

						sb.append(address.getCountryName());
					}
					// With no result the builder is empty, so an empty text replaces the default;
					// only an IOException keeps the default message.
					found = sb.toString();
				} catch (IOException e) {}
				final String text = found;
				uiHandler.post(new Runnable() {
					public void run() {
						// Double.equals compares values, so text for a point that a later touch
						// has already moved away from is discarded.
						if (lat.equals(carte_lat) && lng.equals(carte_long)) {
							addressString = text;

							myLocationText.setText(addressString);
							setAddress(addressString);
						}
					}
				});
			}
		}.start();
	}

	public void setAddress(String add) {
		addressString = add;
	}
	
	/**
	 * Returns the last address text applied, or the default message before any has been.
	 */
	public String getAddress() {
		return addressString;
	}


	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the position is no longer followed once the screen is gone; offline, none was asked for
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

	    int action = event.getAction();
		// Only ACTION_UP is handled, so the centre is read once the finger lifts after a drag or
		// tap.
		switch (action) {
			case MotionEvent.ACTION_UP: 
			
					// calcul du centre de la map
					GeoPoint p = myMapView.getMapCenter();
		
					// mise à jour des coordonnées de la carte
					carte_lat = p.getLatitudeE6() / 1E6;
					carte_long = p.getLongitudeE6() / 1E6;
		
					findAddress();
					// Each release starts both an address lookup and a station load, each on its
					// own thread.
					chargerStations();
		}
		// Returns what the activity's onTouchEvent returns; when that is false, the touch is not
		// consumed and the MapView still pans and zooms.
		return super.onTouchEvent(event);
	}
	

	public void checkLocation() {

		// Initialize the location fields; with no enabled provider there is no last fix
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		if (location != null) {

			// Both pairs take the fix, so the map point starts at the device position.
			carte_lat = location.getLatitude();
			carte_long = location.getLongitude();
			
			user_lat = location.getLatitude();
			user_long = location.getLongitude();
			
			recentrerCarte();

		}
	}
	
	
	/**
	 * A user point replaces the previous position marker and centres the map on it; any other
	 * point becomes an item of the shared station overlay.
	 */
	public void addPointOnMap(Double pt_lat, Double pt_lng, String name, int note, int index, Boolean isUserPoint) {
		// point courant
	    Double geoLat = pt_lat * 1E6;
	    Double geoLng = pt_lng * 1E6;
	    
	    GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
	    
	    if(isUserPoint) {
	    
		    // affichage point courant
		    int drawable = R.drawable.ic_vous_etes_ici;
			// Fetched again because afficherCarte may have replaced the map view.
			overlays = myMapView.getOverlays();
			// Takes the old position marker off, so only one is shown.
			overlays.remove(positionOverlay);
			positionOverlay = new MyPositionOverlay(this, point, drawable);
		    overlays.add(positionOverlay); 
	    }
	    else {
	    
		    // affichage autres points
	    	OverlayItem overlayitem = new OverlayItem(point, name + "_" + note, Integer.toString(index));
		    itemizedoverlay.addOverlay(overlayitem);
	    }
	    
	    // Only a user point moves the map; station markers leave it where it is.
	    if(isUserPoint) {
			mapController.animateTo(point);
	    }
	}
		
	
	public void afficherDetail(int index) {
		
		// The index is a position in liste, matching the snippet of the marker's OverlayItem; a
		// station with no name opens nothing.
		station_select = liste.get(index);
		if(station_select.getName() != null) {
			Intent intent = new Intent(getParent(), StationDetailActivity.class);
			intent.putExtra(EXTRA_ID, EXTRA_VALUE);
			((TabGroupActivity) getParent()).startChildActivity("StationDetailActivity", intent);
		}
		
	}
	
	
	// menu
	@Override public boolean onCreateOptionsMenu(Menu menu) {         
	    MenuInflater menuInflater = getMenuInflater();         
	    menuInflater.inflate(R.menu.menu_taxi_tab, menu);       
	    return true;     
	}
		 
	// event du menu     
	@Override      
	public boolean onOptionsItemSelected(MenuItem item) {        
	    boolean result = true;        
	    switch (item.getItemId()) {              
	        case R.id.connection:            
	        	
	        	// Checks the connection again and rebuilds either the map or the offline screen.
	        	gererConnexion();
	        	
	            break;   
	        case R.id.mon_compte:		
				Intent intent = new Intent(getParent(), ConnexionActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("ConnexionActivity", intent);
	            break;     
	        default:              
	            // Other items are left for the default handling.
	            result = false;    
	    }       
	    return result; 
	}
	
	
}
