/*
 * Builds a screen titled "Square Image" with a banner ad above a pager of 26 tabs, one per letter
 * A to Z. Each page is a Bello fragment that receives its index as "Position" and its letter as
 * "Title". onCreateView inflates the layout and calls findControls to wire the ad and the pager.
 * It then starts the Facebook SDK and event logging and turns on the options menu. The menu's
 * portrait item closes the current activity, opens Ligley and records "Portrait" through
 * Jeankione.setFragment.
 */
package com.briraren.studio.Bartfda.Bernhgar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.briraren.studio.Bartfda.Billingsley.Ligley;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;

public class Bellkieci extends Fragment {

    /**
     * Created as the first step of findControls, before setHasOptionsMenu runs, so it is already
     * set whenever the menu handler that writes to it can be reached.
     */
    Jeankione appPrefs;
    AdView adView;
    RelativeLayout RL_BannerAd;
    Eddielbert databaseAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager_tab, container, false);
        // Any exception stops the remaining steps (for example the menu is then never enabled),
        // but the inflated view is still returned so the fragment shows without crashing.
        try {
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            Kristist.loadAdAudience();
            getActivity().setTitle("Square Image");
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        appPrefs = new Jeankione(getActivity());

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The AdView is built in code and is kept out of the layout until an ad arrives; the
        // container receives it only in onAdLoaded.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first keeps the container at one child when onAdLoaded fires again
                    // for a refreshed ad. It also detaches adView, since addView throws for a view
                    // that still has a parent.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        databaseAdapter = new Eddielbert(getActivity());


        // Each character becomes one tab label in alphabet order, so index i maps to letter i,
        // e.g. 0 gives "A" and 25 gives "Z".
        String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < alpha.length(); i++) {
            arrayList.add(String.valueOf(alpha.charAt(i)));
        }

        ViewGroup tab = (ViewGroup) rootView.findViewById(R.id.tab);
        tab.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tab, false));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);


        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        for (int i = 0; i < arrayList.size(); i++) {
            Bundle bundle = new Bundle();
            // Bello reads "Title" to build its image file names; "Position" carries the same index
            // as text, e.g. page 2 gets "2" and "C".
            bundle.putString("Position", "" + i);

            bundle.putString("Title", arrayList.get(i));
            pages.add(FragmentPagerItem.of("" + arrayList.get(i), Bello.class, bundle));

        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        // setViewPager comes after setAdapter because the tab strip builds its tabs from the
        // pager's adapter.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items added by the host activity or by earlier fragments, so only the
        // items from square_menu appear.
        menu.clear();
        inflater.inflate(R.menu.square_menu, menu);
        MenuItem ActionPortrait = menu.findItem(R.id.action_portrait);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_portrait:

                // The host is finished before Ligley starts, so Back does not return to this
                // screen. The transition override follows startActivity so the switch uses the
                // slide animation.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Ligley.class);
                startActivity(intent);
                appPrefs.setFragment("Portrait");
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
