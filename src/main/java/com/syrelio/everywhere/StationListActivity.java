/*
 * Lists the stations near a point given as "lat" and "lng" Intent extras, each defaulting to 0
 * when missing. BDDRequest loads them on a background thread, and the result is handed to the UI
 * thread through uiHandler, which fills the ListView and hides the progress bar. An empty result
 * shows a single message row. Otherwise a count line and one row per station are shown. A tap
 * finds the station by its row id, stores it in station_select and opens StationDetailActivity
 * inside the parent TabGroupActivity.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class StationListActivity extends Activity {
	
	/**
	 * Set to the tapped station just before the detail screen is started.
	 */
	public static Station station_select = new Station();

	private String nb_results;
	
	private ListView listviewperso;
	private TextView txt_results;
	private ProgressBar progress_bar;
	
	private Double lat = (double)0;
	private Double lng = (double)0;
	
	private ArrayList<Station> liste = new ArrayList<Station>();
	
	/**
	 * Built with the activity on the main thread, so its posted runnables run there and may touch
	 * views.
	 */
	private final Handler uiHandler = new Handler();
	/**
	 * Put on the detail Intent as "ACTIVITY" = 1; StationMapActivity sends 4 under the same key.
	 */
	private String EXTRA_ID = "ACTIVITY";
	private int EXTRA_VALUE = 1;
	
	public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      
	      // The inflater comes from the parent activity, which hosts this screen as a child of the
	      // tab group.
	      LayoutInflater inflater = LayoutInflater.from(getParent()); 
	      @SuppressWarnings("static-access")
		View viewToLoad = inflater.inflate(R.layout.station_list, null); 
	      setContentView(viewToLoad);
	      
	      if (getIntent().hasExtra( "lat" )) {
	    	  lat = getIntent().getDoubleExtra( "lat", 0 );
	      }
	      
	      if (getIntent().hasExtra( "lng" )) {
	    	  lng = getIntent().getDoubleExtra( "lng", 0 );
	      }
	      
	      listviewperso = (ListView)findViewById(R.id.listviewperso);
	      txt_results = (TextView)findViewById(R.id.txt_results);
	      
	      progress_bar = (ProgressBar)findViewById(R.id.progress_bar);
	      
	      progress_bar.setVisibility(ProgressBar.VISIBLE);
	      
	      try
	    	{
	    		final Thread thread = new Thread() { 
	    			public void run() {	
	    				// The third argument is null here, whereas StationMapActivity passes its
	    				// list of stations already shown. The field is written on the worker
	    				// thread and read only in the posted runnable, which runs after it.
	    				liste = BDDRequest.getStationsByCoord(lat, lng, null);
	    				uiHandler.post(new Runnable() {    					
	    					public void run() {	    						    						    						    							    							    						
	    						displayStationList(liste);
	    						progress_bar.setVisibility(ProgressBar.GONE);   					 					
	    					}
	    				}); }
	    		}; thread.start();} catch(Exception e) {}	    
	      
	}
	
	
	// affichage
	private void displayStationList(ArrayList<Station> liste) {
		// An empty list gets one row with the no-station message and no click listener, so that
		// row opens nothing.
		if(liste.isEmpty()) {
			
			txt_results.setVisibility(TextView.GONE); // masquer résultat
			
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", getResources().getString(R.string.info_no_station_found));
			listItem.add(map);
			
			SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.list_empty,
				       	new String[] {"name"}, 
				       	new int[] {R.id.txt_empty });
																												
			listviewperso.setAdapter(mSchedule);
			
			
			
		}
		else {
			
			txt_results.setVisibility(TextView.VISIBLE); // afficher résultat
			
			 // nombre de résultats
			nb_results = Integer.toString(liste.size());
						
			if(liste.size() > 1)	{
				nb_results += " " + getResources().getString(R.string.label_resultats);					
			}		
			else {		
				nb_results += " " + getResources().getString(R.string.label_resultat);
			}				
			txt_results.setText(nb_results);
		
			
			// Affichage builds one map per station. Its keys must match the from-array below, and
			// each map also carries the "id" read on click.
			ArrayList<HashMap<String, String>> listItem = Affichage.getListeStationsForListView(this, liste);
			
			SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.station_list_item,
				       	new String[] {"name", "ville", "horaires", "dst", "appel", "vote", "ic_note_1", "ic_note_2", "ic_note_3", "ic_note_4", "ic_note_5"}, 
				       	new int[] {R.id.name, R.id.txt_ville, R.id.ic_horaires, R.id.txt_dst, R.id.ic_tel, R.id.txt_vote, R.id.ic_note_1, R.id.ic_note_2, R.id.ic_note_3, R.id.ic_note_4, R.id.ic_note_5 });
																												
			listviewperso.setAdapter(mSchedule);
			
			// Lets typed text filter the rows.
			listviewperso.setTextFilterEnabled(true);
			listviewperso.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("unchecked")
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					HashMap<String, String> item = (HashMap<String, String>) listviewperso.getItemAtPosition(position);
					// The row map holds only text, so the id is parsed from its string and the
					// station objects are searched for it.
					int id_select = Integer.parseInt(item.get("id"));
					
					// Searches the list passed to this method; it is the same object as the field,
					// since onCreate passes the field in.
					Iterator<Station> itOnglet = liste.iterator();
					while(itOnglet.hasNext()) {
						Station station = itOnglet.next();
						
						if(station.getId() == id_select) {
							station_select = station;
							
							// on lance l'activité suivante, pour le détail stations
							Intent intentStationDetail = new Intent(getParent(), StationDetailActivity.class);
							intentStationDetail.putExtra(EXTRA_ID, EXTRA_VALUE);
							((TabGroupActivity) getParent()).startChildActivity("StationDetailActivity", intentStationDetail);

						}
							
					}
					
			    }
			});
			
		}
	}
	
}
