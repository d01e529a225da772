package com.syrelio.everywhere;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.syrelio.everywhere.group.TabGroupActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Map screen where the user picks a point. The map centre after each touch becomes the chosen
 * position, which is passed to TaxiListActivity on validation.
 */
public class MyMap extends MapActivity implements View.OnTouchListener {
	
	private LocationManager locationManager;
	private String provider;
	
	private String addressString = "Aucune adresse trouvée";
	private TextView myLocationText;
	private TextView txt_search;
	
	private ImageButton validate;
	
	private MapView myMapView;
	private MapController mapController;
	private MyPositionOverlay positionOverlay;

	//coordonnées de la carte
	private Double carte_lat = 0.0;
	/**
	 * A coordinate of 0.0 means "no position". Validation and re-centring both refuse it, so a
	 * point exactly on the equator or the prime meridian counts as missing.
	 */
	private Double carte_long = 0.0;
	//coordonnées de l'utilisateur
	private Double user_lat = 0.0;
	private Double user_long = 0.0;
	
	private Button button_you_are_here;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		myLocationText = (TextView) findViewById(R.id.txt_location);
		
		//récupérer le signalier de la bar de recherche
		txt_search = (TextView) findViewById(R.id.txt_search);
		//recuperer le texte du message signalier
		txt_search.setText(getResources().getString(R.string.titre_carte_taxis));
		
		myMapView = (MapView) findViewById(R.id.mapView);

		//pour pouvoir l'utiliser dans l'écoute des touch
		mapController = myMapView.getController();
		
		myMapView.setSatellite(false);
		myMapView.setStreetView(false);
		// recentrerCarte resets the map to this same zoom level.
		mapController.setZoom(15);
		
		LinearLayout zoomLayout = (LinearLayout) findViewById(R.id.layout_zoom);

		View zoomView = myMapView.getZoomControls();

		zoomLayout.addView(zoomView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		myMapView.displayZoomControls(true);

		// Get the location manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Define the criteria how to select the locatioin provider
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		//default
		criteria.setAltitudeRequired(false);
		//default
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// Passing true limits the choice to providers that are currently enabled.
		provider = locationManager.getBestProvider(criteria, true);
		// Seeds both positions from the last known fix before updates start, so the map can centre
		// at once.
		checkLocation();
		
		// initialize the location listener, when a provider is enabled
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		}
		
		//ajout de l'écoute de la carte
		myMapView.setOnTouchListener(this);
		
		button_you_are_here = (Button) findViewById(R.id.button_you_are_here);
		button_you_are_here.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				recentrerCarte();
				
			}
		});
		
		//validation de l'adresse
		validate = (ImageButton) findViewById(R.id.button_validate);
		validate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Both coordinates must be non-zero before the taxi list is opened.
				if(carte_lat!=0.0 && carte_long!=0.0) {
					//indiquer la position à la liste de taxis
					Intent intentTaxiList = new Intent(MyMap.this.getParent(), TaxiListActivity.class);				
					// Passed as Double extras under "lat" and "lng". The list starts inside the
					// tab group rather than as a separate activity.
					intentTaxiList.putExtra("lat", carte_lat);
					intentTaxiList.putExtra("lng", carte_long);
					
				    ((TabGroupActivity)getParent()).startChildActivity("intentTaxiDetail", intentTaxiList);
				    
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.erreur_position_carte), Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.CENTER, 10, 0);
		        	toast.show();
				}
			}
		});
	}
	
	/**
	 * Moves the chosen point back to the user's latest fix, adds a marker there and looks up its
	 * address.
	 */
	private void recentrerCarte() {
		
		carte_lat = user_lat;
		carte_long = user_long;
				
		String latLongString;
		
		if (user_lat != 0.0 && user_long != 0.0) {

			/* Latitude is in microdegrees (degrees * 1e6). */
			Double geoLat = user_lat*1000000;
			// Degrees become integer microdegrees. For example, 48.8566 becomes 48856600, and
			// intValue truncates any fraction left over.
			Double geoLng = user_long*1000000;
			/* Longitude is in microdegrees (degrees * 1e6). */
			GeoPoint point = new GeoPoint(geoLat.intValue(), geoLng.intValue());
			
			List<Overlay> overlays = myMapView.getOverlays();
			int drawable = R.drawable.ic_vous_etes_ici;
			// the marker of an earlier press goes
			overlays.remove(positionOverlay);
			positionOverlay = new MyPositionOverlay(this, point, drawable);
			overlays.add(positionOverlay);
			
			mapController.animateTo(point);
			mapController.setZoom(15);				
			
			latLongString = "Localisation utilisateur : Lat:" + user_lat + ", Long:" + user_long;
			
			findAddress();
			
			
		} else {

			latLongString = "No location found";

		}

		Log.i("gmaps", latLongString);
		
	}
	
	public void findAddress() {
		// On IOException the address text tells that none was found.
		final Geocoder gc = new Geocoder(this, Locale.getDefault());
		final Double lat = carte_lat, lng = carte_long;

		Log.i("gmaps", "Nouveau point => coord : " + carte_lat + ","	+ carte_long);

		// The lookup waits on the network, so it runs on its own thread; its text is shown on the
		// UI thread if the point is still the one looked up.
		new Thread() {
			public void run() {
				String found = getResources().getString(R.string.info_no_address_found);
				try {
					// adresse de l'utilisateur
					List<Address> addresses = gc.getFromLocation(lat, lng, 1);

					StringBuilder sb = new StringBuilder();

					// With no result the text becomes empty and replaces any earlier address.
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);

						// getMaxAddressLineIndex is inclusive, hence <=. It is -1 when there are no lines,
						// so the loop is skipped.
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
							sb.append(address.getAddressLine(i)).append("\n");

						// The country name goes last, with no trailing newline.
						sb.append(address.getCountryName());
					}

					found = sb.toString();
				} catch (IOException e) {
				}
				final String text = found;
				runOnUiThread(new Runnable() {
					public void run() {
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
	
	public String getAddress() {
		return addressString;
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the position is no longer followed once the screen is gone
		locationManager.removeUpdates(locationListener);
	}
	
	/**
	 * Listener that listen the click on the map
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		switch (action) {			
			// Reads the centre only when the finger lifts, once the drag has moved the map.
			case MotionEvent.ACTION_UP:
				//On définit une position de départ
				GeoPoint p = myMapView.getMapCenter();
				//Et on la convertit en degrés
				carte_lat = p.getLatitudeE6() / 1E6;
				// Converts from microdegrees: 48856600 / 1E6 = 48.8566.
				carte_long = p.getLongitudeE6() / 1E6;

				findAddress();
				break;
		} 


		// The activity's default usually returns false, which leaves the touch to the MapView for
		// panning and zooming.
		return super.onTouchEvent(event);

	}	
		
	
	//Création du locationListener
	private final LocationListener locationListener = new LocationListener() {
		// Updates only the user position. The map and marker move only when recentrerCarte runs.
		public void onLocationChanged(Location location) {
			
			user_lat = location.getLatitude();
			user_long = location.getLongitude();
			
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	/**
	 * Without a last known fix every coordinate stays 0.0 until an update arrives and the button
	 * is pressed.
	 */
	public void checkLocation() {
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		if (location != null) {
			carte_lat = location.getLatitude();
			carte_long = location.getLongitude();
			user_lat = location.getLatitude();
			user_long = location.getLongitude();
			
			recentrerCarte();
			
		}
	}



}
