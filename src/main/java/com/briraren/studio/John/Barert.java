/*
 * This fragment is a home menu. It inflates fragment_main, wires four menu images to navigation,
 * shows a delayed grid of other apps from a shared static list, and loads a banner ad and a native
 * ad. onCreateView first calls findControls, which finds the views, sets the click listeners,
 * schedules the grid binding and requests the banner. It then calls createDynamicView, which sizes
 * the menu images and relies on the fields findControls set, and then starts the Facebook SDK and
 * loads the native ad. A native-ad failure swaps in an AdMob native express view, and a success
 * renders the ad; both go into template_Container and hide imgAdd.
 */
package com.briraren.studio.John;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Byronlen.Gracillen.Marklen;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Calumest.Kristist;
import com.briraren.studio.Laqrrry.Jighim.Brookex;
import com.briraren.studio.Laqrrry.Bakjgans.Bakhtiar;
import com.briraren.studio.R;
import com.briraren.studio.Rafael.Bejhfgrn.Graham;

/**
 * One instance serves as the click listener for all four menu images and as the listener for the
 * Facebook native ad, so onClick, onError and onAdLoaded all run on the fragment itself.
 */
public class Barert extends Fragment implements View.OnClickListener, AdListener {
    ImageView menu_photoFrame, menu_Gradient, menu_TopWallpaper, menu_HDWallpaper;

    FrameLayout template_Container;
    AdView adView;
    RecyclerView RecyclerMoreApp;
    Jeankione appPrefs;
    LinearLayout outApp;
    NativeExpressAdView nativeAdView;
    RelativeLayout RL_BannerAd;
    ImageView imgAdd;
    public static NativeAd nativeAd;
    /**
     * Created with the fragment, so it posts to the looper of the constructing thread; it holds
     * the delayed grid-binding runnable so that onDestroyView can cancel it.
     */
    Handler h = new Handler();

    /**
     * If a view id is missing from the layout, a NullPointerException is thrown here and caught in
     * onCreateView, which skips every later setup step, including the ads.
     */
    private void findControls(View view) {
        menu_photoFrame = (ImageView) view.findViewById(R.id.menu_photoFrame);
        menu_Gradient = (ImageView) view.findViewById(R.id.menu_Gradient);
        menu_TopWallpaper = (ImageView) view.findViewById(R.id.menu_TopWallpaper);
        menu_HDWallpaper = (ImageView) view.findViewById(R.id.menu_HDWallpaper);


        imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
        template_Container = (FrameLayout) view.findViewById(R.id.template_Container);
        RecyclerMoreApp = (RecyclerView) view.findViewById(R.id.RecyclerMoreApp);
        outApp = (LinearLayout) view.findViewById(R.id.outApp);

        outApp.setVisibility(View.GONE);

        menu_photoFrame.setOnClickListener(this);
        menu_Gradient.setOnClickListener(this);
        menu_TopWallpaper.setOnClickListener(this);
        menu_HDWallpaper.setOnClickListener(this);

        // The preferences object is built once per view and is only written later, by onClick,
        // when the user leaves for the wallpaper screen.
        appPrefs = new Jeankione(getActivity());

        //below was moreApp data bind code
        // The grid stays GONE until 1800 ms after setup, then is shown and bound together, unless
        // the view is destroyed first.
        h.postDelayed(new Runnable() {
            public void run() {
                outApp.setVisibility(View.VISIBLE);
                BindMoreAppData();
            }
        }, 1800);

//below was banner Ads code
        RL_BannerAd = (RelativeLayout) view.findViewById(R.id.adViewContainer);
        // The banner is created detached from the layout and is placed in RL_BannerAd only on a
        // successful load, so the container stays as laid out if no ad arrives.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Bigfrhn.TestDeviceID)
                .build();

        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Emptying the container first detaches the banner if it is already there, so
                    // a repeated onAdLoaded can add it again without the view having two parents.
                    RL_BannerAd.removeAllViews();
                    RL_BannerAd.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void createDynamicView() {

        //sizes the menu images to 30% of the screen width
        Display Device_Display = getActivity().getWindowManager().getDefaultDisplay();
        // Multiplying before dividing keeps the percentage exact in integer arithmetic: a 1080 px
        // wide screen gives 1080*30/100 = 324 px squares, and a 720 px screen gives 216 px.
        final int Device_Width = Device_Display.getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (Device_Width * 30) / 100, (Device_Width * 30) / 100);
        // A single params object is shared by all four images, so any later change to it resizes
        // every one of them.
        layoutParams.gravity = Gravity.CENTER;
        menu_photoFrame.setLayoutParams(layoutParams);
        menu_Gradient.setLayoutParams(layoutParams);
        menu_TopWallpaper.setLayoutParams(layoutParams);
        menu_HDWallpaper.setLayoutParams(layoutParams);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Any setup exception is printed and swallowed, so the inflated view is still returned,
        // possibly only partly wired and without ads.
        try {
            findControls(view);
            createDynamicView();
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
            Kristist.loadAdAudience();

            // The native ad is kept in a public static field until the view is destroyed, and this
            // fragment receives its callbacks.
            nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending post on h, so BindMoreAppData cannot fire after this
        // view is gone.
        h.removeCallbacksAndMessages(null);
        // Dropping the static reference releases the ad built for this view; the next onCreateView
        // creates a fresh one.
        nativeAd = null;
    }

    /**
     * Uses a five-column vertical grid and sets an adapter only when the shared list is non-empty;
     * with an empty list the grid is visible but has no adapter. With exactly one app, the first
     * nav title is set, get(1) then throws and is silently caught, and the adapter is still bound.
     */
    public void BindMoreAppData() {
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false);
        RecyclerMoreApp.setLayoutManager(lm);

        if (Bakhtiar.commonAllAppsArrayList.size() > 0) {
            try {
                Dave.nav_MoreApp1.setTitle(Bakhtiar.commonAllAppsArrayList.get(0).getAppName() + " AD ");
                Dave.nav_MoreApp2.setTitle(Bakhtiar.commonAllAppsArrayList.get(1).getAppName() + " AD ");
            } catch (Exception e) {
            }
            Brookex adapter = new Brookex(Bakhtiar.commonAllAppsArrayList, getActivity());
            RecyclerMoreApp.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View view) {
        // Two items replace the content of MainContainer and add the change to the back stack, so
        // Back returns here. The other two start an activity and finish the host, so Back does not
        // return to this menu.
        FragmentManager manager = getFragmentManager();
        switch (view.getId()) {
            case R.id.menu_photoFrame:
                Truked ourStoreFragment = new Truked();
                manager.beginTransaction().replace(R.id.MainContainer, ourStoreFragment).addToBackStack(null).commit();
                break;
            case R.id.menu_Gradient:
                Intent myIntent = new Intent(getActivity(), Marklen.class);
                startActivity(myIntent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.menu_TopWallpaper:
                Intent wallpaperIntent = new Intent(getActivity(), Graham.class);
                startActivity(wallpaperIntent);
                // Writes "Portrait" to the preferences while the host activity is being left for
                // Graham.
                appPrefs.setFragment("Portrait");
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.menu_HDWallpaper:
                Martkjy fontsStoreFragment = new Martkjy();
                manager.beginTransaction().replace(R.id.MainContainer, fontsStoreFragment).addToBackStack(null).commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only failures for the Facebook native placement trigger the fallback. The "" + prefix
        // turns the key into a String, so equals compares text. The fallback is a 360 by 320 dp
        // AdMob native express ad.
        if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
            Log.e("Native Ad", "Error");
            try {
                nativeAdView = new NativeExpressAdView(getActivity());
                nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                nativeAdView.setAdSize(new AdSize(360, 320));
                nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                AdRequest.Builder builder = new AdRequest.Builder();
                nativeAdView.loadAd(new AdRequest.Builder()
                        .addTestDevice(Bigfrhn.TestDeviceID)
                        .build());
                nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            imgAdd.setVisibility(View.GONE);
                            // Clearing the container first leaves the fallback ad as its only
                            // child.
                            template_Container.removeAllViews();
                            template_Container.addView(nativeAdView);
                            Log.e("NativeAddStatus", "Loded");
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the native placement is handled here. The ad is rendered with the SDK's fixed
        // 300-height template and appended to template_Container, and imgAdd is hidden so the ad
        // takes its place.
        if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
            try {
                View adView = NativeAdView.render(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_300);
                Log.e("Native Ad", "Loaded");
                imgAdd.setVisibility(View.GONE);
                template_Container.addView(adView);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clicks and impressions need no handling here, so both callbacks are left empty.
     */
    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

}
