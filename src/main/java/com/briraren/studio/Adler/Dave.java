/*
 * Hosts Barert in MainContainer and adds two menu items that open entries of
 * Bakhtiar.commonAllAppsArrayList. The first item maps to entry 0 and the second to entry 1.
 */
package com.briraren.studio.Adler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.briraren.studio.John.Barert;
import com.briraren.studio.Laqrrry.Bakjgans.Bakhtiar;
import com.briraren.studio.R;

/**
 * Home screen: shows Barert in MainContainer; the menu holds two more-apps items Barert titles.
 */
public class Dave extends AppCompatActivity {
    /**
     * Set in onCreateOptionsMenu and compared by identity in onOptionsItemSelected; being static,
     * they hold the items of the most recently built menu.
     */
    public static MenuItem nav_MoreApp1, nav_MoreApp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // After recreation the fragment manager restores Barert itself, so a fresh one is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new Barert()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        nav_MoreApp1 = menu.add("More App");
        nav_MoreApp2 = menu.add("More App");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item gives -1. Example: with a one-entry list, the second item gives index 1,
        // the check 1 > 1 fails, and the click goes to the superclass.
        int index = item == nav_MoreApp1 ? 0 : item == nav_MoreApp2 ? 1 : -1;
        if (index >= 0 && Bakhtiar.commonAllAppsArrayList.size() > index) {
            Bakhtiar.getApp(this, Bakhtiar.commonAllAppsArrayList.get(index).getPackageName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
