/*
 * Reads and updates notification records in the notinfo table of a ready-made SQLite database at
 * DATABASE_PATH + DATABASE_NAME, which AsyncLoaderFragment copies from the envinfo.s3db asset when
 * it cannot be opened. Each method gets the database through the helper, runs one query or write
 * and swallows exceptions. Most report failure through a sentinel return value (-1, -2 or null)
 * instead of throwing. Rows with _id 22 are left out of both counting and listing.
 */
package Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class EnvDBHandler extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "envinfo";
	
	private static final int DATABASE_VERSION = 1;
	
	public static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/garsaza/env/";

    /**
     * Constructor
     * Opens the environment info database stored under DATABASE_PATH.
     * @param context the context used by the database helper
     */
    public EnvDBHandler(Context context) {
        super(context, DATABASE_PATH + DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    /**
     * Left empty because the schema and rows arrive with the copied database file.
     */
    public void onCreate(SQLiteDatabase db) {}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
	
	
	public int countUnvisitedNotifications(){
		
		// -1 means the query failed or gave no row; a successful count is 0 or more.
		int count = -1;
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			// count the unvisited records in the notinfo table
			Cursor cu = db.rawQuery("select count(_id) from notinfo where visited=0 and _id<>22", null);
			if(cu.moveToFirst()){
				count = cu.getInt(0);
			}
			cu.close();
		}catch(Exception ex){
			ex.getCause();
		}
		return count;
	}
	
	public long saveNotification(Notification notification){
		
		// -2 marks a thrown exception, kept apart from the -1 that insert itself returns on error;
		// success gives the new row id.
		long result = -2;
		
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("_id", notification.id);
		contentValues.put("title", notification.title);
		contentValues.put("desc", notification.desc);
		contentValues.put("bazar", notification.bazaarLink);
		contentValues.put("play", notification.playStoreLink);
		
		try{
			result = db.insert("notinfo", null, contentValues);
		}catch(Exception ex){/* in case of any exception appears it will return -2 */}
		
		return result;
	}
	
	public Notification[] getNotifications(){
		Notification[] notificationsList = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			// Sorting by visited ascending puts unvisited rows (0) first, and within each group
			// the highest _id comes first. Columns are read by position, so the indexes below
			// assume the column order _id, title, desc, bazar, play.
			Cursor cu = db.rawQuery("select * from notinfo where _id<>22 order by visited, _id desc", null);
			// Sized from the row count, so no matching rows give an empty array, while a failure
			// before this point leaves null.
			notificationsList = new Notification[cu.getCount()];
			
			if(cu.moveToFirst()){
				for(int i=0; i<cu.getCount(); i++){
					notificationsList[i] = new Notification();
					notificationsList[i].id = cu.getInt(0);
					notificationsList[i].title = cu.getString(1);
					notificationsList[i].desc = cu.getString(2);
					notificationsList[i].bazaarLink = cu.getString(3);
					notificationsList[i].playStoreLink = cu.getString(4);
					cu.moveToNext();
				}
			}
			cu.close();
		}catch(Exception ex){
			ex.getCause();
		}
		return notificationsList;
	}
	

	public void setNotificationAsVisited(long notificationId){
		// values for the notinfo table
		ContentValues cv = new ContentValues();
		
		cv.put("visited", 1);
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			// try to update notification info table
			db.update("notinfo", cv, "_id=?", new String[]{ Long.toString(notificationId) });
		}catch(Exception ex){
			
		}
	}
	
	public Notification getNotificationInfo(long notificationId){
		
		Notification notification = null;
		
		SQLiteDatabase db = getReadableDatabase();
		
		try{
			Cursor cu = db.rawQuery(
					"select * from notinfo where _id=" + notificationId + " order by visited, _id desc", null);
			
			// Only the first matching row is used and its id field is left unset; null is returned
			// when no row has this _id.
			if(cu.moveToFirst()){
					notification = new Notification();
					notification.title = cu.getString(1);
					notification.desc = cu.getString(2);
					notification.bazaarLink = cu.getString(3);
					notification.playStoreLink = cu.getString(4);
			}
			cu.close();
		}catch(Exception ex){
			
		}
		return notification;
	}
	

}
