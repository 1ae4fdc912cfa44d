/*
 * Shows one category's themed images in a swipeable pager, opening on the page saved in appPrefs,
 * with a banner ad below and a native ad in place of every fifteenth image. Each image page shows
 * a copy already saved under external storage if there is one, or else loads the remote copy with
 * Picasso and offers a Download button that runs DownloadImage in the background and then rebuilds
 * the pager through BindData. Share, on a page or in the options menu, fetches the remote image on
 * a worker thread and opens a chooser on the UI thread. A single static ProgressDialog, dia, is
 * shared by every path: showProgress creates it, and whichever callback finishes dismisses it.
 * findControls must set mContext and appPrefs before BindData runs, because BindData reads both.
 */
package com.briraren.studio.Bartfda.Bernhgar;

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
import com.briraren.studio.Bartfda.Billingsley.Chcfuck;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Samlex;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.Laqrrry.Bakjgans.Baldridge;
import com.briraren.studio.R;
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
 * Listens to its own pager so that the left and right arrow images can be hidden at the first and
 * last pages.
 */
public class Bennett extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Arrow images toggled only in onPageSelected, so before the first swipe they keep the
     * visibility set by the layout.
     */
    ImageView img_right, img_left;
    ViewPager viewPager;
    ImageAdapter imageAdapter;
    boolean currentDownloadingFlag = false;
    /**
     * Static so that showProgress can build a dialog from it; it is set in findControls before the
     * first call to showProgress.
     */
    static Context mContext;
    /**
     * Static and shared: each showProgress call replaces it, and the download tasks, share threads
     * and BindData all dismiss whatever dialog it holds at that moment.
     */
    static ProgressDialog dia;
    /**
     * The external storage root, read once when the fragment is created; DownloadImage and
     * DownloadSetAsWallpaper build their file paths from it.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Filled in BindData from databaseAdapter by category name, while the pager itself is fed from
     * Bigfrhn.arrayListURL.
     */
    ArrayList<Jexand> arrayList;
    Eddielbert databaseAdapter;
    Jeankione appPrefs;
    AdView adView;
    /**
     * Receives the banner only after an ad has loaded, so until then it keeps whatever the layout
     * put there.
     */
    RelativeLayout adViewContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        // Setup errors are printed and the inflated view is still returned, so the pager shows
        // even if ad or SDK setup throws.
        View v = inflater.inflate(R.layout.fragment_imgae_pager, container, false);
        try {
            findControls(v);
            setHasOptionsMenu(true);
            // The Facebook SDK is initialised here, before any page builds a NativeAd;
            // DownloadSetAsWallpaper later reads its application context.
            FacebookSdk.sdkInitialize(getActivity());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(Bigfrhn.TestDeviceFB);
        }catch(Exception e){
            e.printStackTrace();
        }
        return v;
    }
    /**
     * Order matters: appPrefs and mContext are assigned before BindData, because BindData shows
     * the dialog from mContext and reads category and position from appPrefs.
     */
    private void findControls(View v) {
        viewPager = (ViewPager)v.findViewById(R.id.viewPager);
        adViewContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        img_right = (ImageView) v.findViewById(R.id.img_right);
        img_left = (ImageView) v.findViewById(R.id.img_left);
        appPrefs = new Jeankione(getActivity());
        mContext=getActivity();
        BindData();

        // The banner is created and its load starts here, but it is attached only in onAdLoaded
        // below.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Bigfrhn.AM_BANNER_ON_HOME);
        AdRequest adRequest=new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try{
                    // Clearing first keeps one copy of the banner in the container when onAdLoaded
                    // fires again for a refreshed ad, and avoids adding a view that already has a
                    // parent.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the whole pager: shows the dialog, loads the category's rows from the database,
     * sets a new ImageAdapter over Bigfrhn.arrayListURL and jumps to the saved page. It runs at
     * start-up and again after each finished download, so pages are rebuilt and a saved file is
     * shown from disk.
     */
    public void BindData(){
        showProgress();
         databaseAdapter=new Eddielbert(getActivity());
         arrayList = new ArrayList<Jexand>();
           try{
               String Category=appPrefs.getCategoryName();
                 arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(Category));
                 imageAdapter = new ImageAdapter(Bigfrhn.arrayListURL, getActivity());
                 viewPager.setAdapter(imageAdapter);
                 String imagePosition=appPrefs.getPipId();
                 // The saved position is stored as a string; for example "7" opens on page 7. A
                 // missing or non-numeric value makes parseInt throw, the catch below takes it,
                 // and the pager stays on page 0.
                 int PagerPosition=Integer.parseInt(imagePosition);
                 viewPager.setCurrentItem(PagerPosition);
                 dia.dismiss();
                 // The listener is registered after setCurrentItem, so the jump to the saved page
                 // does not run onPageSelected.
                 viewPager.setOnPageChangeListener(this);
           }catch(Exception e){
               e.printStackTrace();
           }

    }

    /**
     * Creates a new dialog on every call and stores it in the static dia. It cannot be cancelled
     * by the back key or by touching outside, so only a dismiss from code closes it.
     */
    public void showProgress(){
        dia = new ProgressDialog(mContext);
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /**
     * Builds each pager page from the list passed in, either an ad page or an image page with
     * Download and Share buttons, and holds the two download tasks. Several fields hold views of
     * the most recently built page, and the download fields are shared by every task this adapter
     * starts.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<Samlex> arrayList;
        ProgressBar circular_progress_bar;
        ImageView imageView;
        FrameLayout template_Container;
        Context mContext;LayoutInflater layoutInflater;
        public NativeAd nativeAd;
        NativeExpressAdView nativeAdView;
        /**
         * Download state lives on the adapter rather than in each task, so DownloadImage and
         * DownloadSetAsWallpaper instances read and write the same stream, length and buffer
         * fields.
         */
        private int FileSize;
        private URL url;
        private InputStream inputstream;
        private OutputStream outputstream;
        private URLConnection urlconnection;
        Jeankione appPrefs;
        private Baldridge cd;
        /**
         * Running byte count for the current download; each task resets it to 0 when it succeeds
         * or fails, so the next download starts from zero.
         */
        private long totalSize = 0;
        private byte data[];


        /**
         * Buttons of the most recently built page. ViewPager builds neighbouring pages ahead of
         * time, so these need not belong to the page on screen.
         */
        FrameLayout FL_Donload,FL_Exit,FL_SetAs;

        public ImageAdapter(ArrayList<Samlex> arrayList, Context context) {
            this.arrayList = arrayList;
            this.mContext=context;
            appPrefs = new Jeankione(context);
            cd = new Baldridge(context);
        }

        @Override
        public int getCount() {
            // One page per list entry, ad pages included, so ads take the place of images rather
            // than being added between them.
            return arrayList.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds page views on demand; the view itself is returned as the page key, which
            // isViewFromObject compares against.
            layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myImageLayout=null;
            try {
                // Every 15th page (except the first) shows a native ad instead of an image
                if (position % 15 == 0 && position!=0) {
                    myImageLayout = layoutInflater.inflate(R.layout.add_view, container, false);
                    template_Container = (FrameLayout) myImageLayout.findViewById(R.id.template_Container);
                    // The ad callbacks fill this page's own container, not the field's.
                    final FrameLayout adContainer = template_Container;
                    // A new NativeAd is made for each ad page and overwrites this field; the
                    // callbacks use the ad object they receive rather than this field.
                    nativeAd = new NativeAd(getActivity(), Bigfrhn.BG_Native_KEY);
                    nativeAd.setAdListener(new com.facebook.ads.AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load, fall back to an AdMob native express ad
                            if (ad.getPlacementId().equals(Bigfrhn.BG_Native_KEY + "")) {
                                Log.e("Native Ad", "Error");
                                try {
                                    nativeAdView = new NativeExpressAdView(getActivity());
                                    nativeAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                    // Fixed 360 by 320 size for the fallback ad.
                                    nativeAdView.setAdSize(new AdSize(360, 320));
                                    nativeAdView.setAdUnitId(Bigfrhn.AM_NATIVE_BIG_HOME + "");

                                    new AdRequest.Builder();
                                    AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(Bigfrhn.TestDeviceID).build();
                                    nativeAdView.loadAd(adRequest1);
                                    nativeAdView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            try {
                                                // Cleared first so the fallback replaces anything
                                                // already in this page's container.
                                                adContainer.removeAllViews();
                                                adContainer.addView(nativeAdView);
                                                Log.e("NativeAddStatus", "Loded");
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Native ad is loaded and ready to be displayed
                            if (ad.getPlacementId().equals(Bigfrhn.BG_Native_KEY + "")) {
                                // Inflate Native Ad into Container
                                View adView = NativeAdView.render(getActivity(), (NativeAd) ad, NativeAdView.Type.HEIGHT_300);
                                Log.e("Native Ad", "Loaded");
                                // Added without clearing the container first.
                                adContainer.addView(adView);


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
                    // Ordinary image page: the view fields are reassigned here, so they point at
                    // the newest page until the next call.
                    myImageLayout = layoutInflater.inflate(R.layout.view_pager_adapter_s, container, false);
                    circular_progress_bar = (ProgressBar) myImageLayout.findViewById(R.id.circular_progress_bar);
                    imageView = (ImageView) myImageLayout.findViewById(R.id.PagerItem);
                    FL_Donload = (FrameLayout) myImageLayout.findViewById(R.id.FL_Donload);
                    FL_Exit = (FrameLayout) myImageLayout.findViewById(R.id.FL_Exit);
                    FL_SetAs = (FrameLayout) myImageLayout.findViewById(R.id.FL_SetAs);
                    TextView txtExit=(TextView)myImageLayout.findViewById(R.id.txtExit);
                    // The layout's FL_Exit button is relabelled and, further down, wired to share
                    // the image.
                    txtExit.setText("Share");



                    final String CategoryName = appPrefs.getCategoryName();
                    final String FontsName = arrayList.get(position).getFontsName();
                    final String ThemeName = arrayList.get(position).getThemeName();
                    // Built from the current tab name; for example the tab "Home" gives
                    // "homes.jpg". The same rule appears in every click handler below, so they all
                    // name the same file.
                    final String FileName = appPrefs.getTabName().toLowerCase()+"s.jpg";



                    // Default button state: SetAs hidden, Share and Download shown. Download is
                    // hidden again just below when a saved copy exists.
                    FL_SetAs.setVisibility(View.GONE);
                    FL_Exit.setVisibility(View.VISIBLE);
                    FL_Donload.setVisibility(View.VISIBLE);

                    // Relative folder of one theme; for example category "Love", fonts "A" and
                    // theme "T1" give "Love/A/T1/".
                    String FolderPath = CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                    // When Bigfrhn.isFileFound reports the file, the local copy is shown and
                    // Download is hidden, so a saved image is neither fetched nor offered again.
                    if (Bigfrhn.isFileFound(FolderPath, FileName)) {
                        FL_Donload.setVisibility(View.GONE);
                        FL_Exit.setVisibility(View.VISIBLE);

                        String path = Environment.getExternalStorageDirectory().toString();
                        Uri bmpUriFrame;
                        // The full path is the storage root, then Bigfrhn.SDCardPath, then the
                        // relative folder and file name, matching where DownloadImage writes.
                        File file = new File(path + Bigfrhn.SDCardPath + FolderPath + FileName);
                        bmpUriFrame = Uri.fromFile(file);
                        imageView.setImageURI(bmpUriFrame);
                        try {
                            flyOut(circular_progress_bar);
                        } catch (Exception e) {
                            flyOut(circular_progress_bar);
                            e.printStackTrace();
                        }


                    } else {
                        // Remote address: spaces in the category and fonts names become %20 ("My
                        // Cat" gives "My%20Cat"), but the theme name is inserted unchanged.
                        String imageUrl = appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + appPrefs.getTabName().toLowerCase()+"s.jpg";
                        // The progress bar is hidden on both success and error, so a failed load
                        // does not leave it spinning.
                        // The callback hides this page's own spinner, not the field's, which may by then
                        // belong to a neighbouring page built later.
                        final ProgressBar progressBar = circular_progress_bar;
                        Picasso.with(mContext).load(imageUrl).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                try {
                                    flyOut(progressBar);
                                } catch (Exception e) {
                                    flyOut(progressBar);
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError() {
                                try {
                                    flyOut(progressBar);
                                } catch (Exception e) {
                                    flyOut(progressBar);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // Reads viewPager.getCurrentItem rather than this page's position, so the
                    // download is for the page on screen. The position is saved as the pip id
                    // first, so the BindData call after the download reopens the same page.
                    FL_Donload.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                           try {
                               showProgress();
                               int Position = viewPager.getCurrentItem();
                               appPrefs.setPipId(Position + "");
                               String CategoryName = appPrefs.getCategoryName();
                               String FontsName = Bigfrhn.arrayListURL.get(Position).getFontsName();
                               String ThemeName = Bigfrhn.arrayListURL.get(Position).getThemeName();
                               String FileName = appPrefs.getTabName().toLowerCase()+"s.jpg";
                               // This folder already begins with SDCardPath, so it is handed to
                               // DownloadImage and createUserFilePath, which add no prefix of
                               // their own.
                               String FolderPath = Bigfrhn.SDCardPath + CategoryName + "/" + FontsName + "/" + ThemeName + "/";


                               currentDownloadingFlag = true;
                               new DownloadImage(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName, Bitmap.CompressFormat.JPEG, FileName, FolderPath).execute();
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                         }
                     });

                    // Share uses the same address rule as Download but always fetches the remote
                    // image, even when a copy is saved locally.
                    FL_Exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProgress();
                            int position = viewPager.getCurrentItem();
                            String CategoryName = appPrefs.getCategoryName();
                            String FontsName = Bigfrhn.arrayListURL.get(position).getFontsName();
                            String ThemeName = Bigfrhn.arrayListURL.get(position).getThemeName();
                            String FileName = appPrefs.getTabName().toLowerCase()+"s.jpg";
                            try {
                                final URL url = new URL(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName);
                                // The image is fetched on a background thread; the share itself
                                // runs back on the UI thread.
                                final Activity activity = getActivity();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Network reads must not run on the main thread, which
                                            // Android rejects with NetworkOnMainThreadException;
                                            // that is why this code is inside the worker thread.
                                            InputStream in = url.openConnection().getInputStream();
                                            Bitmap bitmap;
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
                                                        // The message text sent with the image carries a
                                                        // store link built from the app's package name.
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                                        dia.dismiss();
                                                        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                                    } else {
                                                        Toast.makeText(activity, "Share Fail", Toast.LENGTH_LONG).show();
                                                        dia.dismiss();
                                                    }
                                                }
                                            });
                                        } catch (IOException e) {
                                            dia.dismiss();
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
            }catch(Exception e){
                e.printStackTrace();
            }
            // The page is added even after a caught exception; the same object is returned as the
            // page key.
            container.addView(myImageLayout);
            return myImageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison: the key returned by instantiateItem is the page view itself.
            return view == (RelativeLayout) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping only the pages ViewPager
            // holds around the current one.
            container.removeView((RelativeLayout) object);

        }


        /**
         * Plays the slide-out animation on a view and then sets it to GONE. The listener is set
         * right after startAnimation; this works because the animation first runs on the next
         * frame. When it ends, the listener is cleared and the view stays hidden rather than
         * springing back.
         */
        private void flyOut(final View myView){

            final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.right_out_qualitydialog);
            myView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation anim) {}
                @Override public void onAnimationRepeat(Animation anim) {}
                @Override
                public void onAnimationEnd(Animation anim) {
                    animation.setAnimationListener(null);
                    myView.clearAnimation();
                    myView.setVisibility(View.GONE);
                }
            });
        }



        /**
         * Makes the folder under storage root plus SDCardPath plus FolderName, creates an empty
         * file there and returns its path. The empty file exists before any byte arrives, which is
         * why the download tasks delete it when they fail.
         */
        public String createFilePath(String FolderName, String filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            File direct=new File(path+Bigfrhn.SDCardPath+FolderName);
            if(!direct.exists())
            {
                direct.mkdirs();
            }
            File wallpaperFile = new File(direct, filename);
            try {
                wallpaperFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // java.io.File collapses repeated slashes, so a FolderName that ends in "/" still
            // gives a single separator before the file name.
            File file = new File(Environment.getExternalStorageDirectory()+Bigfrhn.SDCardPath+FolderName+"/"+filename);
            return  file.getPath();
        }
        /**
         * Unlike createFilePath, this adds no SDCardPath. The caller passes a folder that already
         * starts with it, as built in the Download click handler.
         */
        public String createUserFilePath(String FolderName,String filename) {
            String path = Environment.getExternalStorageDirectory().toString();
            File direct=new File(path+"/"+FolderName);
            if(!direct.exists())
            {
                direct.mkdirs();
            }
            File wallpaperFile = new File(direct, filename);
            try {
                wallpaperFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(Environment.getExternalStorageDirectory()+ "/"+FolderName+"/"+filename);
            return  file.getPath();
        }

        /**
         * Downloads one image into storage root plus FolderName, skipping the download if the file
         * is already there. On the UI thread it then closes the dialog and, if the file exists,
         * rebuilds the pager.
         */
        public class DownloadImage extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename, FolderName;

            public DownloadImage(String url, Bitmap.CompressFormat _format, String _filename,String _FolderName) {
                MainURL = url;
                format = _format;
                filename = _filename;
                FolderName=_FolderName;
            }

            @Override
            protected String doInBackground(String... arg0) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Built from the same pieces as createUserFilePath, so the existence check
                        // and the write refer to the same file.
                        File file = new File(path + "/"+FolderName+"/" + filename);
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            // Copies in 1 KB chunks.
                            data = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // getContentLength() gives -1 when the server sends no length, which
                            // makes the percentages below negative. A length of 0 brings no
                            // bytes, which the check after the loop treats as a failed download.
                            // This connection is used only
                            // for the length; the bytes come from a second stream opened on the
                            // next line.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(createUserFilePath(FolderName,filename));
                            int count = 0;
                            while ((count = inputstream.read(data)) != -1) {
                                totalSize += count;
                                // Multiplying before dividing, in long arithmetic, keeps the
                                // percentage exact: after 2048 of 10240 bytes it gives
                                // 2048*100/10240 = 20.
                                publishProgress((int) ((totalSize * 100) / FileSize) + "");
                                outputstream.write(data, 0, count);
                            }
                            // Nothing received (e.g. an empty body) counts as a failed download.
                            if (totalSize == 0) {
                                throw new IOException("Nothing downloaded");
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            // Reset because totalSize is shared on the adapter; left as it was, it
                            // would add to the next download's count.
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or partial download is closed and deleted, so it is fetched again
                    // next time and never taken for a downloaded image.
                    try {
                        // A stream may still be null if the failure came before it was opened; the
                        // inner catch takes the resulting exception so the delete below still
                        // runs.
                        inputstream.close();
                        outputstream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    new File(path + "/"+FolderName+"/" + filename).delete();
                    totalSize = 0;
                }
                // The URL is returned whether or not the download worked; onPostExecute checks the
                // file itself.
                return MainURL;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    dia.dismiss();
                    // Rebuilt from the storage root and FolderName, matching the path the download
                    // wrote to.
                    File file = new File(Environment.getExternalStorageDirectory()+ "/"+FolderName+"/" + filename);
                    if (file.exists()) {
                        FL_Donload.setVisibility(View.GONE);
                        // BindData then replaces this adapter with a new one, shows a new dialog
                        // and returns to the page saved by the Download click.
                        imageAdapter.notifyDataSetChanged();
                        BindData();
                        Toast.makeText(getActivity(), "File Downloaded", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Same download as DownloadImage, but into the SDCardPath folder. Once the file exists,
         * it is set as the system wallpaper.
         */
        public class DownloadSetAsWallpaper extends AsyncTask<String, String, String> {
            String MainURL;
            Bitmap.CompressFormat format;
            String filename,FolderName;

            public DownloadSetAsWallpaper(String url, Bitmap.CompressFormat _format, String _filename,String _FolderName) {
                MainURL = url;
                format = _format;
                filename = _filename;
                FolderName=_FolderName;
            }


            @Override
            protected String doInBackground(String... arg0) {
                try {
                    if (cd.isConnectingToInternet()) {
                        // Unlike DownloadImage, the check adds SDCardPath, matching the path
                        // createFilePath writes to.
                        File file = new File(path + Bigfrhn.SDCardPath+FolderName+ "/" + filename);
                        if (!file.exists()) {
                            Log.e("Favicon ", "Downloaded ... ");
                            data = new byte[1024];
                            url = new URL(MainURL);
                            urlconnection = url.openConnection();
                            urlconnection.connect();
                            // Same length handling as in DownloadImage: the length drives only the
                            // progress values.
                            FileSize = urlconnection.getContentLength();
                            inputstream = new BufferedInputStream(url.openStream());
                            outputstream = new FileOutputStream(createFilePath(FolderName,filename));
                            int count = 0;
                            while ((count = inputstream.read(data)) != -1) {
                                totalSize += count;
                                publishProgress((int) ((totalSize * 100) / FileSize) + "");
                                outputstream.write(data, 0, count);
                            }
                            // Nothing received (e.g. an empty body) counts as a failed download.
                            if (totalSize == 0) {
                                throw new IOException("Nothing downloaded");
                            }
                            outputstream.flush();
                            outputstream.close();
                            inputstream.close();
                            totalSize = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed or partial download is closed and deleted, so it is fetched again
                    // next time and never taken for a downloaded image.
                    try {
                        inputstream.close();
                        outputstream.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    new File(path + Bigfrhn.SDCardPath+FolderName+ "/" + filename).delete();
                    totalSize = 0;
                }
                return MainURL;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    // Uses the application context kept by the Facebook SDK, which onCreateView
                    // initialises.
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(FacebookSdk.getApplicationContext());
                    try {
                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath +FolderName+"/"+ filename);
                        if (file.exists()) {
                            try {
                                FL_Donload.setVisibility(View.GONE);
                                Uri bmpUriFrame;
                                bmpUriFrame = Uri.fromFile(file);
                                // Reads the saved file back as a Bitmap through the content
                                // resolver; setBitmap then replaces the system wallpaper, which
                                // needs the SET_WALLPAPER permission.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), bmpUriFrame);
                                myWallpaperManager.setBitmap(bitmap);
                                Toast.makeText(getActivity(), "Wallpaper Changed", Toast.LENGTH_SHORT).show();
                                dia.dismiss();
                            } catch (Exception e) {e.printStackTrace();}
                            try {
                                // Rebuilds the pager even if applying the wallpaper threw, so the
                                // saved file is then shown from disk.
                                imageAdapter.notifyDataSetChanged();
                                BindData();
                            } catch (Exception e) { e.printStackTrace(); }
                        } else {
                            // No connection or a failed download: nothing to apply.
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
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try{
            // With 10 pages, page 9 hides the right arrow and page 0 hides the left; any page in
            // between shows both.
            if (position == viewPager.getAdapter().getCount() - 1) {
                img_right.setVisibility(View.GONE);
            } else {img_right.setVisibility(View.VISIBLE);}
            if (position == 0) {img_left.setVisibility(View.GONE);} else {img_left.setVisibility(View.VISIBLE);}
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the host activity's items so only this fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.pager_s_main, menu);
        menu.findItem(R.id.action_share);
        menu.findItem(R.id.action_portrait);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Same fetch-and-share flow as the page's Share button, for the page on screen.
            case R.id.action_share:
                showProgress();
                int Position = viewPager.getCurrentItem();
                final String CategoryName = appPrefs.getCategoryName();
                final String FontsName = Bigfrhn.arrayListURL.get(Position).getFontsName();
                final String ThemeName = Bigfrhn.arrayListURL.get(Position).getThemeName();
                final String FileName = appPrefs.getTabName().toLowerCase()+"s.jpg";
                try {
                    final URL url = new URL(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + FileName);
                    // Fetched on a background thread; the share runs back on the UI thread.
                    final Activity activity = getActivity();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputStream in = url.openConnection().getInputStream();
                                Bitmap bitmap;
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
                                            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App From here : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                                            dia.dismiss();
                                            activity.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                        } else {
                                            Toast.makeText(activity, "Share Fail", Toast.LENGTH_LONG).show();
                                            dia.dismiss();
                                        }
                                    }
                                });
                            } catch (IOException e) {
                                dia.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (MalformedURLException e) {
                    dia.dismiss();
                    e.printStackTrace();
                }
                break;
            case R.id.action_portrait:
                // finish only marks the activity to close, so getActivity and viewPager are still
                // usable in the lines that follow it.
                getActivity().finish();
                Intent intent_portrait = new Intent(getActivity(), Chcfuck.class);
                startActivity(intent_portrait);
                int position2 = viewPager.getCurrentItem();
                // Saves the current page as the pip id, the same value BindData reads to restore
                // the page.
                appPrefs.setPipId(position2 + "");
                appPrefs.setFragment("PortraitImagePrev");
                // Android requires this call right after startActivity or finish for the custom
                // transition to apply.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
        }
        // Passes the item on to the default handling after running the case above, so the fragment
        // never claims the event as fully handled.
        return super.onOptionsItemSelected(item);
    }

}
