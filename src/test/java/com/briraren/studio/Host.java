package com.briraren.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.briraren.studio.Adler.Dicklbert;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The part of the host that Robolectric leaves out: it launches Dicklbert as the launcher would,
 * starts every activity and service the app asks for, finishes and stops them when the app says so,
 * and idles the main looper (advancing its clock) while the app's own threads work.
 */
public class Host {
    public final List<String> log = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Activity launch() {
        start(Robolectric.buildActivity(Dicklbert.class));
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app until done answers true, or the (real) time runs out; answers done's last word. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return done.getAsBoolean();
    }

    public boolean waitFor(Class<? extends Activity> cls, long millis) {
        return runUntil(() -> cls.isInstance(top()), millis);
    }

    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            startActivity(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                log.add("finished " + c.get().getClass().getSimpleName());
                c.pause().stop().destroy();
                if (i == stack.size() && i > 0) {
                    stack.get(i - 1).restart().resume();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !top().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            start(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException | NullPointerException e) {
            log.add("not followed: " + intent);
        }
    }

    private void start(ActivityController<? extends Activity> c) {
        log.add("started " + c.get().getClass().getSimpleName());
        stack.add(c);
        c.setup();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            log.add("service " + cls.getSimpleName());
            ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            services.add(c);
        } catch (ClassNotFoundException e) {
            log.add("not followed: " + intent);
        }
    }

    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    /** Starts the server stand-in on a copy of its sample data; answers the process and the copy's folder. */
    public static Process server(File data) throws Exception {
        Process p = new ProcessBuilder("java", "stubs/server/Server.java", data.getPath(), "8089")
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", 8089)) {
                return p;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        return p;
    }
}
