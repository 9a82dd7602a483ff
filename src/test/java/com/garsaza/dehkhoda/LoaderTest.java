/*
 * Drives the splash activity through AppRunner on Robolectric and checks what it installs on the
 * mounted external storage. There are three cases: a first start on emptied storage, restarts over
 * data stamped with an older or with the current version, and a start where one database path is a
 * directory. Tests other than the first begin with a full start and then reuse the files it wrote.
 * Within each test, the order of the steps therefore decides what the next start finds.
 */
package com.garsaza.dehkhoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Classes.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

/** The splash installs the databases and opens the search screen. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    @Test
    public void firstStartInstallsDatabasesAndOpensSearch() {
        // Static settings outlive a test, so the typeface is cleared here to show later that this
        // start set it again.
        Settings.currentTypeFace = null;
        AppRunner.mountStorage(true);
        Loader loader = AppRunner.launchLoader().get();
        TextView text = loader.findViewById(R.id.loading_text_view);
        // The first-install message is already there when the activity is set up, before the
        // looper runs any of the copying.
        assertEquals(loader.getString(R.string.first_installation), text.getText().toString());

        Intent next = AppRunner.awaitNextActivity(loader);
        assertEquals(SActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) loader.findViewById(R.id.progressBar)).getProgress());
        assertTrue(loader.isFinishing());
        // Expects 32 database files named only by their number, 1 to 32, with no extension,
        // directly under garsaza.
        for (int i = 1; i <= 32; i++)
            assertTrue(i + ".s3db", new File(AppRunner.SDCARD, "garsaza/" + i).isFile());
        assertTrue(new File(AppRunner.SDCARD, "garsaza/env/envinfo").isFile());
        assertTrue(new File(AppRunner.SDCARD, "garsaza/env/docs").isDirectory());
        assertNotNull(Settings.currentTypeFace);
        System.out.println("start: " + text.getText() + " -> " + next.getComponent().getShortClassName());
    }

    @Test
    public void dataOlderThanVersion6IsReplacedAndNewerIsKept() {
        AppRunner.start(true);
        // Version 6 comes first. Its marker row survives the restart, and the 5 pass then adds a
        // second one. After the restart over version 5 the count drops from 2 to 0, because the
        // whole file was replaced.
        for (int version : new int[] {6, 5}) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(AppRunner.SDCARD + "/garsaza/20", null, 0);
            db.execSQL("update settings set dbVersion = ?", new Object[] {version});
            db.execSQL("insert into words(word, explanation) values (?, ?)", new Object[] {"marker", "x"});
            db.close();
            AppRunner.start(false);
            db = SQLiteDatabase.openDatabase(AppRunner.SDCARD + "/garsaza/20", null, 0);
            Cursor cu = db.rawQuery("select count(*) from words where word = ?", new String[] {"marker"});
            cu.moveToFirst();
            assertEquals("markers left after a start over version " + version, version == 6 ? 1 : 0, cu.getInt(0));
            cu.close();
            db.close();
        }
    }

    @Test
    public void aDatabaseThatCannotBeWrittenKeepsTheSplash() {
        AppRunner.start(true);
        File five = new File(AppRunner.SDCARD, "garsaza/5");
        five.delete();
        five.mkdir();                                   // neither a database nor writable as one
        Loader loader = AppRunner.launchLoader().get();
        // The latest wake lock is the one the loader holds while it works. Waiting until it is
        // released, rather than for a started activity, lets the test show that no activity
        // follows a failed write.
        PowerManager.WakeLock copying = ShadowPowerManager.getLatestWakeLock();
        AppRunner.idleUntil(() -> !copying.isHeld());
        assertNull(shadowOf(loader).getNextStartedActivity());
    }
}
