/*
 * Shows the images of Bigfrhn.arrayListTopCollection in a swipeable pager, with a banner ad below
 * it and a native ad page at every fifteenth position after the first. Each image page shows its
 * picture from a file under external storage when one exists. Otherwise it loads it with Picasso
 * from a URL built from appPrefs.getDownloadURL(), Bigfrhn.Fonts and the item's category, fonts,
 * theme and alpha values. A page's buttons start one of two AsyncTasks that copy that URL to
 * external storage: one only keeps the file, the other also sets it as the device wallpaper. Both
 * then rebind the pager, which reopens at the index saved with appPrefs.setPipId. A static
 * progress dialog, built by showProgress from the static context that findControls stores, covers
 * binding, downloads and sharing, and the options menu either opens the Jahjkck activity or shares
 * the current image, fetched on a background thread.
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
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
 * Fragment that also listens to its own pager's page changes to show or hide the left and right
 * arrow images. onCreateView must run first, since findControls fills the view fields and the
 * static mContext that showProgress and the adapter rely on.
 */
public class Dickoldk extends Fragment implements ViewPager.OnPageChangeListener {
    Jeankione appPrefs;
    Eddielbert databaseAdapter;
    /**
     * Static and shared by every caller of showProgress. Each call replaces it with a new dialog,
     * so a later dia.dismiss() closes only the most recently shown one.
     */
    static ProgressDialog dia;
    ImageView img_right, img_left;
    boolean currentDownloadingFlag = false;
    /**
     * Root of external storage, read once when the fragment object is created. The download tasks
     * build their existence checks and cleanup paths from it, while other methods query
     * Environment again.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    ViewPager viewPager;
    AdView adView;
    RelativeLayout adViewContainer;
    ImageAdapter imageAdapter;
    /**
     * Static so the static showProgress can build its dialog from it. It holds the activity stored
     * by findControls and is replaced each time the view is created.
     */
    static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_imgae_pager,
                container, false);
        // Setup errors are only logged, so the inflated view is returned even if finding controls,
        // the menu flag or the ad SDK setup fails partway.
        try {
            findControls(rootView);
            setHasOptionsMenu(true);
            // AppEventsLogger.activateApp and the later FacebookSdk.getApplicationContext() calls
            // need the SDK initialised first, so this call comes before them.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Binds the view fields and stores the activity in mContext before calling BindData, because
     * BindData starts with showProgress, which builds its dialog from mContext. It then requests a
     * smart banner whose view is put into adViewContainer only once an ad has loaded.
     */
    private void findControls(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        img_right = (ImageView) rootView.findViewById(R.id.img_right);
        img_left = (ImageView) rootView.findViewById(R.id.img_left);
        appPrefs = new Jeankione(getActivity());
        mContext = getActivity();
        BindData();
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest = null;
        // Requests that register a test device id get test ads when shown on that device.
        adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first keeps a single banner in the container if onAdLoaded fires
                    // again, as it does when the banner refreshes.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the pager from Bigfrhn.arrayListTopCollection under a progress dialog and jumps to
     * the page index saved as text in appPrefs. The download, wallpaper and square actions save
     * the current index before they run, and the download tasks call this method again when a file
     * lands, so the new adapter rebuilds every page and the user stays on the same page.
     */
    public void BindData() {
        showProgress();
        databaseAdapter = new Eddielbert(getActivity());
        try {
            imageAdapter = new ImageAdapter(Bigfrhn.arrayListTopCollection,
                    getActivity());
            viewPager.setAdapter(imageAdapter);
            // Example: a saved "7" reopens the pager on its eighth page. The page listener is
            // attached only after this jump.
            int pos = Integer.parseInt(appPrefs.getPipId());
            viewPager.setCurrentItem(pos);
            viewPager.setOnPageChangeListener(this);
            dia.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays until code calls
     * dia.dismiss(). mContext must already hold the activity, since a dialog is shown in an
     * activity window.
     */
    public static void showProgress() {
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Builds pager pages from the given list: image pages with download, wallpaper and spinner
     * views, and native ad pages at every fifteenth position after the first. Its view and ad
     * fields are overwritten by each page it builds, so they refer to the most recently built
     * page, and the callbacks use per-page final copies. It also owns the stream fields and the
     * two download tasks that write files for its pages.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<Kalaander> arrayList;
        LayoutInflater layoutInflater;
        /**
         * Shadows the fragment's static mContext inside this adapter; it is set only by the
         * constructor.
         */
        Context mContext;
        private Baldridge cd;
        ImageView imageView;
        Jeankione appPrefs;
        ProgressBar circular_progress_bar;
        FrameLayout FL_Donload, FL_SetAs, FL_Exit;
        public NativeAd nativeAd;
        FrameLayout template_Container;
        NativeExpressAdView nativeAdView;

        /**
         * Keeps the caller's list object itself rather than a copy, so the page count follows
         * later changes to that list once the pager is notified.
         */
        public ImageAdapter(ArrayList<Kalaander> arrayList, Context mContext) {
            this.arrayList = arrayList;
            this.mContext = mContext;
            appPrefs = new Jeankione(mContext);
            cd = new Baldridge(mContext);

        }

        @Override
        public int getCount() {
            // Ad pages add no entries: the count is the list size, and positions 15, 30 and so on
            // show an ad where that list entry would have been.
            return arrayList.size();
        }

        /**
         * Inflates the page for position and adds it to container. Example: positions 0 to 14 are
         * image pages, 15 is an ad page, 16 to 29 are image pages and 30 is an ad page. Any
         * exception while building is only logged before the view is added and returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            try {
                // every 15th page (except the first) shows a native ad instead of an image
                if (position % 15 == 0 && position != 0) {
                    itemView = layoutInflater.inflate(R.layout.add_view, container, false);
                    template_Container = (FrameLayout) itemView.findViewById(R.id.template_Container);
                    // Loads a com.facebook.ads native ad for Bigfrhn.BG_Native_KEY. If it fails,
                    // onError builds a Google Mobile Ads NativeExpressAdView as a fallback, and
                    // whichever ad loads is placed in this page's container.
                    nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    // The callbacks keep this page's ad and container; the fields move on to later pages.
                    final NativeAd pageAd = nativeAd;
                    final FrameLayout pageContainer = template_Container;
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // The placement check ties the callback to this ad unit key before the
                            // fallback view is built.
                            if (ad.getPlacementId().equals("" + Bigfrhn.BG_Native_KEY)) {
                                Log.e("Native Ad", "Error");
                                try {
                                    nativeAdView = new NativeExpressAdView(getActivity());
                                    final NativeExpressAdView pageAdView = nativeAdView;
                                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    // Google Mobile Ads sizes are in density-independent pixels,
                                    // so this asks for a 360 by 320 dp ad.
                                    nativeAdView.setAdSize(new AdSize(360, 320));
                                    nativeAdView.setAdUnitId("" + Bigfrhn.AM_NATIVE_BIG_HOME);
                                    final com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                                    final AdRequest adRequest = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                                    nativeAdView.loadAd(adRequest);
                                    nativeAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            try {
                                                // Clearing first means an ad that loads again
                                                // replaces the earlier view instead of stacking
                                                // under it.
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
                                // Renders the loaded ad into the SDK's ready-made template of
                                // height 300. It uses pageAd rather than the nativeAd field, so an
                                // ad page built later does not get rendered here.
                                android.view.View adView = NativeAdView.render(getActivity(), pageAd, NativeAdView.Type.HEIGHT_300);
                                Log.e("Native Ad", "Loaded");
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
                    nativeAd.loadAd();
                } else {
                    itemView = layoutInflater.inflate(
                            R.layout.view_pager_adapter_p, container, false);
                    circular_progress_bar = (ProgressBar) itemView
                            .findViewById(R.id.circular_progress_bar);
                    imageView = (ImageView) itemView.findViewById(R.id.PagerItem);
                    FL_Donload = (FrameLayout) itemView.findViewById(R.id.FL_Donload);
                    FL_Exit = (FrameLayout) itemView.findViewById(R.id.FL_Exit);
                    FL_SetAs = (FrameLayout) itemView.findViewById(R.id.FL_SetAs);
                    // Example: an item with alpha "A" gets file name "ap.jpg". With category
                    // "Nature", fonts "Set 1" and theme "Blue", the local folder is "Nature/Set
                    // 1/Blue/".
                    String CategoryName = arrayList.get(position).getCategoryName();
                    String FontsName = arrayList.get(position).getFontsName();
                    String ThemeName = arrayList.get(position).getThemeName();
                    String FileName = arrayList.get(position).getAlpha().toLowerCase() + "p.jpg";
                    // By default SetAs is hidden and Download is shown. The local-file check below
                    // hides Download again when the file is already stored.
                    FL_SetAs.setVisibility(View.GONE);
                    FL_Donload.setVisibility(View.VISIBLE);
                    String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                    // When Bigfrhn.isFileFound reports the file, the page shows it from path +
                    // Bigfrhn.SDCardPath + FolderName + FileName, the location that createFilePath
                    // produces for DownloadSetAsWallpaper.
                    if (Bigfrhn.isFileFound(FolderName, FileName)) {
                        FL_Donload.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + Bigfrhn.SDCardPath + FolderName + FileName);
                        Uri bmpUriFrame = Uri.fromFile(file);
                        imageView.setImageURI(bmpUriFrame);
                        try {
                            // flyOut hides the spinner with an animation once the stored image is
                            // set.
                            flyOut(circular_progress_bar);
                        } catch (Exception e) {
                            flyOut(circular_progress_bar);
                            e.printStackTrace();
                        }
                    } else {
                        // The callback may run after later pages are built, so it keeps this page's spinner.
                        final ProgressBar pageProgress = circular_progress_bar;
                        // Example: for the names above, the URL ends in Bigfrhn.Fonts +
                        // "Nature/Set%201/Blue/ap.jpg". Spaces are encoded only in the category
                        // and fonts names, and ThemeName is appended as it is.
                        Picasso.with(mContext)
                                .load(appPrefs.getDownloadURL()
                                        + Bigfrhn.Fonts
                                        + CategoryName.trim().replaceAll(" ",
                                        "%20")
                                        + "/"
                                        + FontsName.trim().replaceAll(" ", "%20")
                                        + "/" + ThemeName + "/"
                                        + arrayList.get(position).getAlpha().toLowerCase()+"p.jpg")
                                .into(imageView, new Callback() {
                                    // Success and error both hide this page's spinner, so it is
                                    // removed whether or not the image arrives.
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
                    // Saves the current index so that BindData, run when the download finishes,
                    // reopens on this page. The category, fonts and theme names come from
                    // Bigfrhn.arrayListTopCollection at the pager's current index, while the file
                    // name comes from this adapter's list at the position the page was built for.
                    FL_Donload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                showProgress();
                                int pos = viewPager.getCurrentItem();
                                appPrefs.setPipId("" + pos);
                                String CategoryName = Bigfrhn.arrayListTopCollection.get(pos).getCategoryName();
                                String FontsName = Bigfrhn.arrayListTopCollection.get(pos).getFontsName();
                                String ThemeName = Bigfrhn.arrayListTopCollection.get(pos).getThemeName();
                                String FileName = arrayList.get(position).getAlpha().toLowerCase() + "p.jpg";
                                // Unlike the wallpaper branch, FolderName here carries
                                // Bigfrhn.SDCardPath itself. DownloadImage and createUserFilePath
                                // put only "/" in front of the folder they are given.
                                String FolderName = Bigfrhn.SDCardPath + CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                                currentDownloadingFlag = true;
                                // The URL is assembled the same way as for the Picasso load above,
                                // so the download fetches the image that the page displays.
                                new DownloadImage(appPrefs.getDownloadURL()
                                        + Bigfrhn.Fonts
                                        + CategoryName.trim().replaceAll(" ",
                                        "%20")
                                        + "/"
                                        + FontsName.trim().replaceAll(
                                        " ", "%20") + "/" + ThemeName + "/"
                                        + FileName, Bitmap.CompressFormat.JPEG,
                                        FileName, FolderName).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Asks for confirmation. On Yes, it sets the wallpaper straight from the
                    // stored file when that file exists; otherwise it downloads the file with
                    // DownloadSetAsWallpaper, which sets the wallpaper when the download
                    // completes.
                    FL_Exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setContentText("You want to Change Wallpaper ...!")
                                    .setCancelText("No")
                                    .setConfirmText("Yes")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                            int pos = viewPager.getCurrentItem();
                                            appPrefs.setPipId("" + pos);
                                            String CategoryName = Bigfrhn.arrayListTopCollection.get(pos).getCategoryName();
                                            String FontsName = Bigfrhn.arrayListTopCollection.get(pos).getFontsName();
                                            String ThemeName = Bigfrhn.arrayListTopCollection.get(pos).getThemeName();
                                            String FileName = arrayList.get(position).getAlpha().toLowerCase() + "p.jpg";
                                            String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                                            // WallpaperManager is obtained through
                                            // FacebookSdk.getApplicationContext(), which relies on
                                            // the sdkInitialize call made in onCreateView.
                                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
                                            try {
                                                String path = Environment.getExternalStorageDirectory().toString();
                                                // Example: FolderName "Nature/Set 1/Blue/" plus "/"
                                                // plus "ap.jpg" gives a doubled slash, which
                                                // java.io.File collapses, so this names the same
                                                // file that createFilePath creates.
                                                File file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + FolderName + "/" + FileName);
                                                if (file.exists()) {
                                                    try {
                                                        Uri bmpUriFrame = Uri.fromFile(file);
                                                        // getBitmap decodes the whole file through the
                                                        // content resolver, and setBitmap then replaces the
                                                        // system wallpaper with it.
                                                        final Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUriFrame);
                                                        myWallpaperManager.setBitmap(bitmap);
                                                        Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    showProgress();
                                                    currentDownloadingFlag = true;
                                                    // FolderName has no SDCardPath prefix here.
                                                    // DownloadSetAsWallpaper and createFilePath add
                                                    // Bigfrhn.SDCardPath themselves, so the file is
                                                    // written where the exists() check above looks for
                                                    // it.
                                                    new DownloadSetAsWallpaper(appPrefs.getDownloadURL()
                                                            + Bigfrhn.Fonts
                                                            + CategoryName.trim().replaceAll(" ", "%20")
                                                            + "/"
                                                            + FontsName.trim().replaceAll(
                                                            " ", "%20") + "/" + ThemeName + "/"
                                                            + FileName, Bitmap.CompressFormat.JPEG,
                                                            FileName, FolderName).execute();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .show();
                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Both page layouts must have a RelativeLayout root, because the object returned by
            // instantiateItem is cast to one here and in destroyItem.
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        /**
         * Plays the right_out_qualitydialog animation on the view. When it ends, the listener
         * detaches itself, clears the animation and sets the view GONE, so the view stays hidden
         * instead of snapping back to its place.
         */
        private void flyOut(final View image) {
            final Animation animation = AnimationUtils.loadAnimation(
                    mContext,
                    R.anim.right_out_qualitydialog);
            image.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    animation.setAnimationListener(null);
                    image.clearAnimation();
                    image.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Stream state shared by both download tasks and closeStreams. Each download replaces
         * these fields, and totalSize adds up the bytes read until it is reset after a complete
         * copy.
         */
        private byte dataArray[];
        private InputStream inputstream;
        private OutputStream outputstream;
        private URL url;
        private URLConnection urlconnection;
        /**
         * Content length reported by the connection. The published progress is totalSize * 100 /
         * FileSize; for example, 512 of 2048 bytes gives 25.
         */
        private int FileSize;
        private long totalSize = 0;

        /** Closes the download streams after a failed read or write. */
        private void closeStreams() {
            // The null checks cover a failure that happens before a stream was opened.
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
         * Copies MainURL into path + Bigfrhn.SDCardPath + FolderName on a background thread, then,
         * on the UI thread, sets the stored file as the wallpaper and rebinds the pager.
         * FolderName must not already carry SDCardPath, since this task adds it.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename, FolderName;


            public DownloadSetAsWallpaper(String url,
                                          Bitmap.CompressFormat _format, String _filename,
                                          String _FolderName) {
                MainURL = url;
                format = _format;
                filename = _filename;
                FolderName = _FolderName;
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    // Without a connection nothing is written, so onPostExecute finds no file,
                    // closes the dialog and leaves the pages as they are.
                    if (cd.isConnectingToInternet()) {
                        // The network is skipped when the target file already exists, so a repeat
                        // request only reapplies the wallpaper in onPostExecute.
                        File dir = new File(path + Bigfrhn.SDCardPath
                                + FolderName + "/" + filename);
                        if (!dir.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            // create url and connect
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            // connect() serves only to read the content length. The bytes are read
                            // from a second stream that url.openStream() opens on the same URL.
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            // this will be used in reading the data from the
                            // internet
                            inputstream = new BufferedInputStream(url.openStream());
                            // this will be used to write the downloaded data
                            // into the file we created
                            outputstream = new FileOutputStream(
                                    createFilePath(FolderName, filename));
                            int count;
                            // Copies in chunks of up to 1024 bytes; read returns -1 at the end of
                            // the stream.
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, count);
                            }
                            // flushing output
                            outputstream.flush();
                            // closing streams
                            outputstream.close();
                            inputstream.close();
                            // Reset so that the next download's percentages start from zero.
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or cut-off download leaves no file, so it is not taken as
                    // present and is fetched again next time.
                    closeStreams();
                    new File(path + Bigfrhn.SDCardPath + FolderName + "/" + filename).delete();
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the UI thread. dia is the dialog from the confirm click's showProgress,
                // or a newer one if showProgress ran again in the meantime.
                super.onPostExecute(result);
                try {
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
                    try {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + FolderName + "/" + filename);
                        if (file.exists()) {
                            try {
                                // FL_Donload is the field set by the most recently built page, not
                                // necessarily the page that started this download.
                                FL_Donload.setVisibility(View.GONE);
                                Uri bmpUriFrame = Uri.fromFile(file);
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUriFrame);
                                myWallpaperManager.setBitmap(bitmap);
                                Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                dia.dismiss();
                            } catch (Exception e) {
                                dia.dismiss();
                                e.printStackTrace();
                            }
                            try {
                                // notifyDataSetChanged followed by BindData installs a new
                                // adapter, so every page is rebuilt and can now find the stored
                                // file. BindData also reopens the saved index.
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
         * Uses the same copy loop as DownloadSetAsWallpaper, but rooted at path + "/" +
         * FolderName, where FolderName already begins with Bigfrhn.SDCardPath. On success it
         * rebinds the pager and shows a toast instead of setting the wallpaper.
         */
        public class DownloadImage extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename, FolderName;


            public DownloadImage(String url,
                                    Bitmap.CompressFormat _format, String _filename,
                                    String _FolderName) {
                MainURL = url;
                format = _format;
                filename = _filename;
                FolderName = _FolderName;
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Any doubled separator, where "/" meets FolderName or where FolderName's
                        // trailing slash meets the next "/", is collapsed by java.io.File. This
                        // check, the cleanup and createUserFilePath therefore name the same file.
                        File dir = new File(path + "/" + FolderName + "/"
                                + filename);
                        if (!dir.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            // create url and connect
                            dataArray = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            FileSize = urlconnection.getContentLength();
                            // this will be used in reading the data from the
                            // internet
                            inputstream = new BufferedInputStream(url.openStream());
                            // this will be used to write the downloaded data
                            // into the file we created
                            outputstream = new FileOutputStream(
                                    createUserFilePath(FolderName, filename));
                            int count;
                            while ((count = inputstream.read(dataArray)) != -1) {
                                totalSize += count;
                                publishProgress("" + (int) ((totalSize * 100) / FileSize));
                                outputstream.write(dataArray, 0, count);
                            }
                            // flushing output
                            outputstream.flush();
                            // closing streams
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in DownloadSetAsWallpaper: no partial file is left behind.
                    closeStreams();
                    new File(path + "/" + FolderName + "/" + filename).delete();
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // The dialog is closed first, whether or not the file arrived; a failed
                    // download leaves the pages as they were.
                    dia.dismiss();
                    File file = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + FolderName + "/" + filename);
                    if (file.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        // Rebuilding the pages lets the stored-file check hide the download button
                        // on this item's page.
                        imageAdapter.notifyDataSetChanged();
                        BindData();
                        Toast.makeText(getActivity(), "File Downloaded",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


        /**
         * Creates path + Bigfrhn.SDCardPath + FolderName with any missing parent folders, and an
         * empty file named filename inside it. It then returns that file's path for the
         * FileOutputStream to overwrite. A createNewFile failure is only logged; opening the
         * stream on the returned path then throws if the file truly cannot be written.
         */
        public String createFilePath(String FolderName, String filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            File folder = new File(path + Bigfrhn.SDCardPath + FolderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Built again from strings. java.io.File collapses the doubled slash when FolderName
            // ends with "/", so this names the same file as the one created above.
            File outputFile = new File(
                    Environment.getExternalStorageDirectory()
                            + Bigfrhn.SDCardPath + FolderName + "/"
                            + filename);
            return outputFile.getPath();
        }

        /**
         * Same steps as createFilePath, but rooted directly under external storage with "/" instead of
         * Bigfrhn.SDCardPath.
         */
        public String createUserFilePath(String FolderName, String filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            // Here FolderName already carries Bigfrhn.SDCardPath, as the download click handler
            // builds it before passing it to DownloadImage.
            File folder = new File(path + "/" + FolderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File outputFile = new File(
                    Environment.getExternalStorageDirectory() + "/"
                            + FolderName + "/" + filename);
            return outputFile.getPath();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    /**
     * Hides the right arrow on the last page and the left arrow on the first. With 10 pages,
     * position 9 hides right and shows left, position 0 hides left and shows right, and any middle
     * page shows both.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (position == viewPager.getAdapter().getCount() - 1) {
                // last page
                img_right.setVisibility(View.GONE);
            } else {
                // not the last page
                img_right.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                // first page
                img_left.setVisibility(View.GONE);
            } else {
                // not first page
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
        // clear() removes items already added by the host activity or other fragments, so only
        // pager_p_main's items appear in the action bar.
        menu.clear();
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.pager_p_main, menu);
        MenuItem mnu_Share = menu.findItem(R.id.action_share);
        MenuItem mnu_Square = menu.findItem(R.id.action_square);
    }

    /**
     * action_square finishes the activity, opens Jahjkck with a slide transition and stores the
     * current page and the name "SquareImagePrev" in appPrefs. action_share fetches the current
     * item's image and offers it through a share chooser.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bitmap bitmap;
        switch (id) {
            case R.id.action_square:
                // finish() only schedules the close, so startActivity and
                // overridePendingTransition below still run on this activity.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), Jahjkck.class);
                startActivity(intent);
                int pos = viewPager.getCurrentItem();
                appPrefs.setPipId("" + pos);
                appPrefs.setFragment("SquareImagePrev");
                // Called right after startActivity, so the slide animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.action_share:
                // The dialog is captured below as shareDialog, so the background work dismisses
                // the one shown for this tap even if showProgress runs again.
                showProgress();
                int pos1 = viewPager.getCurrentItem();
                String CategoryName = Bigfrhn.arrayListTopCollection.get(pos1).getCategoryName();
                String FontsName = Bigfrhn.arrayListTopCollection.get(pos1).getFontsName();
                String ThemeName = Bigfrhn.arrayListTopCollection.get(pos1).getThemeName();
                String FileName = Bigfrhn.arrayListTopCollection.get(pos1).getAlpha().toLowerCase() + "p.jpg";
                URL url = null;
                try {
                    // The URL is built like the page's image URL; a malformed one only closes the
                    // dialog.
                    url = new URL(
                            appPrefs.getDownloadURL()
                                    + Bigfrhn.Fonts
                                    + CategoryName.trim().replaceAll(" ",
                                    "%20")
                                    + "/"
                                    + FontsName.trim().replaceAll(
                                    " ", "%20") + "/" + ThemeName + "/"
                                    + FileName);
                    // The image is fetched on a background thread; the share or failure is
                    // shown back on the UI thread, with this tap's dialog and activity.
                    final URL shareUrl = url;
                    final ProgressDialog shareDialog = dia;
                    final Activity activity = getActivity();
                    // Network reads are not allowed on the UI thread, so the fetch and decode
                    // happen here, and the result goes back through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream in = shareUrl.openConnection().getInputStream();
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                // A null Uri from Bigfrhn.getUriFromBitmap is treated as a failed
                                // share on the UI thread.
                                final Uri bmpUri = Bigfrhn.getUriFromBitmap(bitmap);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bmpUri != null) {
                                            Intent shareIntent = new Intent();
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                            // The wildcard type lets the chooser offer any app
                                            // that accepts ACTION_SEND, with the image as the
                                            // stream and the store link as the text.
                                            shareIntent.setType("*/*");
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id="
                                                    + activity.getPackageName());
                                            shareDialog.dismiss();
                                            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                        } else {
                                            Toast.makeText(activity, "Share Fail", Toast.LENGTH_LONG).show();
                                            shareDialog.dismiss();
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                // Dialogs must be dismissed on the UI thread, so a failed read
                                // also posts back there before the exception is logged.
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
                } catch (MalformedURLException e1) {
                    dia.dismiss();
                    e1.printStackTrace();
                }
        }
        // Both handled items still fall through to super, which returns false in Fragment's
        // default implementation.
        return super.onOptionsItemSelected(item);
    }

}
