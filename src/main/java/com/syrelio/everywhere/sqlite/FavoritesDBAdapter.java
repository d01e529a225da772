/*
 * Stores favourite taxis or stations in the favorites table, one group per integer type, and keeps
 * each group as a capped list read newest first. After open() gives the adapter its own helper and
 * writable connection, majFavoris looks for a row with the same num and type. When the group is
 * full it evicts that type's row with the lowest id, then inserts the new row and rebuilds
 * listeFavoris from the table. getListeFavoris does the reading on its own, opening and closing
 * around fillListItemFavoris. Rows are read back by column position, so the NUM_COL_* indexes must
 * follow the column order of the CREATE TABLE text in DBAdapter.
 */
package com.syrelio.everywhere.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.sqlite.DBAdapter.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavoritesDBAdapter {

    /**
     * These are positions in the cursor returned by getFavoritesByType, which asks for all
     * columns, so they follow the table's declared order rather than the order of the name
     * constants below.
     */
    private static final int NUM_COL_ID = 0;
    private static final int NUM_COL_NUM = 1;
    public static final String DATABASE_TABLE = "favorites";
    public static final String ROW_ID = "favorites_id";
    public static final String NUM = "favorites_num";
    public static final String NAME = "favorites_name";
    public static final String ADDRESS = "favorites_address";
    public static final String ZIPCODE = "favorites_zipcode";
    public static final String CITY = "favorites_city";
    public static final String PASSAGERS = "favorites_passagers";
    public static final String TRAJET = "favorites_trajet";
    public static final String HORAIRES = "favorites_horaires";
    public static final String LANGUES = "favorites_langues";
    public static final String PAYS = "favorites_pays";
    public static final String NOTE = "favorites_note";
    public static final String NB_NOTE = "favorites_nb_note";
    public static final String TEL_1 = "favorites_tel_1";
    public static final String TEL_2 = "favorites_tel_2";
    public static final String CREDIT_CARD = "favorites_credit_card";
    public static final String HANDICAPPE = "favorites_handicappe";
    public static final String LAT = "favorites_lat";
    public static final String LNG = "favorites_lng";
    public static final String ECOLO = "favorites_ecolo";
    public static final String LUXE = "favorites_luxe";
    public static final String LUGGAGE = "favorites_luggage";
    public static final String TYPE = "favorites_type";
    private static final int NUM_COL_NAME = 2;
    private static final int NUM_COL_ADDRESS = 3;
    private static final int NUM_COL_ZIPCODE = 4;
    private static final int NUM_COL_CITY = 5;
    private static final int NUM_COL_PASSAGERS = 6;
    private static final int NUM_COL_TRAJET = 7;
    private static final int NUM_COL_HORAIRES = 8;
    private static final int NUM_COL_LANGUES = 9;
    private static final int NUM_COL_PAYS = 10;
    private static final int NUM_COL_NOTE = 11;
    private static final int NUM_COL_NB_NOTE = 12;
    private static final int NUM_COL_TEL_1 = 13;
    private static final int NUM_COL_TEL_2 = 14;
    private static final int NUM_COL_CREDIT_CARD = 15;
    private static final int NUM_COL_HANDICAPPE = 16;
    private static final int NUM_COL_LAT = 17;
    private static final int NUM_COL_LNG = 18;
    private static final int NUM_COL_ECOLO = 19;
    private static final int NUM_COL_LUXE = 20;
    private static final int NUM_COL_LUGGAGE = 21;
    private static final int NUM_COL_TYPE = 22;

    private final Context mCtx;
    /**
     * This list is public and replaced by a new list on each load, while fillListItemFavoris only
     * appends to it, so a list obtained before a reload keeps its old contents.
     */
    public ArrayList<Favorite> listeFavoris = new ArrayList<>();
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public FavoritesDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Each call builds a new helper and connection and overwrites mDbHelper and mDb, so every
     * other method here that touches the database needs open() to have run first.
     */
    public FavoritesDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Columns are set by name, so the order of these puts does not matter; favorites_id is left
     * out so SQLite assigns the next autoincrement id, which the ordering and eviction below rely
     * on.
     */
    public long createFavorite(Favorite favori) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NUM, favori.getNum());
        initialValues.put(NAME, favori.getName());
        initialValues.put(ADDRESS, favori.getAdresse());
        initialValues.put(ZIPCODE, favori.getZipcode());
        initialValues.put(CITY, favori.getCity());
        initialValues.put(PASSAGERS, favori.getPassagers());
        initialValues.put(TRAJET, favori.getTrajet());
        initialValues.put(HORAIRES, favori.getHoraires());
        initialValues.put(LANGUES, favori.getLangues());
        initialValues.put(PAYS, favori.getPays());
        initialValues.put(NOTE, favori.getNote());
        initialValues.put(NB_NOTE, favori.getNb_note());
        initialValues.put(TEL_1, favori.getTel_1());
        initialValues.put(TEL_2, favori.getTel_2());
        initialValues.put(CREDIT_CARD, favori.getCredit_card());
        initialValues.put(HANDICAPPE, favori.getHandicappe());
        initialValues.put(LAT, favori.getLat());
        initialValues.put(LNG, favori.getLng());
        initialValues.put(ECOLO, favori.isEcolo());
        initialValues.put(LUGGAGE, favori.isLuggage());
        initialValues.put(LUXE, favori.isLuxury());
        initialValues.put(TYPE, favori.getType());
        // insert returns the new row id, or -1 if the insert fails; majFavoris ignores the value.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    public Cursor getFavoritesByType(int type) {
        // The type is an int, so the concatenated filter holds only digits and a sign; ordering by
        // id descending puts the most recently inserted row first, since autoincrement ids only
        // grow.
        return mDb.query(DATABASE_TABLE, null, new String(TYPE + "=" + type), null, null, null, ROW_ID + " DESC");
    }

    public void deleteOlderFavoriteWithType(int type) {
        // Removes exactly one row, the one with the smallest id of that type, which is the oldest
        // insert. With no rows of that type the subquery yields NULL, and id = NULL matches
        // nothing, so nothing is deleted.
        String sql = "DELETE FROM favorites WHERE favorites_id = (SELECT MIN(favorites_id) FROM favorites WHERE favorites_type = " + type + ");";
        mDb.execSQL(sql);
    }

    public void deleteFavoriteWithNumAndType(int num, int type) {
        // Deletes every row with this num and type, so any duplicate goes too; rows with the same
        // num under another type are kept.
        String sql = "DELETE FROM favorites WHERE favorites_num = " + num + " AND favorites_type = " + type + " ;";
        mDb.execSQL(sql);
    }

    public void clearTable() {
        // Deletes every row of every type; the cached listeFavoris keeps its entries until the
        // next load.
        mDb.delete(DATABASE_TABLE, null, null);
    }

    /**
     * Matches on num (the taxi's or station's id) and type, as deleteFavoriteWithNumAndType does,
     * so two taxis or stations of the same name stay apart.
     */
    public boolean checkIfFavoriteInTable(Favorite favorite) {

        Cursor mCursor = null;
        // The num is bound as an argument
        String sql = "SELECT favorites_id FROM favorites WHERE favorites_num = ? AND favorites_type = " + favorite.getType() + ";";
        try {
            mCursor = mDb.rawQuery(sql, new String[]{String.valueOf(favorite.getNum())});
        } catch (Exception e) {
            e.printStackTrace();
            // If the query throws, the favourite counts as absent, so majFavoris goes on to insert
            // it.
            return false;
        }

        if (mCursor.getCount() > 0) {
            mCursor.close();
            return true;
        } else {
            mCursor.close();
            return false;
        }
    }

    /**
     * Returns true when a favourite with the same num and type already exists, and then writes
     * nothing. At most one old row is removed, and only when the count has already reached
     * max_rows, so a type never holds more than max_rows.
     */
    public boolean majFavoris(Favorite favorite, int max_rows) {
        Integer rows;
        boolean inTable;
        Log.i("db", "db check in table favoris");
        inTable = checkIfFavoriteInTable(favorite);
        if (!inTable) {
            Log.i("db", "db not in table favoris");

            rows = countFavorisByType(favorite.getType());
            Log.i("test", "nombre de lignes ds favoris : " + rows);
            // Example with max_rows 5: a type holding 5 rows drops its lowest id and falls to 4,
            // and the insert brings it back to 5; below 5 nothing is removed.
            if (rows >= max_rows) {
                deleteOlderFavoriteWithType(favorite.getType());
            }
            createFavorite(favorite);
        } else {
            Log.i("db", "db déjà dans la table favoris");
        }
        // A fresh list, so rows from an earlier load are not listed twice.
        listeFavoris = new ArrayList<Favorite>();
        // This reads through mDb, so the connection from an earlier open() must still be open.
        fillListItemFavoris(favorite.getType());
        return inTable;
    }

    public Integer countFavorisByType(int type) {

        // COUNT(*) always returns exactly one row, so moveToFirst succeeds and the result is 0
        // when the type has no rows.
        Cursor dataCount = mDb.rawQuery("SELECT COUNT(*) FROM favorites WHERE favorites_type = " + type + ";",
                null);
        dataCount.moveToFirst();
        int jcount = dataCount.getInt(0);
        dataCount.close();
        return jcount;
    }

    /**
     * Wraps the read in its own open and close, so it works on a freshly built adapter; the
     * returned list is the same object left in listeFavoris.
     */
    public ArrayList<Favorite> getListeFavoris(int type) {
        listeFavoris = new ArrayList<Favorite>();
        Log.i("favoris", "Chargement des favoris type : " + type);
        try {
            open();
            fillListItemFavoris(type);
            close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listeFavoris;
    }

    /**
     * Appends every row of the type, newest first, and an empty cursor adds nothing. A flag
     * becomes true only when its column reads as "1".
     */
    public void fillListItemFavoris(int type) {
        Cursor c = getFavoritesByType(type);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Favorite favori = new Favorite();
            favori.setNum(c.getInt(NUM_COL_NUM));
            favori.setName(c.getString(NUM_COL_NAME));
            favori.setCity(c.getString(NUM_COL_CITY));
            favori.setPassagers(c.getString(NUM_COL_PASSAGERS));
            favori.setTrajet(c.getString(NUM_COL_TRAJET));
            favori.setHoraires(c.getString(NUM_COL_HORAIRES));
            favori.setLangues(c.getString(NUM_COL_LANGUES));
            favori.setPays(c.getString(NUM_COL_PAYS));
            favori.setNote(c.getInt(NUM_COL_NOTE));
            favori.setNb_note(c.getInt(NUM_COL_NB_NOTE));
            favori.setTel_1(c.getString(NUM_COL_TEL_1));
            favori.setTel_2(c.getString(NUM_COL_TEL_2));
            favori.setAdresse(c.getString(NUM_COL_ADDRESS));
            favori.setZipcode(c.getString(NUM_COL_ZIPCODE));
            favori.setCredit_card(c.getString(NUM_COL_CREDIT_CARD));
            favori.setHandicappe(c.getString(NUM_COL_HANDICAPPE));
            favori.setLat(c.getDouble(NUM_COL_LAT));
            favori.setLng(c.getDouble(NUM_COL_LNG));
            favori.setType(c.getInt(NUM_COL_TYPE));
            favori.setEcolo(false);
            favori.setLuggage(false);
            favori.setLuxury(false);
            if (c.getString(NUM_COL_ECOLO) != null && c.getString(NUM_COL_ECOLO).equals("1")) {
                favori.setEcolo(true);
            }
            if (c.getString(NUM_COL_LUGGAGE) != null && c.getString(NUM_COL_LUGGAGE).equals("1")) {
                favori.setLuggage(true);
            }
            if (c.getString(NUM_COL_LUXE) != null && c.getString(NUM_COL_LUXE).equals("1")) {
                favori.setLuxury(true);
            }
            Log.i("favori : ", favori.toString());
            listeFavoris.add(favori);
            c.moveToNext();
        }
        c.close();
    }
}
