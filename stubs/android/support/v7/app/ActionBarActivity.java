/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry reached here serves.
 * A plain subclass of support-v4's FragmentActivity: all that the app calls on it is inherited,
 * and the framework's own action bar shows the menus.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Empty here, unlike appcompat's class, which adds getSupportActionBar and its own action bar.
 */
public class ActionBarActivity extends FragmentActivity {
}
