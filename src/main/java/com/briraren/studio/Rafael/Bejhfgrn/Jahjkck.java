/*
 * Shows a square or portrait image preview, picked in onCreate by the fragment name stored in
 * Jeankione. Back from either preview finishes this activity, reopens Graham and stores "Portrait"
 * so Graham shows its portrait grid.
 */
package com.briraren.studio.Rafael.Bejhfgrn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.R;
import com.briraren.studio.Rafael.Jogfgdsh.Dickoldk;
import com.briraren.studio.Rafael.Jogfgdsh.Jennghifer;

public class Jahjkck extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate; onBackPressed finishes the activity through it.
     */
    public static  AppCompatActivity activity;
    Jeankione appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        appPrefs = new Jeankione(activity);

        // Only "SquareImagePrev" and "PortraitImagePrev" are handled; any other stored value
        // leaves MainContainer empty.
        if (appPrefs.getFragment().equals("SquareImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Jennghifer previewFragment = new Jennghifer();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, previewFragment).addToBackStack(null).commit();
        } else if (appPrefs.getFragment().equals("PortraitImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Dickoldk serves the portrait preview, while Jennghifer above serves the square one.
            Dickoldk previewFragment = new Dickoldk();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, previewFragment).addToBackStack(null).commit();
        }

    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Each preview is on the back stack, so default handling would pop it and show an empty
        // container instead of leaving the activity.
        if (frag instanceof Dickoldk || frag instanceof Jennghifer) {
            activity.finish();
            Intent intent = new Intent(this, Graham.class);
            startActivity(intent);
            // Graham reads this in its onCreate, so it opens its portrait grid, Francine.
            appPrefs.setFragment("Portrait");
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }
}
