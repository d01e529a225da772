/*
 * Shows the details of one taxi picked on another screen, and lets the user call it, add it to or
 * remove it from favorites, share it, rate it or report an error about it. onCreate takes the taxi
 * from a static field on the list, favorites or history screen, chosen by an int extra, and copies
 * its values into fields. It then calls displayCarac, which fills the layout, hides rows for
 * missing features and ends with afficherNotes. The call button goes through showDialog to
 * onCreateDialog, and a chosen number is written by updateHistory before the call starts. The
 * favorite button toggles the database row through updateFavorites.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.quickaction.ActionItem;
import com.syrelio.everywhere.quickaction.QuickAction;
import com.syrelio.everywhere.sqlite.FavoritesDBAdapter;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every dialog and menu here is built against getParent(), so the screen is meant to run inside a
 * parent activity.
 */
public class TaxiDetailActivity extends Activity {

	private TextView nameTextView;
	private TextView cityTextView;
	private TextView languagesTextView;
	private TextView nb_passagers;
	
	/**
	 * The text fields start as "" and keep that value when a taxi attribute is not copied;
	 * onCreateDialog relies on tel_2 being "" to offer one number only.
	 */
	private String name = "";
	private String city = "";
	private String zipcode = "";
	private String country = "";
	private String hours = "";
	private String languages = "";
	private String tel_1 = "";
	private String tel_2 = "";
	
	private FavoritesDBAdapter favoritesDBAdapter;
	
	/**
	 * Return codes of updateFavorites, which the favorite button listener switches on to pick the
	 * button background.
	 */
	private final int status_ok = 1;
	private final int status_deleted = 2; 
	private final int status_error = 0;
	
	/**
	 * Favorite type id read from a string resource in onCreate and passed with the taxi id when a
	 * favorite is deleted.
	 */
	int typeFavoris = 0;
	/**
	 * Maximum favorites row count, read from a string resource and handed to majFavoris.
	 */
	int max_rows = 0;
	
	/**
	 * Replaced in onCreate. If the extra is missing or holds an unknown value, no case matches and
	 * this empty Taxi stays, so the null check there does not fire.
	 */
	private Taxi taxi = new Taxi();
	
	/**
	 * Action ids of the quick action menu items, matched in its click listener.
	 */
	private static final int ID_SHARE=1;
	private static final int ID_MARK=2;
	private static final int ID_BAD_NUM=3;

	/**
	 * Dialog id passed to showDialog and handled in onCreateDialog.
	 */
	private static final int ALERT_DIALOG = 0;
	
	private String EXTRA_ID = "ACTIVITY";
	private final int EXTRA_VALUE_LISTE = 1;
	private final int EXTRA_VALUE_FAV = 2;
	private final int EXTRA_VALUE_HIST = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.taxi_detail);
		
		Intent intent = getIntent();
		// The extra defaults to 0, which matches none of the three source screens.
		int activity = intent.getIntExtra(EXTRA_ID, 0);
		switch (activity)
		{
			case EXTRA_VALUE_LISTE :
				taxi = TaxiListActivity.taxi_select;
				break;
			case EXTRA_VALUE_FAV :
				taxi = FavoritesActivity.taxi_select;
				break;
			case EXTRA_VALUE_HIST :
				taxi = HistoryActivity.taxi_select;
				break;
		}
		
		// The source screen's static field can be null; finishing and returning here keeps the
		// code below from reading a null taxi.
		if (taxi == null)
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.erreur_recup_data), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		city = taxi.getCity_office();
		name = taxi.getName();
		hours = taxi.getHours();
		country = CommonFunctions.convertPaysToPaysComplet(this, taxi.getCountry());
		zipcode = taxi.getZipcode_office();
		languages = taxi.getLanguages();
		
		// tel_2 is set only when it differs from tel_1 after trimming. For example, tel_1 "0102"
		// and tel_2 " 0102 " leave tel_2 as "", so the call dialog asks about a single number.
		tel_1 = taxi.getTel_1().trim();
		if (!taxi.getTel_2().trim().equals(tel_1))
			tel_2 = taxi.getTel_2().trim();
		
        displayCarac();       
        
        //Récup variables
        max_rows = Integer.parseInt(getResources().getString(R.string.favorite_size));
        // Both limits are stored as strings in resources and parsed here; a non-numeric value
        // would throw NumberFormatException and stop onCreate.
        typeFavoris = Integer.parseInt(getResources().getString(R.string.favorite_type_taxi));
        // One adapter is kept for the activity's life and is opened and closed around each
        // database use.
        favoritesDBAdapter = new FavoritesDBAdapter(getApplicationContext());
        
        ActionItem shareItem = new ActionItem(ID_SHARE, getResources().getString(R.string.titre_partager), getResources().getDrawable(android.R.drawable.ic_menu_share));
		ActionItem markItem = new ActionItem(ID_MARK, getResources().getString(R.string.titre_noter), getResources().getDrawable(R.drawable.ic_voter));
		ActionItem badNumItem = new ActionItem(ID_BAD_NUM, getResources().getString(R.string.titre_signaler_erreur), getResources().getDrawable(R.drawable.ic_signaler_erreur));
		
		// Final so the "more" button listener can show the same menu instance.
		final QuickAction mQuickAction = 	new QuickAction(this);
        
        mQuickAction.addActionItem(shareItem);
		mQuickAction.addActionItem(markItem);
		mQuickAction.addActionItem(badNumItem);
		
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override public void onItemClick(QuickAction source, int pos, int actionId) {				
				source.getActionItem(pos);
				
				// Preferences are read on each click, so registration is checked at the moment an
				// action is chosen.
				MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());
				
				// here we can filter which action item was clicked with pos or actionId parameter
				switch (actionId)
				{
					case (ID_SHARE) :
					{
						// Builds "name, city, tel" and leaves out empty parts; name "Taxi A", city
						// "Lyon" and tel "" give "Taxi A, Lyon".
						String infos = taxi.getName();
						String city = taxi.getCity_office().trim();
						String tel = taxi.getTel_1().trim();
						if (city != null && !city.equals(""))
							infos += ", " + city;
						if (tel != null && !tel.equals(""))
							infos += ", " + tel;
						
						AlertDialog.Builder dialog_partager = MyAlertDialog.dialogPartager(getParent(), infos, false);
						dialog_partager.show();
						
						break;
					}
					
					//Note
					case (ID_MARK) :
					{
						// Rating is offered only to registered users; others get a registration
						// prompt with a rating-specific message.
						if (preferences.isUserRegistered())
						{
							// Sends the name field and the taxi id as text; the final true is
							// passed through to dialogNote as given.
							AlertDialog.Builder dialog_note = MyAlertDialog.dialogNote(getParent(), name, Integer.toString(taxi.getId()), true);
							dialog_note.show();
						}
						else
						{
							AlertDialog.Builder dialogNonEnregistre = MyAlertDialog.dialogNonEnregistre(getParent(), getString(R.string.dialog_titre_enregistrement), getString(R.string.erreur_non_enregistre_note));
							dialogNonEnregistre.show();
						}
						
				        break;  						
					}
						
					// Same registration gate as rating, with the error-report dialog and its own
					// prompt message.
					case (ID_BAD_NUM) :
					{
						if (preferences.isUserRegistered())
						{
							AlertDialog.Builder dialog_signaler_erreur = MyAlertDialog.dialogSignalerErreur(getParent(), Integer.toString(taxi.getId()), true);
							dialog_signaler_erreur.show();
						}
						else
						{
							AlertDialog.Builder dialogNonEnregistre = MyAlertDialog.dialogNonEnregistre(getParent(), getString(R.string.dialog_titre_enregistrement), getString(R.string.erreur_non_enregistre_signaler));
							dialogNonEnregistre.show();
						}
						
						break;
					}
				}
			}
		});
        
        //Appel du taxi sélectionné
        Button call = (Button) findViewById(R.id.button_call);
        call.setOnClickListener(new OnClickListener() {
            
        	@Override public void onClick(View v) {
        		// showDialog creates the dialog through onCreateDialog on first use and reuses it
        		// afterwards, which works because tel_1 and tel_2 do not change after onCreate.
        		showDialog(ALERT_DIALOG);
        	}
        });
    	
    	ImageButton more = (ImageButton) findViewById(R.id.button_more);
    	more.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
            	mQuickAction.show(v);
            }
    	});
    	
    	//Ajout/suppression dans les favoris
    	final Button btn_favori = (Button) findViewById(R.id.btn_favori);
    	
    	// Stays false when the query throws, so the button then shows as not a favorite.
    	boolean statut_favori = false;
    	
    	try
		{
	    	// The check matches on a Favorite built from the current taxi.
	    	Favorite f = new Favorite(taxi);
	    	favoritesDBAdapter.open();
	    	statut_favori = favoritesDBAdapter.checkIfFavoriteInTable(f);
	    	favoritesDBAdapter.close();
		}
		catch (SQLException e)
		{	e.printStackTrace();}
    	
    	// The initial icon reflects the stored state; later clicks change it from updateFavorites'
    	// result.
    	if (statut_favori)
    		btn_favori.setBackgroundResource(R.drawable.ic_add_fav_active);
    	else
    		btn_favori.setBackgroundResource(R.drawable.ic_add_fav_inactive);
    	
    	btn_favori.setOnClickListener(new OnClickListener() {
            
        	@Override
			public void onClick(View v) {
        		int status = updateFavorites();
        		
        		switch (status)
        		{
        			// status_ok means the taxi was added, status_deleted that it was removed;
        			// anything else shows a generic error toast and leaves the icon unchanged.
        			case status_ok :
        				btn_favori.setBackgroundResource(R.drawable.ic_add_fav_active);
        				break;
        			case status_deleted :
        				btn_favori.setBackgroundResource(R.drawable.ic_add_fav_inactive);
        				break;
        			default :
        				Toast.makeText(TaxiDetailActivity.this, getResources().getString(R.string.erreur), Toast.LENGTH_SHORT).show();
        				break;
        		}
        	}
        });
	}
	
	//Affiche les caractéristiques du taxi
	private void displayCarac ()
	{
		//Affichage Nom du taxi
		nameTextView = (TextView)findViewById(R.id.name_text);
        nameTextView.setText(name);
        
        //Affichage de la ville du taxi
        cityTextView = (TextView)findViewById(R.id.city_text);
        cityTextView.setText(city);
        
        // Rows in the layout start visible and are hidden here when the taxi lacks the feature; ""
        // or "0" hours hide the availability row.
        if (taxi.getHours().equals("") || taxi.getHours().equals("0"))
        {
        	//Disponibilité
        	LinearLayout layout_dispo = (LinearLayout)findViewById(R.id.layout_dispo);
        	layout_dispo.setVisibility(View.GONE);
        }
        
        // A null special_trip leaves the airport row visible; only a non-null value without
        // "Aéroport" hides it.
        if (taxi.getSpecial_trip() != null && !taxi.getSpecial_trip().contains("Aéroport"))
        {
        	//Aéroport
        	LinearLayout layout_trajet = (LinearLayout)findViewById(R.id.layout_trajet);
        	layout_trajet.setVisibility(View.GONE);
        }
        
        // Unlike the trip checks, a null or empty credit card value hides the card row.
        if (taxi.getCredit_card() == null || taxi.getCredit_card().equals(""))
        {
        	//CB
        	LinearLayout layout_cb = (LinearLayout)findViewById(R.id.layout_cb);
        	layout_cb.setVisibility(View.GONE);
        }
        
        /* Nombre de passagers - Bubble View passengers */
        
        String textPassengers = taxi.getPassengers();
        
        // "1" or "Moto taxi" switch to the motorbike label and icon and hide the passenger bubble.
        // Any other value, such as "4", gives "4 " plus the max-passengers label, and the bubble
        // shows "4".
        if (textPassengers.equals("1") || textPassengers.equals("Moto taxi"))
        {
        	textPassengers = getResources().getString(R.string.moto_taxi);
        	
        	ImageView ic_passengers = (ImageView)findViewById(R.id.ic_passengers);
        	ic_passengers.setImageDrawable(getResources().getDrawable(R.drawable.services_ic_moto));
        	
        	LinearLayout bubble_passagers = (LinearLayout)findViewById(R.id.bubble_passagers);
        	bubble_passagers.setVisibility(View.GONE);
        }
		else
		{
			textPassengers += " " + getResources().getString(R.string.info_passagers_max);
			TextView nb_passagers = (TextView)findViewById(R.id.nb_passagers);
	        nb_passagers.setText(taxi.getPassengers());
	        
		}
        
		TextView passengersTextView = (TextView)findViewById(R.id.passengers_text);
        passengersTextView.setText(textPassengers);
        
        // A null handicapped value keeps both accessibility rows visible; otherwise each row needs
        // its own phrase.
        if (taxi.getHandicapped() != null && !taxi.getHandicapped().contains("Malades assis"))
        {
        	//Malades assis
        	LinearLayout layout_hand = (LinearLayout)findViewById(R.id.layout_hand);
        	layout_hand.setVisibility(View.GONE);
        }
        
        if (taxi.getHandicapped() != null && !taxi.getHandicapped().contains("Fauteuil roulant"))
        {
        	//Fauteuil roulant
        	LinearLayout layout_hand = (LinearLayout)findViewById(R.id.layout_hand_fauteuil);
        	layout_hand.setVisibility(View.GONE);
        }
        
        LinearLayout layout_langues = (LinearLayout)findViewById(R.id.layout_langues);
        
        if (taxi.getLanguages() != null && taxi.getLanguages().length() > 0)
		{
        	// Splits on exactly ", ". Languages "FR, GB, ES" with country "FR" leave GB and ES: GB
        	// fills the row in the layout and ES gets an added row.
        	String[] langages = taxi.getLanguages().split(", ");
        	ArrayList<String> liste_langages = new ArrayList<String>(Arrays.asList(langages));
        	
        	// The taxi's own country code is removed, since its language is implied; remove drops
        	// only the first match.
        	if (liste_langages.contains(taxi.getCountry()))
			{
        		liste_langages.remove(taxi.getCountry());
			}
        	
        	if (liste_langages.size() > 0)
			{
	        	for (int i = 0; i < liste_langages.size(); i++)
				{
	        		// The flag drawable name is built from the lowercased code; getIdentifier
	        		// returns 0 when no such drawable exists, and the empty icon is used instead.
	        		String nom_icône = "drapeau_ic_" + liste_langages.get(i).toLowerCase();
	        		
	        		if (getApplication().getResources().getIdentifier(nom_icône, "drawable", "com.syrelio.everywhere") == 0)
	        			nom_icône = "services_ic_vide";
	        		
	        		// The first language reuses the views in the layout; each further one gets a
	        		// new horizontal row built in code.
	        		if (i == 0)
					{
	        			int ic_drapeau = getResources().getIdentifier(nom_icône, "drawable", "com.syrelio.everywhere");
	        			((ImageView)findViewById(R.id.img_languages)).setImageResource(ic_drapeau);
	        			
	        			TextView txt_langue = (TextView)findViewById(R.id.txt_langue);
	        			
	        			// When convertPaysToLangue returns null, the raw code is shown after the
	        			// "speaks" label.
	        			String langue = CommonFunctions.convertPaysToLangue(this, liste_langages.get(i));
	        			if (langue != null)
	        				txt_langue.setText(getResources().getString(R.string.info_parle) + " " + langue);
	        			else
	        				txt_langue.setText(getResources().getString(R.string.info_parle) + " " + liste_langages.get(i));
	        		}
	        		else
					{
	        			// Rows are built with the application context; margins and padding below
	        			// are raw pixel values.
	        			LinearLayout l = new LinearLayout(getApplicationContext());
	        			l.setOrientation(LinearLayout.HORIZONTAL);
	        			
	        			int ic_drapeau = getResources().getIdentifier(nom_icône, "drawable", "com.syrelio.everywhere");
	        			ImageView iv = new ImageView(getApplicationContext());
	        			iv.setImageResource(ic_drapeau);
	        			
	        			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        			lp.setMargins(10, 10, 10, 10);
	        			iv.setLayoutParams(lp);

	        			TextView tv = new TextView(getApplicationContext());
	        			String langue = CommonFunctions.convertPaysToLangue(this, liste_langages.get(i));
	        			if (langue != null)
							tv.setText(getResources().getString(R.string.info_parle) + " " + langue);
	        			else
	        				tv.setText(getResources().getString(R.string.info_parle) + " " + liste_langages.get(i));
	        			
	        			tv.setTextSize(15);
	        			tv.setTextColor(Color.WHITE);
	        			tv.setGravity(Gravity.CENTER_VERTICAL);
	        			
	        			tv.setPadding(20, 0, 0, 0);
	        			
	        			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        			params.gravity = Gravity.CENTER_VERTICAL;
	        			tv.setLayoutParams(params);
	        			tv.setTypeface(null, Typeface.BOLD);
	        			
	        			l.addView(iv);
	        			l.addView(tv);
	        			
	        			layout_langues.addView(l);
	        		}
				}
			}
        	else
			{
        		// Also reached when the only listed language was the country's own.
        		layout_langues.setVisibility(View.GONE);
			}
		}
        else
			{
        		layout_langues.setVisibility(View.GONE);
			}
        
        // Same null rule as the airport row: a null special_trip keeps the parcel row visible.
        if (taxi.getSpecial_trip() != null && !taxi.getSpecial_trip().contains("Colis"))
        {
        	//Livraison de colis
        	LinearLayout layout_trajet = (LinearLayout)findViewById(R.id.layout_colis);
        	layout_trajet.setVisibility(View.GONE);
        }
        
        // Eco, luggage and luxury rows depend on boolean flags and hide when false.
        if (!taxi.isEcolo())
        {
        	//Véhicule propre
        	LinearLayout layout_ecolo = (LinearLayout)findViewById(R.id.layout_vehicule_propre);
        	layout_ecolo.setVisibility(View.GONE);
        }
        
        if (!taxi.isLuggage())
        {
        	//Bagages
        	LinearLayout layout_bagages = (LinearLayout)findViewById(R.id.layout_bagages);
        	layout_bagages.setVisibility(View.GONE);
        }
        
        if (!taxi.isLuxury())
        {
        	//Véhicule de luxe
        	LinearLayout layout_luxe = (LinearLayout)findViewById(R.id.layout_vehicule_luxe);
        	layout_luxe.setVisibility(View.GONE);
        }
        
        //Affichage des notes
        afficherNotes();
	}
	
	//Création de la boite de dialogue pour choisir le numéro à appeler
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		AlertDialog.Builder builder = null;
		
		switch(id)
		{
			// If select display a dialog to allow the user to choose the phone to call
			case ALERT_DIALOG :
				// With tel_2 empty the dialog asks yes or no for tel_1 and cannot be cancelled by
				// back; otherwise it lists both numbers.
				builder = new AlertDialog.Builder(getParent());
				
				if (tel_2.equals(""))
				{
					final TextView myMsg = new TextView(this);
					myMsg.setText(getResources().getString(R.string.dialog_appel_taxi) + " (" + tel_1 + ")");
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					
					builder.setView(myMsg)
				       .setIcon(android.R.drawable.sym_call_outgoing)
				       .setTitle(name)
				       .setCancelable(false)
				       .setPositiveButton(getResources().getString(R.string.btn_oui), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	    Log.i("call", "Tel to call = " + tel_1);
				        	    // History is written before the call starts. ACTION_CALL dials
				        	    // directly and needs the CALL_PHONE permission.
				        	    updateHistory(tel_1);
				        	    dialog.dismiss();
				           		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel_1)));				        	   
				           }
				       })
				       .setNegativeButton(getResources().getString(R.string.btn_non), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				    });
				}
				else
				{
					final CharSequence[] tels = {tel_1, tel_2};
					builder.setIcon(android.R.drawable.sym_call_outgoing)
						.setTitle(getResources().getString(R.string.dialog_appeler) + " " + name)
					   	.setSingleChoiceItems(tels, -1, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int item) {
				        	    Log.i("call", "Tel to call = " + tels[item]);
				        	    
				        	    updateHistory(tels[item].toString());
				        	    
				        	    dialog.dismiss();
				           		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[item])));				        	   
				           }
				       });
				}

				dialog = builder.create();
				break;
				
			// Unknown ids give null, which showDialog does not display.
			default:
				dialog = null;
		}
		
		return dialog;
	}
	
	/**
	 * Toggles the favorite. majFavoris is called first: false is taken as "added" and returns
	 * status_ok; true falls through to delete the row by taxi id and typeFavoris and return
	 * status_deleted. A SQLException in either step returns status_error.
	 */
	public int updateFavorites()
	{
		try
		{
			Log.i("db", "db maj historique");
			Favorite fav = new Favorite(taxi);
			favoritesDBAdapter.open();
			// max_rows is passed so the adapter can apply the favorites size limit.
			boolean status = favoritesDBAdapter.majFavoris(fav, max_rows);
			favoritesDBAdapter.close();
			if (!status)
				return status_ok;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return status_error;
		}
		
		try
		{
			favoritesDBAdapter.open();
			favoritesDBAdapter.deleteFavoriteWithNumAndType(taxi.getId(), typeFavoris);
			favoritesDBAdapter.close();
			return status_deleted;
		}
		catch (SQLException e)
		{	e.printStackTrace();}
		
		return status_error;
	}
	
	/**
	 * Records a call in history: the taxi, the number actually dialled and the call type from
	 * resources, limited by the history size resource rather than the favorites limit in the
	 * field.
	 */
	public void updateHistory(String tel_called)
	{
		History history = new History(taxi);
		history.setTel_called(tel_called);
		history.setType(Integer.parseInt(getResources().getString(R.string.historique_type_appel)));
		int max_rows = Integer.parseInt(getResources().getString(R.string.history_size));
		
		// A fresh adapter per call, opened and closed here; failures are only printed, so the call
		// still starts.
		HistoryDBAdapter historyDBAdapter = new HistoryDBAdapter(getApplicationContext());
		try
		{
			historyDBAdapter.open();
			Log.i("db", "db maj historique");
			historyDBAdapter.majHistorique(history, max_rows);
			historyDBAdapter.close();
		}
		catch (SQLException e)
		{	e.printStackTrace();}
	}
	
	/**
	 * Sets the vote count label and lights the star icons from the taxi's rating.
	 */
	public void afficherNotes()
	{
		TextView txt_nb_votes = (TextView)findViewById(R.id.txt_nb_votes);
		
		// Plural label only above 1, so 0 and 1 use the singular, e.g. "0 vote".
		if (taxi.getNbvotes() > 1)
			txt_nb_votes.setText(taxi.getNbvotes() + " " + getResources().getString(R.string.label_votes));
		else
			txt_nb_votes.setText(taxi.getNbvotes() + " " + getResources().getString(R.string.label_vote));
		
		// Each star lights when votes passes its threshold; 3 lights stars 1 to 3 and leaves 4 and
		// 5 as set in the layout.
		if (taxi.getVotes() > 0)
		{
			ImageView ic_note_1 = (ImageView)findViewById(R.id.ic_note_1);
			ic_note_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}
		if (taxi.getVotes() > 1)
		{
			ImageView ic_note_2 = (ImageView)findViewById(R.id.ic_note_2);
			ic_note_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}
		if (taxi.getVotes() > 2)
		{
			ImageView ic_note_3 = (ImageView)findViewById(R.id.ic_note_3);
			ic_note_3.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}
		if (taxi.getVotes() > 3)
		{
			ImageView ic_note_4 = (ImageView)findViewById(R.id.ic_note_4);
			ic_note_4.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}
		if (taxi.getVotes() > 4)
		{
			ImageView ic_note_5 = (ImageView)findViewById(R.id.ic_note_5);
			ic_note_5.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}
	}
}
