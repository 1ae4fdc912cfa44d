/*
 * Shows one tab page: a three-column image grid for the letter passed in as "Title".
 * BindOurStoreData sets up the grid and builds the OurStoreTheme adapter over the shared
 * Bigfrhn.arrayListURL list. For each row, the adapter shows a letter-specific image from external
 * storage when Bigfrhn.isFileFound reports it present. Otherwise it loads the image with Picasso
 * from a URL built on appPrefs.getDownloadURL, and it hides the spinner when the load ends.
 * Tapping an image stores the row index and the tab letter in Jeankione, closes the activity and
 * opens Chcfuck.
 */
package com.briraren.studio.Bartfda.Bernhgar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briraren.studio.Bartfda.Billingsley.Chcfuck;
import com.briraren.studio.Bilander.Jexand;
import com.briraren.studio.Bilander.Samlex;
import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.Heidi.Eddielbert;
import com.briraren.studio.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Bello extends Fragment {
    RecyclerView RecyclerLiveWallpaper;
    Eddielbert databaseAdapter;
    Jeankione appPrefs;
    OurStoreTheme adapter;

    /**
     * Empty public constructor, because FragmentPagerItem creates pages by class and the framework
     * needs a no-argument constructor to instantiate and restore this fragment.
     */
    public Bello() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_global, container, false);
        // If binding throws, the page shows the inflated but empty grid instead of crashing.
        try {
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void findControls(View rootView) {

        RecyclerLiveWallpaper = (RecyclerView) rootView.findViewById(R.id.RecyclerLiveWallpaper);
        databaseAdapter = new Eddielbert(getActivity());
        appPrefs = new Jeankione(getActivity());
        BindOurStoreData();
    }

    public void BindOurStoreData() {


        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);

        ArrayList<Jexand> arrayList = new ArrayList<>();
        // The arguments must carry "Title", which Bellkieci supplies as a single letter such as
        // "A". Without it this line throws, and the catch in onCreateView leaves the grid with no
        // adapter.
        String name= getArguments().getString("Title").toString();
        Log.e("S Title", name);

        String Category=appPrefs.getCategoryName();
        arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(Category));

         // The adapter holds the shared Bigfrhn.arrayListURL list, and getItemCount reads that
         // same list, so every bound position indexes an entry of dataList.
         adapter = new OurStoreTheme(Bigfrhn.arrayListURL, getActivity(),name);
        RecyclerLiveWallpaper.setAdapter(adapter);
    }

    /**
     * Binds Samlex entries to grid rows. For each row it chooses a local or a remote image for the
     * current tab letter, and it routes taps to the preview screen.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<OurStoreTheme.MyviewHolder> {

        ArrayList<Samlex> dataList;
        /**
         * Positions listed here show the LL_Progress overlay in onBindViewHolder; the list starts
         * empty.
         */
        ArrayList<Integer> stack;
        Context context;
        Activity activity;
        /**
         * Screen width in pixels. It is read once in the constructor and used to size every row's
         * image.
         */
        int DisplayWidth;
        String TabName;
        Jeankione appPrefs;


        public OurStoreTheme(ArrayList<Samlex> dataList, Context context, String Title) {
            this.dataList = dataList;
            this.context = context;
            this.TabName = Title;
            appPrefs=new Jeankione(context);
            stack = new ArrayList<Integer>();
            // The context must be an Activity, because its window manager supplies the display
            // width; any other Context throws ClassCastException here.
            activity = (Activity) this.context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
        }

        @Override
        public MyviewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_store_adapter, parent, false);
            return new MyviewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, final int position) {
            try {

                String CategoryName=appPrefs.getCategoryName();
                final String FontsName = dataList.get(position).getFontsName();
                String ThemeName = dataList.get(position).getThemeName();
                // The local file name comes from the tab letter, e.g. "A" gives "as.jpg". The
                // remote fallback uses "sp" instead, giving "asp.jpg".
                String FileName =  TabName.toLowerCase()+"s" +".jpg";

                // Image height is 38% of screen width with integer division, e.g. a width of 1080
                // px gives 1080*38/100 = 410 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 38 / 100);
                holder.OurStoreImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams rv_paramsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        DisplayWidth * 60 / 100);
                rv_paramsImage.setMargins(0,DisplayWidth*15/100,0,0);
                rv_paramsImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // The category name is shown as the row's label, so it is the same on every row of
                // the page.
                holder.imgDownload.setVisibility(View.VISIBLE);
                holder.imgDownload.setText(CategoryName);

                // Folder path below Bigfrhn.SDCardPath, e.g. category "Love", font "F1" and theme
                // "T2" give "Love/F1/T2/".
                String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";

                if (Bigfrhn.isFileFound(FolderName, FileName)) {
                    String path = Environment.getExternalStorageDirectory().toString();
                    // The full path is the external storage root, then Bigfrhn.SDCardPath, then
                    // FolderName, then FileName.
                    final File file = new File(path + Bigfrhn.SDCardPath + FolderName + FileName);
                    // A load still pending from the row this holder showed before must not overwrite the
                    // local image.
                    Picasso.with(context).cancelRequest(holder.OurStoreImage);
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.OurStoreImage.setImageURI(bmpUriFrame);
                    try {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        holder.circular_progress_bar.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                } else {

                    // The URL is the download base, then Bigfrhn.Fonts, then
                    // category/font/theme/file. The category and font names are trimmed and their
                    // spaces are encoded as %20, while ThemeName is inserted unchanged.
                    Picasso.with(context)
                            .load(appPrefs.getDownloadURL() +Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20") + "/" + FontsName.trim().replaceAll(" ", "%20") + "/" + ThemeName + "/" + TabName.toLowerCase()+"sp" +".jpg")
                            .into(holder.OurStoreImage, new Callback() {

                                @Override
                                public void onSuccess() {
                                    // Both callbacks only hide the spinner, so it disappears
                                    // whether or not the image arrives.
                                    try {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError() {
                                    try {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        holder.circular_progress_bar.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }

                                }
                            });

                }

                // The position is stored on the view as text so that the click handler reads the
                // row this holder currently shows, since holders are reused across rows.
                holder.OurStoreImage.setTag("" + position);


                // Both branches set visibility, so a recycled holder does not keep the overlay
                // state of the row it showed before.
                if (stack.contains(position)) {

                    holder.LL_Progress.setVisibility(View.VISIBLE);
                }
                else{

                    holder.LL_Progress.setVisibility(View.GONE);
                }
                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            // Parses the tag set during binding, e.g. "4" gives pos 4. A
                            // non-numeric tag would throw and be caught below, with no navigation.
                            int pos = Integer.parseInt(v.getTag().toString());
                            // The index and the tab letter are written to appPrefs before the
                            // activity switch; "SquareImagePrev" is recorded after startActivity.
                            appPrefs.setPipId(""+pos);
                            appPrefs.setTabName(""+TabName);
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), Chcfuck.class);
                            startActivity(intent);
                            appPrefs.setFragment("SquareImagePrev");
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared static list directly; dataList refers to the same list, so the row
            // count and the data change together.
            return Bigfrhn.arrayListURL.size();
        }

        /**
         * Looks up each row's views once, so binding does not search the view hierarchy again for
         * every row.
         */
        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            FrameLayout LL_Progress;
            TextView imgDownload;
            ProgressBar circular_progress_bar;
            CardView cardView,card_view_image;

            public MyviewHolder(View itemView) {
                super(itemView);
                OurStoreImage = (ImageView) itemView.findViewById(R.id.OurStoreImage);
                imgDownload = (TextView) itemView.findViewById(R.id.imgDownload);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
                circular_progress_bar = (ProgressBar) itemView.findViewById(R.id.circular_progress_bar);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                card_view_image = (CardView) itemView.findViewById(R.id.card_view_image);

            }
        }
    }
}
