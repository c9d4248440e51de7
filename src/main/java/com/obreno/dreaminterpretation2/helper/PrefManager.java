/*
 * Keeps login, entry-count, back-press, payment and first-use state in the private preference file
 * "Dream". One editor is made in the constructor, and each setter commits at once, so the change
 * is written before the method returns.
 */
package com.obreno.dreaminterpretation2.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private static final String PREF_NAME = "Dream";
    private static final String IS_LOGIN = "IsLoggedIn";

    private static final String KEY_EMAIL = "email";

    private static final String KEY_CLICK_BACKPRESS = "Clicked";
    private static final String KEY_ENTER = "CountEnter";
    private static final String IS_Pay = "IsPay";
    private static final String FIRST_USE = "FirstUse";

    // shared pref mode
    private int PRIVATE_MODE = 0;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private Context _context;

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Starting a session also resets the entry count to 1.
     */
    public void createLoginSession(String email) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_EMAIL, email);
        editor.putLong(KEY_ENTER, 1);

        // commit changes
        editor.commit();
    }

    public void encrementEnter() {
        // Reads with a default of 1, so the first call on an empty file stores 2.
        editor.putLong(KEY_ENTER, pref.getLong(KEY_ENTER, 1) + 1);
        // commit changes
        editor.commit();
    }

    public void setKeyClickBackpress(boolean onOff) {
        editor.putBoolean(KEY_CLICK_BACKPRESS, onOff);
        // commit changes
        editor.commit();
    }

    public boolean getKeyClickBackPress() {
        return pref.getBoolean(KEY_CLICK_BACKPRESS, false);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL, null);
    }

    public long getCountEnter() {
        return pref.getLong(KEY_ENTER, 1);
    }


    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isPay() {
        // Any stored string counts as paid, even an empty one; only a missing key or one cleared
        // by logout returns false.
        return pref.getString(IS_Pay, null) != null;
    }

    public void setPay(String payed) {
        editor.putString(IS_Pay, payed);
        editor.commit();
    }

    public  void setFirstUsed(){
        editor.putBoolean(FIRST_USE, true);
        editor.commit();
    }

    public  boolean getFirstUsed(){
        return pref.getBoolean(FIRST_USE, false);
    }


    /**
     * Removes every key in the file, not only login data, so the pay, first-use and count values
     * are reset too.
     */
    public void logout() {
        editor.clear();
        editor.commit();
    }

}
