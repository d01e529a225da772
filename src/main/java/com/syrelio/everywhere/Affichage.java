/*
 * Turns lists of taxis, favorites, call history entries and stations into lists of string maps,
 * one map per item, which list views can bind to. Every value is a string: display text, or a
 * drawable resource id written as a decimal string. Each public builder puts a new list in a
 * static field, fills it in input order and returns it. The taxi and favorite builders share a
 * routine that fills four icon slots in a fixed order of priority. The taxi, favorite and station
 * builders also choose yellow or white icons for five stars from a rating count.
 */
package com.syrelio.everywhere;

import android.app.Activity;

import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class Affichage {

	/**
	 * Number of service icon slots per row, filled as keys ic_1 to ic_4; the slot routines pad to
	 * exactly this count.
	 */
	private final static int nb_ic = 4;
	/**
	 * Replaced by a new list on each call, so a list returned earlier is not changed by a later
	 * call; the history builder also writes this field.
	 */
	static ArrayList<HashMap<String,String>> listeTaxisForListView = new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String,String>> listeForFavorisView = new ArrayList<HashMap<String,String>>();
	static ArrayList<HashMap<String,String>> listeStationsForListView = new ArrayList<HashMap<String,String>>();
	/**
	 * Drawable ids are kept as strings because every map value must be a String.
	 */
	private static String ic_horaires = String.valueOf(R.drawable.services_ic_24_4);
	private static String ic_avion = String.valueOf(R.drawable.services_ic_avion);
	private static String ic_passagers = String.valueOf(R.drawable.services_ic_passagers);
	private static String ic_note = String.valueOf(R.drawable.ic_etoile_jaune);
	private static String ic_service_vide = String.valueOf(R.drawable.services_ic_vide); 
	private static String ic_cb = String.valueOf(R.drawable.services_ic_cb);
	private static String ic_moto = String.valueOf(R.drawable.services_ic_moto);	
	private static String ic_hand = String.valueOf(R.drawable.services_ic_gig_gic);
	private static String ic_colis = String.valueOf(R.drawable.services_ic_colis);
	private static String bg_ic = String.valueOf(R.drawable.bg_ic);
	private static String ic_tel = String.valueOf(R.drawable.ic_phone);
	
	
	/**
	 * Each taxi map gets id, name, dst, nb_passagers, ic_1 to ic_4, vote, ic_note_1 to ic_note_5
	 * and ville_pays.
	 */
	public static ArrayList<HashMap<String, String>> getListeTaxisForListView(Activity activity, ArrayList<Taxi> liste_taxis){
		listeTaxisForListView = new ArrayList<HashMap<String, String>>();
		for (Iterator<Taxi> iterator = liste_taxis.iterator(); iterator.hasNext();) {
			Taxi t = iterator.next();
			HashMap<String,String> t_map = new HashMap<String, String>();
			t_map.put("id",Integer.toString(t.getId()));
			t_map.put("name", t.getName());
			
			// A distance of zero or less shows an empty string; otherwise the value is divided by
			// 1000, given exactly two decimals and suffixed with km, using the default locale's
			// separator.
			if(t.getDst() > 0){
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(2);
				df.setMinimumFractionDigits(2);
				df.setDecimalSeparatorAlwaysShown(true);
				t_map.put("dst",df.format(t.getDst()/1000)+ " km");	
			}else{
				t_map.put("dst","");
			}

			t_map = gererAffichageIcTaxi(t_map, t, activity);
			
			
			// Only counts above 1 take the plural label, so both 0 and 1 use the singular.
			if(t.getNbvotes() > 1){
				t_map.put("vote", t.getNbvotes()+" "+activity.getResources().getString(R.string.label_votes));
			}else{
				t_map.put("vote", t.getNbvotes()+" "+activity.getResources().getString(R.string.label_vote));
			}
			
			
			String nom_ic_ja = "ic_etoile_jaune";
	    	String nom_ic_bl = "ic_etoile_blanche";
	    	int id_ic_ja,id_ic_bl;
	    	String str_id_ic_ja, str_id_ic_bl;	
					
	    		// Star drawables are looked up by name at runtime; getIdentifier returns 0 when no
	    		// such drawable exists.
	    		id_ic_ja = activity.getResources().getIdentifier(nom_ic_ja, "drawable", "com.syrelio.everywhere");
	    		id_ic_bl = activity.getResources().getIdentifier(nom_ic_bl, "drawable", "com.syrelio.everywhere");

				str_id_ic_ja = String.valueOf(id_ic_ja);
				str_id_ic_bl = String.valueOf(id_ic_bl);
				
				// Star n is yellow when the rating is above n-1. A rating of 3 gives stars 1 to 3
				// yellow and 4 to 5 white; 0 or less gives five white stars, and 5 or more gives
				// five yellow.
				if(t.getVotes() > 0){
					t_map.put("ic_note_1", str_id_ic_ja);
				}else{
					t_map.put("ic_note_1", str_id_ic_bl);
				}
				if(t.getVotes() > 1){
					t_map.put("ic_note_2", str_id_ic_ja);
				}else{
					t_map.put("ic_note_2", str_id_ic_bl);
				}
				if(t.getVotes() > 2){
					t_map.put("ic_note_3", str_id_ic_ja);
				}else{
					t_map.put("ic_note_3", str_id_ic_bl);
				}
				if(t.getVotes() > 3){
					t_map.put("ic_note_4", str_id_ic_ja);
				}else{
					t_map.put("ic_note_4", str_id_ic_bl);
				}
				if(t.getVotes() > 4){
					t_map.put("ic_note_5", str_id_ic_ja);
				}else{
					t_map.put("ic_note_5", str_id_ic_bl);
				}

			
			//ici c'est ville et pays (adresse complete)
			if(!t.getCity_office().equals("null"))
				t_map.put("ville_pays", t.getCity_office());
			else
				t_map.put("ville_pays", "");
			
			// Maps are added in input order, so row positions match the positions in liste_taxis.
			listeTaxisForListView.add(t_map);
		}
		return listeTaxisForListView;
	}
	
	/**
	 * Slot 1 always holds the passenger or moto icon. Card, 24-hour and handicap icons are then
	 * added without a cap check, which leaves the counter at 4 at most. Airport, language flags
	 * and parcel are added only while fewer than 4 slots are used, and the rest are filled with
	 * the empty icon. For a taxi with a card and 24-hour service only: ic_1 passengers, ic_2 card,
	 * ic_3 hours, and ic_4 the airport icon if the trip text mentions it, otherwise the first flag
	 * found.
	 */
	private static HashMap<String,String> gererAffichageIcTaxi(HashMap<String,String> t_map, Taxi t, Activity activity){
		/****LA GESTION D'AFFICHAGE DES ICONES COMMENCE ICI : (attention: on s'assure que total d'ic soit <= constante (max_ic d'ic)*********/
		int compteur_ic = 1;
		
		
		// Either the literal "Moto taxi" or "1" shows the moto icon and forces nb_passagers to
		// "1"; any other value is shown as it stands.
		if(t.getPassengers().equals("Moto taxi") || t.getPassengers().equals("1")){
			t_map.put("ic_"+compteur_ic, ic_moto);
			t_map.put("nb_passagers", "1");
		}else{
			t_map.put("ic_"+compteur_ic, ic_passagers);
			t_map.put("nb_passagers", t.getPassengers());
		}			
			
		//icone Carte Bancaire
		if(!t.getCredit_card().equals("")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_cb);
		}	
			
		// Only the exact string "1" counts as 24-hour service for a taxi.
		if(t.getHours().equals("1")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_horaires);
		}	
		
		if(!t.getHandicapped().equals("")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_hand);
		}	
		
		if(compteur_ic < nb_ic){
			// A substring test, so any trip text containing Aéroport matches.
			if(t.getSpecial_trip().contains("Aéroport")){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_avion);
			}
		}
		
		if(compteur_ic < nb_ic){		
			if(t.getLanguages().length() > 0){
				// The split uses the exact ", " separator. Only the first entry equal to the
				// country code is removed, so the local language gets no flag.
				String [] liste_lang = t.getLanguages().split(", ");
				ArrayList<String> liste_lang_array = new ArrayList<String>(Arrays.asList(liste_lang));
				if(liste_lang_array.contains(t.getCountry()))
					liste_lang_array.remove(t.getCountry());				
				if(liste_lang_array.size() > 0){			
					for(int i = 0; i < liste_lang_array.size(); i++){
						// Flag drawables are named drapeau_ic_ plus the lower-cased language.
						// Names with no drawable return 0 and use no slot, so a later language can
						// still take it.
						String nom_icône = "drapeau_ic_"+liste_lang_array.get(i).toLowerCase();
						int ic_drapeau = activity.getResources().getIdentifier(nom_icône, "drawable","com.syrelio.everywhere");
						if(ic_drapeau != 0){
							if(compteur_ic < nb_ic){
								compteur_ic++;
								t_map.put("ic_"+compteur_ic, String.valueOf(ic_drapeau));
							}
						}						
					}						
				}    			
			}
		}
			
		if(compteur_ic < nb_ic){
			if(t.getSpecial_trip().contains("Colis")){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_colis);
			}
		}
		
		// Pads the remaining slots with the empty icon. With the counter at 2, the loop runs for i
		// = 2 and 3 and writes ic_3 and ic_4.
		if(compteur_ic < nb_ic){
			for(int i = compteur_ic; i < nb_ic;i++){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_service_vide);
			}
		}
		/****LA GESTION D'AFFICHAGE DES ICONES SE TERMINE ICI ****************************************************************************/
		
		return t_map;
	}

	
	/**
	 * Same slot order and limits as the Taxi version, reading the fields of a Favorite.
	 */
	private static HashMap<String,String> gererAffichageIcTaxi(HashMap<String,String> t_map, Favorite f, Activity activity){
		/****LA GESTION D'AFFICHAGE DES ICONES COMMENCE ICI : (attention: on s'assure que total d'ic soit <= constante (max_ic d'ic)*****/
		int compteur_ic = 1;

		
		if(f.getPassagers().equals("Moto taxi") || f.getPassagers().equals("1")){
			t_map.put("ic_"+compteur_ic, ic_moto);
			t_map.put("nb_passagers", "1");
		}else{
			t_map.put("ic_"+compteur_ic, ic_passagers);
			t_map.put("nb_passagers", f.getPassagers());
		}			
			
		//icone Carte Bancaire
		if(!f.getCredit_card().equals("")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_cb);
		}	
			
		// Favorites accept either "1" or "true" as 24-hour service.
		if(f.getHoraires().equals("1") || f.getHoraires().equals("true")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_horaires);
		}	
		
		if(!f.getHandicappe().equals("")){
			compteur_ic++;
			t_map.put("ic_"+compteur_ic, ic_hand);
		}	
		
		if(compteur_ic < nb_ic){
			if(f.getTrajet().contains("Aéroport")){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_avion);
			}
		}
		
		if(compteur_ic < nb_ic){	
			
			if(f.getLangues().length() > 0){
				String [] liste_lang = f.getLangues().split(", ");
				ArrayList<String> liste_lang_array = new ArrayList<String>(Arrays.asList(liste_lang));
				if(liste_lang_array.contains(f.getPays()))
					liste_lang_array.remove(f.getPays());
				if(liste_lang_array.size() > 0){			
					for(int i = 0; i < liste_lang_array.size(); i++){
						String nom_icône = "drapeau_ic_"+liste_lang_array.get(i).toLowerCase();
						int ic_drapeau = activity.getResources().getIdentifier(nom_icône, "drawable","com.syrelio.everywhere");
						if(ic_drapeau != 0){
							if(compteur_ic < nb_ic){
								compteur_ic++;
								t_map.put("ic_"+compteur_ic, String.valueOf(ic_drapeau));
							}
						}						
					}						
				}    			
			}
		}
			
		if(compteur_ic < nb_ic){
			if(f.getTrajet().contains("Colis")){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_colis);
			}
		}
		
		if(compteur_ic < nb_ic){
			for(int i = compteur_ic; i < nb_ic;i++){
				compteur_ic++;
				t_map.put("ic_"+compteur_ic, ic_service_vide);
			}
		}
		/****LA GESTION D'AFFICHAGE DES ICONES SE TERMINE ICI ****************************************************************************/
		
		return t_map;
	}
	
	/**
	 * Each favorite map gets id, name, type, adresse, zipcode, tel_1, tel_2, pays, the four icon
	 * slots, horaires, appel, vote, five star keys and ville.
	 */
	public static ArrayList<HashMap<String, String>> getListeForFavorisView(Activity activity,ArrayList<Favorite> liste){
		listeForFavorisView = new ArrayList<HashMap<String, String>>();
		for (Iterator<Favorite> iterator = liste.iterator(); iterator.hasNext();) {
			Favorite f = iterator.next();
			HashMap<String,String> t_map = new HashMap<String, String>();
			t_map.put("id",Integer.toString(f.getNum()));
			t_map.put("name", f.getName());
			t_map.put("type", Integer.toString(f.getType()));
			t_map.put("adresse", f.getAdresse());
			t_map.put("zipcode", f.getZipcode());
			t_map.put("tel_1", f.getTel_1());
			t_map.put("tel_2", f.getTel_2());
			// The stored country value is replaced by the full country name returned by
			// CommonFunctions.
			t_map.put("pays", CommonFunctions.convertPaysToPaysComplet(activity, f.getPays()));			
			
			t_map = gererAffichageIcTaxi(t_map, f,activity);
			
			// The hours icon is also stored under its own key, separate from the icon slots, with
			// the empty icon when the favorite has no 24-hour service.
			if(f.getHoraires().equals("1") || f.getHoraires().equals("true")){
				t_map.put("horaires", ic_horaires);
			}	
			else{
				t_map.put("horaires", ic_service_vide);
			}	
			
			// The phone icon is shown unless tel_1 equals the empty string.
			if(!"".equals(f.getTel_1())){
				t_map.put("appel", ic_tel);
			}
			else{
				t_map.put("appel", ic_service_vide);
			}
			
			if(f.getNb_note() > 1){
				t_map.put("vote", f.getNb_note()+" "+activity.getResources().getString(R.string.label_votes));
			}else{
				t_map.put("vote", f.getNb_note()+" "+activity.getResources().getString(R.string.label_vote));
			}
			
			
			 String nom_ic_ja = "ic_etoile_jaune";
		    	String nom_ic_bl = "ic_etoile_blanche";
		    	int id_ic_ja,id_ic_bl;
		    	String str_id_ic_ja, str_id_ic_bl;	
		    	
		    		id_ic_ja = activity.getResources().getIdentifier(nom_ic_ja, "drawable", "com.syrelio.everywhere");
		    		id_ic_bl = activity.getResources().getIdentifier(nom_ic_bl, "drawable", "com.syrelio.everywhere");

					str_id_ic_ja = String.valueOf(id_ic_ja);
					str_id_ic_bl = String.valueOf(id_ic_bl);
					
					// Uses the same star rule as taxis, applied to getNote.
					if(f.getNote() > 0){
						t_map.put("ic_note_1", str_id_ic_ja);
					}else{
						t_map.put("ic_note_1", str_id_ic_bl);
					}
					if(f.getNote() > 1){
						t_map.put("ic_note_2", str_id_ic_ja);
					}else{
						t_map.put("ic_note_2", str_id_ic_bl);
					}
					if(f.getNote() > 2){
						t_map.put("ic_note_3", str_id_ic_ja);
					}else{
						t_map.put("ic_note_3", str_id_ic_bl);
					}
					if(f.getNote() > 3){
						t_map.put("ic_note_4", str_id_ic_ja);
					}else{
						t_map.put("ic_note_4", str_id_ic_bl);
					}
					if(f.getNote() > 4){
						t_map.put("ic_note_5", str_id_ic_ja);
					}else{
						t_map.put("ic_note_5", str_id_ic_bl);
					}
		    	
		    	// The literal text "null" from the data is shown as an empty city.
		    	if(!f.getCity().equals("null"))
		    		t_map.put("ville", f.getCity());
		    	else
					t_map.put("ville", "");
			
			listeForFavorisView.add(t_map);
		}
		return listeForFavorisView;
		
	}
	
	/**
	 * History rows carry no icons or stars. The rating, vote count and 24-hour flag are stored as
	 * plain strings such as "3" or "true", and date and time are joined with ", ".
	 */
	public static ArrayList<HashMap<String, String>> getListeHistoriqueForListView(Activity activity, ArrayList<History> liste_historique){
		// Reuses the taxi list field, so calling this replaces the list that
		// getListeTaxisForListView last stored.
		listeTaxisForListView = new ArrayList<HashMap<String, String>>();
		
		for (Iterator<History> iterator = liste_historique.iterator(); iterator.hasNext();) {
			History h = iterator.next();
			HashMap<String,String> t_map = new HashMap<String, String>();
			t_map.put("id",Integer.toString(h.getNum_taxi()));
			t_map.put("name", h.getName());
			t_map.put("tel", h.getTel_called());
			t_map.put("date_heure",h.getDate()+", "+h.getHeure());
			t_map.put("city",h.getCity());
			t_map.put("country",h.getCountry());
			t_map.put("address",h.getAddress());
			t_map.put("zipcode",h.getZipcode());
			t_map.put("note",Integer.toString(h.getNote()));
			t_map.put("nb_notes",Integer.toString(h.getNb_votes())); 
			t_map.put("dispo",Boolean.toString(h.isDispo_24_24()));
			
			//ici c'est ville et pays (adresse complete)
			t_map.put("ville_pays", h.getCity());
			
			listeTaxisForListView.add(t_map);
		}
		return listeTaxisForListView;
	}
	
	/**
	 * Each station map gets id, name, horaires, vote, five star keys, ville, dst and appel.
	 */
	public static ArrayList<HashMap<String, String>> getListeStationsForListView(Activity activity, ArrayList<Station> liste_stations){
		listeStationsForListView = new ArrayList<HashMap<String, String>>();
		for (Iterator<Station> iterator = liste_stations.iterator(); iterator.hasNext();) {
			Station s = iterator.next();
			HashMap<String,String> t_map = new HashMap<String, String>();
			t_map.put("id",Integer.toString(s.getId()));
			t_map.put("name", s.getName());
			if(s.isDispo_24_7()){
				t_map.put("horaires", ic_horaires);
			}
			else{
				t_map.put("horaires", ic_service_vide);
			}
			
			if(s.getNbvotes() > 1){
				t_map.put("vote", s.getNbvotes()+" "+activity.getResources().getString(R.string.label_votes));
			}else{
				t_map.put("vote",s.getNbvotes()+" "+activity.getResources().getString(R.string.label_vote));
			}
			
			
			String nom_ic_ja = "ic_etoile_jaune";
	    	String nom_ic_bl = "ic_etoile_blanche";
	    	int id_ic_ja,id_ic_bl;
	    	String str_id_ic_ja, str_id_ic_bl;	
					
	    		id_ic_ja = activity.getResources().getIdentifier(nom_ic_ja, "drawable", "com.syrelio.everywhere");
	    		id_ic_bl = activity.getResources().getIdentifier(nom_ic_bl, "drawable", "com.syrelio.everywhere");

				str_id_ic_ja = String.valueOf(id_ic_ja);
				str_id_ic_bl = String.valueOf(id_ic_bl);
				
				if(s.getVotes() > 0){
					t_map.put("ic_note_1", str_id_ic_ja);
				}else{
					t_map.put("ic_note_1", str_id_ic_bl);
				}
				if(s.getVotes() > 1){
					t_map.put("ic_note_2", str_id_ic_ja);
				}else{
					t_map.put("ic_note_2", str_id_ic_bl);
				}
				if(s.getVotes() > 2){
					t_map.put("ic_note_3", str_id_ic_ja);
				}else{
					t_map.put("ic_note_3", str_id_ic_bl);
				}
				if(s.getVotes() > 3){
					t_map.put("ic_note_4", str_id_ic_ja);
				}else{
					t_map.put("ic_note_4", str_id_ic_bl);
				}
				if(s.getVotes() > 4){
					t_map.put("ic_note_5", str_id_ic_ja);
				}else{
					t_map.put("ic_note_5", str_id_ic_bl);
				}
			
			
	    	if(!s.getCity().equals("null")){
	    		t_map.put("ville", s.getCity());
	    	}
	    	else{
				t_map.put("ville", "");
	    	}
			
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			df.setDecimalSeparatorAlwaysShown(true);
			// Unlike taxis, stations always show a distance, even when it is zero, using the same
			// two-decimal km format.
			t_map.put("dst",df.format(s.getDst()/1000)+ " km");	
			
			// The phone icon is shown only when tel_1 is neither null nor empty.
			if(s.getTel_1() != null && !s.getTel_1().equals("")){
				t_map.put("appel", ic_tel);
			}
			else{
				t_map.put("appel", ic_service_vide);
			}
			
			listeStationsForListView.add(t_map);
		}
		return listeStationsForListView;
	}
	
}
