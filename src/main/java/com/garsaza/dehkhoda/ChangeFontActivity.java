/*
 * Builds two radio groups, one for font faces and one for text sizes, into their layout
 * containers, with the font and size IDs stored in the database preselecting the current choices.
 * Menu items go to MenuHandler as on the other pages. The instance-state override is empty and
 * doesn't call super, so on recreation the groups are rebuilt from the stored IDs rather than from
 * saved view state.
 */
package com.garsaza.dehkhoda;

import Classes.DBHandler;
import Classes.FontsList;
import Classes.MenuHandler;
import Classes.SizeList;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

public class ChangeFontActivity extends ActionBarActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_font);

		// for font names
		LinearLayout fontNamesContainer = (LinearLayout) findViewById(R.id.font_names_radio_group_container);
		// for font sizes
		LinearLayout fontSizesContainer = (LinearLayout) findViewById(R.id.font_sizes_radio_group_container);

		// Opened only for the two ID reads and closed once both groups are built.
		DBHandler dbHandler = new DBHandler(this, "20");

		// font names
		FontsList fontsList = new FontsList(this, fontNamesContainer);
		int fontID = dbHandler.getFontID();
		fontsList.createRadioGroup(fontID);
		// font sizes
		SizeList sizeList = new SizeList(this, fontSizesContainer);
		int fontSizeID = dbHandler.getFontSizeID();
		sizeList.createRadioGroup(fontSizeID);

		dbHandler.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Clears any items already in the menu, so inflating the shared resource doesn't add a
		// second set.
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.other_pages, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_about_us) {
			MenuHandler.aboutUs(this);
		} else if (item.getItemId() == R.id.action_contact_us) {
			MenuHandler.contactUs(this);
		} else if (item.getItemId() == R.id.action_invite_friends) {
			MenuHandler.shareApp(this);
		}else if (item.getItemId() == R.id.action_font) {
			MenuHandler.changeFont(this);
		} else if (item.getItemId() == R.id.action_about_dehkhoda) {
			MenuHandler.aboutDehkhoda(this);
		} else if (item.getItemId() == R.id.action_notification) {
			MenuHandler.notification(this);
		}
			// Every item is reported handled, whether or not a branch matched.
			return true;
	}

	/*
	 * Instance Save
	 */
	@Override
	protected void onSaveInstanceState(Bundle saveData) {

	}

}
