/*
 * Shows a fixed page from its layout and hands each known options-menu choice to a static
 * MenuHandler call that receives this activity. Items it does not know are ignored.
 */
package com.garsaza.dehkhoda;

import Classes.MenuHandler;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

public class AboutUsActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.other_pages, menu);
        // Returning true lets the inflated menu be displayed.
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
        // Returns true for every item, matched or not, so each selection is reported as handled
        // here.
        return true;
    }
}
