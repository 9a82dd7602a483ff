package com.garsaza.dehkhoda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the app as its user does, with Robolectric as the host. */
public final class AppRunner {

    /** One fixed external storage directory: the app computes its paths from it once per run. */
    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private AppRunner() {}

    /** The host's part: external storage mounted, emptied first when {@code fresh}. */
    public static void mountStorage(boolean fresh) {
        // Without fresh, the files of the previous start stay, which the upgrade and second-run
        // tests rely on.
        if (fresh) delete(SDCARD);
        SDCARD.mkdirs();
        // Both the directory and the mounted state are set before anything launches, because the
        // app reads its paths from them.
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Launches Loader from the manifest's launcher intent. */
    public static ActivityController<Loader> launchLoader() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.PACKAGE_NAME);
        return Robolectric.buildActivity(Loader.class, launch).setup();
    }

    /** Runs the main looper until {@code from} starts another activity, and returns its intent. */
    public static Intent awaitNextActivity(Activity from) {
        // A one-slot array lets the lambda keep what it found, since captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is stored when first
        // seen rather than asked for again.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until {@code condition} holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The condition is tested before each idle, so one that already holds returns at once. The
        // deadline is 20 seconds of wall time, with 10 ms sleeps between idles.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** From Loader, through the install, to the search screen. */
    public static ActivityController<SActivity> start(boolean freshStorage) {
        mountStorage(freshStorage);
        Loader loader = launchLoader().get();
        Intent next = awaitNextActivity(loader);
        // The screen is built from the intent Loader started, so its extras reach SActivity as in
        // a real launch.
        ActivityController<SActivity> search = Robolectric.buildActivity(SActivity.class, next).setup();
        // Runs work posted during setup before callers look at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return search;
    }

    /** The options menu as the framework builds it for {@code page}. */
    public static Menu menu(Activity page) {
        Menu menu = new RoboMenu(page);
        // Only onCreateOptionsMenu runs here.
        page.onCreateOptionsMenu(menu);
        return menu;
    }

    /** A horizontal swipe from {@code fromX} to {@code toX}, dispatched as a finger makes it. */
    public static void swipe(Activity page, float fromX, float toX) {
        // From 100 to 400: DOWN at 100, MOVEs at 160, 220, 280 and 340 10 ms apart, UP at 400
        // after 50 ms, all at y 300.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i < 5; i++)
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory that is not empty cannot be deleted.
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }
}
