/*
 * A fragment that pages through the shared list Bigfrhn.arrayListTopCollection in a ViewPager. It
 * opens at the page stored as the pip id in Jeankione preferences and shows a banner ad below the
 * pager. Every 15th position after 0 shows a native ad. Other positions show one image, read from
 * external storage when Bigfrhn.isFileFound finds it, or otherwise loaded from a URL built from
 * the item's category, fonts, theme and alpha fields. Page buttons and menu items either share the
 * image, by fetching it again on a background thread, or download it with an AsyncTask whose
 * completion calls BindData to rebuild the adapter. Each action opens the static ProgressDialog
 * dia through showProgress and closes it when the action ends.
 */
package com.briraren.studio.Rafael.Jogfgdsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.briraren.studio.Bilander.Kalaander;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.Laqrrry.Bakjgans.Baldridge;
import com.briraren.studio.R;
import com.briraren.studio.Rafael.Bejhfgrn.Jahjkck;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Registers itself as the pager's page-change listener so it can show or hide the left and right
 * arrow images as pages change.
 */
public class Jennghifer extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Built in code, and only placed into adViewContainer once an ad has loaded.
     */
    AdView adView;

    Jeankione appPrefs;
    RelativeLayout adViewContainer;
    boolean currentDownloadingFlag = false;
    /**
     * External storage root, read once when the fragment is constructed; the download tasks use it
     * for their existence checks and deletes.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    ViewPager viewPager;
    ImageAdapter imageAdapter;
    Eddielbert databaseAdapter;
    ImageView img_left, img_right;
    /**
     * Static so showProgress can build dialogs from it; findControls must set it before anything
     * calls showProgress.
     */
    static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The third argument is false because the fragment machinery attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_imgae_pager,
                container, false);
        // A failure at any step is only printed; the root view is still returned, so the screen
        // appears even with parts of the setup missing.
        try {
            findControls(rootView);
            setHasOptionsMenu(true);
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Order matters here: the views, appPrefs and mContext must all be set before BindData, which
     * uses the pager and the preferences and opens the dialog through mContext.
     */
    private void findControls(View rootView) {

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        img_right = (ImageView) rootView.findViewById(R.id.img_right);
        img_left = (ImageView) rootView.findViewById(R.id.img_left);
        appPrefs = new Jeankione(getActivity());
        mContext = getActivity();
        BindData();

        // SMART_BANNER lets the ad's height follow the screen, and the test device id is added to
        // every banner request.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);

        // The container is emptied before the ad is added, so a later load does not add the same
        // view to a second parent or stack it twice.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each call builds a new ImageAdapter over the shared list and jumps to the stored pip id. For
     * example, a pip id of "4" opens on the fifth page. It runs at start-up and again after a
     * download, so rebuilt pages see the new file and hide their download button.
     */
    public void BindData() {
        showProgress();
        databaseAdapter = new Eddielbert(getActivity());
        try {
            imageAdapter = new ImageAdapter(Bigfrhn.arrayListTopCollection, getActivity());
            viewPager.setAdapter(imageAdapter);
            // A pip id that does not parse throws NumberFormatException, which goes to the catch
            // below and skips the remaining steps.
            int pos = Integer.parseInt(appPrefs.getPipId());
            viewPager.setCurrentItem(pos);
            dia.dismiss();

            // Registered after the jump to the starting page.
            viewPager.setOnPageChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One dialog reference is shared by the fragment, the adapter and both tasks. Each
     * showProgress call replaces it, so a dismiss that runs later closes whichever dialog was
     * opened last. For that reason the share paths copy it into a local first.
     */
    static ProgressDialog dia;

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so only code can close it;
     * every action that opens it needs a dismiss on each of its outcomes.
     */
    public void showProgress() {

        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first. With 20 pages,
     * position 19 hides the right arrow and position 0 hides the left one. With a single page,
     * position 0 is both first and last, so both arrows are hidden.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (position == viewPager.getAdapter().getCount() - 1) {
                img_right.setVisibility(View.GONE);

            } else {
                img_right.setVisibility(View.VISIBLE);

            }

            if (position == 0) {
                img_left.setVisibility(View.GONE);
            } else {
                img_left.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps menu items added by the host activity from showing alongside this
        // fragment's own items.
        menu.clear();
        inflater.inflate(R.menu.pager_s_main, menu);
        menu.findItem(R.id.action_share);
        menu.findItem(R.id.action_portrait);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_share:
                // Builds the same URL as the pages do. For a category "Love Quotes", fonts "Bold",
                // theme "Red" and alpha "ABC", the URL ends in Bigfrhn.Fonts +
                // "Love%20Quotes/Bold/Red/abcs.jpg". Only the category and fonts are trimmed and
                // have their spaces escaped; the theme is used as it is.
                showProgress();
                int pos = viewPager.getCurrentItem();
                String CategoryName = Bigfrhn.arrayListTopCollection.get(pos).getCategoryName();
                String FontsName = Bigfrhn.arrayListTopCollection.get(pos).getFontsName();
                String ThemeName = Bigfrhn.arrayListTopCollection.get(pos).getThemeName();
                String FileName = Bigfrhn.arrayListTopCollection.get(pos).getAlpha().toLowerCase() + "s.jpg";
                try {
                    final URL url = new URL(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName);
                    // The dialog and activity are copied into finals: dia may be replaced by
                    // another showProgress before the thread ends, and getActivity returns null
                    // once the fragment is detached.
                    final ProgressDialog shareDialog = dia;
                    final Activity activity = getActivity();
                    // The image is fetched again from the server, not from the saved copy, on a
                    // background thread; the UI part runs back on the UI thread. Every branch
                    // below dismisses this tap's dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The stream is closed in the finally block even when decoding
                                // throws. BitmapFactory.decodeStream returns null for data it
                                // cannot decode.
                                InputStream in = url.openConnection().getInputStream();
                                final Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                final Uri bmpUri = Bigfrhn.getUriFromBitmap(bitmap);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null URI from Bigfrhn.getUriFromBitmap ends in a
                                        // "Share Fail" toast rather than an empty share.
                                        if (bmpUri != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                            // The wildcard type lets any receiver that takes a
                                            // stream or text appear in the chooser.
                                            shareIntent.setType("*/*");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : " + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                            shareDialog.dismiss();
                                            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                        } else {
                                            Toast.makeText(activity, "Share Fail", Toast.LENGTH_LONG).show();
                                            shareDialog.dismiss();
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // The dialog belongs to the UI thread, so even the failure path
                                // posts its dismiss back there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareDialog.dismiss();
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (MalformedURLException e) {
                    // new URL throws synchronously on this thread, so the dialog can be dismissed
                    // directly.
                    dia.dismiss();
                    e.printStackTrace();
                }


                break;

            case R.id.action_portrait:

                // Finishes this screen before opening Jahjkck. getActivity still returns the
                // finishing activity, so the preference writes and the transition below still
                // work.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Jahjkck.class);
                startActivity(intent);
                pos = viewPager.getCurrentItem();
                // Saves the current page as the pip id, the same preference BindData parses to
                // choose its starting page, together with a fragment tag.
                appPrefs.setPipId("" + pos);
                appPrefs.setFragment("PortraitImagePrev");
                // Called right after startActivity, so the slide animation replaces the default
                // transition.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * imageView, circular_progress_bar, FL_Donload, template_Container and nativeAd hold the views
     * of the most recently instantiated page only. The pager builds neighbouring pages ahead of
     * time, so callbacks that run later keep their own page's views in final locals instead.
     */
    public class ImageAdapter extends PagerAdapter {
        /**
         * The list given to the constructor sizes the pager. The click handlers below read
         * Bigfrhn.arrayListTopCollection, which is the list BindData passes in here.
         */
        ArrayList<Kalaander> arrayList;
        Context mContext;
        LayoutInflater layoutInflater;
        ImageView imageView;
        Jeankione appPrefs;
        /**
         * Connectivity check; both download tasks fetch nothing when it reports no connection.
         */
        private Baldridge cd;

        /**
         * Running byte count for the progress percentage, shared by both download tasks; it is
         * reset to 0 after each download finishes.
         */
        private long totalSize = 0;
        private URL url;
        private URLConnection urlconnection;
        /**
         * Kept as fields rather than locals so closeStreams can reach them after a failure.
         */
        private InputStream inputstream;
        private OutputStream outputstream;
        private byte dataArray[];
        /**
         * Content length from the connection. URLConnection reports -1 when the server sends none,
         * which makes the percentage negative. A length of 0 makes the division throw
         * ArithmeticException, which is handled like any other failed download.
         */
        private int FileSize;

        ProgressBar circular_progress_bar;

        //Native Ad
        NativeExpressAdView nativeAdView;
        FrameLayout template_Container;

        /**
         * Like imageView, these refer to the most recently built image page; each click listener
         * is attached to the button just found.
         */
        FrameLayout FL_Donload, FL_Exit, FL_SetAs;


        public ImageAdapter(ArrayList<Kalaander> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            this.appPrefs = new Jeankione(mContext);
            this.cd = new Baldridge(mContext);
        }


        @Override
        public int getCount() {
            return arrayList.size();

        }

        public NativeAd nativeAd;

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Both layouts inflated below need a RelativeLayout root, because isViewFromObject and
            // destroyItem cast the page object to that type.
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;

            try {
                // every 15th page (except the first) shows a native ad instead of an image
                if (position % 15 == 0 && position != 0) {
                    itemView = layoutInflater.inflate(R.layout.add_view, container, false);
                    template_Container = (FrameLayout) itemView.findViewById(R.id.template_Container);

                    // A native ad from the Facebook SDK is tried first; if it fails, its onError
                    // falls back to a Google native express ad in the same container.
                    nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    // The callbacks keep this page's ad and container; the fields move on to later pages.
                    final NativeAd pageAd = nativeAd;
                    final FrameLayout pageContainer = template_Container;
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The placement id check ignores callbacks that do not belong to this
                            // ad unit.
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                                Log.e("Native Ad", "Error");
                                try {
                                    nativeAdView = new NativeExpressAdView(getActivity());
                                    final NativeExpressAdView pageAdView = nativeAdView;
                                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    // A fixed 360 by 320 size in density-independent pixels,
                                    // matching the width of the layout params above.
                                    nativeAdView.setAdSize(new AdSize(360, 320));
                                    nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                                    new AdRequest.Builder();
                                    nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build());
                                    nativeAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);

                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            try {
                                                // Clearing first means the fallback ad replaces
                                                // anything already in this page's container.
                                                pageContainer.removeAllViews();
                                                pageContainer.addView(pageAdView);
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
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                                // Renders the ad created for this page, into this page's container.
                                View adView = NativeAdView.render(getActivity(), pageAd, NativeAdView.Type.HEIGHT_300);
                                Log.e("Native Ad", "Loaded");
                                // This path adds the rendered view without clearing the container
                                // first.
                                pageContainer.addView(adView);
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });

                    // Loading starts only after the listener is in place, so no callback can
                    // arrive before it is set.
                    nativeAd.loadAd();


                } else {
                    // An image page: a spinner, the image, and Download and Share buttons.
                    itemView = layoutInflater.inflate(R.layout.view_pager_adapter_s, container, false);
                    circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                    imageView = (ImageView) itemView.findViewById(R.id.PagerItem);

                    FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
                    FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
                    FL_SetAs = (FrameLayout) itemView.findViewById(R.id.FL_SetAs);

                    TextView txtExit = (TextView) itemView.findViewById(R.id.txtExit);
                    // The layout's Exit button is relabelled, and the click listener set on it
                    // further down shares the image.
                    txtExit.setText("Share");

                    String CategoryName = arrayList.get(position).getCategoryName();
                    String FontsName = arrayList.get(position).getFontsName();
                    String ThemeName = arrayList.get(position).getThemeName();
                    // The file name is the item's alpha lowercased plus "s.jpg"; for example,
                    // "ABC" becomes "abcs.jpg".
                    String FileName = arrayList.get(position).getAlpha().toLowerCase() + "s.jpg";

                    FL_SetAs.setVisibility(View.GONE);

                    FL_Donload.setVisibility(View.VISIBLE);

                    // The local folder uses the raw names, with no trimming or %20 escaping, such
                    // as "Love Quotes/Bold/Red/", while the URL uses the escaped forms.
                    String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";

                    // A stored copy is shown straight from external storage, under the root plus
                    // Bigfrhn.SDCardPath plus this folder, and the download button is hidden
                    // because there is nothing to fetch.
                    if (Bigfrhn.isFileFound(FolderName, FileName)) {

                        FL_Donload.setVisibility(View.GONE);

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + FolderName + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        imageView.setImageURI(bmpUriFrame);

                        try {
                            // The image is already set at this point, so the spinner is animated
                            // away at once.
                            flyOut(circular_progress_bar);


                        } catch (Exception e) {
                            flyOut(circular_progress_bar);
                            e.printStackTrace();

                        }
                    } else {
                        // Same URL pattern as the share action. The spinner is animated away on
                        // both success and error.
                        // The callback may run after later pages are built, so it keeps this page's spinner.
                        final ProgressBar pageProgress = circular_progress_bar;
                        // The load runs asynchronously into the imageView that is current at this
                        // call, so the request stays tied to this page's image.
                        Picasso.with(mContext)
                                .load(appPrefs.getDownloadURL() + Bigfrhn.Fonts
                                        + CategoryName.trim().replaceAll(" ", "%20") + "/"
                                        + FontsName.trim().replaceAll(" ", "%20") + "/"
                                        + ThemeName + "/"
                                        + arrayList.get(position).getAlpha().toLowerCase() + "s.jpg")
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        try {
                                            flyOut(pageProgress);

                                        } catch (Exception e) {
                                            flyOut(pageProgress);
                                            e.printStackTrace();

                                        }

                                    }

                                    @Override
                                    public void onError() {
                                        try {
                                            flyOut(pageProgress);

                                        } catch (Exception e) {
                                            flyOut(pageProgress);
                                            e.printStackTrace();

                                        }
                                    }

                                });
                    }


                    // Reads the item at the pager's current page, not this page's position. It
                    // stores that page as the pip id so the BindData call made after the download
                    // reopens on the same page.
                    FL_Donload.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {


                            try {
                                showProgress();
                                int Pos = viewPager.getCurrentItem();
                                // Saved before the list lookups, so the pip id is updated even if
                                // a later step throws.
                                appPrefs.setPipId("" + Pos);
                                String CategoryName = Bigfrhn.arrayListTopCollection.get(Pos).getCategoryName();
                                String FontsName = Bigfrhn.arrayListTopCollection.get(Pos).getFontsName();
                                String ThemeName = Bigfrhn.arrayListTopCollection.get(Pos).getThemeName();
                                String FileName = Bigfrhn.arrayListTopCollection.get(Pos).getAlpha().toLowerCase() + "s.jpg";
                                // This folder already starts with Bigfrhn.SDCardPath.
                                // DownloadImage places it under the storage root plus "/".
                                String FolderName = Bigfrhn.SDCardPath + CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                                currentDownloadingFlag = true;
                                new DownloadImage(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, FolderName).execute();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }


                        }

                    });


                    // The share runs in the same way as the Share menu item: the current page's
                    // image is fetched from the server and passed to a chooser.
                    FL_Exit.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            showProgress();
                            int Pos = viewPager.getCurrentItem();
                            String CategoryName = Bigfrhn.arrayListTopCollection.get(Pos).getCategoryName();
                            String FontsName = Bigfrhn.arrayListTopCollection.get(Pos).getFontsName();
                            String ThemeName = Bigfrhn.arrayListTopCollection.get(Pos).getThemeName();
                            String FileName = Bigfrhn.arrayListTopCollection.get(Pos).getAlpha().toLowerCase() + "s.jpg";

                            try {
                                final URL url = new URL(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName);
                                // Copies of the dialog and activity, for the same reasons as in
                                // the menu's share path.
                                final ProgressDialog shareDialog = dia;
                                final Activity activity = getActivity();
                                // Fetched on a background thread, as the Share menu item does.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            InputStream in = url.openConnection().getInputStream();
                                            final Bitmap bitmap;
                                            try {
                                                bitmap = BitmapFactory.decodeStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            final Uri bmpUri = Bigfrhn.getUriFromBitmap(bitmap);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bmpUri != null) {
                                                        Intent shareIntent = new Intent();
                                                        shareIntent.setAction(Intent.ACTION_SEND);
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                                        shareIntent.setType("*/*");
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : " + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                                        shareDialog.dismiss();
                                                        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                                    } else {
                                                        Toast.makeText(activity, "Share Fail", Toast.LENGTH_LONG).show();
                                                        shareDialog.dismiss();
                                                    }
                                                }
                                            });
                                        } catch (IOException e) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    shareDialog.dismiss();
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } catch (MalformedURLException e) {
                                dia.dismiss();
                                e.printStackTrace();
                            }

                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The page is attached to the container here, inside instantiateItem, as PagerAdapter
            // expects.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the root view itself, since instantiateItem returns the same
            // view it adds.
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added for this position.
            container.removeView((RelativeLayout) object);
        }


        /**
         * Slides the given view out with the right_out_qualitydialog animation. When the animation
         * ends, the view is set to GONE so it stops taking up layout space.
         */
        private void flyOut(View item) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.right_out_qualitydialog);
            item.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Detaches the listener and clears the animation before hiding the view, so
                    // the finished animation no longer affects it.
                    animation.setAnimationListener(null);
                    item.clearAnimation();
                    item.setVisibility(View.GONE);
                }

            });

        }


        /** Closes the download streams after a failed read or write. */
        private void closeStreams() {
            try {
                if (outputstream != null) {
                    outputstream.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        /**
         * Builds root + SDCardPath + FolderName, creates any missing folders, and creates the file
         * if it does not already exist; FileOutputStream later truncates it anyway. The extra "/"
         * in the returned path does no harm, because java.io.File collapses repeated separators,
         * so "A/B/" with "abcs.jpg" gives ".../A/B/abcs.jpg".
         */
        public String createFilePath(String FolderName, String filename) {

            String path = Environment.getExternalStorageDirectory().toString();
            File file2 = new File(path + Bigfrhn.SDCardPath + FolderName);

            if (!file2.exists()) {
                file2.mkdirs();
            }

            File file = new File(file2, filename);
            try {
                // createNewFile returns false for an existing file, and that result is ignored;
                // only an IOException is printed.
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + FolderName + "/" + filename);
            return file.getPath();

        }


        /**
         * Same as createFilePath, but under the storage root plus "/" with no SDCardPath prefix.
         * Callers pass the full relative folder.
         */
        public String createUserFilePath(String FolderName, String filename) {

            String path = Environment.getExternalStorageDirectory().toString();
            // A FolderName that already starts with a separator gives a double slash here, which
            // File collapses.
            File file2 = new File(path + "/" + FolderName);

            if (!file2.exists()) {
                file2.mkdirs();
            }

            File file = new File(file2, filename);
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            file = new File(Environment.getExternalStorageDirectory() + "/" + FolderName + "/" + filename);
            return file.getPath();

        }

        /**
         * Downloads a file into SDCardPath/FolderName unless it is already there, then sets it
         * as the wallpaper.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename;
            String FolderName;

            public DownloadSetAsWallpaper(String url, Bitmap.CompressFormat _format, String _filename, String _FolderName) {
                MainURL = url;
                this.format = _format;
                filename = _filename;
                FolderName = _FolderName;

            }


            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // With no connection, nothing is fetched. onPostExecute still runs; without
                    // the file it only closes the dialog.
                    if (cd.isConnectingToInternet()) {

                        // A file that already exists skips the whole download, and onPostExecute
                        // then sets it as wallpaper directly.
                        File file1 = new File(path + Bigfrhn.SDCardPath + FolderName + "/" + filename);
                        if (!file1.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            // Reads in 1 KB chunks, so a 1,000,000-byte image takes about 977
                            // reads.
                            dataArray = new byte[1024]; //buffer for storing downloaded bytes
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();  //establish connection
                            urlconnection.connect(); //connect to the URL (Server) Address/
                            FileSize = urlconnection.getContentLength();  //Total Size of the File
                            //Now read the Data
                            inputstream = new BufferedInputStream(url.openStream()); //Read bytes from the inputstream of URLConnection
                            outputstream = new FileOutputStream(createFilePath(FolderName, filename)); //Write Bytes to the Output Stream
                            int readBytes = 0;
                            // This while loop will iterate until the file has been downloaded completely
                            while ((readBytes = inputstream.read(dataArray)) != -1) {
                                totalSize += readBytes; //add total bytes read to calculate the progress
                                // Percentage of the reported length. After 250,000 of 1,000,000
                                // bytes, (250000 * 100) / 1000000 gives 25. The long totalSize
                                // keeps the product from overflowing an int on large files.
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, readBytes); //Now write the bytes to the file
                            }

                            // Flushed and closed only after the last byte is written; a failure
                            // before this point goes to the catch, which removes the partial file.
                            outputstream.flush();
                            //close the output stream when the file is downloaded completely
                            outputstream.close();
                            inputstream.close();
                            // Reset so the next download, which shares this field, starts counting
                            // from zero.
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or cut-off download leaves no file, so it is not taken as
                    // complete and is fetched again next time.
                    closeStreams();
                    new File(path + Bigfrhn.SDCardPath + FolderName + "/" + filename).delete();
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    WallpaperManager myWallpaperManager = null;
                    try {
                        // Runs on the UI thread and sets the wallpaper only when the file exists,
                        // which covers both a fresh download and an earlier one.
                        myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
                        File file2 = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + FolderName + "/" + filename);
                        if (file2.exists()) {
                            try {
                                FL_Donload.setVisibility(View.GONE);
                                Uri bmpUriFrame = Uri.fromFile(file2);
                                // Decodes the stored file through the content resolver into a full
                                // bitmap, which is then handed to the WallpaperManager.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                        getActivity().getContentResolver(), bmpUriFrame);

                                myWallpaperManager.setBitmap(bitmap);
                                Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                // The dialog is closed on both success and failure of setting the
                                // wallpaper.
                                dia.dismiss();
                            } catch (Exception e) {
                                dia.dismiss();
                                e.printStackTrace();
                            }

                            try {
                                // Rebuilding the adapter lets pages pick up the stored file and
                                // hide their download buttons.
                                imageAdapter.notifyDataSetChanged();
                                BindData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // No file: the download failed, so only the dialog is closed.
                            dia.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Downloads the raw bytes from MainURL into the storage root + "/" + FolderName, where
         * FolderName already starts with Bigfrhn.SDCardPath. The format argument is stored, but
         * the bytes are written as they arrive. onPostExecute then reports the result and rebuilds
         * the pager.
         */
        public class DownloadImage extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename;
            String FolderName;


            public DownloadImage(String url, Bitmap.CompressFormat _format, String _filename, String _FolderName) {
                MainURL = url;
                this.format = _format;
                filename = _filename;
                FolderName = _FolderName;

            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // With no connection nothing is fetched, and onPostExecute only closes the
                    // dialog.
                    if (cd.isConnectingToInternet()) {

                        // Resolves to the same place createUserFilePath writes to, so an earlier
                        // download is not fetched again.
                        File file1 = new File(path + "/" + FolderName + "/" + filename);
                        if (!file1.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            dataArray = new byte[1024]; //buffer for storing downloaded bytes
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();  //establish connection
                            urlconnection.connect(); //connect to the URL (Server) Address/
                            FileSize = urlconnection.getContentLength();  //Total Size of the File
                            //Now read the Data
                            inputstream = new BufferedInputStream(url.openStream()); //Read bytes from the inputstream of URLConnection
                            // createUserFilePath creates the folders and an empty file first, and
                            // the stream then writes over it.
                            outputstream = new FileOutputStream(createUserFilePath(FolderName, filename)); //Write Bytes to the Output Stream
                            int readBytes = 0;
                            // This while loop will iterate until the file has been downloaded completely
                            while ((readBytes = inputstream.read(dataArray)) != -1) {
                                totalSize += readBytes; //add total bytes read to calculate the progress
                                // Same percentage as in DownloadSetAsWallpaper, with the same
                                // behaviour when the reported length is -1 or 0.
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, readBytes); //Now write the bytes to the file
                            }

                            outputstream.flush();
                            //close the output stream when the file is downloaded completely
                            outputstream.close();
                            inputstream.close();
                            // Cleared so that another download through this adapter starts its
                            // count at zero.
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in DownloadSetAsWallpaper: no partial file is left to pass as downloaded.
                    closeStreams();
                    new File(path + "/" + FolderName + "/" + filename).delete();
                }
                return MainURL;
            }


            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                try {
                    // Dismissed first, so the dialog closes whether or not the file now exists.
                    dia.dismiss();
                    File f = new File(Environment.getExternalStorageDirectory() + "/" + FolderName + "/" + filename);
                    // The file exists only after a complete download, because a failed one deletes
                    // its partial file in doInBackground.
                    if (f.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        imageAdapter.notifyDataSetChanged();
                        // BindData replaces the adapter and reopens on the pip id saved by the
                        // click, so the user stays on the same page, now showing the stored file.
                        BindData();
                        Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

}
