package com.briraren.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The part of the host that Robolectric leaves out: it launches the app as the launcher would,
 * starts every activity and service the app asks for, finishes and stops them when the app says so,
 * and idles the main looper (advancing its clock) while the app's own threads work.
 */
public class Host {
    public final List<String> log = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Starts the manifest's launcher activity, as a launcher would. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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

    /** The server stand-in's data folder as the tests run it: a copy of stubs/server/data they may change. */
    public static final File DATA = new File("target/server-data");
    private static Process server;

    /** Starts the server stand-in (once for all tests) on DATA; its log is target/server.log. */
    public static void server() throws Exception {
        if (server != null) {
            return;
        }
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = DATA.toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new ProcessBuilder("java", "stubs/server/Server.java", DATA.getPath(), "8089")
                .redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IOException("the server stand-in did not start");
    }

    public static final File SERVER_LOG = new File("target/server.log");

    /** The lines the server stand-in has logged so far. */
    public static List<String> served() throws IOException {
        return Files.readAllLines(SERVER_LOG.toPath());
    }
}
