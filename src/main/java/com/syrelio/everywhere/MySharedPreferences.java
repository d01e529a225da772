/*
 * Reads and writes one private SharedPreferences file, whose file name and key names all come from
 * string resources. Three setters each write their own group of keys in a single commit.
 * getUserPreferences reads every key back into a Utilisateur, using empty strings or "0" when a
 * key is unset. isUserRegistered requires name, phone and email to be non-empty. clearPreferences
 * blanks exactly those three, so afterwards the user counts as unregistered while language,
 * country, city and coordinates remain.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.syrelio.everywhere.object.Utilisateur;

public class MySharedPreferences extends ContextWrapper {

	/**
	 * Field initializers run after super(base) in the constructor, so getResources() already works
	 * through the wrapped context.
	 */
	String preferences_name = getResources().getString(R.string.preferences_name);
	String preferences_user_nom = getResources().getString(R.string.preferences_user_nom);
	String preferences_user_tel = getResources().getString(R.string.preferences_user_tel);
	String preferences_user_email = getResources().getString(R.string.preferences_user_email);
	String preferences_user_ville = getResources().getString(R.string.preferences_user_ville);
	String preferences_user_lat= getResources().getString(R.string.preferences_user_lat);
	String preferences_user_long = getResources().getString(R.string.preferences_user_long);
	String preferences_user_lang = getResources().getString(R.string.preferences_user_lang);
	String preferences_user_country = getResources().getString(R.string.preferences_user_country);
	
	/**
	 * Opened once per instance; each setter below edits this same object.
	 */
	SharedPreferences settings = getSharedPreferences(preferences_name, MODE_PRIVATE);	
	
	public MySharedPreferences(Context base) {
		super(base);
	}
	
	//préférences sur les informations de profil utilisateur
	public void setUserPreferences(Utilisateur utilisateur) {
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(preferences_user_nom, utilisateur.getNom());
		prefEditor.putString(preferences_user_tel, utilisateur.getTel());
		prefEditor.putString(preferences_user_email, utilisateur.getEmail());
		
		// commit() writes synchronously; its boolean result is not checked.
		prefEditor.commit();
	}
	
	public void setUserLocales(String language, String countryIso) {
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(preferences_user_lang, language);
		prefEditor.putString(preferences_user_country, countryIso);
		
		prefEditor.commit();
	}
	
	//préférences sur la dernière position GPS
	public void setCoord(String ville, String latitude, String longitude) {
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putString(preferences_user_ville, ville);
		// Coordinates are kept as text, and getUserPreferences parses them with
		// Double.parseDouble, so they must be numeric strings such as "48.85" or reading will
		// throw.
		prefEditor.putString(preferences_user_lat, latitude);
		prefEditor.putString(preferences_user_long, longitude);
		
		prefEditor.commit();
	}
	
	public Utilisateur getUserPreferences() {
		
		Utilisateur utilisateur = new Utilisateur();
		
		utilisateur.setNom(settings.getString(preferences_user_nom, ""));
		utilisateur.setTel(settings.getString(preferences_user_tel, ""));
		utilisateur.setEmail(settings.getString(preferences_user_email, ""));
		utilisateur.setLang(settings.getString(preferences_user_lang, ""));
		utilisateur.setCountry(settings.getString(preferences_user_country, ""));		
		utilisateur.setCity(settings.getString(preferences_user_ville, ""));
		// With no stored value, the "0" default yields 0.0 for both latitude and longitude.
		utilisateur.setLat(Double.parseDouble(settings.getString(preferences_user_lat, "0")));
		utilisateur.setLng(Double.parseDouble(settings.getString(preferences_user_long, "0")));
		
		Log.i("settings", "utilisateur : '" + utilisateur.getNom() + "' connecté");
		
		return utilisateur;
	}
		
	/**
	 * A user counts as registered only when all three of name, phone and email are non-empty.
	 */
	public boolean isUserRegistered() {
		//test si l'utilisateur est déjà enregistré
		if (!settings.getString(preferences_user_nom, "").equals("") && !settings.getString(preferences_user_tel, "").equals("") && !settings.getString(preferences_user_email, "").equals("")) {			
			return true;			
		} else {
			return false;
		}		
	}
	
	public void clearPreferences() {
		SharedPreferences.Editor prefEditor = settings.edit();
		// Writes empty strings rather than removing the keys, which isUserRegistered treats the
		// same as missing values.
		prefEditor.putString(preferences_user_nom, "");
		prefEditor.putString(preferences_user_tel, "");
		prefEditor.putString(preferences_user_email, "");
		prefEditor.commit();
	}
	
}
