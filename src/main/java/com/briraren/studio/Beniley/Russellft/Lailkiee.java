/*
 * Draws the stored user name, lower-cased, from per-letter PNGs in the chosen font folder, either
 * as a row on 1024x1024 or as a column on 576x1024. A supplier panel that slides over the main
 * view holds a horizontal list of the font folders found on storage. The views, the orientation
 * flag and Counter are static, so the host activities, the adapter's click handler and subclasses
 * such as Zaklo all act on the editor created last. Picking a font saves its folder name as
 * FontsID and redraws; menu items switch the orientation and rebuild the menu.
 */
package com.briraren.studio.Beniley.Russellft;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briraren.studio.Calumest.Bigfrhn;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The name editor: draws the stored name with the chosen font; the font supplier slides in over it.
 */
public class Lailkiee extends Fragment {

    /**
     * Static so the host activity's back handling and FontsAdapter can reach them; reassigned on
     * every onCreateView.
     */
    public static RelativeLayout Rl_MainContainer, Rl_Supplier;
    public static ImageView imgButtonImage;
    static ImageView imgNameArt;
    static RecyclerView RecyclerFonts;
    /**
     * Set to 1 whenever a name is drawn with a chosen font, and reset to 0 when the supplier flies
     * in.
     */
    public static int Counter = 0;
    /**
     * "S" selects the square row layout and square menu; any other value selects the portrait
     * column layout and portrait menu.
     */
    public static String flag = "S";
    Jeankione appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_name_editor, container, false);
        appPrefs = new Jeankione(getActivity());
        Rl_MainContainer = (RelativeLayout) rootView.findViewById(R.id.Rl_MainContainer);
        Rl_Supplier = (RelativeLayout) rootView.findViewById(R.id.Rl_Supplier);
        imgButtonImage = (ImageView) rootView.findViewById(R.id.imgButtonImage);
        imgNameArt = (ImageView) rootView.findViewById(R.id.imgNameArt);
        RecyclerFonts = (RecyclerView) rootView.findViewById(R.id.RecyclerFonts);
        // Each new editor starts square, whatever orientation the previous one left in the static
        // flag.
        flag = "S";
        setHasOptionsMenu(true);
        // Supplier() is the hook that subclasses override to put a different fragment into the
        // supplier panel.
        getChildFragmentManager().beginTransaction().replace(R.id.Rl_Supplier, Supplier()).commit();
        imgButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flyInSupplier(Rl_Supplier, Rl_MainContainer);
            }
        });
        // BindFonts must run after RecyclerFonts is assigned above, since it works on that static
        // view.
        BindFonts();
        // With a preview for the saved FontsID the name is drawn at once; otherwise, for example
        // after Marklen stores id 0 and that folder has no preview, the supplier opens so a font
        // can be chosen.
        if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + appPrefs.getFontsID(), "preview.jpg")) {
            Counter = 1;
            DoMasking(appPrefs.getUserName().toLowerCase());
        } else {
            flyInSupplier(Rl_Supplier, Rl_MainContainer);
        }
        return rootView;
    }

    protected Fragment Supplier() {
        return new Sallyklo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps the previous orientation's items from piling up when
        // invalidateOptionsMenu rebuilds the menu.
        menu.clear();
        inflater.inflate(flag.equals("S") ? R.menu.square_menu : R.menu.portrait_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Each case redraws in the new orientation, then invalidates the options menu so that
            // onCreateOptionsMenu inflates the menu for the other orientation.
            case R.id.action_portrait:
                flag = "P";
                DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                getActivity().invalidateOptionsMenu();
                return true;
            case R.id.action_square:
                flag = "S";
                DoMasking(appPrefs.getUserName().toLowerCase());
                getActivity().invalidateOptionsMenu();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires the editor's view to exist, since imgNameArt is assigned only in onCreateView.
     */
    public static void DoMasking(String name) {
        imgNameArt.setImageBitmap(Masking(name, 1024, 1024, false));
    }

    public static void DoMaskingPortrait(String name) {
        imgNameArt.setImageBitmap(Masking(name, 576, 1024, true));
    }

    /*the name's letter images of the chosen font, in a row or a column, scaled to fit width x height*/
    private static Bitmap Masking(String name, int width, int height, boolean column) {
        // Letters are read as <external storage><SDCardPath>Fonts/<FontsID>/<char>.png, so callers
        // pass the name lower-cased to match the file names.
        String folder = Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + Bigfrhn.AssFonts
                + new Jeankione(imgNameArt.getContext()).getFontsID() + "/";
        ArrayList<Bitmap> letters = new ArrayList<>();
        int sumWidth = 0, sumHeight = 0, maxWidth = 0, maxHeight = 0;
        for (char c : name.toCharArray()) {
            File file = new File(folder + c + ".png");
            // Characters with no file, or whose file fails to decode, are skipped, so a space
            // without a PNG adds no gap.
            Bitmap letter = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (letter != null) {
                letters.add(letter);
                sumWidth += letter.getWidth();
                sumHeight += letter.getHeight();
                maxWidth = Math.max(maxWidth, letter.getWidth());
                maxHeight = Math.max(maxHeight, letter.getHeight());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With no letters found, the result is an empty transparent bitmap of the requested size.
        if (letters.isEmpty()) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // One scale keeps every letter's aspect ratio while the whole strip fits both sides. Row
        // example: letters 100x200 and 150x200 on 1024x1024 give sumWidth 250 and maxHeight 200,
        // so scale = min(4.096, 5.12) = 4.096.
        float scale = column ? Math.min((float) width / maxWidth, (float) height / sumHeight)
                : Math.min((float) width / sumWidth, (float) height / maxHeight);
        // x centres a row horizontally and y centres a column vertically; each is used only in its
        // own layout. In the row example, x = (1024 - 250 * 4.096) / 2 = 0.
        float x = (width - sumWidth * scale) / 2, y = (height - sumHeight * scale) / 2;
        for (Bitmap letter : letters) {
            float w = letter.getWidth() * scale, h = letter.getHeight() * scale;
            if (column) {
                // In a column, each letter is centred horizontally and the next one starts right
                // below it.
                canvas.drawBitmap(letter, null, new RectF((width - w) / 2, y, (width + w) / 2, y + h), paint);
                y += h;
            } else {
                // Each letter in a row is centred vertically on its own height: a 200-high letter
                // scaled by 4.096 spans 819.2 pixels starting at y = 102.4.
                canvas.drawBitmap(letter, null, new RectF(x, (height - h) / 2, x + w, (height + h) / 2), paint);
                x += w;
            }
        }
        return bitmap;
    }

    /*lists the fonts already on storage*/
    public static void BindFonts() {
        ArrayList<String> fonts = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] folders = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + Bigfrhn.AssFonts).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                // Only folders holding preview.jpg count as fonts; plain files and other folders
                // fail this check.
                if (Bigfrhn.isFileFound(Bigfrhn.AssFonts + folder.getName(), "preview.jpg")) {
                    fonts.add(folder.getName());
                }
            }
        }
        // Sorted by folder name so the list order does not depend on the file system.
        Collections.sort(fonts);
        RecyclerFonts.setLayoutManager(new LinearLayoutManager(RecyclerFonts.getContext(), LinearLayoutManager.HORIZONTAL, false));
        RecyclerFonts.setAdapter(new FontsAdapter(fonts));
    }

    public static void flyOutSupplier(final View supplier, View main) {
        // The main view is shown at once so it is visible under the sliding panel; the panel is
        // set to GONE only when the animation ends.
        main.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(supplier.getContext(), R.anim.right_out);
        supplier.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                anim.setAnimationListener(null);
                supplier.clearAnimation();
                supplier.setVisibility(View.GONE);
            }
        });
    }

    private static void flyInSupplier(final View supplier, final View main) {
        Counter = 0;
        // Works in the reverse order of flyOutSupplier: the panel becomes visible before sliding
        // in, and the main view is hidden only after the animation ends.
        supplier.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(supplier.getContext(), R.anim.right_in_qualitydialog);
        supplier.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                anim.setAnimationListener(null);
                supplier.clearAnimation();
                main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Lists font folder names; each item shows the folder's preview.jpg and name, and a tap on
     * either applies that font.
     */
    static class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.MyviewHolder> {
        ArrayList<String> fonts;

        FontsAdapter(ArrayList<String> fonts) {
            this.fonts = fonts;
        }

        @Override
        public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_horizontal_image, parent, false));
        }

        @Override
        public void onBindViewHolder(MyviewHolder holder, int position) {
            final String FolderName = fonts.get(position);
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + FolderName + "/preview.jpg"));
            holder.textView.setText(FolderName);
            // One listener serves both the image and the text, so a tap on either has the same
            // effect.
            View.OnClickListener applyFont = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Jeankione appPrefs = new Jeankione(view.getContext());
                    // Marks the button, closes the supplier, stores the folder name as FontsID and
                    // redraws in the current orientation. DoMasking reads FontsID from
                    // preferences, so setFontsID must come before the redraw.
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOutSupplier(Rl_Supplier, Rl_MainContainer);
                    Counter = 1;
                    appPrefs.setFontsID("" + FolderName);
                    if (flag.equals("S")) {
                        DoMasking(appPrefs.getUserName().toLowerCase());
                    } else {
                        DoMaskingPortrait(appPrefs.getUserName().toLowerCase());
                    }
                }
            };
            holder.imageView.setOnClickListener(applyFont);
            holder.textView.setOnClickListener(applyFont);
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }

        class MyviewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            MyviewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                textView = (TextView) itemView.findViewById(R.id.text_horizontal_image);
            }
        }
    }
}
