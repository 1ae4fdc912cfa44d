package com.briraren.studio.Calumest;

import android.content.Context;

import com.briraren.studio.R;

/** Stores the download URL setting (res/values/strings.xml) in Jeankione; the two strings are unused. */
public class BighJoy {

    public static void storeSetting(String key, String mode, Context context) {
        new Jeankione(context).setDownloadURL(context.getString(R.string.download_url));
    }
}
