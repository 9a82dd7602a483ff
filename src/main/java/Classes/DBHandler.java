package Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

/**
 * Helper for one dictionary database under DATABASE_PATH; the files are copied ready-made, so no
 * schema is created or upgraded here.
 */
public class DBHandler extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	
	private Context mContext;
	
	/**
	 * The path ends with a slash because names are appended to it directly.
	 */
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/garsaza/";
	
	// constructor
    public DBHandler(Context context, String name) {
        // The helper gets an absolute path, so the database is opened from external storage rather
        // than the app's database folder.
        super(context, DATABASE_PATH + name, null, DATABASE_VERSION);
        this.mContext = context;
    }
    
    // nothing to do here, the databases are copied ready-made
    public void onCreate(SQLiteDatabase db) {}
    
    // nothing to do here, the databases are copied ready-made
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    
    /**
     * This method request the database to find the repeating items
     * Thus, in order to avoid the OutOfMemoryError (not enough memory), it first
     * gets the number of items repeating. Then, in the second stage it will request
     * the items themselves and the count of the repeation is already known
     * @param wordFilter the word to find the repeating statistics for it
     * @return number of repeats
     */
    public int findMultiplicity(String wordFilter) {
		// Stays 0 when the query fails or returns no row.
		int count = 0;
		
		// get access to database
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	try{
    	
	    	// Counts the rows for this exact word, so a caller can size its list before fetching
	    	// the items themselves.
	    	String query = "select Count(word) from words where word = ?";
	    	Cursor cursor = db.rawQuery(query, new String[]{ wordFilter });
	    	//check if have data
	    	if(cursor.moveToNext()) {
	    		count = cursor.getInt(0);
	    	}
	    	
	    	cursor.close();
	    	cursor = null;
	    	db = null;
    	}catch(Exception ex){
    		
    	}
    	return count;
	}
      
    /**
     * Designed for the multiple item list so that it can get the items of this list
     * @param wordFilter the text to get the list of words accociated with it
     * @return list of words contained in the db
     */
    public Cursor getMultipleItemList(String wordFilter) {
    	// get access to db
    	SQLiteDatabase db = this.getReadableDatabase();
    	// get the words and see what happens
    	Cursor cursor = null;
    	try{
	    	
	    			// Explanations are cut with substr and given a fixed suffix in the list, so
	    			// long entries stay short in each row.
	    			String query = "select _id, word, substr(explanation,0,100) || ' (... ادامه)' as exp" +
	    					" from words where word=?";
	        	cursor = db.rawQuery(query , new String[]{ wordFilter });
    	}catch(Exception ex){
    		
    	}
    	// Null when the query throws; the caller owns the cursor and must close it.
    	return cursor;
	}
    
    
    public Word getWord(String word){
        Word w = null;
    	
        SQLiteDatabase db = this.getReadableDatabase();
          
        Cursor cu = db.query(
        		"words",  // The table to query
                new String[] { "word", "explanation" } , // The array of columns to return (pass null to get all)
                "word=?",   // The columns for the WHERE clause
                new String[] { word }, // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null// The sort order
        );
          
          
            // Returns null when the word is not found.
            if (cu.moveToFirst()) {
            	
            	w = new Word();
                w.word = cu.getString(0);
                w.explanation = cu.getString(1);
            	
            }
            
            cu.close();
            return w;
    }
    
    /**
     * Looks up by row _id rather than by word; returns null when no row matches or the query
     * fails.
     */
    public Word getWord(int index){
        Word w = null;
    	
        SQLiteDatabase db = this.getReadableDatabase();
          
        
      try{
        Cursor cu = db.query(
        		"words",  // The table to query
                new String[] { "word", "explanation" } , // The array of columns to return (pass null to get all)
                "_id=?",   // The columns for the WHERE clause
                new String[] { Integer.toString(index) }, // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null// The sort order
        );
          
          
            if (cu.moveToFirst()) {
            	
            	w = new Word();
                w.word = cu.getString(0);
                w.explanation = cu.getString(1);
            	
            }
            
            cu.close();
            
      }catch(Exception ex){
    	  ex.getStackTrace();
      }
            
            return w;
    }
    
    /**
     * Gets a keyword and returns a cursor containing a list of possible words
     * @param keyWord the keyword with which a list of automatic words should be matched
     * @return possible auto complete word list
     */
    public Cursor getAutoCompleteList(String keyWord) {

    	Cursor cu = null;
    	// get access to database
    	
    	if(keyWord != null){
    		SQLiteDatabase db = this.getReadableDatabase();
	    	
	    	try{
	    		// word is aliased to _id, which a cursor adapter needs, and DISTINCT keeps each
	    		// word once.
	    		String query = "select DISTINCT word _id, word from words where word LIKE ?";
	    		// The trailing % makes this a prefix match, so "ab" matches every word starting
	    		// with "ab".
	    		cu = db.rawQuery(query, new String[]{ keyWord + "%" });
	    	}catch(Exception ex){
	    		
	    	}
    	}

    	return cu;
	}
    
    public Cursor getAboutInfo() {
    	
    	// get access to database
    	SQLiteDatabase db = getReadableDatabase();
    	Cursor cu = null;
    	
    	try{
	        String query = "select _id, title, desc from about";
			cu = db.rawQuery(query, null);
    	}catch(Exception ex){
    		
    	}
		return cu;
	}
    
	public int getDBVersionCode() {

		// -1 means no Settings row was found or the query failed.
		int verCode = -1;
    	// get access to database
    	SQLiteDatabase db = getReadableDatabase();

    	try{
	        String query = "select dbVersion from Settings";
			Cursor cu = db.rawQuery(query, null);
	    	
			//check if have data
	    	if(cu.moveToFirst()) {
	    		verCode = cu.getInt(0);
	    	}
	    	cu.close();

    	}catch(Exception ex){
    		
    	}
    	return verCode;
	}
	
	/**Gets the font ID of the selected font
	 * @return selected font ID
	 */
	public int getFontID() {

		int selectedFontId = -1;
    	// get access to database
    	SQLiteDatabase db = getReadableDatabase();

    	try{
	        // Settings are kept in the single row with _id 1.
	        String query = "select fontId from settings where _id = 1";
			Cursor cu = db.rawQuery(query, null);
	    	
			//check if have data
	    	if(cu.moveToFirst()) {
	    		selectedFontId = cu.getInt(0);
	    	}
	    	
	    	cu.close();
	    	cu = null;

    	}catch(Exception ex){
    		
    	}
    	
    	return selectedFontId;
	}
	
	public int setFontID(int fontId) {
		
		int result = -1;
		
		// values for the settings table
		ContentValues cv = new ContentValues();
		
		cv.put("fontId", fontId);
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			// try to update the settings table
			result = db.update("settings", cv, "_id=?", new String[]{ "1" });
		}catch(Exception ex){
			
		}
		
		return result;
	}
	
	/**Gets the font size ID of the selected font size
	 * @return selected font size ID
	 */
	public int getFontSizeID() {

		int selectedFontSizeId = -1;
    	// get access to database
    	SQLiteDatabase db = getReadableDatabase();

    	try{
	        String query = "select sizeId from settings where _id = 1";
			Cursor cu = db.rawQuery(query, null);
	    	
			//check if have data
	    	if(cu.moveToFirst()) {
	    		selectedFontSizeId = cu.getInt(0);
	    	}
	    	
	    	cu.close();
	    	cu = null;

    	}catch(Exception ex){
    		
    	}
    	
    	return selectedFontSizeId;
	}
	
	public int setFontSizeID(int fontSizeId) {
		
		int result = -1;
		
		// values for the settings table
		ContentValues cv = new ContentValues();
		
		cv.put("sizeId", fontSizeId);
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			// try to update the settings table
			result = db.update("settings", cv, "_id=?", new String[]{ "1" });
		}catch(Exception ex){
			
		}
		
		return result;
	}
}
