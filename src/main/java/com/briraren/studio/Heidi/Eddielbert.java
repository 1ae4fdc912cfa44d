/*
 * Opens the SQLite database NameArt.db at version 1 with two plain text tables: NameArtMaster of
 * category and font pairs, and FontStoreMaster of font names. Neither table has a key or unique
 * constraint, so only the inserts in Uptonl keep duplicates out. The query methods read through
 * the helper's readable database and close each cursor in finally.
 */
package com.briraren.studio.Heidi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.briraren.studio.Bilander.Jexand;

import java.util.ArrayList;

public class Eddielbert extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "NameArt.db";
    private static final int DATABASE_VERSION = 1;

    public Eddielbert(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not yet exist, so changes to these
        // statements reach only new installs unless DATABASE_VERSION is raised and onUpgrade does
        // the work.
        db.execSQL("CREATE TABLE NameArtMaster(CategoryName TEXT, Fonts TEXT)");
        db.execSQL("CREATE TABLE FontStoreMaster(Fonts TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getNameArtMasterSize() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM NameArtMaster", null);
        try {
            // COUNT(*) always returns one row; the 0 fallback covers only a cursor that cannot
            // move to it.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public ArrayList<Jexand> getAllCategoryName() {
        ArrayList<Jexand> list = new ArrayList<>();
        // There is no ORDER BY, so categories come back in whatever order SQLite returns them.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT CategoryName FROM NameArtMaster", null);
        try {
            while (cursor.moveToNext()) {
                list.add(new Jexand(cursor.getString(0), null));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<Jexand> getAllThemeByCategoryName(String categoryName) {
        ArrayList<Jexand> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT CategoryName, Fonts FROM NameArtMaster WHERE CategoryName = ?", new String[]{categoryName});
        try {
            while (cursor.moveToNext()) {
                list.add(new Jexand(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<String> getAllFontsStoreName() {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Fonts FROM FontStoreMaster", null);
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
