/*
 * Shows the user's saved taxi and station favorites in one list and switches between the two sets
 * with two category buttons. Each onResume starts a background thread that reads both sets from
 * the database into favorisTaxis and favorisStations. It then posts back to the UI thread, which
 * builds one adapter and, when the set is non-empty, one click listener per set, and shows the
 * taxi set. The buttons change only the button backgrounds and which prebuilt adapter and listener
 * the list uses, so switching needs no database access. A row click finds the matching Favorite,
 * stores it in a static selection field and opens a detail screen through the parent tab group.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.sqlite.FavoritesDBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FavoritesActivity extends Activity implements OnClickListener {
	
	// Empty until the first load posts, so the category buttons work before it.
	public ArrayList<Favorite> favorisTaxis = new ArrayList<Favorite>();
	public ArrayList<Favorite> favorisStations = new ArrayList<Favorite>();
	
	/**
	 * Created on the UI thread when the activity is built, so runnables posted to it from the
	 * loader thread run on the UI thread, where views may be touched.
	 */
	private final Handler uiHandler = new Handler(); 
	
	private ListView listViewFavorites;
	private Button btn_taxis;
	private Button btn_stations;
	
	/**
	 * Rebuilt by the fill methods after each load and kept between loads, so switching category
	 * reuses them without reading the database again.
	 */
	private SimpleAdapter adapterTaxis;
	private SimpleAdapter adapterStations;
	
	/**
	 * Built only when a load finds at least one favorite of that type, so each stays null until
	 * then; chargerListe attaches them only for a non-empty set.
	 */
	private OnItemClickListener listenerTaxis;
	private OnItemClickListener listenerStations;
	
	private ProgressBar mProgress;
	
	/**
	 * Static, so the last clicked selection outlives this instance and is reachable through the
	 * class alone; each starts as an empty object.
	 */
	public static Taxi taxi_select = new Taxi();
	public static Station station_select = new Station();
	
	/**
	 * Type codes read from string resources in onCreate and passed to the database query to split
	 * the favorites by kind.
	 */
	int favorite_type_taxi;
	int favorite_type_station;
	
    /**
     * Put on every detail intent; the history tab uses the same key with the value 3.
     */
    private String EXTRA_ID = "ACTIVITY";
    private int EXTRA_VALUE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_favorites);
		
		listViewFavorites = (ListView) findViewById(R.id.list_favorites);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		
		btn_taxis = (Button)findViewById(R.id.btn_taxis);
		btn_taxis.setOnClickListener(this);
		
		btn_stations = (Button)findViewById(R.id.btn_stations);
		btn_stations.setOnClickListener(this);
		
    	// The bar stays visible until the loader's posted runnable hides it.
    	mProgress.setVisibility(View.VISIBLE);
		
		// parseInt throws NumberFormatException unless the resource text is a plain integer, so
		// these strings must hold digits only.
		favorite_type_taxi = Integer.parseInt(getResources().getString(R.string.favorite_type_taxi));
		favorite_type_station = Integer.parseInt(getResources().getString(R.string.favorite_type_station));
	}
 
	@Override
    public void onResume() {
        super.onResume();
		// Reloading on every resume picks up favorites changed elsewhere; the load is
		// asynchronous, so only the button highlight is set at once and the list fills when the
		// thread posts.
		getFavoris();
		changerCategorie(true);
    }
	
	public void getFavoris(){
		try{
			// A new thread per call; its favorisDBAdapter field belongs to that thread object, so
			// each load creates a fresh database adapter.
			Thread thread = new Thread() {
				private FavoritesDBAdapter favorisDBAdapter;

			    @Override
			    public void run() {
			    	if(favorisDBAdapter == null){
			    		Log.i("db", "db historydbadapter = null");
						favorisDBAdapter = new FavoritesDBAdapter(getApplicationContext());
					}
					Log.i("db", "db load favoris");
					// The fields are reassigned on the loader thread and then read by the posted
					// runnable.
					favorisTaxis = favorisDBAdapter.getListeFavoris(favorite_type_taxi);
					favorisStations = favorisDBAdapter.getListeFavoris(favorite_type_station);
					
					// Adapters and list views must be built on the UI thread, so the results are
					// handed over through uiHandler; the taxi set is shown first to match the
					// highlight set in onResume.
					uiHandler.post(new Runnable() {
						public void run(){
							fillAdapterTaxis();
							fillAdapterStations();
						
							chargerListe(true);
							mProgress.setVisibility(View.GONE);
							listViewFavorites.setVisibility(View.VISIBLE);
						}
					});
			    }
			};
			// The try surrounds only thread creation and start; an exception thrown inside run is
			// not caught by it.
			thread.start();
		}catch(Exception e){
		}
	}
	
	/**
	 * Builds the taxi adapter: one placeholder row holding the info_no_taxi_fav text when the set
	 * is empty, otherwise the rows from Affichage mapped onto taxi_list_item views, plus a click
	 * listener for that case only.
	 */
	public void fillAdapterTaxis(){
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        
        if(favorisTaxis.isEmpty()){
        	HashMap<String, String> map = new HashMap<String, String>();
        	
        	map.put("name", getResources().getString(R.string.info_no_taxi_fav));
        	
        	listItem.add(map);
        	
            adapterTaxis = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list_empty, 
            		new String[] {"name" }, 
            		new int[] {R.id.txt_empty});            
            
            // The posted runnable calls chargerListe right after both fill methods, which sets the
            // adapter again for the chosen category.
            listViewFavorites.setAdapter(adapterTaxis); 
        }else{
        	listItem = Affichage.getListeForFavorisView(this, favorisTaxis);
        	
        	adapterTaxis = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.taxi_list_item, 
            		new String[] {"name", "ville", "ic_1", "ic_2", "ic_3", "ic_4", "vote", "ic_note_1", "ic_note_2", "ic_note_3", "ic_note_4", "ic_note_5", "nb_passagers"},
            		new int[] {R.id.taxiName, R.id.txt_ville_pays, R.id.ic_1, R.id.ic_2, R.id.ic_3, R.id.ic_4, R.id.txt_vote, R.id.ic_note_1, R.id.ic_note_2, R.id.ic_note_3, R.id.ic_note_4, R.id.ic_note_5, R.id.nb_passagers});
        	        	
        	listenerTaxis = new OnItemClickListener() {
            
            	// Reads the clicked row's "id" text, which must parse as an int, then scans every
            	// favorite in favorisTaxis and opens the detail for each one whose getNum equals
            	// it.
            	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {        
                	// récupération des données associées à l'élement cliqué
                	int id_select = Integer.parseInt((String)((HashMap) listViewFavorites.getItemAtPosition(position)).get("id"));
                
                	// lancement de l'intention pour la page de détail
                	Iterator<Favorite> iterator = favorisTaxis.iterator();
                	Favorite f;
                	
                	while(iterator.hasNext()){
                		f = iterator.next();
                		if(f.getNum() == id_select){
                			// The selection goes into the static field before the detail screen is
                			// started.
                			taxi_select = new Taxi(f);
		                	{
		                		// getParent must be a TabGroupActivity or the cast below throws
		                		// ClassCastException; the detail runs inside that tab group under
		                		// the tag "TaxiDetailActivity".
		                		Intent myIntent = new Intent(getParent(), TaxiDetailActivity.class);
		                	    myIntent.putExtra(EXTRA_ID, EXTRA_VALUE);
		                    	((TabGroupActivity)getParent()).startChildActivity("TaxiDetailActivity", myIntent);
		                	}
                		}
                	}
            	}
        	};
        }
	}
	
	/**
	 * Same as fillAdapterTaxis for stations, with the station_list_item layout and the
	 * info_no_station_fav placeholder.
	 */
	public void fillAdapterStations(){
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        
        if(favorisStations.isEmpty()){
        	HashMap<String, String> map = new HashMap<String, String>();
        	
        	map.put("name", getResources().getString(R.string.info_no_station_fav));
        	
        	listItem.add(map);
        	
            adapterStations = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list_empty, 
            		new String[] {"name" }, 
            		new int[] {R.id.txt_empty});            
            
            listViewFavorites.setAdapter(adapterStations); 
        }else{
        	listItem = Affichage.getListeForFavorisView(this, favorisStations);
        	
        	adapterStations = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.station_list_item,
                new String[] {"name", "ville", "horaires", "appel", "vote", "ic_note_1", "ic_note_2", "ic_note_3", "ic_note_4", "ic_note_5"},
                new int[] {R.id.name, R.id.txt_ville, R.id.ic_horaires, R.id.ic_tel, R.id.txt_vote, R.id.ic_note_1, R.id.ic_note_2, R.id.ic_note_3, R.id.ic_note_4, R.id.ic_note_5});
            
        	listenerStations = new OnItemClickListener() {
            
            	// Stations are matched on the row's "adresse" value against Favorite.getAdresse
            	// rather than on a number; equals is called on getAdresse, so that value must not
            	// be null.
            	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {        
                	// récupération des données associées à l'élement cliqué
                	String adresse = (String)((HashMap) listViewFavorites.getItemAtPosition(position)).get("adresse");
                
                	// lancement de l'intention pour la page de détail
                	Iterator<Favorite> iterator = favorisStations.iterator();
                	Favorite f;
                	while(iterator.hasNext()){
                		f = iterator.next();
                		if(f.getAdresse().equals(adresse)){
	                		station_select = new Station(f);
		                	{
		                		Intent myIntent = new Intent(getParent(), StationDetailActivity.class);
		                	    myIntent.putExtra(EXTRA_ID, EXTRA_VALUE);
		                    	((TabGroupActivity)getParent()).startChildActivity("StationDetailActivity", myIntent);
	                		}
                		}
                	}
            	}
        	};
        }
	}
	
	/**
	 * true highlights the taxi button and false the station button; only backgrounds change, not
	 * the list.
	 */
	public void changerCategorie(boolean c){
		//changement de catégorie, car soit stations, soit taxis
		if(c){
			// taxis actif / station inactif
			btn_taxis.setBackgroundResource(R.drawable.btn_cat);
			btn_stations.setBackgroundResource(R.drawable.btn_cat_inactif);
		}else{
			// taxis inactif / station actif
			btn_taxis.setBackgroundResource(R.drawable.btn_cat_inactif);
			btn_stations.setBackgroundResource(R.drawable.btn_cat);
		}
	}
	
	/**
	 * true shows the taxi adapter, false the station adapter. Before the first load posts, both
	 * adapters are null and both sets empty, so the list gets no adapter and no listener.
	 */
	public void chargerListe(boolean c){
		// an empty list keeps no listener from the list shown before
		listViewFavorites.setOnItemClickListener(null);
		if(c){			
			listViewFavorites.setAdapter(adapterTaxis);
			
			//pour que le clique ne soit activé que si il y a des favoris
			if(!favorisTaxis.isEmpty()){
	        	//affichage de la liste
	        	listViewFavorites.setTextFilterEnabled(true);
	        	
	        	listViewFavorites.setOnItemClickListener(listenerTaxis);
	        }
		}else{
			listViewFavorites.setAdapter(adapterStations);
			
			//pour que le clique ne soit activé que si il y a des favoris
			if(!favorisStations.isEmpty()){
	        	//affichage de la liste
	        	listViewFavorites.setTextFilterEnabled(true);
	        	
	        	listViewFavorites.setOnItemClickListener(listenerStations);
	        }
		}
	}
	
	// détection de l'action utilisateur et renvoi vers la bonne méthode
	@Override
    public void onClick(View v) {
    	// Each button both moves the highlight and swaps the list; any other id is ignored.
    	switch (v.getId()) {
        	case R.id.btn_taxis:
        		changerCategorie(true);
        		chargerListe(true);
        		break;
        	case R.id.btn_stations:
        		changerCategorie(false);
        		chargerListe(false);
        		break;
        	default:
        		break;
    	}
    }
}
