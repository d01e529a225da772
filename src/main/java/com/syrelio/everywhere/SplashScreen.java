package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends Activity implements View.OnClickListener {
	final Integer tab_taxi = 0;
	final Integer tab_station = 1;
	final Integer tab_favoris = 2;
	final Integer tab_historique = 3;
	private TextView app_name;
	
	private final String EXTRA = "isAccueil";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		// MAJ de la typo du titre de l'application
		app_name = (TextView) findViewById(R.id.app_name);
		Typeface font = Typeface.createFromAsset(getAssets(), "CHAPARRALPRO-REGULAR.OTF");
		app_name.setTypeface(font);

		findViewById(R.id.btn_taxi).setOnClickListener(this);
		findViewById(R.id.btn_station).setOnClickListener(this);
		findViewById(R.id.btn_favoris).setOnClickListener(this);
		findViewById(R.id.btn_historique).setOnClickListener(this);

		// The language and location lookup runs only when a connection is up, and on a separate
		// thread because the Geocoder call in findAddress blocks on network access.
		if (CommonFunctions.isConnected(getApplicationContext())) {
			try {
				// on lance le thread qui recupere la langue de l'utilisateur
				// puis sa position
				Thread thread = new Thread() {

					@Override
					public void run() {
						// The language is fetched before the position, one after the other on this
						// same thread.
						CommonFunctions
								.recupLangueUtilisateur(getApplicationContext());
						updateWithNewLocation();
					}
				};
				thread.start();

			} catch (Exception e) {

			}
		}
	}

	// Fonction permettant la recupération des coordonnees geographique
	private void updateWithNewLocation() {

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// we override with the best location provider (generally by the best
		// criteria - most accurate will difer between devices)
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// With enabled-only set to true, only a provider that is currently enabled is returned.
		String bestProvider = locationManager.getBestProvider(criteria, true);

		// With no enabled provider there is no last position to read.
		Location location = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

		String latLongString = "";
		// if we have a location
		if (location != null) {
			// parse the location into a string we can use
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			latLongString = "Lat:" + latitude + "\nLong:" + longitude;

			// Only a known last position is geocoded; with none, nothing is stored.
			findAddress(latitude, longitude);
		} else {
			latLongString = "No location found";
		}

		Log.i("test", "coord : " + latLongString);
	}

	// Fonction permettant la recupération de la ville en fonction des
	// coordonnees GPS
	public void findAddress(double lat, double lng) {
		StringBuilder sb = new StringBuilder();
		Geocoder gc = new Geocoder(this, Locale.getDefault());
		Log.i("test", "coord : " + lat + "," + lng);
		try {
			// A maximum of 1 gives at most one address, so only index 0 is ever read.
			List<Address> addresses = gc.getFromLocation(lat, lng, 1);

			// A device without a geocoding service may answer null.
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);

				for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i)).append("\n");
				}
				// The stored city and coordinates change only when a non-empty locality comes
				// back, so a failed lookup keeps whatever was saved before.
				if (address.getLocality() == null || address.getLocality().equals("")) {
					return;
				} else {
					String city = address.getLocality();
					MySharedPreferences pref = new MySharedPreferences(
							getApplicationContext());
					pref.setCoord(city, Double.toString(lat),Double.toString(lng));
					return;
				}
			}
		} catch (IOException ex) {

		}
	}

	/**
	 * Taxi and station go through testConnection, but favourites and history open without a
	 * connection check. The "tab" extra is the tab index as a string, for example "2" for
	 * favourites.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_taxi:
			testConnection(tab_taxi);
			break;

		case R.id.btn_station:
			testConnection(tab_station);
			break;

		case R.id.btn_favoris:
			Intent intent = new Intent(this, Tabs.class);
			intent.putExtra("tab", tab_favoris.toString());
			startActivity(intent);
			// Finishing the splash screen keeps it out of the back stack of the tabs.
			finish();
			break;

		case R.id.btn_historique:
			Intent intentParam = new Intent(this, Tabs.class);
			intentParam.putExtra("tab", tab_historique.toString());
			startActivity(intentParam);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the given tab if an Internet connection is active, otherwise
	 * shows a message.
	 */
	public void testConnection(Integer tabNumber) {
		Boolean connection = CommonFunctions.isConnected(getApplicationContext());
		Log.i("test", connection.toString());
		if (connection) {
			Log.i("log_tag", "connexion: active");
			Intent intent = new Intent(this, Tabs.class);
			intent.putExtra("tab", tabNumber.toString());
			startActivity(intent);
			finish();

		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.info_no_connexion), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 10, 0);

			toast.show();

			Log.i("log_tag", "connexion: inactive");
		}

	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_mon_compte, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for unknown items lets the system handle them.
		boolean retValue = true;
		switch (item.getItemId()) {
		case R.id.mon_compte:
			// appel de l'activite de connection
			Intent intentConnexion = new Intent(getApplicationContext(),
					ConnexionActivity.class);
			// The splash screen is not finished here, so going back from the account screen
			// returns to it.
			intentConnexion.putExtra(EXTRA, true);
			startActivity(intentConnexion);
			break;
		default:
			retValue = false;
		}
		return retValue;
	}

}
