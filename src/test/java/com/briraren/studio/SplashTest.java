package com.briraren.studio;

import static org.junit.Assert.assertTrue;

import com.briraren.studio.Adler.Dave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void firstRunReachesHome() throws Exception {
        Process server = Host.server(new File("stubs/server/data"));
        try {
            Host host = new Host();
            host.launch();
            boolean ok = host.waitFor(Dave.class, 30000);
            System.out.println(host.log);
            assertTrue(ok);
        } finally {
            server.destroy();
        }
    }
}
