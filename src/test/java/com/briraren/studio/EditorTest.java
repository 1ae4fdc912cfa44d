/*
 * Robolectric tests of the name-art editors. Starting from home, they download fonts from the font
 * store, enter a name in the prompt dialog, and check the art drawn into imgNameArt. up() launches
 * the app and waits for the home activity Dave before each test. art() reads the drawn art back
 * from the shadow bitmap's record of letter images, giving its size, fonts and letters and
 * checking that the letters run along one line. failThenFetchThenLeave covers font downloads that
 * fail and leaving an editor while a download is pending.
 */
package com.briraren.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Beniley.Candiley.Coverailey;
import com.briraren.studio.Byronlen.Gracillen.Marklen;
import com.briraren.studio.Calumest.Bigfrhn;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Each test gets a fresh host, launched in up().
     */
    private Host host;

    @Before
    public void up() throws Exception {
        Host.server();
        host = new Host();
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
    }

    /**
     * Opens the font store, downloads Script, and names the art anna. It checks the square row and
     * the portrait column, then switches to Marker through the font picker.
     */
    @Test
    public void fontsStoreNameInRowThenColumnThenSecondFont() throws Exception {
        host.top().findViewById(R.id.menu_HDWallpaper).performClick();
        host.step();
        download("Script");
        // Once Script is downloaded, its row's txtCreateName opens the name prompt.
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Script"), R.id.txtCreateName);
        name("anna");
        assertTrue(host.waitFor(Coverailey.class, 30000));
        Activity a = host.top();
        // Square art is 1024x1024 and reads anna along one row: x rises while y stays the same.
        assertEquals("1024x1024 [Script] anna", art(a, true));

        // Choosing portrait from the options menu redraws the art at 576x1024 as a column.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(a).getOptionsMenu().findItem(R.id.action_portrait));
        host.step();
        assertEquals("576x1024 [Script] anna", art(a, false));
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_square));

        // imgButtonImage opens the font picker panel, Rl_Supplier.
        a.findViewById(R.id.imgButtonImage).performClick();
        host.step();
        assertTrue(a.findViewById(R.id.Rl_Supplier).isShown());
        download("Marker");
        // After Marker downloads, the editor's font strip lists two fonts.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.RecyclerFonts)).getAdapter().getItemCount());
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Marker"), R.id.OurStoreImage);
        // Choosing Marker closes the picker and redraws the same name in Marker.
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.Rl_Supplier).isShown(), 30000));
        assertEquals("576x1024 [Marker] anna", art(a, false));
        // The button's image is then the ic_true drawable.
        assertEquals(R.drawable.ic_true, shadowOf(((ImageView) a.findViewById(R.id.imgButtonImage)).getDrawable()).getCreatedFromResId());
        assertNotNull(row(R.id.RecyclerFonts, R.id.text_horizontal_image, "Marker"));
        // contains needs the exact log line, so the zip must have been fetched with status 200.
        assertTrue(Host.served().contains("GET /data/FontStore/Marker/Marker.zip 200"));
    }

    /**
     * The gradient entry opens Marklen, which asks for the name first. Nothing is drawn until a
     * font is chosen in the picker, and then the art is a square row.
     */
    @Test
    public void homeSecondEntryAsksNameThenFontDrawsIt() throws Exception {
        host.top().findViewById(R.id.menu_Gradient).performClick();
        assertTrue(host.waitFor(Marklen.class, 30000));
        name("bob");
        Activity a = host.top();
        assertTrue(a.findViewById(R.id.Rl_Supplier).isShown());
        // No drawable means nothing has been drawn yet.
        assertNull(((ImageView) a.findViewById(R.id.imgNameArt)).getDrawable());
        download("Chalk");
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Chalk"), R.id.OurStoreImage);
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.Rl_Supplier).isShown(), 30000));
        assertEquals("1024x1024 [Chalk] bob", art(a, true));
    }

    /**
     * Covers an empty name, a name with characters that are not drawn, back with the picker open,
     * back to home, and cancelling the prompt.
     */
    @Test
    public void nameEditorPromptSkipAndBackRules() throws Exception {
        host.top().findViewById(R.id.menu_Gradient).performClick();
        assertTrue(host.waitFor(Marklen.class, 30000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        name("");
        // An empty name leaves the prompt open.
        assertTrue(prompt.isShowing());
        // The art later reads ok: only o and k are drawn, and the space and ! add no letter image.
        name("o k!");
        Activity a = host.top();
        a.onBackPressed();
        // Back with the picker open only closes the picker, and the same activity stays on top.
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.Rl_Supplier).isShown(), 30000));
        assertSame(a, host.top());
        a.findViewById(R.id.imgButtonImage).performClick();
        host.step();
        download("Chalk");
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Chalk"), R.id.OurStoreImage);
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.Rl_Supplier).isShown(), 30000));
        assertEquals("1024x1024 [Chalk] ok", art(a, true));
        // With the picker closed, back leaves the editor for home.
        a.onBackPressed();
        assertTrue(host.waitFor(Dave.class, 30000));
        host.top().findViewById(R.id.menu_Gradient).performClick();
        assertTrue(host.waitFor(Marklen.class, 30000));
        // Cancelling the prompt of a fresh editor returns home.
        ShadowDialog.getLatestDialog().findViewById(R.id.FL_Cancel).performClick();
        assertTrue(host.waitFor(Dave.class, 30000));
    }

    /**
     * Runs the failing-download checks in the gradient editor after naming the art.
     */
    @Test
    public void editorFontDownloadThatFailsClosesItsDialogAndFetchesLater() throws Exception {
        host.top().findViewById(R.id.menu_Gradient).performClick();
        assertTrue(host.waitFor(Marklen.class, 30000));
        name("bob");
        failThenFetchThenLeave(host.top());
    }

    /**
     * Runs the same checks in the store editor's font picker, reached through Script and the name
     * anna.
     */
    @Test
    public void storeEditorFontDownloadThatFailsClosesItsDialogAndFetchesLater() throws Exception {
        host.top().findViewById(R.id.menu_HDWallpaper).performClick();
        host.step();
        download("Script");
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Script"), R.id.txtCreateName);
        name("anna");
        assertTrue(host.waitFor(Coverailey.class, 30000));
        host.top().findViewById(R.id.imgButtonImage).performClick();
        host.step();
        failThenFetchThenLeave(host.top());
    }

    /**
     * Marker with its zip gone from the server, then with half an archive left from an earlier copy:
     * each time the dialog closes and Marker stays to download, as it then does; leaving the editor
     * within the two seconds before a download starts is no crash.
     */
    private void failThenFetchThenLeave(Activity a) throws Exception {
        File zip = new File(Host.DATA, "FontStore/Marker/Marker.zip"), away = new File(Host.DATA, "Marker.zip.away");
        // This is where the download is written before unpacking. Its grandparent is the fonts
        // folder itself.
        File temp = new File(Environment.getExternalStorageDirectory() + Bigfrhn.SDCardPath + Bigfrhn.AssFonts + "temp/Marker.zip");
        byte[] whole = Files.readAllBytes(zip.toPath());
        // With the zip moved out of the server's data, the download fails. finally puts it back
        // even if the wait fails.
        Files.move(zip.toPath(), away.toPath());
        try {
            failed(a, "Marker");
        } finally {
            Files.move(away.toPath(), zip.toPath());
        }
        // The failed download leaves no temp archive behind.
        assertFalse(temp.exists());
        // A temp archive holding only half the zip must be discarded rather than used, and the
        // next download must still succeed.
        Files.write(temp.toPath(), Arrays.copyOf(whole, whole.length / 2));
        failed(a, "Marker");
        assertFalse(temp.exists());
        download("Marker");
        // The unpacked font lands in Marker/ inside the fonts folder, next to temp/.
        assertTrue(new File(temp.getParentFile().getParentFile(), "Marker/z.png").exists());

        // Tapping Chalk queues its download. Each back must then finish within one second.
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, "Chalk"), R.id.OurStoreImage);
        a.onBackPressed();
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.Rl_Supplier).isShown(), 1000));
        a.onBackPressed();
        assertTrue(host.waitFor(Dave.class, 1000));
        // The two-second run after leaving lets the queued download come due with the editor
        // closed, which must not crash.
        host.runUntil(() -> false, 2000);
    }

    /** Taps the font's row and waits for its download's dialog to close with the font still to download. */
    private void failed(Activity a, String font) {
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, font), R.id.OurStoreImage);
        // LL_Dialog is the download's dialog, and it must close within 15 seconds.
        assertTrue(host.runUntil(() -> !a.findViewById(R.id.LL_Dialog).isShown(), 15000));
        // No preview.jpg in the font's folder means the font is still listed for download.
        assertFalse(Bigfrhn.isFileFound(Bigfrhn.AssFonts + font, "preview.jpg"));
    }

    /** Taps the font's row in the store list on screen and waits until its download is unpacked. */
    private void download(String font) {
        tap(row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, font), R.id.OurStoreImage);
        // The row is looked up again on each poll because scrolling can rebind holders. Its
        // imgDownloads icon hides once the font is in place.
        assertTrue(host.runUntil(() -> !row(R.id.RecyclerLiveWallpaper, R.id.imgDownload, font).findViewById(R.id.imgDownloads).isShown(), 30000));
    }

    private void name(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.titletext)).setText(name);
        // OK is pressed with whatever text was set, the empty string included.
        d.findViewById(R.id.FL_OK).performClick();
        host.step();
    }

    /**
     * Each match is one letter image drawn from Fonts/<font>/<letter>.png at (x,y). Group 1 is the
     * font, 2 the letter, and 3 and 4 the position.
     */
    private static final Pattern DRAW = Pattern.compile("Fonts/(\\w+)/(\\w)\\.png at \\(([-\\d.]+),([-\\d.]+)\\)");

    /** The art as "WxH [fonts] letters", the letters' images drawn in a row (or column) in this order. */
    private static String art(Activity a, boolean row) {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgNameArt)).getDrawable()).getBitmap();
        Matcher m = DRAW.matcher(shadowOf(b).getDescription());
        Set<String> fonts = new TreeSet<>();
        String letters = "", line = null;
        float last = -1;
        while (m.find()) {
            // In a row the letters advance along x (group 3). In a column they advance along y
            // (group 4).
            float along = Float.parseFloat(m.group(row ? 3 : 4));
            // Each letter must lie strictly past the one before and share its cross coordinate
            // with it, so a letter off the line or out of order fails.
            assertTrue(along > last && (line == null || line.equals(m.group(row ? 4 : 3))));
            last = along;
            line = m.group(row ? 4 : 3);
            // A TreeSet sorts the font names and drops repeats, so one font prints as [Script]
            // however many letters use it.
            fonts.add(m.group(1));
            letters += m.group(2);
        }
        // For example, anna drawn as a square row gives "1024x1024 [Script] anna".
        return b.getWidth() + "x" + b.getHeight() + " " + fonts + " " + letters;
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** The row of the list whose text view reads text, scrolled into view; null if none. */
    private View row(int list, int textId, String text) {
        RecyclerView rv = host.top().findViewById(list);
        // If the list has no adapter yet, the loop stops at once. Holders that are still not laid
        // out after the step are skipped.
        for (int p = 0; rv.getAdapter() != null && p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            host.step();
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(p);
            if (vh != null && text.equals(((TextView) vh.itemView.findViewById(textId)).getText().toString())) {
                return vh.itemView;
            }
        }
        // Returns null rather than failing when no row's text matches.
        return null;
    }
}
