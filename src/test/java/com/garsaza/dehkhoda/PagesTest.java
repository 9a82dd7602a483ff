/*
 * Starts the app on fresh storage before each test, then opens the secondary pages through the
 * options menus the way a user would. It checks what those pages show and what they store. The
 * helpers pick a menu item, read the intent the page started, and either build that activity from
 * it or unwrap the intent inside a chooser. Font and size choices are checked three ways: on
 * screen, in database "20", and after a simulated new run that first resets the static Settings.
 */
package com.garsaza.dehkhoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.DBHandler;
import Classes.MyFonts;
import Classes.Settings;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The other pages and the menus, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Reassigned on each new start, including the restart inside the font test.
     */
    private SActivity search;

    @Before
    public void start() {
        Settings.notificationsRead = true; // the notifications of this run are NotificationsTest's
        search = AppRunner.start(true).get();
    }

    /** Chooses {@code itemId} in the menu of {@code page} and opens the page that it starts. */
    private static <T extends Activity> T open(Activity page, int itemId, Class<T> expected) {
        // A fresh menu is built for each choice, so the item looked up is the one this page
        // inflates.
        page.onOptionsItemSelected(AppRunner.menu(page).findItem(itemId));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the returned page already has its views filled
        // in.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The index of the one checked radio button of a list, or -1 when not exactly one is. */
    private static int checked(LinearLayout group) {
        // found keeps the last checked index and count keeps how many are checked. For example, no
        // checked button gives count 0 and two checked buttons give count 2, and both return -1.
        int found = -1, count = 0;
        for (int i = 0; i < group.getChildCount(); i++)
            if (((RadioButton) group.getChildAt(i).findViewById(R.id.radio_button)).isChecked()) {
                found = i;
                count++;
            }
        return count == 1 ? found : -1;
    }

    private static float sampleBodySize(Activity page) {
        // The sample container's first child is a row whose second child holds the body text.
        // Dividing its pixel size by scaledDensity gives back the value in sp.
        ViewGroup sample = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sample_text_container)).getChildAt(0);
        return ((TextView) sample.getChildAt(1)).getTextSize() / page.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void fontAndSizeChoicesAreSavedShownAndKept() {
        ChangeFontActivity page = open(search, R.id.action_font, ChangeFontActivity.class);
        LinearLayout fonts = page.findViewById(R.id.font_names_radio_group_container);
        LinearLayout sizes = page.findViewById(R.id.font_sizes_radio_group_container);
        assertEquals(5, fonts.getChildCount());
        assertEquals(4, sizes.getChildCount());
        assertEquals(4, checked(fonts));                          // Yekan, the shipped setting
        assertEquals(0, checked(sizes));                          // Small
        assertTrue(((TextView) fonts.getChildAt(0).findViewById(R.id.caption_text_view)).getText().toString().contains("نازنین"));

        fonts.getChildAt(0).findViewById(R.id.caption_text_view).performClick();   // Nazanin, ratio 1.1
        assertEquals(0, checked(fonts));
        // The sample size is the size choice's body sp times the font's ratio. Small is 18 sp, and
        // with Nazanin's 1.1 that gives 19.8.
        assertEquals(18 * 1.1f, sampleBodySize(page), 0.01);
        fonts.getChildAt(3).findViewById(R.id.radio_button).performClick();        // Persian, ratio 0.85
        assertEquals(3, checked(fonts));
        assertEquals(18 * 0.85f, sampleBodySize(page), 0.01);
        sizes.getChildAt(2).findViewById(R.id.radio_button).performClick();        // Large
        assertEquals(2, checked(sizes));
        // Large is 22 sp. The font stays Persian, so the size is 22 × 0.85 = 18.7, which shows
        // that a size change keeps the font's ratio.
        assertEquals(22 * 0.85f, sampleBodySize(page), 0.01);
        sizes.getChildAt(3).findViewById(R.id.caption_text_view).performClick();   // XLarge
        assertEquals(3, checked(sizes));
        assertEquals(3, checked(fonts));
        assertEquals(24 * 0.85f, sampleBodySize(page), 0.01);

        // Both stored ids read 4 while position 3 is checked in each list, so the stored id and
        // the list position differ.
        DBHandler db = new DBHandler(page, "20");
        assertEquals(4, db.getFontID());
        assertEquals(4, db.getFontSizeID());
        db.close();

        // Resets the statics to the shipped Small size and a ratio of 1. The values read after the
        // restart can then only come from the stored choices.
        Settings.currentTypeFace = null;                          // a new run of the app
        Settings.bodyTextSize = MyFonts.Sizes.Small.getBodySize();
        Settings.fontResizeRatio = 1;
        // false keeps the storage written above, so this start reads the saved choices back.
        search = AppRunner.start(false).get();
        assertEquals(24, Settings.bodyTextSize);
        assertEquals(0.85f, Settings.fontResizeRatio, 0);
        page = open(search, R.id.action_font, ChangeFontActivity.class);
        assertEquals(3, checked((LinearLayout) page.findViewById(R.id.font_names_radio_group_container)));
        assertEquals(3, checked((LinearLayout) page.findViewById(R.id.font_sizes_radio_group_container)));
    }

    @Test
    public void aboutDictionaryListsTheAboutTable() {
        AboutDehkhodaActivity page = open(search, R.id.action_about_dehkhoda, AboutDehkhodaActivity.class);
        ListView list = page.findViewById(R.id.about_deh_list_view);
        // Robolectric creates no row views until it is asked to, so without this call
        // getChildCount would be 0.
        shadowOf(list).populateItems();
        // The list has three rows from the about table. The second row's title is checked along
        // with the start of its description.
        assertEquals(3, list.getChildCount());
        assertEquals("گردآورنده", ((TextView) list.getChildAt(1).findViewById(R.id.about_deh_title_text_view)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.about_deh_desc_text_view)).getText().toString().startsWith("علی‌اکبر دهخدا"));
    }

    @Test
    public void aboutUsShowsItsText() {
        AboutUsActivity us = open(search, R.id.action_about_us, AboutUsActivity.class);
        assertEquals(us.getString(R.string.about_us_text), ((TextView) us.findViewById(R.id.about_us_text_view)).getText().toString());
    }

    /** The intent that a chooser offers, after choosing {@code itemId} on {@code page}. */
    private static Intent chosen(Activity page, int itemId) {
        page.onOptionsItemSelected(AppRunner.menu(page).findItem(itemId));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, and that inner intent is what the
        // asserts inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactUsMailsSupportAndInviteSharesPlainStoreTexts() {
        Intent mail = chosen(search, R.id.action_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is part of a mailto URI, so its @ appears encoded as %40 in the data string.
        assertEquals("mailto:support%40mail.example", mail.getDataString());
        String invite = chosen(search, R.id.action_invite_friends).getStringExtra(Intent.EXTRA_TEXT);
        // The invite is plain text: the app's title, then two store lines, each a label and a
        // link, joined by newlines.
        assertEquals("لغت‌نامه دهخدا\nگوگل‌پلی: https://play.google.com/store/apps/details?id=com.garsaza.dehkhoda"
                + "\nبازار: https://cafebazaar.ir/app/com.garsaza.dehkhoda", invite);
    }

    /** What choosing each item does on a page: the page it opens, or the chooser's action. */
    private static String itemsOf(Activity page) {
        Menu menu = AppRunner.menu(page);
        List<String> done = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            int id = item.getItemId();
            // Hidden items and the share, alphabet and full-screen items are skipped, so their
            // clicks leave no intent behind.
            if (!item.isVisible() || id == R.id.action_share || id == R.id.action_alpha_sort || id == R.id.action_full_screen)
                continue;                                         // these have tests of their own
            page.onOptionsItemSelected(item);
            Intent next = shadowOf(page).getNextStartedActivity();
            // Each entry reads name=result. The result is a dash when nothing started, the short
            // class name for an explicit activity, or otherwise the action of the intent inside
            // the chooser.
            done.add(page.getResources().getResourceEntryName(id) + "=" + (next == null ? "-"
                    : next.getComponent() != null ? next.getComponent().getShortClassName()
                    : ((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getAction()));
        }
        return String.join(" ", done);
    }

    @Test
    public void everyPageHasItsMenu() {
        // The order follows the menu's item order, so a change in the menu resource changes this
        // string.
        String common = "action_font=.ChangeFontActivity action_about_dehkhoda=.AboutDehkhodaActivity"
                + " action_about_us=.AboutUsActivity action_contact_us=android.intent.action.SENDTO"
                + " action_invite_friends=android.intent.action.SEND";
        // The notification item comes first on every page checked, and the secondary pages match
        // the search page.
        String all = "action_notification=.NotificationsActivity " + common;
        assertEquals(all, itemsOf(search));
        // The alphabet item is present on the search menu even though itemsOf leaves it out.
        assertTrue(AppRunner.menu(search).findItem(R.id.action_alpha_sort) != null);
        assertEquals(all, itemsOf(open(search, R.id.action_about_dehkhoda, AboutDehkhodaActivity.class)));
        assertEquals(all, itemsOf(open(search, R.id.action_about_us, AboutUsActivity.class)));
        assertEquals(all, itemsOf(open(search, R.id.action_font, ChangeFontActivity.class)));
        // The notification page, opened from its own item, offers the same full list.
        assertEquals(all, itemsOf(open(search, R.id.action_notification, NotificationsActivity.class)));
    }
}
