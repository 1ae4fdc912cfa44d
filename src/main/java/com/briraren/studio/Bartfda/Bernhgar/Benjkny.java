/*
 * Builds the "Portrait Images" screen with a banner ad above a pager of 26 tabs, one per letter A
 * to Z. Each page is a Bensinger fragment that receives its index as "Position" and its letter as
 * "Title". onCreateView wires the ad and the pager through findControls, then starts the Facebook
 * SDK and event logging and turns on the options menu. The menu's square item closes this
 * activity, opens Ligley and records "Square" through Jeankione.setFragment. The progress overlay
 * and the linear layout are only looked up and stored in fields here.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public class Benjkny extends Fragment {
    RelativeLayout RL_BannerAd;
    AdView adView;
    Eddielbert databaseAdapter;
    Jeankione appPrefs;
    LinearLayout linearLayout;
    FrameLayout LL_Progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager_tab, container, false);
        // A failure at any step skips the rest (the title and the menu), but the view is still
        // returned.
        try {
            findControls(rootView);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            Kristist.loadAdAudience();
            getActivity().setTitle("Portrait Images");
            setHasOptionsMenu(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {
        // Set first, so appPrefs exists before setHasOptionsMenu enables the handler that writes
        // to it.
        appPrefs = new Jeankione(getActivity());

        RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        // The ad loads in the background, and the AdView stays detached until onAdLoaded.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Removing all children before adding keeps a single banner and detaches
                    // adView, since adding a view that still has a parent throws.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        databaseAdapter = new Eddielbert(getActivity());

        // One tab per character, so index 0 is "A" and index 25 is "Z".
        String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        ArrayList<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < alpha.length(); i++) {
            arrayList.add(String.valueOf(alpha.charAt(i)));
        }

        LL_Progress=(FrameLayout)rootView.findViewById(R.id.LL_Progress);

        linearLayout =(LinearLayout)rootView.findViewById(R.id.linearLayout);
        ViewGroup tab = (ViewGroup) rootView.findViewById(R.id.tab);
        tab.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tab, false));
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);


        FragmentPagerItems pages = new FragmentPagerItems(getActivity());
        for (int i = 0; i < arrayList.size(); i++) {
            Bundle bundle = new Bundle();
            // Each Bensinger page receives its index as text and its letter, e.g. index 3 gets "3"
            // and "D".
            bundle.putString("Position", "" + i);
            bundle.putString("Title", arrayList.get(i));
            pages.add(FragmentPagerItem.of("" + arrayList.get(i), Bensinger.class, bundle));

        }
        // Nested pages need the child fragment manager. The tab strip is attached after the
        // adapter because it builds its tabs from that adapter.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the items added by other menu contributors, so only the items from portrait_menu
        // show.
        menu.clear();
        inflater.inflate(R.menu.portrait_menu, menu);
        MenuItem ActionSquare = menu.findItem(R.id.action_square);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_square:

                // The host is finished before Ligley starts, so Back does not return here. The
                // slide transition is set right after startActivity.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Ligley.class);
                startActivity(intent);
                appPrefs.setFragment("Square");
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
