/*
 * Sends form-encoded POST requests to the cab-finder web service and turns its JSON array replies
 * into app objects: city suggestion maps, Taxi lists, Station lists, or an error string for
 * ratings and error reports. Each public method builds a NameValuePair list and hands it to
 * requeteHTTP, which returns the raw body text, then parses that text with org.json. The stored
 * user's position, country and language come from MySharedPreferences where a request needs them.
 * Network and JSON errors are logged, not thrown: a failed request returns the caller's default
 * text (always ""), which then fails JSON parsing and leaves an empty list or an empty string.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.util.Log;

import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.object.Utilisateur;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDDRequest {
	
	/**
	 * Posts the pairs to strURL (no entity at all when nameValuePairs is null) and returns the
	 * body decoded as ISO-8859-1, with "\n" after each line. is and result are local copies, so
	 * assigning them never reaches the caller: is only receives the response stream, and result
	 * comes back unchanged when a step fails. Example: if execute throws, is keeps the null the
	 * callers pass, the InputStreamReader step then throws as well, and the callers' "" is
	 * returned.
	 */
	public static String requeteHTTP(String strURL, ArrayList<NameValuePair> nameValuePairs, InputStream is, String result){
	    //http post
	    try{
	            HttpClient httpclient = new DefaultHttpClient();
	            // webservice.url (ex. http://127.0.0.1:8080), when set, replaces the scheme and host of strURL.
	            if (System.getProperty("webservice.url") != null) strURL = strURL.replaceFirst("^[a-z]+://[^/]+", System.getProperty("webservice.url"));
	            HttpPost httppost = new HttpPost(strURL);
	            if (nameValuePairs != null) {
	            	httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            }
	            HttpResponse response = httpclient.execute(httppost);
	            HttpEntity entity = response.getEntity();
	            is = entity.getContent();

	    }catch(Exception e){
	            Log.e("log_tag", "Error in http connection "+e.toString());
	    }
	    //convert response to string
	    try{
	            // The 8-char size only affects the reader's internal buffer; readLine still
	            // returns whole lines and just refills more often.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while ((line = reader.readLine()) != null) {
	                    sb.append(line + "\n");
	            }
	            is.close();
	            result=sb.toString();
	    }catch(Exception e){
	            Log.e("log_tag", "Error converting result "+e.toString());
	    }
	    
	    return result;
	}
	

/**
 * Asks suggest_city.php for cities matching the typed text, sending the stored user's latitude,
 * longitude, country and language. Returns one map per reply entry, with keys "label" and "id". If
 * an entry lacks either key, the entries already read are kept and the rest are dropped.
 */
public static ArrayList<Map<String,String>> getCities(String city, Context context){
		
		Log.i("log_tag", "Retrieving cities from database");
		String strURL = "https://www.cab-finder.example/webservice/suggest_city.php";
	    // récupère les préférences utilisateur
 		InputStream is = null; 
 		String result = "";
		ArrayList<Map<String, String>> allCities = new ArrayList<Map<String, String>>();
		Map<String, String> cityArray;
		MySharedPreferences pref = new MySharedPreferences(context);
		Utilisateur utilisateur = pref.getUserPreferences();
		// Construction paramètres à passer au webservice
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("str", city));			// search string
		nameValuePairs.add(new BasicNameValuePair("lat",utilisateur.getLat().toString()));	// latitude utilisateur
		nameValuePairs.add(new BasicNameValuePair("long",utilisateur.getLng().toString())); // longitude utilisateur
		nameValuePairs.add(new BasicNameValuePair("country",utilisateur.getCountry()));	// code pays utilisateur
		nameValuePairs.add(new BasicNameValuePair("lang",utilisateur.getLang())); 	// langue utilisateur
        Log.i("name","city sql : "+city);
	    result = requeteHTTP(strURL, nameValuePairs, is, result);
	    
	    try {
	    	// A reply that is not a JSON array, including the "" returned after a failed request,
	    	// throws here and yields an empty list.
	    	JSONArray jArray = new JSONArray(result);
		    for(int i=0;i<jArray.length();i++){
		        JSONObject json_data = jArray.getJSONObject(i);
		        cityArray = new HashMap<String, String>();
		        cityArray.put("label", json_data.getString("label"));
		        cityArray.put("id", json_data.getString("id"));
		        allCities.add(cityArray);
		    }
	    } catch(JSONException e){
            Log.e("log_tag", "Error parsing data for cities "+e.toString());

	    }// fin try - catch
	    
		return allCities;
	}

/**
 * Searches taxis by city id, by coordinates, or both, in the stored user's country and language.
 * idCity 0 leaves out the id parameter, and a null lat or lng leaves out both coordinates; the 0.0
 * values set in those branches only feed the log line. The result holds one Taxi per named entry,
 * in reply order.
 */
public static ArrayList<Taxi> getDriversByCity(Context context, int idCity, Double lat, Double lng){
	    String strURL = "https://www.cab-finder.example/webservice/search.php";
        ArrayList<Taxi> listeTaxis = new ArrayList<Taxi>();
 		InputStream is = null;
	    String result = "";
		MySharedPreferences pref = new MySharedPreferences(context);
		Utilisateur utilisateur = pref.getUserPreferences();
		// Construction paramètres à passer au webservice
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		if (idCity != 0) {
			nameValuePairs.add(new BasicNameValuePair("id",Integer.toString(idCity)));	// id
		} else {
			idCity = 0;
		}
		// ajoute lat long si renseignées
		if((lat != null) && (lng != null) ) {
			nameValuePairs.add(new BasicNameValuePair("lat-search",lat.toString()));
			nameValuePairs.add(new BasicNameValuePair("long-search",lng.toString()));
		} else {
			lat = 0.0;
			lng = 0.0;
		}
		nameValuePairs.add(new BasicNameValuePair("country",utilisateur.getCountry()));	// code pays utilisateur
		nameValuePairs.add(new BasicNameValuePair("lang",utilisateur.getLang()));	// langue utilisateur
		
        Log.i("name","idCity sql : "+idCity+", lat-searched : "+lat.toString()+", long-searched : "+lng.toString());
        result = requeteHTTP(strURL, nameValuePairs, is, result);
        try {
	    	JSONArray jArray = new JSONArray(result);
		    for(int i=0;i<jArray.length();i++){
		        JSONObject json_data = jArray.getJSONObject(i);
		        // org.json reads a JSON null as the text "null", so both that text and "" mark an
		        // unnamed entry, which is skipped.
		        if (json_data.getString("name").equals("null") || json_data.getString("name").equals("")) {
		        	continue;
		        }
		        // on récupère les id, name, 24_7, special_trip, passenger, tel_1, tel_2, city, country
		        String id = json_data.getString("id");
		        String name = json_data.getString("name").trim();
		        String horaires_24_7 = json_data.getString("24_7");
		        String special_trip = json_data.getString("special_trip");	
		        String passengers = json_data.getString("passengers");
		        String country = json_data.getString("country");
		        String city_office = json_data.getString("city");
		        String credit_card = json_data.getString("credit_card");
		        String handicapped = json_data.getString("handicapped");
		        String tel_1 = json_data.getString("tel_1");
		        String tel_2 = json_data.getString("tel_2");
		        // getDouble throws JSONException when dst is missing or not numeric; that ends the
		        // loop, and taxis already added are kept.
		        Double dst = json_data.getDouble("dst");
		        boolean ecolo = false;
		        boolean luxe = false;
		        boolean bagages = false;
		        // Only the exact text "1" sets the flag; "0", "true" or a JSON null leave it
		        // false.
		        if (json_data.getString("luxury").equals("1")) {
		        	luxe = true;
		        }
		        if (json_data.getString("luggage").equals("1")) {
		        	bagages = true;
		        }
		        // Traitement des langues
		        String langues = json_data.getString("languages");
		        if (langues.length() > 0) {
					String[] langages = langues.split(", ");
					ArrayList<String> liste_langages = new ArrayList<String>(Arrays.asList(langages)); 
					if (liste_langages.contains(country)) {
						liste_langages.remove(country);
					}
		        }   
		        //gestion des votes et nb de votes
		        String nbvotes;
		        String votes;
		        // Missing counts default to "0" so the parseInt calls below get digits. Example:
		        // "nbvotes": null reads as "null" and gives setNbvotes(0).
		        if (json_data.getString("nbvotes").equals("null") || json_data.getString("nbvotes").equals("")) {
		        	nbvotes = "0";
		        } else {
		        	nbvotes = json_data.getString("nbvotes");
		        }
		        if (json_data.getString("votes").equals("null") || json_data.getString("votes").equals("")) {
		        	votes = "0";
		        } else {
		        	votes = json_data.getString("votes");
		        }
		        // on crée un taxi pour ensuite le stocker dans le tableau
		        Taxi taxi = new Taxi(name, horaires_24_7, special_trip, passengers, tel_1, tel_2, city_office, null, langues, handicapped, credit_card);
		        // id, nbvotes and votes must be integer text: parseInt throws
		        // NumberFormatException, which the JSONException handler of this method does not
		        // catch.
		        taxi.setId(Integer.parseInt(id));
		        taxi.setCountry(country);
		        taxi.setNbvotes(Integer.parseInt(nbvotes));
		        taxi.setVotes(Integer.parseInt(votes));
		        taxi.setEcolo(ecolo);
		        taxi.setLuxury(luxe);
		        taxi.setLuggage(bagages);
		        taxi.setDst(dst);
		        
		        Log.i("infos taxi", taxi.toString());
		        listeTaxis.add(taxi);
		     }
	    } catch(JSONException e){
            Log.e("log_tag", "Error parsing data for drivers "+e.toString());
	    }// fin try - catch
	    
		return listeTaxis;
	}	
	
/**
 * Sends a rating for a taxi when isTaxis is true, otherwise for a station; isTaxis picks both the
 * endpoint and whether the id goes out as id_driver or id_station. Returns the "Error" value read
 * from the reply entries, the last one read winning, or "" when the request or parsing fails
 * before any is read.
 */
public static String noterTaxi (String note, String id_driver, String mail, String tel, boolean isTaxis ) {
	    // gere notation station et taxi
	    String strURL;
	    if (isTaxis) {
	    	strURL= "https://cab-finder.example/android/add_note.php";
	    } else {
	    	strURL= "https://cab-finder.example/android/add_note_station.php";
	    }
	    String returnString = "";
 		InputStream is = null;
	    String result = "";
		// Construction paramètres à passer au webservice
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    nameValuePairs.add(new BasicNameValuePair("note",note));	
	    if(isTaxis) {
	    	nameValuePairs.add(new BasicNameValuePair("id_driver",id_driver)); 
	    } else {
	    	nameValuePairs.add(new BasicNameValuePair("id_station",id_driver));
	    }
	    nameValuePairs.add(new BasicNameValuePair("mail",mail));	
	    nameValuePairs.add(new BasicNameValuePair("tel",tel));	
	    
        result = requeteHTTP(strURL, nameValuePairs, is, result);
        
        try {
	    	JSONArray jArray = new JSONArray(result);
		    for(int i=0;i<jArray.length();i++){
		        JSONObject json_data = jArray.getJSONObject(i);
		        // getString throws JSONException when "Error" is absent, which ends the loop and
		        // keeps any value read earlier.
		        if ( json_data.getString("Error") != null) {
		        	returnString = json_data.getString("Error");
		        }
		     }
	    }catch(JSONException e){
	            Log.e("log_tag", e.toString());
	    }
	    
	    return returnString;
	}	
	
/**
 * Reports an error on a taxi or a station, with a reason and a comment. The endpoint, the id
 * parameter name and the returned "Error" text follow isTaxis and the reply exactly as in
 * noterTaxi.
 */
public static String signalerErreur(String id, String mail, String tel, String raison, String commentaire, boolean isTaxis) {
		// gere signalement d'erreur station et taxi
		String strURL;
		if (isTaxis) {
			strURL = "https://cab-finder.example/android/add_error.php";
		} else {
			strURL = "https://cab-finder.example/android/add_error_station.php";
		}
	    String returnString = "";
 		InputStream is = null;
	    String result = "";
		// Construction paramètres à passer au webservice
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    if(isTaxis) {
	    	nameValuePairs.add(new BasicNameValuePair("id_driver",id)); 
	    } else {
	    	nameValuePairs.add(new BasicNameValuePair("id_station",id));
	    }
	    nameValuePairs.add(new BasicNameValuePair("raison",raison));	
	    nameValuePairs.add(new BasicNameValuePair("mail",mail));	
	    nameValuePairs.add(new BasicNameValuePair("tel",tel));
	    nameValuePairs.add(new BasicNameValuePair("commentaire",commentaire));	
	    
        result = requeteHTTP(strURL, nameValuePairs, is, result);
        
        try {
	    	JSONArray jArray = new JSONArray(result);
		    for(int i=0;i<jArray.length();i++){
		        JSONObject json_data = jArray.getJSONObject(i);
		        if ( json_data.getString("Error") != null) {
		        	returnString = json_data.getString("Error");
		        }
		     }
	    }catch(JSONException e){
	            Log.e("log_tag", e.toString());
	    }
	    
	    return returnString;
	}	

/**
 * Fetches stations near lat/lng and appends the new ones to liste, which is changed in place and
 * returned; a null liste starts a fresh list. When lat or lng is null no request is made and null
 * is returned, even if a list was passed in.
 */
public static ArrayList<Station> getStationsByCoord(Double lat, Double lng, ArrayList<Station> liste){
	    String strURL = "https://www.cab-finder.example/webservice/station.php";
 		InputStream is = null;
	    String result = "";
		// Construction paramètres à passer au webservice
	    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    // A fresh list turns off the duplicate check below, so every named entry of the reply is
	    // added, repeats included.
	    boolean isListInitNull = false;
	   if (liste == null) {
		   liste = new ArrayList<Station>();
		   isListInitNull = true;
	   }
	   // ajoute lat long si renseignées, sinon retourne null
		if((lat != null) && (lng != null) ) { 
			nameValuePairs.add(new BasicNameValuePair("lat-search",lat.toString()));
			nameValuePairs.add(new BasicNameValuePair("long-search",lng.toString()));
	        Log.i("name","lat-searched : "+lat.toString()+", long-searched : "+lng.toString());
	        result = requeteHTTP(strURL, nameValuePairs, is, result); 
	        try {
		    	JSONArray jArray = new JSONArray(result);
			    for(int i=0;i<jArray.length();i++){
			        JSONObject json_data = jArray.getJSONObject(i);
			        if (json_data.getString("name").equals("null") || json_data.getString("name").equals("")) {
			        	continue;
			        }
			        String name = json_data.getString("name").trim();
			        String city = json_data.getString("city");
			        boolean isInListe = false;
			        // A station counts as present when its trimmed name and its city both equal
			        // those of an entry in liste, including entries added earlier in this loop.
			        // Example: a reply with two entries named "Gare" in the same city, given a
			        // non-null liste, adds only the first.
			        if (!isListInitNull) {
				        for (Station station : liste) {
				        	if (station.getName().equals(name) && station.getCity().equals(city)) {
				        		isInListe = true;
				        	}
				        }
			        }
			        if (isInListe == false) {
			        	// on récupère les champs de la station
				        String id = json_data.getString("id");
				        String country = json_data.getString("country");
				        String zipcode = json_data.getString("zipcode");
				        String tel_1 = json_data.getString("tel_1");
				        String tel_2 = json_data.getString("tel_2");
				        String h_week = json_data.getString("h_week");
				        String h_saturday = json_data.getString("h_saturday");
				        String h_sunday = json_data.getString("h_sunday");
				        
				        int votes=0;
				        // An unparseable "note" is logged and left at 0. A JSON null "nbnote" reads
				        // as the text "null" and is left at 0 too.
				        if (json_data.getString("note").length()>0) { 
				        	try {
				        		votes = Integer.parseInt(json_data.getString("note")); 
				        	} catch (Exception e) 
				        	{ Log.e("erreur note station", json_data.getString("name")+" "+json_data.getString("note")); }
				        }
				        int nb_votes = 0;
				        if (json_data.getString("nbnote").length()>0 && !json_data.getString("nbnote").equals("null")) { 
				        	nb_votes = Integer.parseInt(json_data.getString("nbnote")); 
				        }
				        String address = json_data.getString("address");
				        // A JSON null address reads as "null" and is stored as "".
				        if (address.equals("null")) {
				        	address = "";
				        }
				        // location_lat, location_long and dst must be numeric text:
				        // Double.parseDouble throws NumberFormatException, which the JSONException
				        // handler here does not catch.
				        Double latit = Double.parseDouble(json_data.getString("location_lat"));
				        Double longit = Double.parseDouble(json_data.getString("location_long"));
				        Double dist = Double.parseDouble(json_data.getString("dst"));
				        boolean disponibilite = false;
				        // disponibilite is true only for the exact text "1".
				        if (json_data.getString("24_7").equals("1")) {
				        	disponibilite = true;
				        }
				        // on crée une station pour l'appeler ensuite
				        Station unestation = new Station( name,  address,  city,  zipcode,  country,  h_week,  h_saturday,  h_sunday,  tel_1,
					             tel_2,  disponibilite,  latit,  longit,  dist,  nb_votes,  votes);
				        unestation.setId(Integer.parseInt(id));
				        Log.i("station ajoutée",unestation.toString());
				        liste.add(unestation);
			        } else {
			        	Log.i("station in liste","déjà dans la liste : "+name);
			        }
			      
			     }
		    } catch(JSONException e){
	            Log.e("log_tag", "Error parsing data for drivers "+e.toString());
		    }// fin try - catch
		} else {
			liste = null;
		}
		return liste;
	}			
}
