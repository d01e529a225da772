/*
 * Shows the call history of taxis and of stations in one list and switches between the two sets
 * with two category buttons. Each onResume starts a background thread that reads both sets from
 * the history database, then posts to the UI thread, which builds one adapter and, when the set is
 * non-empty, one click listener per set, and shows the taxi set. A short click opens the detail
 * screen for the matching entry through the parent tab group. A long click asks for confirmation,
 * updates that entry in the database through updateHistory and then dials its number.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HistoryActivity extends Activity implements OnClickListener{
	
	// Empty until the first load posts, so the category buttons work before it.
	public ArrayList<History> historiqueTaxis = new ArrayList<History>();
	public ArrayList<History> historiqueStations = new ArrayList<History>();
	
	/**
	 * Created on the UI thread when the activity is built, so runnables posted to it from the
	 * loader thread run on the UI thread.
	 */
	private final Handler uiHandler = new Handler(); 
	
	private ListView listViewHistorique;
	private Button btn_taxis;
	private Button btn_stations;
	
	/**
	 * Rebuilt after each load and kept, so the category buttons swap them without reading the
	 * database again.
	 */
	private SimpleAdapter adapterTaxis;
	private SimpleAdapter adapterStations;
	
	/**
	 * Built only when a load finds entries of that type, so each stays null until then;
	 * chargerListe attaches them only for a non-empty set.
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
	 * Type codes read from string resources in onCreate and passed to the history query to split
	 * entries into taxi calls and stations.
	 */
	private int historique_type_appel;
	private int historique_type_station;
	
    /**
     * Put on every detail intent; the favorites tab uses the same key with the value 2.
     */
    private String EXTRA_ID = "ACTIVITY";
    private int EXTRA_VALUE = 3;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_historique);
		
		listViewHistorique = (ListView) findViewById(R.id.list_favorites);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		
		btn_taxis = (Button)findViewById(R.id.btn_taxis);
		btn_taxis.setOnClickListener(this);
		
		btn_stations = (Button)findViewById(R.id.btn_stations);
		btn_stations.setOnClickListener(this);
		
    	// The bar stays visible until the loader's posted runnable hides it.
    	mProgress.setVisibility(View.VISIBLE);

		// parseInt throws NumberFormatException unless the resource text is a plain integer, so
		// these strings must hold digits only.
		historique_type_appel = Integer.parseInt(getResources().getString(R.string.historique_type_appel));
		historique_type_station = Integer.parseInt(getResources().getString(R.string.historique_type_station));
	}
 
	@Override
    public void onResume() {
        super.onResume();
		// Reloading on every resume shows the entries written by updateHistory after a call; the
		// load is asynchronous, so only the highlight is set at once.
		getHistorique();
		changerCategorie(true);
    }
	
	public void getHistorique(){
		try{
			// A new thread per call; its historyDBAdapter field belongs to that thread object, so
			// each load creates a fresh database adapter.
			Thread thread = new Thread() {
				private HistoryDBAdapter historyDBAdapter;

			    @Override
			    public void run() {
			    	if(historyDBAdapter == null){
			    		Log.i("db", "db historydbadapter = null");
						historyDBAdapter = new HistoryDBAdapter(getApplicationContext());
					}
					Log.i("db", "db load favoris");
					// Both fields are reassigned here on the loader thread and read afterwards by
					// the posted runnable.
					historiqueTaxis = historyDBAdapter.getListItemHistory(historique_type_appel);
					historiqueStations = historyDBAdapter.getListItemHistory(historique_type_station);
					
					// Adapters and views must be built on the UI thread, so the results are handed
					// over through uiHandler; the taxi set is shown first to match the highlight
					// from onResume.
					uiHandler.post(new Runnable() {
						public void run(){
							fillAdapterTaxis();
							fillAdapterStations();
						
							chargerListe(true);
							mProgress.setVisibility(View.GONE);
							listViewHistorique.setVisibility(View.VISIBLE);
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
	 * Builds the taxi adapter: one placeholder row with the info_no_taxi_hist text when the set is
	 * empty, otherwise the Affichage rows mapped onto taxi_list_appel views, plus a click listener
	 * for that case only.
	 */
	public void fillAdapterTaxis(){
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        
        if(historiqueTaxis.isEmpty()){
        	HashMap<String, String> map = new HashMap<String, String>();
        	
        	map.put("name", getResources().getString(R.string.info_no_taxi_hist));
        	
        	listItem.add(map);
        	
            adapterTaxis = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list_empty, 
            		new String[] {"name" }, 
            		new int[] {R.id.txt_empty});            
            
            // The posted runnable calls chargerListe right after both fill methods, which sets the
            // adapter again for the chosen category.
            listViewHistorique.setAdapter(adapterTaxis);
        }else{
        	listItem = Affichage.getListeHistoriqueForListView(this, historiqueTaxis);
        	
        	 //création de notre adapter
            adapterTaxis = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.taxi_list_appel, 
                    new String[] {"name", "ville_pays", "tel", "date_heure"},
                    new int[] {R.id.txt_taxiName, R.id.txt_ville_pays, R.id.txt_tel, R.id.txt_date_heure});
            
        	listenerTaxis = new OnItemClickListener() {
            
            	// Reads the row's "id" text, which must parse as an int, then scans every entry in
            	// historiqueTaxis and opens the detail for each one whose getNum_taxi equals it.
            	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {        
                	// récupération des données associées à l'élement cliqué
                	int id_select = Integer.parseInt((String)((HashMap) listViewHistorique.getItemAtPosition(position)).get("id"));
                
                	// lancement de l'intention pour la page de détail
                	Iterator<History> iterator = historiqueTaxis.iterator();
                	History h;
                	while(iterator.hasNext()){
                		h = iterator.next();
                		if(h.getNum_taxi() == id_select){
                			taxi_select = new Taxi(h);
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
	 * Long-click handler for the taxi set: shows a confirmation dialog, and on yes records the
	 * entry and places the call.
	 */
	class DialogOnLongClickListener implements AdapterView.OnItemLongClickListener{
		
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long rowId) {
			
			// The row map gives the number and name shown; the list follows historiqueTaxis.
			HashMap<String, String> map = (HashMap) listViewHistorique.getItemAtPosition(position);
			// Final so the positive button's listener can use it after this method returns.
			final String tel = map.get("tel");
			String name = map.get("name");
			// The parent activity is used as the dialog's context, as the detail launches also go
			// through the parent.
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			TextView myMsg = new TextView(HistoryActivity.this) ;
			// The message is the dialog_appel_taxi text followed by the number in brackets, e.g. a
			// row with tel "0123" shows the text then " (0123)".
			myMsg.setText(getResources().getString(R.string.dialog_appel_taxi) + " (" + tel + ")" );
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			// setCancelable(false) means the dialog closes only through one of its two buttons.
			builder.setView(myMsg)
			
			.setIcon(android.R.drawable.sym_call_outgoing)
			.setTitle(name)
	    	.setCancelable(false)
	    	.setPositiveButton(getResources().getString(R.string.btn_oui), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			Log.i("call", "Tel to call = " + tel);
	    			
	    			// The whole entry of this row, so that its detail keeps all that the first
	    			// call saved.
	    			History h = historiqueTaxis.get(position);
        			
        			// The entry is recorded before the call intent starts, so the history is
        			// updated even if dialing fails.
        			updateHistory(h);
        			
	    			dialog.dismiss();
	    			// ACTION_CALL dials at once without a dialer confirmation, which needs the
	    			// CALL_PHONE permission.
	    			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                    HistoryActivity.this.startActivity(intent);
	    		}
	    	})
	    	.setNegativeButton(getResources().getString(R.string.btn_non), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.cancel();
	    		}
	    	});          				
			AlertDialog alert = builder.create();
			alert.show();
			// Consumed, so the release does not also open the detail under the dialog.
			return true;
		}
	}
	
	/**
	 * Same as fillAdapterTaxis for stations, with the info_no_station_hist placeholder; station
	 * rows use the same taxi_list_appel layout and keys as taxi rows.
	 */
	public void fillAdapterStations(){
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        
        if(historiqueStations.isEmpty()){
        	HashMap<String, String> map = new HashMap<String, String>();
        	
        	map.put("name", getResources().getString(R.string.info_no_station_hist));
        	
        	listItem.add(map);
        	
            adapterStations = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list_empty, 
            		new String[] {"name" }, 
            		new int[] {R.id.txt_empty});            
            
            listViewHistorique.setAdapter(adapterStations); 
        }else{
        	listItem = Affichage.getListeHistoriqueForListView(this, historiqueStations);
        	
        	 //création de notre adapter
            adapterStations = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.taxi_list_appel,
                    new String[] {"name", "ville_pays", "tel", "date_heure"},
                    new int[] {R.id.txt_taxiName, R.id.txt_ville_pays, R.id.txt_tel, R.id.txt_date_heure});
            
        	listenerStations = new OnItemClickListener() {
            
            	// Stations are matched on the row's "name" against History.getName; getName must
            	// not be null, and every entry with that name opens a detail.
            	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {        
                	// récupération des données associées à l'élement cliqué
                	String nom = (String)((HashMap) listViewHistorique.getItemAtPosition(position)).get("name");
                
                	// lancement de l'intention pour la page de détail
                	Iterator<History> iterator = historiqueStations.iterator();
                	History h;
                	while(iterator.hasNext()){
                		h = iterator.next();
                		if(h.getName().equals(nom)){
	                		station_select = new Station(h);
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
	 * Station variant: records the row's whole entry from historiqueStations.
	 */
	class DialogOnLongClickListener2 implements AdapterView.OnItemLongClickListener{

		/**
		 * Same dialog as the taxi handler, but the message has no space before the bracket and the
		 * positive button reads historiqueStations.
		 */
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int position, long rowId) {
			HashMap<String, String> map = (HashMap) listViewHistorique.getItemAtPosition(position);
			final String tel = map.get("tel");
			String name = map.get("name");
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			TextView myMsg = new TextView(HistoryActivity.this) ;
			myMsg.setText(getResources().getString(R.string.dialog_appel_taxi) + "(" + tel + ")" );
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			builder.setView(myMsg)
			
			.setIcon(android.R.drawable.sym_call_outgoing)
			.setTitle(name)
	    	.setCancelable(false)
	    	.setPositiveButton(getResources().getString(R.string.btn_oui), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			Log.i("call", "Tel to call = " + tel);
	    			
	    			// Row position is used as an index, which holds because the rows were built
	    			// from historiqueStations in order: row 2 reads historiqueStations.get(2).
	    			History h = historiqueStations.get(position);
        			
        			updateHistory(h);
        			
	    			dialog.dismiss();
	    			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                    HistoryActivity.this.startActivity(intent);
	    		}
	    	})
	    	.setNegativeButton(getResources().getString(R.string.btn_non), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			dialog.cancel();
	    		}
	    	});          				
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
	}
	
	/**
	 * Runs on the UI thread from the dialog button; it reads the history_size resource as the row
	 * limit, opens a new database adapter, hands the entry and limit to majHistorique, then closes
	 * it. Only SQLException is caught; it is printed and the caller goes on to place the call.
	 */
	public void updateHistory(History h){
		int max_rows = Integer.parseInt(getResources().getString(R.string.history_size));
		HistoryDBAdapter historyDBAdapter = new HistoryDBAdapter(getApplicationContext());
    	try {
    		historyDBAdapter.open();
    		Log.i("db", "db maj historique");
    		historyDBAdapter.majHistorique(h, max_rows);
			historyDBAdapter.close();
		} catch (SQLException e) {
			e.printStackTrace();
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
	 * Same rule as the favorites tab: the click and long-click listeners and text filter are
	 * attached only when the list is not empty, and follow the list shown.
	 */
	public void chargerListe(boolean c){
		// Both listeners are cleared first, so an empty set's placeholder row keeps no click or
		// long click from the other set.
		listViewHistorique.setOnItemClickListener(null);
		listViewHistorique.setOnItemLongClickListener(null);
		if(c){
			listViewHistorique.setAdapter(adapterTaxis);
			
			//pour que le clique ne soit activé que s'il y a un historique
			if(!historiqueTaxis.isEmpty()){
	        	//affichage de la liste
	        	listViewHistorique.setTextFilterEnabled(true);
	        	
	        	listViewHistorique.setOnItemClickListener(listenerTaxis);
	        	// A new long-click listener is made each time the taxi set is shown.
	        	listViewHistorique.setOnItemLongClickListener(new DialogOnLongClickListener());
	        }			
		}else{
			listViewHistorique.setAdapter(adapterStations);
			
			//pour que le clique ne soit activé que s'il y a un historique
			if(!historiqueStations.isEmpty()){
	        	//affichage de la liste
	        	listViewHistorique.setTextFilterEnabled(true);
	        	
	        	listViewHistorique.setOnItemClickListener(listenerStations);
	        	listViewHistorique.setOnItemLongClickListener(new DialogOnLongClickListener2());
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
