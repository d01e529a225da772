/*
 * Declares the schema of one SQLite file with a history and a favorites table, and a nested
 * SQLiteOpenHelper that creates both tables the first time the file is opened. DBAdapter builds
 * the helper in its constructor. open() asks it for a writable database and returns the adapter so
 * calls can be chained, and close() closes the helper and the database it handed out.
 * FavoritesDBAdapter uses the helper class directly, so both adapters work on the same file and
 * schema.
 */
package com.syrelio.everywhere.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;

public class DBAdapter {

    public static final String DATABASE_NAME = "TaxiEverywhere.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a file still at 0 gets
     * onCreate, and a lower stored version gets onUpgrade, which is empty here, so raising this
     * number alone leaves existing tables unchanged.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * Column order matters: FavoritesDBAdapter queries all columns and reads them by position, so
     * favorites_id is index 0 and favorites_type is index 22; adding or moving a column here
     * shifts those indexes.
     */
    public static final String CREATE_TABLE_FAVORITES =
            "create table favorites (favorites_id integer primary key autoincrement, "
                    + "favorites_num INTEGER,"
                    + "favorites_name TEXT,"
                    + "favorites_address TEXT,"
                    + "favorites_zipcode TEXT,"
                    + "favorites_city TEXT,"
                    + "favorites_passagers TEXT,"
                    + "favorites_trajet TEXT,"
                    + "favorites_horaires TEXT,"
                    + "favorites_langues TEXT,"
                    + "favorites_pays TEXT,"
                    + "favorites_note INTEGER,"
                    + "favorites_nb_note INTEGER,"
                    + "favorites_tel_1 TEXT,"
                    + "favorites_tel_2 TEXT,"
                    + "favorites_credit_card TEXT,"
                    + "favorites_handicappe TEXT,"
                    + "favorites_lat REAL,"
                    + "favorites_lng REAL,"
                    + "favorites_ecolo TEXT,"
                    + "favorites_luxe TEXT,"
                    + "favorites_luggage TEXT,"
                    + "favorites_type INTEGER);";

    private static final String CREATE_TABLE_HISTORY =
            "create table history (history_id integer primary key autoincrement, "
                    + "history_num INTEGER,"
                    + "history_taxi_name TEXT,"
                    + "history_city TEXT,"
                    + "history_pays TEXT,"
                    + "history_tel TEXT,"
                    + "history_date TEXT,"
                    + "history_heure TEXT,"
                    + "history_address TEXT,"
                    + "history_zipcode TEXT,"
                    + "history_note INTEGER,"
                    + "history_nb_votes INTEGER,"
                    + "history_dispo_24_24 TEXT,"
                    + "history_passagers TEXT,"
                    + "history_trajet TEXT,"
                    + "history_langues TEXT,"
                    + "history_credit_card TEXT,"
                    + "history_handicappe TEXT,"
                    + "history_location_lat REAL,"
                    + "history_location_long REAL,"
                    + "history_ecolo TEXT,"
                    + "history_luxe TEXT,"
                    + "history_luggage TEXT,"
                    + "history_type INTEGER);";
    private final Context context;
    public DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * getWritableDatabase creates the file and runs onCreate when needed; its failures surface as
     * the unchecked SQLiteException, while the declared java.sql.SQLException is checked and only
     * obliges callers to catch it.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        if (db == null) {
            db.execSQL(CREATE_TABLE_HISTORY);
            db.execSQL(CREATE_TABLE_FAVORITES);
            Log.i("db", "db created");
        }
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper runs this only while the file's version is still 0.
         * FavoritesDBAdapter opens the file through this helper too, so the tables are created
         * whichever adapter opens it first.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_HISTORY);
            db.execSQL(CREATE_TABLE_FAVORITES);
            Log.i("db", "db created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
