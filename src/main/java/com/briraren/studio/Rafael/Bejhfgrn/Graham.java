package com.briraren.studio.Rafael.Bejhfgrn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.R;
import com.briraren.studio.Rafael.Aenza.Francine;
import com.briraren.studio.Rafael.Aenza.Pierrjkloe;

/**
 * Shows the portrait or square top-collection grid, chosen by the stored fragment name. Back from
 * either grid opens Dave rather than popping the stack.
 */
public class Graham extends AppCompatActivity {

    /**
     * Holds the most recently created instance and is reassigned on every onCreate.
     */
    public static AppCompatActivity activity;
    Jeankione appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        appPrefs = new Jeankione(activity);
        // Only "Portrait" and "Square" are handled. Any other stored value leaves MainContainer
        // empty. A recreated activity keeps the grid its fragment manager restored.
        if (savedInstanceState == null && appPrefs.getFragment().equals("Portrait")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Francine listFragment = new Francine();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, listFragment).addToBackStack(null).commit();
        } else if (savedInstanceState == null && appPrefs.getFragment().equals("Square")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Pierrjkloe listFragment = new Pierrjkloe();
            fragmentManager.beginTransaction().replace(R.id.MainContainer, listFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // The grid is on the back stack, so default handling would pop it and leave the
        // container empty.
        if (frag instanceof Francine || frag instanceof Pierrjkloe) {
            Intent intent = new Intent(this, Dave.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }
}
