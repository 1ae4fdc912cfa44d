/*
 * Keeps the process-wide app lists and a preview base URL in static fields, and opens an app's
 * store page for a package name.
 */
package com.briraren.studio.Laqrrry.Bakjgans;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Shared more-apps lists (filled by Baldwin) and opening an app's store page.
 */
public class Bakhtiar {
    public static ArrayList<Bakman> allAppsArrayList = new ArrayList<>();
    public static ArrayList<Bakman> withBannersArrayList = new ArrayList<>();
    public static ArrayList<Bakman> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<Bakman> commonAllAppsArrayList = new ArrayList<>();
    public static String PreviewURL = "";

    public static void getApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // This runs when no installed activity handles the market: scheme, so the same package
            // opens in a browser through the https details page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
