package com.briraren.studio;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Calumest.Bigfrhn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: launches the app from its manifest's launcher activity under
 * Robolectric (Host follows what the app starts) against a server that is already running, and
 * prints what the app did until its home screen shows. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Host host = new Host();
        host.launch();
        boolean home = host.waitFor(Dave.class, 60000);
        host.runUntil(() -> false, 3000);
        for (String line : host.log) {
            System.out.println("app: " + line);
        }
        System.out.println("app: top collection holds " + Bigfrhn.arrayListTopCollection.size() + " entries");
        System.out.println("app: " + (home ? "home screen (Dave) is showing" : "home screen did not open"));
    }
}
