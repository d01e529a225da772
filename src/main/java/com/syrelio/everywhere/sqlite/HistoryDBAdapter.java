/*
 * Keeps a capped, per-type list of recently used entries in a SQLite table and mirrors the rows of
 * one type into the in-memory listItemHistory. majHistorique is the main path: it stamps an entry
 * with the current date and time and checks whether it is already stored for its type. It then
 * removes either the old copy or, at the cap, the lowest-id row, and inserts the entry before
 * reloading the list through fillListItemHistory. getListItemHistory opens and closes the database
 * itself. Every other query method depends on a connection opened earlier through open().
 */
package com.syrelio.everywhere.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrelio.everywhere.object.History;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Wraps the history table, which keeps one list per type (1 city, 2 taxi, 3 station). open() must
 * run before any method that uses mDb.
 */
public class HistoryDBAdapter{
	/**
	 * Null until open() runs; every query method dereferences it directly.
	 */
	private SQLiteDatabase mDb;
	private DBAdapter mDbHelper;
	//Types (INT) d'historiques(ville,taxi,station)
	private int TYPE_VILLE = 1, TYPE_TAXI = 2, TYPE_STATION = 3;
	// Proprietes table
	public static final String ROW_ID = "history_id",
					   NUM = "history_num",
					   TAXI = "history_taxi_name",
					   CITY = "history_city",
					   PAYS = "history_pays",
					   DATE = "history_date",
					   HEURE = "history_heure",
					   TEL = "history_tel",
					   TYPE = "history_type",
					   NOTE = "history_note",
					   NB_VOTES = "history_nb_votes",
					   DISPO_24_24 = "history_dispo_24_24",
					   LANGUES = "history_langues",
					   CREDIT_CARD = "history_credit_card",
					   PASSAGERS = "history_passagers",
					   TRAJET = "history_trajet",
					   HANDICAPPE = "history_handicappe",
					   LOCATION_LAT = "history_location_lat",
					   LOCATION_LONG = "history_location_long",
					   ADDRESS = "history_address",
					   ZIPCODE = "history_zipcode",
					   LUXE = "history_luxe",
					   ECOLO = "history_ecolo",
					   LUGGAGE = "history_luggage";
					   
	//Identifiants des colonnes
	private static final int NUM_COL_ID = 0,
					  NUM_COL_NUM = 1,
					  NUM_COL_TAXI = 2,
					  NUM_COL_CITY = 3,
					  NUM_COL_PAYS = 4,
					  NUM_COL_TEL = 5,
					  NUM_COL_DATE = 6,
					  NUM_COL_HEURE = 7,
					  NUM_COL_ADDRESS = 8,
					  NUM_COL_ZIPCODE = 9,
					  NUM_COL_NOTE = 10,
					  NUM_COL_NB_VOTES = 11,
					  NUM_COL_DISPO_24_24 = 12,
					  NUM_COL_PASSAGERS = 13,
					  NUM_COL_TRAJET = 14,
					  NUM_COL_LANGUES = 15,
					  NUM_COL_CREDIT_CARD = 16,
					  NUM_COL_HANDICAPPE = 17,
					  NUM_COL_LOCATION_LAT = 18,
					  NUM_COL_LOCATION_LONG = 19,
					  NUM_COL_ECOLO = 20,
					  NUM_COL_LUXE = 21,
					  NUM_COL_LUGGAGE = 22,
					  NUM_COL_TYPE = 23;
	   
          public static final String DATABASE_TABLE = "history";
	 
          /**
           * Kept so that each open() can build a new DBAdapter on the same context.
           */
          private final Context mCtx;
         
          //Liste historique
          public ArrayList<History> listItemHistory = new ArrayList<History>();
          
          //Constructeur
           public HistoryDBAdapter(Context ctx){
                   this.mCtx = ctx;
           }
           
           //Ouverture de la base
         	public HistoryDBAdapter open() throws SQLException {
				// A new helper is built on each open, so each open/close pair, as in
				// getListItemHistory, works on its own helper.
				mDbHelper = new DBAdapter(mCtx);
				// A writable handle is needed because inserts and deletes go through this same
				// field.
				mDb = mDbHelper.DBHelper.getWritableDatabase();
				return this;
         	}
         	
         	//Fermeture de la base
         	public void close() {
	                   // Closes through the helper only; mDb keeps its reference until the next
	                   // open() replaces it.
	                   mDbHelper.close();
         	}
         	
         	// Insertion dans la table
         	public long createHistory(History h) {		
	                   // The result is the row id that SQLiteDatabase.insert returns, or -1 when
	                   // the insert fails.
	                   ContentValues initialValues = new ContentValues();
	                   initialValues.put(CITY, h.getCity());
	                   initialValues.put(TYPE, h.getType());
                
	                   // City entries store only city, type and the id (kept in NUM); every other
	                   // column stays null.
	                   if (h.getType() == TYPE_VILLE){
	                	 // For a city the entry's id goes into NUM, and fillListItemHistory reads
	                	 // NUM back through setNum_taxi, so a reloaded city carries that id as its
	                	 // num_taxi.
	                	 initialValues.put(NUM, Integer.toString(h.getId()));
	                   }
	                   else{
		                   initialValues.put(NUM, Integer.toString(h.getNum_taxi()));
		                   initialValues.put(TAXI, h.getName());
		                   initialValues.put(PAYS, h.getCountry());
		                   initialValues.put(TEL, h.getTel_called());
		                   initialValues.put(DATE, h.getDate());
		                   initialValues.put(HEURE, h.getHeure());
		                   // Address, rating, votes, round-the-clock flag and coordinates are
		                   // written only for stations.
		                   if (h.getType() == TYPE_STATION){
		                	   initialValues.put(ADDRESS, h.getAddress());
		                       initialValues.put(ZIPCODE, h.getZipcode());
		                       initialValues.put(NOTE, h.getNote());
		                       initialValues.put(NB_VOTES, h.getNb_votes());
		                       initialValues.put(DISPO_24_24, h.isDispo_24_24());
		                       initialValues.put(LOCATION_LAT, h.getLat());
		                       initialValues.put(LOCATION_LONG, h.getLng());		                       
		                   }else if(h.getType() == TYPE_TAXI){
		                	   initialValues.put(PASSAGERS, h.getPassagers());
		                       initialValues.put(TRAJET, h.getTrajet());
		                       initialValues.put(LANGUES, h.getLangues());
		                       initialValues.put(CREDIT_CARD, h.getCredit_card());
		                       initialValues.put(HANDICAPPE, h.getHandicappe());  
		                       initialValues.put(ECOLO, h.isEcolo());
		                       initialValues.put(LUGGAGE, h.isLuggage());
		                       initialValues.put(LUXE, h.isLuxury());
		                   }
	                   }
	                   return mDb.insert(DATABASE_TABLE, null, initialValues);
	
         	}
         	 
         	 public boolean deleteHistoryWithCity(History h) {
	                    // The city is a bound argument while the type is joined in as a number;
	                    // the result is true when at least one row was removed, and every matching
	                    // row of that type goes.
	                    return mDb.delete(DATABASE_TABLE, CITY + "= ? AND " + TYPE + " = " + h.getType(),
	                    		new String[] { String.valueOf(h.getCity()) }) > 0;
                
         	 }
         	 
         	public boolean deleteHistoryWithName(History h) {
                       // Same as the city delete but matched on the name column, which
                       // majHistorique uses for both taxis and stations.
                       return mDb.delete(DATABASE_TABLE, TAXI + "= ? AND " + TYPE + " = " + h.getType(),
                    		   new String[] { String.valueOf(h.getName()) }) > 0;
            
         	}
         	
         	public void deleteHistoryWithIdMin(History h) {
                    // The subquery picks the smallest id of this type only, e.g. ids 4, 7 and 9 of
                    // type 2 lose row 4; with no rows of that type MIN is NULL and nothing is
                    // deleted.
                    String req = "DELETE FROM " + DATABASE_TABLE + 
                    		" WHERE " + DATABASE_TABLE + "." + ROW_ID + " = (SELECT MIN(" 
                    		+ DATABASE_TABLE + "." + ROW_ID  + ") FROM " + DATABASE_TABLE
                    		+ " WHERE " + TYPE + " = " + h.getType() + ");";
                    mDb.execSQL(req);
         	}
         	
         	public void clearTable(){
                   // A null where clause removes rows of all types.
                   mDb.delete(DATABASE_TABLE, null, null);
         	}
                
         	 				
         	// Récupère l'historique d'un type, du plus récent au plus ancien
         	public Cursor getHistoriqueByType(int type) {
	                    // Passing null as the column list returns every column in table order,
	                    // which the NUM_COL_* positions read by fillListItemHistory depend on.
	                    return mDb.query(DATABASE_TABLE, null, TYPE + "="+type, null, null,
	                    		null, ROW_ID + " DESC");
         	}
	                   
         	 public boolean checkIfCityInHistory(History h) {
                 	 Cursor mCursor;
                	 try {
                             // Only whether any row matches matters, so a distinct query over the
                             // single city column is enough.
                             mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
                             		CITY }, CITY + "= ? AND " + TYPE + " = " + h.getType()
                             		, new String[] { String.valueOf(h.getCity()) },
                                     null, null, null, null);
                	 } catch (Exception e) {
                             // A failed query counts as not present, which sends majHistorique
                             // down the insert path.
                             e.printStackTrace();
                             return false;
                	 }
                	 
                	 // The cursor is closed on both outcomes before returning.
                	 if(mCursor.getCount() > 0){
                		mCursor.close();
                		return true;
                	 }
                	mCursor.close();
                	return false;
         	 }

         	 
         	 public boolean checkIfTaxiInHistory(History h) {
             	 Cursor mCursor;
            	 try {
                         // Non-city types, stations included, are looked up by name here.
                         mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
                         		TAXI }, TAXI + "= ? AND " + TYPE + " = " + h.getType()
                         		, new String[] { String.valueOf(h.getName()) },
                                 null, null, null, null);
            	 } catch (Exception e) {
                         e.printStackTrace();
                         return false;
            	 }
            	 
            	 if(mCursor.getCount() > 0){
            		mCursor.close();
            		return true;
            	 }
            	mCursor.close();
            	return false;
           }

         	 // Verification de la presence de l'element dans la table
         	public void majHistorique(History h, int MAX_NB_ROWS) {
                   Log.i("db","db check in table");
                   // Two-digit year and 24-hour clock; the date and time are set on every call, so
                   // a repeated entry is stored again with the new time.
                   SimpleDateFormat sdf_2 = new SimpleDateFormat("dd/MM/yy");
                   SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
                   h.setDate(sdf_2.format(new Date()));
                   h.setHeure(sdf_3.format(new Date()));
                   // Outer spaces are dropped before the lookup, so the check and the insert use
                   // the same text; the city is a bound argument, so quotes stay as typed. A
                   // null city throws here.
                   h.setCity(h.getCity().trim());
                    int type = h.getType();
                    boolean b;
                   // Cities are matched by city text, while taxis and stations are matched by
                   // name.
                   if(h.getType() == TYPE_VILLE)
                   {
                	   b = checkIfCityInHistory(h);
                   }else{
                	   b = checkIfTaxiInHistory(h);
                   }
                   
	                if (!b){
	                   Log.i("db","db not in table");
	                   int nb_rows = countHistory(type);
	                   Log.i("test", "nombre de lignes : " + nb_rows);
	                   // The count is taken before the insert: a type already at MAX_NB_ROWS loses
	                   // its oldest row, so it never holds more than MAX_NB_ROWS.
	                   if( nb_rows >= MAX_NB_ROWS){
		                   // With MAX_NB_ROWS 10 and 10 stored rows, the lowest-id row goes and
		                   // the insert brings the count back to 10; with MAX_NB_ROWS 0 the delete
		                   // finds nothing and the insert leaves one row.
		                   deleteHistoryWithIdMin(h);
	                   }
	                   createHistory(h);
	                   // Reloads so that listItemHistory shows the new row in its place.
	                   fillListItemHistory(type);
	               }else{
	                   Log.i("db","db d\u00e9j\u00e0 dans la table");
	                   // A known entry is removed and inserted again, so its count stays the same
	                   // and no cap check is needed.
	                   if(type == TYPE_VILLE)
	                	   deleteHistoryWithCity(h);
	                   else deleteHistoryWithName(h);	
	                   // The reinsert gets a fresh row id from insert, which is what the
	                   // descending-id read order uses.
	                   createHistory(h);
	                   fillListItemHistory(type);
                }
             }
                
         	
         	 public Integer countHistory(int type) 
         	 {
         		 // COUNT(*) always yields exactly one row, so moveToFirst succeeds even for a type
         		 // with no entries.
         		 Cursor dataCount = mDb.rawQuery("SELECT COUNT(*) FROM " + DATABASE_TABLE + " WHERE " 
         		 + TYPE + " = " + type + ";", null);
         		 dataCount.moveToFirst();
	             Integer jcount = dataCount.getInt(0);
	             dataCount.close();
         		 return jcount;
         	 }
         	 
         	// Recuperation de la liste 
         	 public ArrayList<History> getListItemHistory (int type) 
        	 {				
            	Log.i("historique", "chargement pour type : " +type);
	        	   try 
	        	   { 
	        		    // Opens its own connection and closes it after the reload, so callers need
	        		    // no earlier open().
	        		    this.open();
	        		    fillListItemHistory(type);
	                    this.close();
	        	   }
	        	   catch (SQLException e)  
	        	   {   
	        		    e.printStackTrace(); 
	        	   }
	        		
	        	   // Returns the field itself; the next reload assigns a new list, so a list
	        	   // returned earlier keeps its old contents.
	        	   return listItemHistory;
        	} 
         	 
         	// Remplissage de la liste 
         	public void fillListItemHistory(int type){ 
        		Cursor c = this.getHistoriqueByType(type);
        		// A new list is made instead of clearing the old one, so lists already handed out
        		// are not changed.
        		listItemHistory=new ArrayList<History>();
        		// On an empty result moveToFirst fails and isAfterLast is true, so the loop is
        		// skipped and the list stays empty.
        		c.moveToFirst();
        		Log.i("db", "db liste full");
        		while(!c.isAfterLast()) 
        		{
        	   		History history = new History();
        	   		history.setNum_taxi(c.getInt(NUM_COL_NUM));
        	   		history.setName(c.getString(NUM_COL_TAXI));
        	   		history.setCity(c.getString(NUM_COL_CITY));
        	   		history.setCountry(c.getString(NUM_COL_PAYS));
        	   		history.setDate(c.getString(NUM_COL_DATE));
        	   		history.setHeure(c.getString(NUM_COL_HEURE));
        	   		history.setTel_called(c.getString(NUM_COL_TEL));
        	   		// The type comes from the argument, not from the stored type column; the query
        	   		// filtered on it, so the two agree.
        	   		history.setType(type);
        	   		history.setAddress(c.getString(NUM_COL_ADDRESS));
        	   		history.setZipcode(c.getString(NUM_COL_ZIPCODE));
        	   		history.setPassagers(c.getString(NUM_COL_PASSAGERS));
        	   		history.setTrajet(c.getString(NUM_COL_TRAJET));
        	   		history.setLangues(c.getString(NUM_COL_LANGUES));
        	   		history.setCredit_card(c.getString(NUM_COL_CREDIT_CARD));
        	   		history.setHandicappe(c.getString(NUM_COL_HANDICAPPE));
        	   		history.setLat(c.getDouble(NUM_COL_LOCATION_LAT));
        	   		history.setLng(c.getDouble(NUM_COL_LOCATION_LONG));
        	   		history.setDispo_24_24(false);
        	   		// The flags were written as booleans and are read back as text, so only "1"
        	   		// counts as true. City entries keep false.
        	   		if (type > TYPE_VILLE){
        	   			if (c.getString(NUM_COL_DISPO_24_24) != null && c.getString(NUM_COL_DISPO_24_24).equals("1")){
        	   				history.setDispo_24_24(true);
        	   			}
	        	   		if (c.getString(NUM_COL_NOTE) != null){
	
	        	   			// The note is read as text and parsed, so a value that is not an
	        	   			// integer raises NumberFormatException and ends the reload.
	        	   			history.setNote(Integer.parseInt(c.getString(NUM_COL_NOTE)));
	        	   		}if (c.getString(NUM_COL_NB_VOTES) != null){
	        	   			history.setNb_votes(Integer.parseInt(c.getString(NUM_COL_NB_VOTES)));
	        	   		}
        	   		}
        	   		history.setEcolo(false);
        	   		history.setLuggage(false);
        	   		history.setLuxury(false);
        	   		// Taxi flags are read only for non-city types; station rows never wrote them,
        	   		// so they stay false.
        	   		if (type > TYPE_VILLE){
        	   			if (c.getString(NUM_COL_ECOLO) != null && c.getString(NUM_COL_ECOLO).equals("1")){
        	   				history.setEcolo(true);
        	   			}
	        	   		if (c.getString(NUM_COL_LUGGAGE) != null && c.getString(NUM_COL_LUGGAGE).equals("1")){
        	   				history.setLuggage(true);
	        	   		}
	        	   		if (c.getString(NUM_COL_LUXE) != null && c.getString(NUM_COL_LUXE).equals("1")){
        	   				history.setLuxury(true);
	        	   		}
        	   		}
        	   		// Rows are added in cursor order, so the highest row id comes first in the
        	   		// list.
        	   		listItemHistory.add(history); 
        	   		Log.i("db", "history : " + history.toString());
        	   		c.moveToNext(); 
        	   	}
            // The cursor is closed only after every row has been copied into the list.
            c.close();  
	}
}
