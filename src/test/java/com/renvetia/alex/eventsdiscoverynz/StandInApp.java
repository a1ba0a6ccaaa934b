package com.renvetia.alex.eventsdiscoverynz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import eventfinda.standin.EventfindaServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric as a phone starts it: the Eventfinda stand-in on this machine,
 * the launcher's SplashActivity, its 3.5 s, then the MainActivity that it starts.
 */
public final class StandInApp {

    private StandInApp() {
    }

    /**
     * Starts the Eventfinda stand-in and points the app at it. INTERNET is granted, as an installer
     * grants a normal permission.
     */
    public static EventfindaServer startServer() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        EventfindaServer server = new EventfindaServer();
        System.setProperty("eventfinda.host", "127.0.0.1");
        System.setProperty("eventfinda.port", String.valueOf(server.getPort()));
        return server;
    }

    /** The Eventfinda stand-in for one test: started before it and stopped after it. */
    public static class Server extends ExternalResource {
        private EventfindaServer server;

        @Override
        protected void before() throws IOException {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public List<String> getRequests() {
            return server.getRequests();
        }

        public void stop() {
            server.stop();
        }
    }

    /** Starts SplashActivity and lets its 3.5 s pass in step with real time. */
    public static SplashActivity runSplash() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 35; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return splash.get();
    }

    /** The whole start: splash, then MainActivity with the splash's intent, until its list shows. */
    public static ActivityController<MainActivity> launch() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(runSplash()).getNextStartedActivity()).setup();
        final RecyclerView list = list(main.get());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** MainActivity on its own, until the first page of its own download shows. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = list(main.get());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    public static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.list_of_events);
    }

    /** Gives a request that should not come 300 ms to arrive and report back. */
    public static void settle() throws Exception {
        Thread.sleep(300);
        waitFor(() -> true);
    }

    /**
     * Runs the main looper, where downloads report back and views are laid out, in step with real
     * time until the condition holds (10 s at most).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
