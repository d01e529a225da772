package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syrelio.everywhere.object.Langue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Cette classe regroupe les fonctions communes (langues, connexion, listes...)
 *
 */
public class CommonFunctions {

	public static List<Langue> listeLangues;
	public static HashMap<String,String> listePays;
	
	/**
	 * True only when the active network reports CONNECTED. No active network, or CONNECTING and
	 * other states, give false.
	 */
	public static boolean isConnected (Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			NetworkInfo.State networkState = networkInfo.getState();
			if (networkState.compareTo(NetworkInfo.State.CONNECTED) == 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up the string resource "lang_" + lowercase code, e.g. "FR" gives lang_fr.
	 * getIdentifier returns 0 when no such resource exists, and then the code itself is returned.
	 * A null code throws.
	 */
	public static String convertPaysToLangue (Activity activity , String diminutif) {
		String langue = diminutif;
		int id_lang;

		// case sensitive variable, so tolowerCase
		String str_lang = "lang_"+ diminutif.toLowerCase();
		id_lang = activity.getResources().getIdentifier(str_lang, "string","com.syrelio.everywhere");	

		if (id_lang!= 0) {
			langue = activity.getResources().getString(id_lang);
		}
		return langue;
	}
	
	/**
	 * Same lookup with the "pays_" prefix. Without a matching resource, the short code is returned
	 * as is.
	 */
	public static String convertPaysToPaysComplet ( Activity activity, String diminutif ) {
		// converti un diminutif de pays en nom de pays complet
		String pays = diminutif;
		int id_pays;

		// case sensitive variable, so tolowerCase
		String str_pays = "pays_"+ diminutif.toLowerCase();
		id_pays = activity.getResources().getIdentifier(str_pays, "string","com.syrelio.everywhere");	
		if (id_pays!= 0) {
			pays = activity.getResources().getString(id_pays);
		}
		return pays;
	}
	
	/**
	 * Each entry of R.array.lang is "code-name", so "fr-Français" gives ("fr", "Français"). An
	 * entry without "-" throws ArrayIndexOutOfBoundsException. Text after a second "-" is dropped.
	 */
	public static List<Langue> getListeAllLangues(Activity activity) {
		// récupere une liste des langues (dans un ordre)
		String[] array_lang = activity.getResources().getStringArray(R.array.lang);
		List<Langue> liste = new ArrayList<Langue>();
		for (int i = 0 ; i < array_lang.length ; i++){
		String [] langue = array_lang[i].split("-"); // langue commence par le diminutif, puis le nom
			liste.add(new Langue(langue[0], langue[1]));
		}
		return liste;
	}

/**
 * Stores the language's ISO code, e.g. "fr" or "nl". The country comes from the mobile network.
 */
public static void recupLangueUtilisateur(Context context) {
	// récupere la langue de telephone
	String language = Locale.getDefault().getLanguage();
	// récupere le code pays de telephone
	final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	String countryIso = tm.getNetworkCountryIso();
	// stockage en SharedPreferences
	MySharedPreferences pref = new MySharedPreferences(context);
	pref.setUserLocales(language, countryIso);
}

}
