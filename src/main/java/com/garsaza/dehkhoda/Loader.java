/*
 * Runs the splash screen: it pins orientation, records missing network access in Settings, wipes
 * the database folder when the stored database version is older than the required one, then makes
 * sure the storage folders exist. Loading work runs in a headless AsyncLoaderFragment, which
 * reports back through the LoaderCallBacks methods here. onTaskComplete loads the font settings,
 * opens the first page and finishes this activity.
 */
package com.garsaza.dehkhoda;

import Classes.AsyncLoaderFragment;
import Classes.DBHandler;
import Classes.EnvDBHandler;
import Classes.LocalImageHandler;
import Classes.MyFonts;
import Classes.Settings;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class Loader extends ActionBarActivity implements AsyncLoaderFragment.LoaderCallBacks
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Adaption To Device's Orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Locks to the orientation the device is in now, so a rotation during loading doesn't
            // switch the splash to the other orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // check for network connection
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected())
        {
            // The flag is only ever cleared here; a connected network leaves it as it was.
            Settings.isNetworkConnected = false;
        }

        // get dehkhoda DB version code to check if delete old versions or not
        int currentDbVersionCode = 0;
        int requireDbVersionCode = 1;
        try
        {
            DBHandler dbHandler = new DBHandler(this, "20");
            currentDbVersionCode = dbHandler.getDBVersionCode();
            dbHandler.close();
            // This is read only after a successful version read; for example, stored 2 and
            // required 3 gives 2 < 3 and a wipe, while 3 and 3 keeps the files.
            requireDbVersionCode = Settings.REQUIRED_DATABASE_VERSION;
        } catch (Exception e)
        {
            currentDbVersionCode = 0;
        }
        // check for delete or not
        if (currentDbVersionCode < requireDbVersionCode)
        {
            delDir();
        }
        // Runs after any deletion, so the database folder is recreated and the first-installation
        // message then shows.
        makeDir();

        // create fragment for running other thread
        AsyncLoaderFragment fragment = new AsyncLoaderFragment();
        // Added without a container, under tag "1", so it does work only and has no UI of its own.
        getSupportFragmentManager().beginTransaction().add(fragment, "1").commit();
    }

    // make directory if not exist
    private void makeDir()
    {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            // does database folder exist
            File file = new File(DBHandler.DATABASE_PATH);
            // A missing database folder is taken as a first run, which the loading text reports.
            if (!file.exists())
            {
                TextView text = (TextView) findViewById(R.id.loading_text_view);
                text.setText(getString(R.string.first_installation));
                file.mkdirs();
            }

            String path = EnvDBHandler.DATABASE_PATH;
            file = new File(path);
            if (!file.exists())
            {
                file.mkdirs();
            }

            path = Environment.getExternalStorageDirectory() + LocalImageHandler.externalDocsFolderName;
            file = new File(path);
            if (!file.exists())
            {
                file.mkdirs();
            }
        }
    }

    // delete files
    private void delDir()
    {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state))
        {

            // does folder exist
            File file = new File(DBHandler.DATABASE_PATH);
            if (file.exists())
            {
                // delete all files in folder
                String[] filenames = file.list();
                // Only direct entries are deleted; File.delete fails on a non-empty subfolder, and
                // then the folder delete below fails too.
                for (int i = 0; i < filenames.length; i++)
                {
                    File f = new File(file, filenames[i]);
                    f.delete();
                }
                file.delete();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // user cannot go back on splash page
    }

    @Override
    public void onTaskComplete()
    {
        // Font and size choices are loaded before the next page starts and builds its views.
        MyFonts.loadFontAndSizesFromDB(this);
        // open first page of project
        Intent i = new Intent(this, SActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Finishing removes the splash from the back stack, so pressing back from the first page
        // doesn't return here.
        this.finish();
    }

    @Override
    public void onTaskCancelled()
    {
    }

    @Override
    public ProgressBar getProgressBar()
    {
        return (ProgressBar) findViewById(R.id.progressBar);
    }
}
