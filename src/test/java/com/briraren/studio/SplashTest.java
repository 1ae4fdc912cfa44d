package com.briraren.studio;

import static org.junit.Assert.assertTrue;

import com.briraren.studio.Adler.Dave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void up() throws Exception {
        Host.server();
    }

    @Test
    public void firstRunReachesHome() throws Exception {
        Host host = new Host();
        host.launch();
        assertTrue(host.waitFor(Dave.class, 30000));
        System.out.println(host.log + "\n" + Host.served());
    }
}
