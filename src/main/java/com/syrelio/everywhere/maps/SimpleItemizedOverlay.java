/*
 * Map overlay that keeps its own list of markers and reacts to taps on their balloons. Items are
 * added one at a time through addOverlay, and the base itemized overlay reads them back through
 * size and createItem. A balloon tap parses the item's snippet as a station index and asks the
 * hosting StationMapActivity to show that station's details; a non-numeric snippet shows an error
 * toast instead.
 */
package com.syrelio.everywhere.maps;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.syrelio.everywhere.R;
import com.syrelio.everywhere.StationMapActivity;

import java.util.ArrayList;

public class SimpleItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	/**
	 * Backing list for the overlay; positions in it are the indices the base overlay passes to
	 * createItem.
	 */
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context context;
	private Activity activity;
	public SimpleItemizedOverlay(Drawable defaultMarker, MapView mapView,Activity act) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre sits on the item's
		// map point.
		super(boundCenterBottom(defaultMarker), mapView);
		context = mapView.getContext();
		activity = act;

	}

	public void addOverlay(OverlayItem overlay) {
	    m_overlays.add(overlay);
	    // populate makes the base overlay re-read size and createItem, so it must follow each add
	    // for the new marker to appear.
	    populate();
	}
	
	@Override
	protected OverlayItem createItem(int i) {
	  return m_overlays.get(i);
	}

	@Override
	public int size() {
	  return m_overlays.size();
	}

	
	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		
		
	  // Items with an empty snippet open nothing and the tap ends here.
	  if(!"".equals(item.getSnippet())){
		  
		  try{
			  //Le snippet contient l'index de la station dans la liste
			  int index_station = Integer.parseInt(item.getSnippet());
			  
			  // The activity given to the constructor must be a StationMapActivity for this cast
			  // to succeed.
			  StationMapActivity stationMap = (StationMapActivity)activity;
			  stationMap.afficherDetail(index_station);
			  
		  }catch(NumberFormatException nfe) {
			  // A snippet that is not a whole number, such as "abc", is logged and reported with
			  // the error string in a long toast.
			  nfe.printStackTrace();
			  Toast.makeText(context, context.getResources().getString(R.string.erreur), Toast.LENGTH_LONG).show();
		}
		  
	  } 
	  
	  return true;
	}
	
	
	
	
}
