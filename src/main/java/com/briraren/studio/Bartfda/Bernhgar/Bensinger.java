/*
 * Shows a three-column grid of theme preview images for one tab and opens the portrait preview
 * screen when one is tapped. onCreateView inflates the layout, findControls creates the database
 * and preference helpers, and BindOurStoreData attaches the inner OurStoreTheme adapter to the
 * shared Bigfrhn.arrayListURL list that Ligley fills. For each row the adapter builds a folder
 * path from the stored category and the row's font and theme names. It shows the image from
 * external storage when that file exists and otherwise loads it from the download URL with
 * Picasso. A tap stores the position and tab name in preferences before Chcfuck is started.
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

public class Bensinger extends Fragment {

    /**
     * Static, so it holds the Title of whichever instance bound last; each adapter keeps its own
     * copy in TabName.
     */
    private static String name;
    RecyclerView RecyclerLiveWallpaper;
    OurStoreTheme adapter;
    Jeankione appPrefs;
    Eddielbert databaseAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_global,
                container, false);

        // Any failure while finding views or binding data, such as missing arguments, is printed
        // and the inflated view is still returned without an adapter.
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

        // show images
        BindOurStoreData();
    }


    /**
     * Needs the "Title" argument, and appPrefs, databaseAdapter and RecyclerLiveWallpaper already
     * set by findControls.
     */
    public void BindOurStoreData() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        RecyclerLiveWallpaper.setLayoutManager(gridLayoutManager);

        ArrayList<Jexand> arrayList = new ArrayList<>();
        // The Title argument becomes the adapter's tab name, which picks the image file names;
        // with no arguments or no Title this throws and onCreateView catches it.
        name = getArguments().getString("Title").toString();

        Log.e("P Title", name);

        String Category = appPrefs.getCategoryName();
        arrayList.addAll(databaseAdapter.getAllThemeByCategoryName(Category));
        // The adapter is given Bigfrhn.arrayListURL, the font and theme pairs that Ligley builds
        // and shuffles before this fragment is shown.
        adapter = new OurStoreTheme(Bigfrhn.arrayListURL, getActivity(), name);

        RecyclerLiveWallpaper.setAdapter(adapter);
    }


    /**
     * Binds each font and theme pair to a card whose image height is a fixed share of the screen
     * width.
     */
    public class OurStoreTheme extends RecyclerView.Adapter<OurStoreTheme.MyviewHolder> {

        Jeankione appPrefs;
        /**
         * Positions whose LL_Progress overlay is shown; onBindViewHolder checks it on every bind
         * so a recycled holder does not keep another row's overlay state.
         */
        ArrayList<Integer> stack;
        int DisplayWidth;
        Activity activity;

        ArrayList<Samlex> dataList;
        Context context;
        String TabName;

        public OurStoreTheme(ArrayList<Samlex> dataList, Context context, String name) {
            this.dataList = dataList;
            this.context = context;
            this.TabName = name;
            appPrefs = new Jeankione(context);
            stack = new ArrayList<>();
            activity = (Activity) context;

            Display display = activity.getWindowManager().getDefaultDisplay();
            // Width in pixels, read once at construction and used to size every row's image.
            DisplayWidth = display.getWidth();

        }

        public class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView OurStoreImage;
            TextView imgDownload;
            FrameLayout LL_Progress;
            ProgressBar circular_progress_bar;
            CardView cardView, card_view_image;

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

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.global_store_adapter, parent, false);
            return new MyviewHolder(itemView1);
        }

        @Override
        public void onBindViewHolder(final MyviewHolder holder, int position) {
            try {

                // The category is read from preferences on each bind and serves both as the first
                // folder level and as the label shown on the card.
                final String CategoryName = appPrefs.getCategoryName();
                final String FontsName = dataList.get(position).getFontsName();
                final String ThemeName = dataList.get(position).getThemeName();
                // The local file name is the lowercased tab name plus "p.jpg", so tab "B" gives
                // "bp.jpg". The remote image below uses "pp.jpg" instead.
                String FileName = TabName.toLowerCase() + "p.jpg";
                // Image height is 60 percent of the display width in integer pixels, e.g. a width
                // of 1080 gives 648.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 60 / 100);
                holder.OurStoreImage.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayWidth * 40 / 100);
                layoutParams1.setMargins(0, DisplayWidth * 15 / 100, 0, 0);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.imgDownload.setVisibility(View.VISIBLE);
                holder.imgDownload.setText(CategoryName);

                // Relative folder such as "Love/Arial/Red/" for category Love, font Arial and
                // theme Red; the local file sits at the external storage root plus
                // Bigfrhn.SDCardPath plus this folder plus FileName.
                String FolderName = CategoryName + "/" + FontsName + "/" + ThemeName + "/";
                if (Bigfrhn.isFileFound(FolderName, FileName)) {

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + Bigfrhn.SDCardPath + FolderName + FileName);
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

                    // The remote URL is the download URL from preferences, then Bigfrhn.Fonts,
                    // then the category, font and theme folders and the tab's "pp.jpg" name;
                    // category and font are trimmed with spaces written as %20, while the theme
                    // name is used as is.
                    Picasso.with(context)
                            .load(appPrefs.getDownloadURL() + Bigfrhn.Fonts + CategoryName.trim().replaceAll(" ", "%20")
                                    + "/" + FontsName.trim().replaceAll(" ", "%20") + "/"
                                    + ThemeName + "/"
                                    + TabName.toLowerCase() + "pp.jpg")
                            .into(holder.OurStoreImage, new Callback() {

                                // Both outcomes hide the spinner, so a failed download leaves an
                                // empty image rather than an endless progress bar.
                                @Override
                                public void onSuccess() {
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

                // The position is kept as a string tag so the click listener can read which row
                // was tapped from the view itself.
                holder.OurStoreImage.setTag("" + position);

                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);

                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                holder.OurStoreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            // The tapped position and tab name are saved before leaving so the
                            // preview screen can find the chosen item.
                            appPrefs.setPipId("" + pos);
                            appPrefs.setTabName("" + TabName);

                            // This activity is finished and Chcfuck started; the
                            // "PortraitImagePrev" value set just after is what Chcfuck.onCreate
                            // checks to show the Beppu preview.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), Chcfuck.class);
                            startActivity(intent);
                            appPrefs.setFragment("PortraitImagePrev");
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                // An error in one row is printed and leaves that row partly bound instead of
                // stopping the whole list.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the shared list, the same one passed as dataList.
            return Bigfrhn.arrayListURL.size();

        }
    }

}
