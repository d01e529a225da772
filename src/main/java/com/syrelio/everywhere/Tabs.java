/*
 * Builds a four-tab screen in which each tab runs its own group activity, started from an Intent,
 * with a label and icon taken from resources. It then picks the tab shown first, which is the
 * taxis tab unless the launching Intent says otherwise.
 */
package com.syrelio.everywhere;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

import com.syrelio.everywhere.group.TabGroupFavoris;
import com.syrelio.everywhere.group.TabGroupHistorique;
import com.syrelio.everywhere.group.TabGroupStation;
import com.syrelio.everywhere.group.TabGroupTaxi;

/**
 * Activity qui gère les différents onglets.
 * L'onglet affiché au démarrage peut être choisi via l'extra "tab".
 */
public class Tabs extends TabActivity {
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // The main layout must be set before getTabHost(), which looks up the TabHost in it.
		 setContentView(R.layout.main);
		 TabHost tabHost = getTabHost();
		 TabHost.TabSpec tabSpec;
		 Log.i("log_tag","info tabs");
		 
		 // Tabs are added in order, so their indices are 0 taxis, 1 Stations, 2 Favoris and 3
		 // Historique.
		 tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getResources().getString(R.string.btn_taxis),
				 getResources().getDrawable(R.drawable.ic_taxi)).setContent(new Intent(this, TabGroupTaxi.class)));
		 
		 tabSpec =tabHost.newTabSpec("Stations").setIndicator(getResources().getString(R.string.btn_stations),
	        		getResources().getDrawable(R.drawable.ic_station)).setContent(new Intent(this, TabGroupStation.class));
	         tabHost.addTab(tabSpec);
	     
	     tabSpec =tabHost.newTabSpec("Favoris").setIndicator(getResources().getString(R.string.btn_favoris),
	        		getResources().getDrawable(R.drawable.ic_favoris)).setContent(new Intent(this, TabGroupFavoris.class));
	         tabHost.addTab(tabSpec);
	         
	     tabSpec =tabHost.newTabSpec("Historique").setIndicator(getResources().getString(R.string.btn_historique),
	        		getResources().getDrawable(R.drawable.ic_historique)).setContent(new Intent(this, TabGroupHistorique.class));
	         tabHost.addTab(tabSpec);
	    
	     Integer i = 0;
	  
	     if(getIntent().getStringExtra("tab") != null){
	        	// The extra must be a decimal string, or parseInt throws; for example, "2" opens
	        	// Favoris.
	        	i = Integer.parseInt(getIntent().getStringExtra("tab"));
	     }	     
	         // With no "tab" extra, i stays 0 and the taxis tab is shown.
	         tabHost.setCurrentTab(i);
	         
	}
}
