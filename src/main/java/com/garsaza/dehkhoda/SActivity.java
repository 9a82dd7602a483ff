package com.garsaza.dehkhoda;

import Classes.DBHandler;
import Classes.EnvDBHandler;
import Classes.MenuHandler;
import Classes.RemoteNotificationReader;
import Classes.Settings;
import Classes.Word;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Search screen of the dictionary. A view flipper holds three screens:
 * the auto-complete list, the list of multiple results and the word explanation.
 * An alphabetical list can be shown on top of them as a fragment.
 */
public class SActivity extends ActionBarActivity implements Animation.AnimationListener
                                                            ,GestureDetector.OnGestureListener{
 
    private static final int SWIPE_MAX_OFF_PATH       = 250;
    private static final int SWIPE_MIN_DISTANCE       = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    static final int[] to                         = new int[] { R.id.list_title_text_view };
    static final String[] from                        = new String[] { "word" };
    static final int[] listTo                     = new int[] { R.id.list_title_text_view
                                                                   ,R.id.list_short_desc_text_view };
    static final String[] listFrom                    = new String[] { "word"       , "exp"};
    private GestureDetectorCompat mDetector;
    private EditText mEditText;
    private EnvDBHandler mEnvDBHandler;
    private Menu mMenu;
    private ViewFlipper mViewFlipper;
    private DBHandler dbHandler                       = null;
    boolean multiList                                 = false;
    Bundle mBundle                                    = new Bundle();
    Animation slideInFromTop, slideOutToTop;
    private Fragment sortListFragment;
    private boolean sortListVisStatus                 = false;
    private String mLastSearchedKeyword               = "";
    private int mLastVisitedView                      = 0;
    private boolean animateTransitions                = true;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mDetector = new GestureDetectorCompat(this,this);                       // Set up the gesture detector with contexts.
        mEditText = (EditText)findViewById(R.id.search_phrase_edit_text);
        mViewFlipper = (ViewFlipper)findViewById(R.id.result_view_flipper);
        mEnvDBHandler = new EnvDBHandler (this);
        sortListFragment = new AlphaSortFragment (); 
        
        slideInFromTop = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
        slideOutToTop = AnimationUtils.loadAnimation(this, R.anim.out_to_top);
        slideInFromTop.setAnimationListener(this);
        slideOutToTop.setAnimationListener(this);               //to hide the linear layout at the end of the animation
        
        if (savedInstanceState != null){                                            // onCreate was called after orientation change or similar situations.
            loadSavedInstance(savedInstanceState);
        }else{                                                                      // onCreate was called for the first time.
            mBundle = getIntent().getExtras();
            if (mBundle != null)
                loadSavedInstance(mBundle);
        }
        
        // Settings.notificationsRead is static, so remote notifications are fetched or shown at
        // most once per process, not once per activity instance.
        if (!Settings.notificationsRead){ 
            Settings.notificationsRead = true;
            if (Settings.isNetworkConnected){
                RemoteNotificationReader notificationReader = new RemoteNotificationReader(this);
                notificationReader.execute();
            }            
            else
                displayNotification();              // Display currently cached notifications on the device. 
        }
        
        final TextWatcher mTextWatcher  = new TextWatcher() {
            String keyword; // holds text just typed
            int keywordLength;
            ListView mListView  = (ListView) findViewById(R.id.auto_complete_list_view);
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing always animates, even if a restore had turned animation off.
                animateTransitions  = true;
                multiList           = false;//Before the autocomplete list is selected, old multiList must be turned false.
                keyword             = Settings.getPersianKeyword(mEditText.getText().toString());
                keywordLength       = keyword.length();
                // An empty keyword hides all result screens and closes the database; a keyword
                // whose initial has no handler open, typed or pasted, opens its own.
                if (keywordLength == 0){
                    mViewFlipper.setVisibility(View.GONE);
                    if (dbHandler != null)
                        dbHandler.close(); 
                    mListView.setAdapter(null);
                }
                else{
                    String dbName   = Settings.getDbName(keyword.charAt(0));
                    if (dbHandler == null || !dbHandler.getDatabaseName().equals(DBHandler.DATABASE_PATH + dbName)){
                        if (dbHandler != null)
                            dbHandler.close();
                        dbHandler    = new DBHandler (getApplicationContext(), dbName); // open the db of this initial
                    }
                    if (keywordLength >= 2)
                        setAutoCompleteAdapter(keyword);
                }
            } 
        };//end TextWatcher mTextWatcher___________________________________
        
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both a hardware Enter and the soft keyboard's Done run the search. Returning false
                // lets the default editor action handling run as well.
                if (       (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)
                 )
                {
                    //perform action on key press
                    search(findViewById(R.id.search_phrase_edit_text));
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(mTextWatcher);
    }

	
	
	/**
	 * Expects dbHandler to be open for the keyword's first letter; every caller opens it before
	 * calling.
	 */
	private void setAutoCompleteAdapter(String  keyword){
	    mViewFlipper.setVisibility(View.VISIBLE);
        final ListView listView = (ListView) findViewById(R.id.auto_complete_list_view);
        final SimpleCursorAdapter adapter   = new SimpleCursorAdapter(this,
                                                                R.layout.template_auto_complete,
                                                                dbHandler.getAutoCompleteList(keyword) ,
                                                                from,
                                                                to, 
                                                                -1);
        if (listView.getAdapter() != null)
            ((SimpleCursorAdapter) listView.getAdapter()).changeCursor(null);  // closes the previous keyword's cursor
        listView.setAdapter(adapter);
        // The flipper is made visible first and hidden again when no suggestion matched, so an
        // empty result shows no blank list.
        if (adapter.getCount() <= 0)         //no suggestions were found.
            mViewFlipper.setVisibility(View.GONE);
        // Clears the explanation screen, so a word loaded earlier is not shown for the new
        // keyword.
        displayWord("","");     //important to clear out the screen; otherwise, will display previously loaded words in the search result!
        
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public String convertToString(Cursor cursor) {
                final int columnIndex   = cursor.getColumnIndexOrThrow("word");
                final String str        = cursor.getString(columnIndex);
                return str;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Column 1 of the suggestion row is used as the keyword to search;
                // getAutoCompleteList must keep that column order.
                final Cursor cursor     = (Cursor)adapter.getItem(position);
                mLastSearchedKeyword    = cursor.getString(1);
                search(mLastSearchedKeyword);
                // Set after search(String), which does not change it, so Back or a left swipe from
                // a word opened through a suggestion returns to the suggestion list.
                mLastVisitedView        = 0;
            }
        });   
        // Flips only from whichever screen is showing; with animation on this slides back to the
        // suggestions.
        flipViewerTo(0);
    }
	
	
	
    private void loadSavedInstance(Bundle savedData) {
        // setAutoCompleteAdapter and search below both flip the view flipper, so transitions are
        // turned off first to keep a restore from playing slide animations.
        animateTransitions  = false;        // Important, setting false before setAutoCompleteAdapter(keyword) and flipViewerTo(displayChild)
        multiList   = savedData.getBoolean("multiList");
        LinearLayout ll =     (LinearLayout)findViewById(R.id.search_box_linear_layout);
        ll.setVisibility(savedData.getInt("searchBoxVisibility"));
        mViewFlipper.setVisibility(savedData.getInt("VFVisibility"));
        mLastVisitedView    = savedData.getInt("lastVisitedView");
        //restore AUTOCOMPLETE list view
        ListView ACListView = (ListView)findViewById(R.id.auto_complete_list_view);
        ListView MRListView = (ListView)findViewById(R.id.multiple_result_list_view);
        //restore KEYWORD editText and AUTOCOMPLETE
        String keyword      = savedData.getString("keyword");
        if (keyword != null && !keyword.equals("")){
            mEditText.setText(keyword);
            mEditText.setSelection(keyword.length());    //put the cursor a the very end
            dbHandler    = new DBHandler (this, Settings.getDbName(keyword.charAt(0)));
            setAutoCompleteAdapter(keyword);
        }
        int displayChild    = savedData.getInt("displayChild");
        // A saved screen of 1 or 2 means a search had been run, so it is run again to rebuild the
        // multiple-result list before its scroll state is restored below; not when the field was
        // emptied, which closed the database and hid the screens.
        if (displayChild > 0 && dbHandler != null){
            mLastSearchedKeyword    = savedData.getString("lastKeyword");
            search(mLastSearchedKeyword);
        }
        // List scroll positions are restored only after the adapters are set above; restoring into
        // a list with no adapter would have nothing to position.
        ACListView.onRestoreInstanceState(savedData.getParcelable("autoComplete"));
        MRListView.onRestoreInstanceState(savedData.getParcelable("multipleResult"));
        final ScrollView scrollView     = (ScrollView) findViewById(R.id.explanation_scroll_view); 
        final int sX = savedData.getInt("SVSX");
        final int sY = savedData.getInt("SVSY");
        // Posted so the scroll runs after the explanation text has been laid out; scrolling before
        // layout would have no content height to move within.
        scrollView.post(new Runnable() {
            @Override
            public void run() {  scrollView.scrollTo(sX, sY); }
        });
        // animateTransitions is already false here, so the alphabet fragment reappears without its
        // slide-in animation.
        if (savedData.getBoolean("alphaListVisStatus")){
            animateTransitions  = false;
            showFragment();
        }
        // search() above fills the explanation screen from the database, which for a multi-result
        // keyword is empty; the saved title and text overwrite it so the word that was open is
        // shown again.
        if (displayChild > 1){                        //case: word explanation
            TextView titleView  = (TextView)findViewById(R.id.title_text_view);
            titleView.setText(savedData.getString("title"));
            TextView explanationView    = (TextView)findViewById(R.id.explanation_text_view);
            explanationView.setText(savedData.getString("explanation"));
        }
        // Set last and directly, without flipViewerTo, so the saved screen wins over whatever the
        // restore calls above flipped to.
        mViewFlipper.setDisplayedChild(displayChild);
        
    }// END FUNCTION loadSavedInstance(bundle)____________________
    
    
    
    
    private void hideFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The same animation is given for enter and exit, since removing the fragment only plays
        // the exit one.
        ft.setCustomAnimations(R.anim.out_to_right, R.anim.out_to_right);
        ft.remove(sortListFragment);
        ft.commit();
        sortListVisStatus = false;
    }


    private void showFragment() {
        // The keyboard is hidden so it does not cover the alphabet list.
        changeKeyboardStatus(false);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Skipped when restoring, so the list reappears without sliding in.
        if (animateTransitions)
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
        ft.add(R.id.container, sortListFragment);
        ft.commit();
        sortListVisStatus = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHandler != null)
            dbHandler.close(); 
        if (mEnvDBHandler != null)
            mEnvDBHandler.close(); 
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // The activity is relaunched instead of resumed, carrying mBundle, which
        // onSaveInstanceState replaces with the latest saved state or which came from the
        // launching intent's extras; the new instance rebuilds its screens from it in onCreate.
        Intent intent = new Intent(SActivity.this, SActivity.class);    //relaunch this activity with the last saved state
        intent.putExtras(mBundle);
        startActivity(intent);
        finish();
    }
    
    
    
    private void handleMenuVisibility(){
        if (mMenu != null){
            MenuItem menuItem = mMenu.findItem(R.id.action_share);
            // Sharing needs a word on screen, so the share item shows only on the explanation
            // screen, child 2.
            if (mViewFlipper.getDisplayedChild() == 2) //case of displaying a complete word
                menuItem.setVisible(true);
            else
                menuItem.setVisible(false);
        }
    }
    
    

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {//Inflate the menu; this adds items to the action bar if it is present.
        // Cleared first so a repeated call does not inflate the menu items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.main, menu);
        mMenu       = menu;
        handleMenuVisibility();
        setNotificationMenuItem();
        return true;
    }
    
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {// Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_about_us)
            MenuHandler.aboutUs(this);
        else if (item.getItemId() == R.id.action_contact_us)
            MenuHandler.contactUs(this);
        else if (item.getItemId() == R.id.action_invite_friends)
            MenuHandler.shareApp(this);
        else if (item.getItemId() == R.id.action_share){
            TextView title      = (TextView)findViewById(R.id.title_text_view);
            TextView exp        = (TextView)findViewById(R.id.explanation_text_view);
            MenuHandler.share(this, title.getText().toString(), exp.getText().toString());
        }else if (item.getItemId() == R.id.action_full_screen)
            toggleSearchBoxVisibility(item);
        else if (item.getItemId() == R.id.action_about_dehkhoda)
            MenuHandler.aboutDehkhoda(this);
        else if (item.getItemId() == R.id.action_font)
            MenuHandler.changeFont(this);
        else if (item.getItemId() == R.id.action_notification)
            MenuHandler.notification(this);
        else if (item.getItemId() == R.id.action_alpha_sort){
            if (!sortListVisStatus){
                animateTransitions  = true;
                showFragment();
            }
            else
                hideFragment();
        }
        
        return true;
    }

    
    

    private void toggleSearchBoxVisibility(MenuItem menuItem) {
        LinearLayout ll   = (LinearLayout)findViewById(R.id.search_box_linear_layout);
        int visStat       = ll.getVisibility();
        // Hiding starts only the animation; onAnimationEnd sets GONE, so the box stays visible
        // while it slides out.
        if (visStat == View.VISIBLE){
            menuItem.setIcon(R.drawable.show_search_box);
            //hidden in onAnimationEnd
            ll.startAnimation(slideOutToTop);
        }else{
            menuItem.setIcon(R.drawable.maximize);
            // Showing makes the box visible before the animation starts, or the slide-in would not
            // be seen.
            ll.setVisibility(View.VISIBLE);
            ll.startAnimation(slideInFromTop);
        }
    }
    

    
    
    
    /**
     * Unlike search(View), this does not record mLastSearchedKeyword; callers set it themselves.
     * Needs dbHandler open for the keyword's initial.
     */
    public void search(String keyword){
        keyword                 = Settings.getPersianKeyword(keyword);
        if (!keyword.equals("")){
            displayWord("", "");
            changeKeyboardStatus(false);
            mViewFlipper.setVisibility(View.VISIBLE);
            int wordCount       = dbHandler.findMultiplicity(keyword);
            // More than one entry lists them on screen 1; a count of 0 or 1 goes to the word
            // screen, where a missing word shows the not-found text under the keyword.
            if (wordCount > 1){//Multiple items are found.
                createList(keyword);
                flipViewerTo(1);
            }
            else{//A single result/item is found
                flipViewerTo(2);
                Word mWord  = dbHandler.getWord(keyword);
                if (mWord == null)
                    displayWord(keyword, getString(R.string.word_not_found));
                else
                    displayWord(mWord.word, mWord.explanation);
            }
        }
    }// END FUNCTION:search(String keyword)______________________
    
    
    
    
    
    public void search(View view){    
        String keyword      = mEditText.getText().toString();
        keyword             = Settings.getPersianKeyword(keyword);
        if (!keyword.equals("")){
            // Recorded so a restore can run this search again.
            mLastSearchedKeyword    = keyword;
            mLastVisitedView        = 0;    //a word looked up from the search box goes back to the suggestions, not to an older list
            displayWord("", "");
            // Hiding the keyboard keeps the result screens in view.
            changeKeyboardStatus(false);    //if keyboard is on and the user presses the search button, he will not be able to see the auto-complete list view
            mViewFlipper.setVisibility(View.VISIBLE);
            int wordCount       = dbHandler.findMultiplicity(keyword);
            if (wordCount > 1){//Multiple items are found.
                createList(keyword);
                flipViewerTo(1);
            }
            else{//A single result/item is found
                flipViewerTo(2);
                Word mWord  = dbHandler.getWord(keyword);
                if (mWord == null)
                    displayWord(keyword, getString(R.string.word_not_found));
                else
                    displayWord(mWord.word, mWord.explanation);
            }
        }
    }// END FUNCTION:search(View view)_________________________________
    

    
    
    
   
    
    /**
     * Closes the database as well; typing a first letter again opens the database of that letter.
     */
    public void clearEverythingShowKeyboard(View view){
        mEditText.setText("");
        multiList    = false;
        mViewFlipper.setVisibility(View.GONE);
        // Jumps straight to the suggestion screen without animation, since the flipper is hidden
        // anyway.
        mViewFlipper.setDisplayedChild(0);
        changeKeyboardStatus(true);
        displayWord("", "");
        if (dbHandler != null)
            dbHandler.close(); 
        handleMenuVisibility();
    }// END: FUNCTION:clearEverythingShowKeyboard_________________________________
    
    
    
    
    
    public void clearEverythingNoKeyboard(View view){
        mEditText.setText("");
        multiList    = false;
        mViewFlipper.setVisibility(View.GONE);
        mViewFlipper.setDisplayedChild(0);
        handleMenuVisibility();
        changeKeyboardStatus(false);
        displayWord("", "");
        if (dbHandler != null)
            dbHandler.close();
    }// END: FUNCTION:clearEverything (except showing the keyboard)_________________________________
    
    
    
    
    
    /**
     * mMenu is set in onCreateOptionsMenu, which calls this too, so a feed read before the menu
     * exists is shown once it is built. With 3 unread notifications the title becomes the string
     * followed by " (3) "; with none the title is left unchanged.
     */
    public void setNotificationMenuItem(){
        if (mMenu == null)
            return;
        MenuItem mMenuItem = mMenu.findItem(R.id.action_notification);
        int newNotifications= mEnvDBHandler.countUnvisitedNotifications();
        if (newNotifications > 0){
            String newMenuTitle = getString(R.string.our_other_apps) + " ("+Integer.toString(newNotifications)+") ";
            mMenuItem.setTitle(newMenuTitle);
        }
    }
    
    
    
    
    public void displayNotification(){
        int newNotifications= mEnvDBHandler.countUnvisitedNotifications();
        if (newNotifications > 0){
            // Started from a notification, outside this activity's task, so FLAG_ACTIVITY_NEW_TASK
            // is set.
            Intent intent = new Intent(this, NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT keeps one pending intent for request code 1 and updates its
            // extras, rather than creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getString(R.string.notification_title));
            mBuilder.setContentText(getString(R.string.notification_text));
            mBuilder.setSmallIcon(R.drawable.not_icon);
            mBuilder.setContentIntent(pendingIntent); 
            Notification notification = mBuilder.build();
            // Assigned, not OR-ed, so FLAG_AUTO_CANCEL replaces any flags the builder set; the
            // notification disappears once tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 1 means a newer notification replaces the one already shown instead of
            // stacking.
            notificationManager.notify(1 /* ID of notification */, notification);
            
        }
    }
    
    
    
    

        /**
         * Create the list of words, in which all entries match the given keyword.
         * This list will be shown to the user as the search result.
         * @param keyword word
         */
        private void createList(String keyword){
            ListView listView                   = (ListView) findViewById(R.id.multiple_result_list_view);
            final SimpleCursorAdapter adapter   = new SimpleCursorAdapter(this,
                                                                    R.layout.template_multiple_items_list,
                                                                    dbHandler.getMultipleItemList(keyword) ,
                                                                    listFrom,
                                                                    listTo, 
                                                                    -1);
            listView.setAdapter(adapter);
            // Saved and restored so the state records that the multiple-result screen was filled.
            multiList = true;
            adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
                @Override
                public String convertToString(Cursor cursor) {
                    final int columnIndex   = cursor.getColumnIndexOrThrow("word");
                    final String str        = cursor.getString(columnIndex);
                    return str;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Cursor cursor     = (Cursor)adapter.getItem(position);
                    // Column 0 of a multiple-result row is passed to getWord(int), so
                    // getMultipleItemList must keep that column first.
                    Word word               = dbHandler.getWord(cursor.getInt(0));
                    displayWord(word.word, word.explanation);
                    flipViewerTo(2);
                    // Set so Back or a left swipe from this word returns to the multiple-result
                    // list instead of the suggestions.
                    mLastVisitedView        = 1;
                }
            });   
        }// END FUNCTION createList(String keyword)________________________________
        
        
    
    

    /**
     * Flips the viewer to a desired screen. There are three screens:
     * 0- auto-complete list
     * 1- list which is displayed when multiple search results are found
     * 2- word (explanation)
     * @param nextDisplayChild: number of the display (screen) we wish to show.
     */
    private void flipViewerTo(int nextDisplayChild){
        // The flipper moves one screen per call, so the difference is walked step by step. From 0
        // to 2 the difference is 2, giving two showNext calls; from 2 to 0 it is -2, giving two
        // showPrevious calls.
        int noOfTimes           = nextDisplayChild - mViewFlipper.getDisplayedChild();
        if (noOfTimes != 0){
            if (noOfTimes > 0){ //view flipper is on the previous level (higher view), e.g. 0, but we want to be on a lower level, e.g. 1 (0 -> 1)
                while(noOfTimes != 0){
                    noOfTimes--;
                    showNext();
                }
            }
            else if (noOfTimes < 0) //view flipper is on the higher level, but we want to be on a lower level (2 -> 0)
                while(noOfTimes != 0){
                    noOfTimes++;
                    showPrevious();
                }
            // The share item depends on the screen now showing, so the menu is updated only when
            // the screen changed.
            handleMenuVisibility();
        }
    }// END FUNCTION flipViewerTo(int nextDisplayChild)___________________________
    
    
    
    
    
    
    
    /**
     * Flip the view the next screen.
     */
    private void showNext(){
        // The animations are set before every flip, since they stay on the flipper; turning
        // animation off must clear them rather than leave the last ones.
        if (animateTransitions){
            mViewFlipper.setInAnimation(this,R.anim.in_from_left);
            mViewFlipper.setOutAnimation(this, R.anim.out_to_right );
        }else{//Do NOT want animation
            // Null clears any animation set by an earlier animated flip.
            mViewFlipper.setInAnimation(null);
            mViewFlipper.setOutAnimation(null);
        }
        mViewFlipper.showNext();
    }
    /**
     * Flip the view the previous screen.
     */
    private void showPrevious(){
        if (animateTransitions){
            mViewFlipper.setInAnimation(this,R.anim.in_from_right);
            mViewFlipper.setOutAnimation(this, R.anim.out_to_left );
        }else{  //Do NOT want animation
            mViewFlipper.setInAnimation(null);
            mViewFlipper.setOutAnimation(null);
        }
        mViewFlipper.showPrevious();
    }
    
    
    
    
    
    
    
    /**
     * Display/Show the given word and description in the explanation screen.
     * @param word
     * @param definition
     */
    private void displayWord(String word, String definition){
        TextView wordTextView   = (TextView)findViewById(R.id.title_text_view);
        TextView defTextView    = (TextView)findViewById(R.id.explanation_text_view);
        wordTextView.setText                                    (word);
        defTextView.setText                                     (definition);
    }// END FUNCTION displayWord(String word, String definition)__________________________
    
    /**
     * Change the status of the keyboard (to true -> ON, to false -> OFF)
     * @param visibility
     */
    private void changeKeyboardStatus(boolean visibility){
        InputMethodManager imm  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility)
            imm.showSoftInput(mEditText, 0);
        else
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }// END FUNCTION changeKeyboardStatus_________________
    
    
    

    @Override
    public void onAnimationEnd(Animation animation) {
        LinearLayout ll                     = (LinearLayout)findViewById(R.id.search_box_linear_layout);
        // Both slide animations share this listener; only the slide out hides the search box, the
        // slide in leaves it visible.
        if (animation.equals(slideOutToTop))
            ll.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) { 
    } 
    @Override
    public void onAnimationStart(Animation arg0) { 
    }

    
    @Override
    public void onBackPressed() {
        // Back steps through the screens: a word returns to where it was opened from, the list
        // returns to suggestions, and only on the suggestion screen does Back leave the activity.
        int currentView         = mViewFlipper.getDisplayedChild();
        if (currentView == 2)   //Present in the words explanation page
            flipViewerTo(mLastVisitedView);
        else if (currentView == 1)   //Present in the list of multiple results
            flipViewerTo(0);
        else
            super.onBackPressed();
    }// END FUNCTION onBackPressed___________________________________

    
    
    @Override 
    protected void onSaveInstanceState(Bundle saveData) {
        saveData.putInt("searchBoxVisibility"   ,((LinearLayout)findViewById(R.id.search_box_linear_layout)).getVisibility());
        saveData.putString("lastKeyword"           ,mLastSearchedKeyword);
        saveData.putString("keyword"               ,mEditText.getText().toString());
        saveData.putInt("VFVisibility"             ,mViewFlipper.getVisibility());
        saveData.putParcelable("autoComplete"      ,((ListView)findViewById(R.id.auto_complete_list_view)).onSaveInstanceState());
        saveData.putParcelable("multipleResult"    ,((ListView)findViewById(R.id.multiple_result_list_view)).onSaveInstanceState());
        // Screen number: 0 suggestions, 1 multiple results, 2 word explanation.
        saveData.putInt("displayChild"             ,mViewFlipper.getDisplayedChild());          //Which viewer we've been on, i.e. which screen (words explanation, multiple-item list)?
        saveData.putString("title"                 ,((TextView)findViewById(R.id.title_text_view)).getText().toString());
        saveData.putString("explanation"           ,((TextView)findViewById(R.id.explanation_text_view)).getText().toString());
        ScrollView scrollView                   = (ScrollView) findViewById(R.id.explanation_scroll_view);
        saveData.putInt("SVSX"                  ,scrollView.getScrollX());
        saveData.putInt("SVSY"                  ,scrollView.getScrollY());
        saveData.putBoolean("multiList"         ,multiList);                            //is the multiList viewer diplayed by now?
        saveData.putBoolean("alphaListVisStatus",sortListVisStatus);
        saveData.putInt("lastVisitedView"       ,mLastVisitedView);
        // Kept so onRestart can relaunch the activity with this same state.
        mBundle                                                 = saveData; 
    }// END FUNCTION onSaveInstanceState_________________________________
    
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//Dispatch as usual, then pass the event to the gesture detector too
        // The gesture detector sees the event only when a child view or the activity already
        // handled it, so swipes work over the lists as well; the returned value then comes from
        // onTouchEvent.
        boolean handled= super.dispatchTouchEvent(ev);
        if(handled)
            handled = onTouchEvent(ev);             // Get the gesture receiver once again (instead of spectators like list view, etc)
        return handled;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    
    @Override
    public boolean onDown(MotionEvent event) {
        return false;//Not consumed
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        boolean consumed                    = false;
        // A restore may have left animation off, so a swipe turns it back on before any flip.
        animateTransitions                  = true;//Needs to be set to true in case this function is called through a gesture. we can not guarantee a temporary false when passing animateTransitions as a parameter
        int currentView                     = mViewFlipper.getDisplayedChild();
        // A vertical movement above 250 pixels is treated as a scroll, not a horizontal swipe, so
        // it is left unconsumed.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)   //A swipeMaxOffPath-pixel difference in height is enough to indicate that user does not want a tab-change (left|right swipe)
            return false;
        // right to left swipe.
        if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { //left swipe -- velocity of flip animation in pixels/second
            // A left swipe acts like Back, except that on the suggestion screen it opens the
            // alphabet list instead of leaving.
            if (currentView == 2)   //Present in the words explanation page
                flipViewerTo(mLastVisitedView);
            else if (currentView == 1)   //Present in the list of multiple results
                flipViewerTo(0);
            else if (currentView == 0 && !sortListVisStatus){//It is on main page (autocompleted list is showing).
                showFragment();                
            }
        }
        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {//right swipe
            // A right swipe only closes the alphabet list; it never changes screens.
            if (sortListVisStatus)
                hideFragment();
        }
        // Every fling that was not too vertical is reported as consumed, even when no swipe
        // matched.
        consumed    = true;
        return  consumed;
    }// END FUNCTION onFling________________________________________

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
    
    
    public void onWhiteSpaceClick(View view){
        hideFragment();                                 //Hide the AlphaFragment
    }// END FUNCTION onWhiteSpaceClick(View view)___________________________________________________
    
    
    
    /**
     * Called from the alphabet rows. The tapped letter becomes the keyword, and the text watcher
     * opens the handler for that initial before suggestions are queried.
     */
    public void onItemClick(View view){              // whenever a letter in the alphabetical list is clicked, this function will be executed.
        animateTransitions  = true;
        hideFragment();
        String keyword      = ((TextView)view).getText().toString();
        // setText runs the text watcher, which opens the handler of this letter if it isn't open;
        // setAutoCompleteAdapter then shows suggestions even for this single letter.
        mEditText.setText(keyword);
        setAutoCompleteAdapter(keyword);
    }// END FUNCTION onItemClick(View view)___________________________________________________



    
    

    /** A fragment showing the alphabet, to browse words by their initial letter */
    public class AlphaSortFragment extends Fragment {
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // This event is triggered soon after onCreate()
            // Inflate (create) the layout we created before for this fragment
            View rootView =    inflater.inflate(R.layout.fragment_alpha_sort, container, false);
            LinearLayout ll =   (LinearLayout)rootView.findViewById(R.id.alpha_container);
            createAlphaList(ll, inflater);
            return rootView;
        }
        
        
        private void createAlphaList(LinearLayout layoutRoot, LayoutInflater inflater){ //Creates the persian alphabetical list in ltr manner
            View containerRow;
            TextView txt1, txt2, txt3, txt4;
            int i1, i2, i3, i4;
            int j = 0;
            // Nine rows of four slots, i stepping 0, 4, ... 32, while j counts rows, so j equals i
            // / 4. That gives 36 slots for 33 letters: in the last row only index 32 exists, so
            // only txt4 shows a letter and the other three are hidden.
            for (int i = 0; i < 33; i += 4){ //33 initials, four in each row
                containerRow            = inflater.inflate(R.layout.template_alpha_row, null);
                // Indices run from txt4 to txt1 in each row, so the letters read from right to
                // left. Row 0 puts index 3 in txt1 and index 0 in txt4.
                i1                      = j*4+3;
                txt1                    = ((TextView) containerRow.findViewById(R.id.txt1));
                if (i1<33)
                    txt1.setText                            (Settings.alphabets[i1]);
                else
                    txt1.setVisibility  (View.INVISIBLE);
                i2                      = j*4+2;
                txt2                    = ((TextView) containerRow.findViewById(R.id.txt2));
                if (i2<33)
                    txt2.setText                            (Settings.alphabets[i2]);
                else
                    txt2.setVisibility  (View.INVISIBLE);
                i3                      = j*4+1;
                txt3                    = ((TextView) containerRow.findViewById(R.id.txt3));
                if (i3<33)
                    txt3.setText                            (Settings.alphabets[i3]);
                else
                    txt3.setVisibility  (View.INVISIBLE);
                i4                      = j*4+0;
                txt4                    = ((TextView) containerRow.findViewById(R.id.txt4));
                if (i4<33)
                    txt4.setText                            (Settings.alphabets[i4]);
                else
                    txt4.setVisibility  (View.INVISIBLE);
                j++;
                // Rows are added in order, so index 0 starts the top row.
                layoutRoot.addView(containerRow);
            }
        }// END FUNCTION createAlphaList(LinearLayout)____________________________
        
    }// END CLASS AlphaSortFragment__________________________________________________________________
    
    
    
}// END CLASS SActivity_________________________________________
