package com.garsaza.dehkhoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.EnvDBHandler;
import Classes.Settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

/**
 * Notifications from the feed, with the stand-in server of stubs/ running (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void newRun() {
        // These statics outlive a test in the shared JVM. Resetting them lets each test fetch
        // again, starting online.
        Settings.notificationsRead = false;
        Settings.isNetworkConnected = true;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** Starts the app and waits for its system notification. */
    private static SActivity startAndAwaitNotification(boolean freshStorage) {
        SActivity search = AppRunner.start(freshStorage).get();
        AppRunner.idleUntil(() -> !posted().isEmpty());
        return search;
    }

    /**
     * Counts rows through the app's own handler, so it reads the same file the app writes.
     */
    private static int rows(Context context) {
        EnvDBHandler db = new EnvDBHandler(context);
        Cursor cu = db.getReadableDatabase().rawQuery("select count(*) from notinfo", null);
        cu.moveToFirst();
        int n = cu.getInt(0);
        cu.close();
        db.close();
        return n;
    }

    @Test
    public void feedIsFetchedStoredAndAnnounced() {
        AppRunner.mountStorage(true);
        Loader loader = AppRunner.launchLoader().get();
        // Only created, because the notification is posted before the first frame and must be
        // awaited before start and resume.
        ActivityController<SActivity> screen = Robolectric.buildActivity(SActivity.class, AppRunner.awaitNextActivity(loader)).create();
        AppRunner.idleUntil(() -> !posted().isEmpty());          // the feed is read before the first frame
        SActivity search = screen.start().postCreate(null).resume().visible().get();
        Menu menu = AppRunner.menu(search);
        assertEquals(3, rows(search));
        // The test waits for image 102 and then expects 101 to exist already. The image files are
        // named after the row ids.
        AppRunner.idleUntil(() -> new File(AppRunner.SDCARD, "garsaza/env/docs/102").isFile());
        assertTrue(new File(AppRunner.SDCARD, "garsaza/env/docs/101").isFile());
        // The menu title counts 2 while 3 rows are stored.
        assertEquals(search.getString(R.string.our_other_apps) + " (2) ", menu.findItem(R.id.action_notification).getTitle().toString());
        Intent opens = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());

        // Resetting as a new run would makes the second start fetch again. The count staying at 3
        // shows the same feed is not stored twice.
        Settings.notificationsRead = false;                       // a second run fetches the same feed
        manager().cancelAll();
        startAndAwaitNotification(false);
        assertEquals(3, rows(search));
    }

    @Test
    public void offlineTheStoredUnreadOnesAreAnnouncedWithoutAFetch() {
        SActivity search = startAndAwaitNotification(true);
        EnvDBHandler db = new EnvDBHandler(search);
        // Row 102 is removed before going offline. Two rows afterwards show no fetch ran, since a
        // fetch would have restored it.
        db.getWritableDatabase().delete("notinfo", "_id = ?", new String[] {"102"});
        db.close();
        manager().cancelAll();
        Settings.notificationsRead = false;
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what offline looks like to ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        startAndAwaitNotification(false);
        assertFalse(Settings.isNetworkConnected);
        assertEquals(2, rows(search));
    }

    /**
     * The shown page as its title, then whether a bitmap image is visible, then which store links
     * are visible.
     */
    private static String page(NotificationsActivity page) {
        View shown = ((ViewFlipper) page.findViewById(R.id.notifications_view_flipper)).getCurrentView();
        ImageView image = shown.findViewById(R.id.not_image_view);
        return ((TextView) shown.findViewById(R.id.not_title_text_view)).getText()
                + " image:" + (image.getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable)
                + " bazaar:" + (shown.findViewById(R.id.bazaar_link).getVisibility() == View.VISIBLE)
                + " play:" + (shown.findViewById(R.id.play_store_link).getVisibility() == View.VISIBLE);
    }

    @Test
    public void notificationsScreenPagesThroughTheAppsAndMarksThemRead() {
        SActivity search = startAndAwaitNotification(true);
        AppRunner.idleUntil(() -> new File(AppRunner.SDCARD, "garsaza/env/docs/101").isFile()
                && new File(AppRunner.SDCARD, "garsaza/env/docs/102").isFile());
        EnvDBHandler db = new EnvDBHandler(search);
        Intent opens = shadowOf(posted().get(0).contentIntent).getSavedIntent();
        NotificationsActivity page = Robolectric.buildActivity(NotificationsActivity.class, opens).setup().get();
        // Two pages, although three rows are stored.
        assertEquals(2, ((ViewFlipper) page.findViewById(R.id.notifications_view_flipper)).getChildCount());
        assertEquals("ضرب‌المثل‌ها image:true bazaar:true play:false", page(page));
        // Opening shows the first page, leaving one unvisited. Showing the next page leaves none.
        assertEquals(1, db.countUnvisitedNotifications());

        page.showNext(null);
        assertEquals("فرهنگ مترادف image:true bazaar:true play:true", page(page));
        assertEquals(0, db.countUnvisitedNotifications());
        ((ViewFlipper) page.findViewById(R.id.notifications_view_flipper)).getCurrentView().findViewById(R.id.play_store_link).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garsaza.synonyms", store.getDataString());

        page.onOptionsItemSelected(AppRunner.menu(page).findItem(R.id.action_share));
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("فرهنگ مترادف\nواژه‌های هم‌معنی و متضاد را در یک جا ببینید.\n"
                + "دریافت از بازار: https://cafebazaar.ir/app/com.garsaza.synonyms\n"
                + "دریافت از گوگل‌پلی: https://play.google.com/store/apps/details?id=com.garsaza.synonyms",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The opposite swipe, at 390, goes back. Either direction wraps past the ends.
        AppRunner.swipe(page, 100, 400);                          // left to right: next, round to the first
        assertTrue(page(page).startsWith("ضرب‌المثل‌ها"));
        AppRunner.swipe(page, 400, 100);
        assertTrue(page(page).startsWith("فرهنگ مترادف"));
        page.showPrevious(null);
        assertTrue(page(page).startsWith("ضرب‌المثل‌ها"));
        db.close();
    }

    @Test
    public void withNoNotificationsTheScreenSaysSo() {
        // With this set the run fetches nothing, so the screen must show its empty text.
        Settings.notificationsRead = true;                        // nothing fetched in this run
        SActivity search = AppRunner.start(true).get();
        search.onOptionsItemSelected(AppRunner.menu(search).findItem(R.id.action_notification));
        NotificationsActivity page = Robolectric.buildActivity(NotificationsActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_notification_text_view).getVisibility());
        assertFalse(AppRunner.menu(page).findItem(R.id.action_share).isVisible());   // no page to share
        // Must not throw while the flipper has no pages.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));   // a tap on the blank screen
    }
}
