/*
 * Wraps the private SharedPreferences file NameArtPrefs with typed string accessors. Every
 * instance opens the same file, so a value set through one instance is seen by any other. Writes
 * go through put, which uses apply: the new value is visible in memory at once and reaches disk in
 * the background.
 */
package com.briraren.studio.Calumest;

import android.content.Context;
import android.content.SharedPreferences;

public class Jeankione {

    private static final String PREFS_NAME = "NameArtPrefs";
    private SharedPreferences appSharedPrefs;

    public Jeankione(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        appSharedPrefs.edit().putString(key, value).apply();
    }

    public String getCategoryName() {
        return appSharedPrefs.getString("CategoryName", "");
    }

    public void setCategoryName(String value) {
        put("CategoryName", value);
    }

    public String getDownloadURL() {
        return appSharedPrefs.getString("DownloadURL", "");
    }

    public void setDownloadURL(String value) {
        put("DownloadURL", value);
    }

    public String getFileName() {
        return appSharedPrefs.getString("FileName", "");
    }

    public void setFileName(String value) {
        put("FileName", value);
    }

    public String getSaveDirURL() {
        return appSharedPrefs.getString("SaveDirURL", "");
    }

    public void setSaveDirURL(String value) {
        put("SaveDirURL", value);
    }

    public String getFragment() {
        return appSharedPrefs.getString("Fragment", "");
    }

    public void setFragment(String value) {
        put("Fragment", value);
    }

    /**
     * The only getter whose default is "0"; the others return an empty string when the key was
     * never set.
     */
    public String getPipId() {
        return appSharedPrefs.getString("PipId", "0");
    }

    public void setPipId(String value) {
        put("PipId", value);
    }

    public String getTabName() {
        return appSharedPrefs.getString("TabName", "");
    }

    public void setTabName(String value) {
        put("TabName", value);
    }

    public String getUserName() {
        return appSharedPrefs.getString("UserName", "");
    }

    public void setUserName(String value) {
        put("UserName", value);
    }

    /**
     * Written by Marklen and by the font list, and read by the editor to locate the letter and
     * preview files.
     */
    public String getFontsID() {
        return appSharedPrefs.getString("FontsID", "");
    }

    public void setFontsID(String value) {
        put("FontsID", value);
    }

    /**
     * FrameId, BackgroundId and IsFirstTimeLoading have setters but no getters in this class.
     */
    public void setFrameId(String value) {
        put("FrameId", value);
    }

    public void setBackgroundId(String value) {
        put("BackgroundId", value);
    }

    public void setIsFirstTimeLoading(String value) {
        put("IsFirstTimeLoading", value);
    }
}
