package com.briraren.studio.Calumest;

import android.content.Context;

import com.briraren.studio.R;

/** Stores the save folder setting (res/values/strings.xml) in Jeankione; the two strings are unused. */
public class Isasdbe {

    public static void storeSetting(String key, String mode, Context context) {
        new Jeankione(context).setSaveDirURL(context.getString(R.string.save_dir));
    }
}
