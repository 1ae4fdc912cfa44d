package com.briraren.studio;

import android.content.Context;

import com.briraren.studio.Calumest.Jeankione;

/** Stores the catalogue's file name setting (res/values/strings.xml) in Jeankione; the two strings are unused. */
public class Petengsley {

    public static void storeSetting(String key, String mode, Context context) {
        new Jeankione(context).setFileName(context.getString(R.string.catalogue_file));
    }
}
