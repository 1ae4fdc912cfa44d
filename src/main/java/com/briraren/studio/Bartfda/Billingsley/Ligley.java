/*
 * Builds the shared list of font and theme pairs for the stored category, then shows the portrait
 * or square list fragment that displays it. Every font of the category from the database is paired
 * with every name in Bigfrhn.arrayListThemeName, and the result is stored in Bigfrhn.arrayListURL
 * for the list adapters and shuffled. Which fragment appears depends on the "Portrait" or "Square"
 * preference value that Chcfuck sets on back.
 */
package com.briraren.studio.Bartfda.Billingsley;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.briraren.studio.Bartfda.Bernhgar.Bellkieci;
import com.briraren.studio.Bartfda.Bernhgar.Benjkny;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Samlex;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.R;

import java.util.ArrayList;
import java.util.Collections;

public class Ligley extends AppCompatActivity {

    public static AppCompatActivity activity;
    Jeankione appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        activity = this;
        appPrefs = new Jeankione(activity);
        Kristist cd = new Kristist(this);

        Eddielbert databaseAdapter = new Eddielbert(this);


        ArrayList<Jexand> arrayList = new ArrayList<>();

        String Category = appPrefs.getCategoryName();

        arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(Category));

        // A fresh list replaces the shared one on each creation, so pairs from an earlier category
        // do not carry over into this one.
        Bigfrhn.arrayListURL = new ArrayList<>();
        // Cross product: each font gets one entry per theme name, so 4 fonts and 5 theme names
        // give 20 pairs in font-major order before the shuffle.
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = 0; j < Bigfrhn.arrayListThemeName.size(); j++) {
                String FontsName = arrayList.get(i).getFonts();
                String ThemeName = Bigfrhn.arrayListThemeName.get(j);
                Bigfrhn.arrayListURL.add(new Samlex(FontsName.trim(), ThemeName));
            }
        }


        Log.e("Size : ", "" + Bigfrhn.arrayListURL.size());

        // Shuffling in place changes the grid order on every creation of this activity.
        Collections.shuffle(Bigfrhn.arrayListURL);

        // Any value other than "Portrait" or "Square" leaves MainContainer without a fragment.
        if (appPrefs.getFragment().equals("Portrait")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Benjkny listFragment = new Benjkny();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, listFragment).addToBackStack(null).commit();

        } else if (appPrefs.getFragment().equals("Square")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Bellkieci listFragment = new Bellkieci();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, listFragment).addToBackStack(null).commit();
        }

    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // The list fragment was added with addToBackStack, so default back handling would pop it
        // and leave an empty container; finishing closes the screen instead.
        if (frag instanceof Benjkny || frag instanceof Bellkieci) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
