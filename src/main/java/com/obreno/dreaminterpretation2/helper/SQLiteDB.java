/*
 * Opens the asset-provided SQLite database tabir.db at version 2 and runs queries on three tables:
 * dream entries, settings and messages. Each method fetches the writable database again before it
 * runs. Methods that return a Cursor leave it open, and the caller must read and close it. Update
 * and single-value methods run their statement and close any cursor they use.
 */
package com.obreno.dreaminterpretation2.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obreno.dreaminterpretation2.app.MyApplication;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class SQLiteDB extends SQLiteAssetHelper {
    private SQLiteDatabase db;
    String DB_PATH = null;
    private static String DB_NAME = "tabir.db";

    public SQLiteDB(Context context) {
        super(context, DB_NAME, null, 2);
    }

    // ------------------------------------------------------------Tabire
    // Table
    public static final String TABALE_NAME = "tabir";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String FAV = "fav";

    /**
     * Prefix match with a bound argument; for example, a value of "b" binds "b%" and returns every
     * entry whose title starts with b.
     */
    public Cursor getByType(String value) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TABALE_NAME + " WHERE title LIKE ?";
        return db.rawQuery(query, new String[]{value + "%"});
    }

    public Cursor getByID(int id) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TABALE_NAME + " WHERE id = " + id;
        return db.rawQuery(query, null);
    }

    public void setFavorit(int id, int fav) {
        db = getWritableDatabase();
        String strSQL = "UPDATE " + TABALE_NAME + " SET fav = " + fav
                + " WHERE id = " + id;
        db.execSQL(strSQL);
    }

    /**
     * Reads the first matching row, so a row with this id must exist; with no row, the moveToNext
     * call fails and getInt throws.
     */
    public int getFAV(int id) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TABALE_NAME + " WHERE id = " + id;
        Cursor c = db.rawQuery(query, null);
        c.moveToNext();
        int fav = c.getInt(c.getColumnIndex(FAV));
        c.close();
        return fav;
    }

    public Cursor getAllFav() {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TABALE_NAME + " WHERE fav = 1";
        return db.rawQuery(query, null);
    }

    /**
     * Runs the same prefix query as getByType and is used for the search box.
     */
    public Cursor Search(String value) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TABALE_NAME + " WHERE title LIKE ?";
        return db.rawQuery(query, new String[]{value + "%"});
    }
    // ------------------------------------------------------------Setting

    public static final String TBL_SETTING = "setting";
    public static final String SE_ID = "id";
    public static final String SE_TYPE = "type";
    public static final String SE_STATE = "state";
    public static final String SE_DESC = "desc";

    public void setSetting(int type, int state) {
        db = getWritableDatabase();
        String strSQL = "UPDATE " + TBL_SETTING + " SET " + SE_STATE + " = "
                + state + " WHERE " + SE_TYPE + " = " + type;
        db.execSQL(strSQL);
    }

    /**
     * Like getFAV, this needs a row with this type and returns the state of the first match.
     */
    public int getSetting(int type) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TBL_SETTING + " WHERE " + SE_TYPE
                + " = " + type;
        Cursor c = db.rawQuery(query, null);
        c.moveToNext();
        int state = c.getInt(c.getColumnIndex(SE_STATE));
        c.close();
        return state;
    }

    // ------------------------------------------------------------MESSAGE
    public static final String TBL_MESSAGE = "message";
    public static final String ME_ID = "id";
    public static final String ME_TITLE = "title";
    public static final String ME_MESSAGE = "message";
    public static final String ME_POPUP = "view";
    public static final String ME_LINK = "action";

    /**
     * Inserts a new message with the popup column set to 1 when popup is true and 0 otherwise;
     * failures are reported and not thrown.
     */
    public void setMessage(String title, String message, String link,
                           boolean popup) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(ME_TITLE, title);
            cv.put(ME_MESSAGE, message);


            if (popup) {
                cv.put(ME_POPUP, 1);
            } else {
                cv.put(ME_POPUP, 0);
            }
            cv.put(ME_LINK, link);

            db = getWritableDatabase();
            db.insert(TBL_MESSAGE, null, cv);
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Exception", "database", "Insert Notification : " + e.toString());
        }
    }

    public void setMessagePopUp(int id) {

        db = getWritableDatabase();
        // Setting the popup column to 0 marks the message as no longer pending, so getPopUpMessage
        // stops returning it.
        String strSQL = "UPDATE " + TBL_MESSAGE + " SET " + ME_POPUP
                + " = 0" + " WHERE " + ME_ID + " = " + id;
        db.execSQL(strSQL);
    }

    /**
     * Returns messages newest first by id, or null if the query fails, so callers must check for
     * null.
     */
    public Cursor getAllMessage() {
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String query = "SELECT * FROM " + TBL_MESSAGE + " ORDER BY "
                    + ME_ID + " DESC";
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Exception", "database", "get all message Notification : " + e.toString());
        }
        return cursor;
    }

    /**
     * Returns every message whose popup column is 1.
     */
    public Cursor getPopUpMessage() {
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String query = "SELECT * FROM " + TBL_MESSAGE + " WHERE " + ME_POPUP
                    + " = 1";

            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Exception", "database", "get popup Notification : " + e.toString());
        }
        return cursor;
    }

    /**
     * Matches only the row with id 1 when its popup column is 2, which is the state
     * setDatabasePopUp writes.
     */
    public Cursor getPopUptelegram() {
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String query = "SELECT * FROM " + TBL_MESSAGE + " WHERE " + "id" + " = 1  AND " + ME_POPUP
                    + " = 2 ";
            cursor = db.rawQuery(query, null);
        } catch (Exception e) {
            MyApplication.getInstance().trackEvent("Exception", "database", "get popup telegram : " + e.toString());
        }
        return cursor;
    }

    public Cursor getMessageByID(int id) {
        db = getWritableDatabase();
        String query = "SELECT * FROM " + TBL_MESSAGE + " WHERE " + ME_ID
                + " = " + id;
        return db.rawQuery(query, null);
    }

    /**
     * Clears the popup state of every message with this title, so duplicate titles are all marked
     * together.
     */
    public void setViewMessage(String title) {
        db = getWritableDatabase();
        String strSQL = "UPDATE " + TBL_MESSAGE + " SET " + ME_POPUP
                + " = 0" + " WHERE " + ME_TITLE + " = ?";
        db.execSQL(strSQL, new Object[]{title});
    }

    /**
     * Overwrites the row with id 1 with popup state 2 and the given link, title and content; if
     * that row is missing, nothing changes, and errors are only logged.
     */
    public void setDatabasePopUp(String address, String title, String content) {
        try {
            db = getWritableDatabase();
            String strSQL = "UPDATE " + TBL_MESSAGE + " SET " + ME_POPUP
                    + " = 2" + " , " + ME_LINK + " = ? , " + ME_TITLE + " = ? , " +
                    ME_MESSAGE + " = ? WHERE " + "id" + " = 1";
            db.execSQL(strSQL, new Object[]{address, title, content});
            Log.d("Dream Set pop up", title);
        } catch (Exception e) {
            Log.d("Dream up exception", e.toString());
        }


    }


}
