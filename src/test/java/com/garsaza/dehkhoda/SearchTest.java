/*
 * Exercises the search screen on fresh storage after a full start. It types, taps buttons in the
 * search box, picks list rows, sends editor and key actions, swipes and chooses menu items. It
 * then reads back the flipper's shown child, the rows of a list, and the shown title and
 * explanation. The expected words and entries come from the databases the install copies, so a
 * change in that data changes these lists. Every helper looks up views on the field a, which has
 * to be reassigned after recreate or a relaunch.
 */
package com.garsaza.dehkhoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Kept so that the lifecycle can be driven: recreate, and pause through restart.
     */
    private ActivityController<SActivity> controller;
    private SActivity a;

    @Before
    public void start() {
        Settings.notificationsRead = true; // the notifications of this run are NotificationsTest's
        controller = AppRunner.start(true);
        a = controller.get();
    }

    private EditText field() {
        return a.findViewById(R.id.search_phrase_edit_text);
    }

    /** Types letter by letter, as a keyboard does. */
    private void type(String text) {
        // Appending one character at a time fires the text watcher once per letter. setText fires
        // a single change, which the paste test covers on its own.
        for (char c : text.toCharArray()) field().append(String.valueOf(c));
    }

    /**
     * Clicks every TextView in the search box whose text equals the given string, so a caption
     * that matches nothing clicks nothing.
     */
    private void tap(int buttonText) {
        ViewGroup box = a.findViewById(R.id.search_box_linear_layout);
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i) instanceof TextView && a.getString(buttonText).equals(((TextView) box.getChildAt(i)).getText().toString()))
                box.getChildAt(i).performClick();
    }

    private void pick(int listId, int position) {
        shadowOf((ListView) a.findViewById(listId)).performItemClick(position);
    }

    private int screen() {
        ViewFlipper flipper = a.findViewById(R.id.result_view_flipper);
        // Returns -1 while the flipper is hidden. Otherwise it returns the shown child: in these
        // tests 0 is the suggestions, 1 the list of entries and 2 one explanation.
        return flipper.getVisibility() == View.VISIBLE ? flipper.getDisplayedChild() : -1;
    }

    /**
     * Gives title: explanation, for example "آبی: " followed by the not-found text.
     */
    private String shown() {
        return ((TextView) a.findViewById(R.id.title_text_view)).getText() + ": "
                + ((TextView) a.findViewById(R.id.explanation_text_view)).getText();
    }

    /** The rows of a list as they are shown, each row's texts joined by " | ". */
    private List<String> rows(int listId) {
        ListView list = a.findViewById(listId);
        // Rows exist as child views only after this call, and only as many as the shadow lays out.
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    /**
     * Walks the view tree depth first, and every leaf has to be a TextView. A row with a title and
     * a snippet gives "title | snippet", and nested groups are flattened in the same way.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) parts.add(texts(((ViewGroup) v).getChildAt(i)));
        return String.join(" | ", parts);
    }

    @Test
    public void typingSuggestsAndSearchButtonListsEveryEntry() {
        type("آب");
        assertEquals(0, screen());
        // The suggestions follow the order the data returns, not an alphabetical sort done here.
        assertEquals(Arrays.asList("آب", "آباد", "آبادی", "آبان"), rows(R.id.auto_complete_list_view));
        tap(R.string.search);
        assertEquals(1, screen());
        List<String> entries = rows(R.id.multiple_result_list_view);
        // This word has two entries. The second row starts with the word and a snippet and ends
        // with the continuation mark.
        assertEquals(2, entries.size());
        assertTrue(entries.get(1), entries.get(1).startsWith("آب | آبرو") && entries.get(1).endsWith("(... ادامه)"));
    }

    @Test
    public void arabicKafAndYehAreReadAsPersian() {
        // The text typed uses the Arabic letter, and the suggestions come back with the Persian
        // one, so the input is normalised before the lookup.
        type("\u0643\u062a\u0627");                               // Arabic kaf
        assertEquals(Arrays.asList("کتاب", "کتابخانه", "کتان"), rows(R.id.auto_complete_list_view));
        type("\u0628");
        // The done action searches just as the button does. A single matching entry goes straight
        // to the explanation.
        field().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(2, screen());
        assertTrue(shown(), shown().startsWith("کتاب: نوشته"));
        // Resets the field and the screens without opening the keyboard, so the next typing starts
        // again from an empty keyword.
        a.clearEverythingNoKeyboard(null);
        type("\u064a\u0627");                                     // Arabic yeh
        assertEquals(Arrays.asList("یار", "یاد", "یاقوت"), rows(R.id.auto_complete_list_view));
    }

    @Test
    public void pastedOrReinitialledKeywordsSuggestFromTheirOwnLetter() {
        field().setText("کتا");                                   // pasted into the empty field
        assertEquals(Arrays.asList("کتاب", "کتابخانه", "کتان"), rows(R.id.auto_complete_list_view));
        a.clearEverythingNoKeyboard(null);
        type("یا");
        // Replacing the first letter in place changes the initial, and the suggestions then come
        // from the new letter rather than from the stale one.
        field().getText().replace(0, 1, "ب");
        assertEquals(Arrays.asList("باران", "باغ", "بار", "بارش", "بازار"), rows(R.id.auto_complete_list_view));
    }

    @Test
    public void missingWordShowsNotFoundAndEmptyFieldDoesNothing() {
        // A search with an empty field leaves the flipper hidden.
        tap(R.string.search);
        assertEquals(-1, screen());
        type("آبی");
        // Enter also searches. An unknown word still opens the explanation screen, with its title
        // and the not-found text.
        field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(2, screen());
        assertEquals("آبی: " + a.getString(R.string.word_not_found), shown());
    }

    @Test
    public void suggestionsAndResultEntriesOpen() {
        type("رو");
        // Picking a suggestion that has one entry opens the explanation. Suggestion 0 has more
        // than one entry, so it opens the list instead.
        pick(R.id.auto_complete_list_view, 1);
        assertEquals(2, screen());
        assertTrue(shown(), shown().startsWith("رود: آب روانی"));
        a.onBackPressed();
        pick(R.id.auto_complete_list_view, 0);
        assertEquals(1, screen());
        pick(R.id.multiple_result_list_view, 1);
        assertEquals(2, screen());
        assertEquals("روز: بهره و روزگار؛ چنان‌که گویند روز خوش.", shown());
    }

    @Test
    public void backAndSwipesReturnWhereTheWordCameFrom() {
        type("با");
        pick(R.id.auto_complete_list_view, 2);   // بار: two entries
        pick(R.id.multiple_result_list_view, 0);
        assertEquals(2, screen());
        // Back from an explanation returns to the list it was opened from.
        a.onBackPressed();
        assertEquals(1, screen());
        pick(R.id.multiple_result_list_view, 0);
        // A finger moving from x 400 to 100 steps back one screen per swipe: explanation, then
        // list, then suggestions.
        AppRunner.swipe(a, 400, 100);
        assertEquals(1, screen());
        AppRunner.swipe(a, 400, 100);
        assertEquals(0, screen());
        type("غ");
        tap(R.string.search);                                       // باغ, from the search box after a list
        // This explanation was opened from the search box, so back goes to the suggestions and not
        // to the earlier list.
        a.onBackPressed();
        assertEquals(0, screen());
        pick(R.id.auto_complete_list_view, 0);
        AppRunner.swipe(a, 400, 100);
        assertEquals(0, screen());
        // A swipe on the suggestions opens the alphabet, and a swipe the other way closes it. Back
        // with nothing else open then finishes the activity.
        AppRunner.swipe(a, 400, 100);
        assertNotNull(a.findViewById(R.id.alpha_container));
        AppRunner.swipe(a, 100, 400);
        assertNull(a.findViewById(R.id.alpha_container));
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void alphabetShowsLettersAndALetterShowsItsWords() {
        Menu menu = AppRunner.menu(a);
        a.onOptionsItemSelected(menu.findItem(R.id.action_alpha_sort));
        // Idling lets the fragment transaction commit before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = a.findViewById(R.id.alpha_container);
        // Nine rows of four cells each.
        assertEquals(9, rows.getChildCount());
        // texts reads the cells left to right, so reversing them gives the letters in alphabet
        // order.
        assertEquals("\u0622 | \u0627 | \u0628 | \u067e", reversed(texts(rows.getChildAt(0))));
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 9; i++)
            for (View v : cells(rows.getChildAt(i))) if (v.getVisibility() == View.VISIBLE) letters.add(((TextView) v).getText().toString());
        assertEquals(Arrays.asList(Settings.alphabets), reverseRows(letters));
        // Rows run right to left, so cell 1 from the left of the first row holds the third letter.
        cells(rows.getChildAt(0)).get(1).performClick();           // ب, third letter
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.alpha_container));
        assertEquals("ب", field().getText().toString());
        // Choosing a letter closes the alphabet, puts the letter in the field and lists its
        // suggestions.
        assertEquals(Arrays.asList("باران", "باغ", "بار", "بارش", "بازار"), rows(R.id.auto_complete_list_view));
        a.onOptionsItemSelected(menu.findItem(R.id.action_alpha_sort));
        shadowOf(Looper.getMainLooper()).idle();
        // The container's grandparent is the fragment's root. Its first child is the blank area,
        // and a tap there closes the alphabet.
        ViewGroup fragmentRoot = (ViewGroup) a.findViewById(R.id.alpha_container).getParent().getParent();
        fragmentRoot.getChildAt(0).performClick();                  // the blank space
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.findViewById(R.id.alpha_container));
    }

    private static List<View> cells(View row) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) cells.add(((ViewGroup) row).getChildAt(i));
        return cells;
    }

    private static String reversed(String row) {
        List<String> parts = Arrays.asList(row.split(" \\| "));
        java.util.Collections.reverse(parts);
        return String.join(" | ", parts);
    }

    /** Rows are read left to right; the alphabet runs right to left in each row of four. */
    private static List<String> reverseRows(List<String> letters) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < letters.size(); i += 4) {
            List<String> row = new ArrayList<>(letters.subList(i, Math.min(i + 4, letters.size())));
            java.util.Collections.reverse(row);
            out.addAll(row);
        }
        return out;
    }

    @Test
    public void clearingEmptiesTheFieldWithAndWithoutKeyboard() {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        type("آب");
        tap(R.string.clear);
        assertEquals("", field().getText().toString());
        assertEquals(-1, screen());
        // Clear empties the field and keeps the keyboard open, while close empties it and hides
        // the keyboard.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        type("کو");
        tap(R.string.close);
        assertEquals("", field().getText().toString());
        assertEquals(-1, screen());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fullScreenHidesAndShowsTheSearchBox() {
        Menu menu = AppRunner.menu(a);
        View box = a.findViewById(R.id.search_box_linear_layout);
        a.onOptionsItemSelected(menu.findItem(R.id.action_full_screen));
        // The box stays visible while it slides out. Only after a second of looper time is it GONE
        // and the icon switched.
        assertEquals(View.VISIBLE, box.getVisibility());           // sliding out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(R.drawable.show_search_box, shadowOf(menu.findItem(R.id.action_full_screen).getIcon()).getCreatedFromResId());
        a.onOptionsItemSelected(menu.findItem(R.id.action_full_screen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(R.drawable.maximize, shadowOf(menu.findItem(R.id.action_full_screen).getIcon()).getCreatedFromResId());
    }

    @Test
    public void shareShowsOnlyOnTheExplanationAndSendsIt() {
        Menu menu = AppRunner.menu(a);
        type("کوه");
        // Share is hidden while typing, shown only on an explanation, and hidden again after back.
        assertFalse(menu.findItem(R.id.action_share).isVisible());
        tap(R.string.search);
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        a.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a heading that quotes the word, a newline, then the explanation.
        assertEquals("معنی \"کوه\" در لغت‌نامه: \n بخش بلند و سنگی زمین.", send.getStringExtra(Intent.EXTRA_TEXT));
        a.onBackPressed();
        assertFalse(menu.findItem(R.id.action_share).isVisible());
    }

    @Test
    public void rotationAndReturnKeepKeywordScreenAndWord() {
        type("رو");
        tap(R.string.search);                                        // "رو" is no word
        type("ز");
        tap(R.string.search);
        pick(R.id.multiple_result_list_view, 1);
        String word = shown();
        // recreate stands for rotation: the saved state brings back the keyword, the screen and
        // the shown word.
        controller.recreate();
        a = controller.get();
        assertEquals("روز", field().getText().toString());
        assertEquals(2, screen());
        assertEquals(word, shown());
        a.onBackPressed();
        assertEquals(1, screen());
        // After stop and restart, the activity starts a new copy of itself and finishes. The copy
        // built from that intent shows the same keyword and list.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().restart();
        Intent relaunch = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        controller = org.robolectric.Robolectric.buildActivity(SActivity.class, relaunch).setup();
        a = controller.get();
        assertEquals("روز", field().getText().toString());
        assertEquals(1, screen());
        assertEquals(2, rows(R.id.multiple_result_list_view).size());
        // Once the field has been emptied after a search, recreating the activity restores no
        // result screen.
        field().setText("");                                        // emptied after the search
        controller.recreate();
        a = controller.get();
        assertEquals(-1, screen());
    }
}
