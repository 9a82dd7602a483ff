/*
 * Shows rows of title and description read from the database in a list, using a cursor-backed
 * adapter made in onCreate and released in onDestroy. The options menu passes the shared items to
 * MenuHandler, and this page also shows the share item.
 */
package com.garsaza.dehkhoda;

import Classes.DBHandler;
import Classes.MenuHandler;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

public class AboutDehkhodaActivity extends ActionBarActivity
{

    /**
     * These are the target view ids in the row template; position i here receives the column named
     * at position i in listFrom.
     */
    static final int[] listTo = new int[]
    {R.id.about_deh_title_text_view, R.id.about_deh_desc_text_view};
    /**
     * These are cursor column names; their order must match listTo, and both columns must exist in
     * the about cursor or building the adapter throws.
     */
    static final String[] listFrom = new String[]
    {"title", "desc"};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dehkhoda);

        DBHandler dbHandler = new DBHandler(this, "20");
        ListView listView = (ListView) findViewById(R.id.about_deh_list_view);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this,
                R.layout.about_dehkhoda_template,
                dbHandler.getAboutInfo(),
                listFrom, listTo, -1);
        listView.setAdapter(adapter);
        // The handler is closed once the adapter holds its cursor; the cursor itself is released
        // in onDestroy.
        dbHandler.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_pages, menu);
        MenuItem share = menu.findItem(R.id.action_share);
        // Reveals the share item from the shared menu resource on this page.
        share.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        if (item.getItemId() == R.id.action_about_us)
        {
            MenuHandler.aboutUs(this);
        }
        else if (item.getItemId() == R.id.action_contact_us)
        {
            MenuHandler.contactUs(this);
        }
        else if (item.getItemId() == R.id.action_invite_friends)
        {
            MenuHandler.shareApp(this);
        }
        else if (item.getItemId() == R.id.action_font)
        {
            MenuHandler.changeFont(this);
        }
        else if (item.getItemId() == R.id.action_about_dehkhoda)
        {
            MenuHandler.aboutDehkhoda(this);
        }
        else if (item.getItemId() == R.id.action_notification)
        {
            MenuHandler.notification(this);
        }
        // True is returned for every item, including ids not matched above, so a selection is
        // always reported as handled.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // closes the about cursor handed to the adapter in onCreate
        ((SimpleCursorAdapter) ((ListView) findViewById(R.id.about_deh_list_view)).getAdapter()).changeCursor(null);
    }
}
