/*
 * Drives the font store screen under Robolectric against the local HTTP server that Host.server()
 * starts, judging each download by the files it leaves on external storage and by the server's
 * request log. The first test downloads one font over HTTP, then installs a second from a zip
 * already in the temp folder without any request, then walks the name prompt through cancel, empty
 * OK and filled OK. The second test hides one font's zip on the server so its download answers
 * 404, then checks the panel, toast and row. The app only advances through host.step(), runUntil
 * and waitFor.
 */
package com.briraren.studio;

import static com.briraren.studio.BrowseTest.row;
import static com.briraren.studio.BrowseTest.served;
import static com.briraren.studio.BrowseTest.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Beniley.Candiley.Coverailey;
import com.briraren.studio.Calumest.Jeankione;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FontsStoreTest {
    @Before
    public void up() throws Exception {
        // Host.server() returns at once after its first call, so every test in the JVM shares one
        // server process and one copied data folder.
        Host.server();
    }

    @Test
    public void fontsStoreDownloadsAFontThenCreatesAName() throws Exception {
        Host host = BrowseTest.start();
        // Marks the server log's current length so served(from, ...) only considers requests made
        // after this point.
        int from = Host.served().size();
        host.top().findViewById(R.id.menu_HDWallpaper).performClick();
        // One step idles the main looper for 100 ms, which lets the click's fragment change run
        // before the list is looked up.
        host.step();
        RecyclerView list = host.top().findViewById(R.id.RecyclerLiveWallpaper);
        assertEquals(3, list.getAdapter().getItemCount());
        View panel = host.top().findViewById(R.id.LL_Dialog);

        View script = row(host, list, "Script");
        // A font not yet on storage has no create-name action; it only appears after install, as
        // the later checks show.
        assertEquals(View.GONE, script.findViewById(R.id.txtCreateName).getVisibility());
        script.findViewById(R.id.txtSetWallpaper).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Success needs both an extracted file and the hidden progress panel; either one alone
        // could be seen while the download is still in progress.
        assertTrue(host.runUntil(() -> storage("NameArt/Fonts/Script/z.png").exists() && panel.getVisibility() == View.GONE, 30000));
        assertTrue(host.runUntil(() -> served(from, "GET /data/FontStore/Script/Script.zip 200"), 30000));
        // After a successful extract, the downloaded zip is gone from the temp folder.
        assertFalse(storage("NameArt/Fonts/temp/Script.zip").exists());

        // Chalk's zip is already in the temp folder before any click (SplashTest checks that the
        // first run copies it from assets), so installing it should need no request.
        assertTrue(storage("NameArt/Fonts/temp/Chalk.zip").exists());
        row(host, list, "Chalk").findViewById(R.id.txtSetWallpaper).performClick();
        assertTrue(host.runUntil(() -> storage("NameArt/Fonts/Chalk/z.png").exists() && panel.getVisibility() == View.GONE, 30000));
        // No server log line since the mark mentions Chalk.zip, which shows the install used the
        // local zip.
        assertFalse(served(from, "Chalk.zip"));
        assertFalse(storage("NameArt/Fonts/temp/Chalk.zip").exists());
        assertEquals(View.VISIBLE, row(host, list, "Chalk").findViewById(R.id.txtCreateName).getVisibility());

        View createName = row(host, list, "Script").findViewById(R.id.txtCreateName);
        assertEquals(View.VISIBLE, createName.getVisibility());
        // Each prompt() call clicks the action again and takes the newest dialog, so Cancel and OK
        // are tried on separate dialogs.
        prompt(createName).findViewById(R.id.FL_Cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // OK with an empty title closes the dialog without leaving Dave and without storing any
        // user name.
        prompt(createName).findViewById(R.id.FL_OK).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        host.step();
        assertTrue(host.top() instanceof Dave);
        assertEquals("", new Jeankione(RuntimeEnvironment.getApplication()).getUserName());

        // A typed name moves on to Coverailey and is stored upper-cased: "alice" becomes "ALICE".
        Dialog prompt = prompt(createName);
        ((EditText) prompt.findViewById(R.id.titletext)).setText("alice");
        prompt.findViewById(R.id.FL_OK).performClick();
        assertTrue(host.waitFor(Coverailey.class, 30000));
        assertEquals("ALICE", new Jeankione(RuntimeEnvironment.getApplication()).getUserName());
    }

    @Test
    public void aFailedFontDownloadClosesThePanelAndSaysSo() throws Exception {
        // Renaming the zip out of the shared DATA folder makes its GET answer 404; the finally
        // block renames it back so later tests still find it.
        File zip = new File(Host.DATA, "FontStore/Marker/Marker.zip"), away = new File(Host.DATA, "Marker.zip.away");
        assertTrue(zip.renameTo(away));
        try {
            Host host = BrowseTest.start();
            host.top().findViewById(R.id.menu_HDWallpaper).performClick();
            host.step();
            RecyclerView list = host.top().findViewById(R.id.RecyclerLiveWallpaper);
            View panel = host.top().findViewById(R.id.LL_Dialog);
            // The mark is taken after the store is open, so only the click's own request is
            // checked.
            int from = Host.served().size();
            row(host, list, "Marker").findViewById(R.id.txtSetWallpaper).performClick();
            assertTrue(host.runUntil(() -> served(from, "GET /data/FontStore/Marker/Marker.zip 404"), 30000));
            assertTrue(host.runUntil(() -> panel.getVisibility() == View.GONE, 30000));
            assertEquals("Download Fail", ShadowToast.getTextOfLatestToast());
            assertFalse(storage("NameArt/Fonts/temp/Marker.zip").exists());
            // After the failure the row still shows its download action, so the font can be tried
            // again.
            assertEquals(View.VISIBLE, row(host, list, "Marker").findViewById(R.id.txtSetWallpaper).getVisibility());
        } finally {
            away.renameTo(zip);
        }
    }

    /**
     * Clicks the view, takes the latest dialog Robolectric recorded and asserts it is showing, so
     * each call returns a freshly opened dialog.
     */
    private static Dialog prompt(View createName) {
        createName.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return prompt;
    }
}
