/*
 * Hosts the full preview of a chosen theme, picking the square preview Bennett or the portrait
 * preview Beppu from the fragment value in preferences that the list screens set before starting
 * it. Back from either preview finishes this activity and reopens Ligley.
 */
package com.briraren.studio.Bartfda.Billingsley;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.briraren.studio.Bartfda.Bernhgar.Bennett;
import com.briraren.studio.Bartfda.Bernhgar.Beppu;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.R;

public class Chcfuck extends AppCompatActivity {

    public static AppCompatActivity activity;
    Jeankione appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        activity = this;
        appPrefs = new Jeankione(activity);
        Kristist cd = new Kristist(this);

        // Only "SquareImagePrev" and "PortraitImagePrev" add a fragment; any other stored value
        // leaves MainContainer empty.
        if (appPrefs.getFragment().equals("SquareImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Bennett previewFragment = new Bennett();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, previewFragment).addToBackStack(null).commit();

        } else if (appPrefs.getFragment().equals("PortraitImagePrev")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Beppu previewFragment = new Beppu();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, previewFragment).addToBackStack(null).commit();

        }

    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Back from either preview restarts Ligley in the same mode: "Square" from the square
        // preview, "Portrait" from the portrait one.
        if (frag instanceof Beppu || frag instanceof Bennett) {

            activity.finish();
            Intent intent = new Intent(this, Ligley.class);
            startActivity(intent);
            // Ligley.onCreate compares this value with "Portrait" and "Square" to choose which
            // list fragment to show.
            appPrefs.setFragment(frag instanceof Bennett ? "Square" : "Portrait");
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        } else {
            // Any other fragment falls back to the default back handling.
            super.onBackPressed();
        }
    }
}
