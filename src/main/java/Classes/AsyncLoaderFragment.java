package Classes;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Retained fragment that copies the bundled databases from the assets to external storage once and
 * reports progress to its host activity.
 */
public class AsyncLoaderFragment extends Fragment {
	
	ProgressBar mProgressBar;
	
	// a flag to indicate whether this fragment currently has work going on
	// will be used to determine if progress bar should show up or not
	private boolean isWorking = false;
	
	
	private LoaderCallBacks mCallBacks;
	
	public static interface LoaderCallBacks{
		// called when the command has completed
		public void onTaskComplete();
		
		// called when task has been cancelled
		public void onTaskCancelled();
		
		// asks the owner for the progress bar object
		// which is used for showing the loading progress
		public ProgressBar getProgressBar();
		
	}
	
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement LoaderCallBacks, or this cast throws
		// ClassCastException.
		mCallBacks = (LoaderCallBacks) activity;
		
		// now we have to set the progress bar
		mProgressBar = mCallBacks.getProgressBar();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retaining the instance keeps the running task and this fragment across a configuration
		// change, so onCreate and the copy run only once.
		setRetainInstance(true);
		// now here the only thing we have is start the loader process
		AsyncLoader asyncLoader = new AsyncLoader(getActivity());
		// The task runs from onCreate, so the copy starts as soon as the fragment is created,
		// before any view exists.
		asyncLoader.execute();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle savedData) {
		super.onSaveInstanceState(savedData);
		// before the fragment gets destroyed we have to save the state of the progress bar
		// we have to see if the progress bar is shown or not
		isWorking = mProgressBar.isShown();
	}
	
	@Override
	public void onActivityCreated(Bundle savedData) {
		super.onActivityCreated(savedData);
		// now we have to set the state of the progress bar to be shown or not
		if(isWorking){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	
	/** The body of the actual loader task.
	 */
	private class AsyncLoader extends AsyncTask<Void, Integer, Void>{

		private Context mContext;
		private PowerManager.WakeLock mWakeLock;

		// ctor 
		public AsyncLoader(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... args) {
			
			try{ 
				// loop for all the databases we have
	        	for(int i=1; i<=32; i++){
	        		
	        		// Dictionary databases are named "1" to "32", matching the loop bounds and the
	        		// asset names "1.s3db" to "32.s3db".
	        		String dbName = Integer.toString(i);
	        		
	        		// check if the database is installed.
	        		// if it doesn't exist it will be copied
	        		if(!checkDb(DBHandler.DATABASE_PATH, dbName)){
		        		// A database is copied only when it cannot be opened, so a file already on
		        		// disk is never overwritten.
		        		copyDb(DBHandler.DATABASE_PATH, dbName);
	        		}
	        		// update the progress of loader 
	        		publishProgress(i);
	        	}

	        	// check whether the notifications database is available or not
	        	// if not, it will be copied
	        	if(!checkDb(EnvDBHandler.DATABASE_PATH , EnvDBHandler.DATABASE_NAME)){
	        		copyDb(EnvDBHandler.DATABASE_PATH, EnvDBHandler.DATABASE_NAME);
	        	}
	        	
	        	// publish progress even if the work is done to make sure we have a 100% progress
	        	publishProgress(33);
	        	
	        	// A short pause so the full progress bar stays visible for a moment before
	        	// onPostExecute runs.
	        	Thread.sleep(250);
	        	
	        }catch(Exception ex){
	        	// a failed copy ends in onCancelled, not in onPostExecute's completion
	        	cancel(false);
	        }
			
			return null;
		}
		
		
		// copies the asset "<databaseName>.s3db" to databasePath + databaseName
		private void copyDb(String databasePath, String databaseName) throws IOException{
			InputStream myInput = mContext.getAssets().open(databaseName + ".s3db");
			String outFileName = databasePath + databaseName;
			OutputStream myOutput = new FileOutputStream(outFileName);
			try{
				// transfer bytes from the input file to the output file
				byte[] buffer = new byte[4096];
				int length;
				// read returns -1 at end of stream, which ends the loop; a read of 0 bytes
				// would end it too.
				while ((length = myInput.read(buffer))>0){
					myOutput.write(buffer, 0, length);
				}
			}catch(Exception e){
				new File(outFileName).delete();	// a partial copy would pass checkDb on the next start
				throw e;
			}finally{
				// Close the streams
				myInput.close();
				myOutput.close();
			}
		}
		
		// checks to see if the specified database is available or not
        private boolean checkDb(String databasePath, String databaseName){
        	boolean result = false;
        	String myPath = databasePath +  databaseName;
            SQLiteDatabase checkDB = null;
 
            try{
                // Opening is the existence test; any failure, including a missing file, is
                // reported as absent.
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                checkDB.close();
                result = true;
            }catch(Exception e){}
 
            return result;
        }


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the copy goes on with the screen
			// off; it is released in onPostExecute or onCancelled.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			
			// Indeterminate until the first publishProgress switches it to a percentage.
			mProgressBar.setIndeterminate(true);
			
			
		}
		

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// switch from the indeterminate progress to a percentage
			mProgressBar.setIndeterminate(false);
			mProgressBar.setMax(100);
			
			// The total is 33 steps, 32 dictionaries plus the notifications database, so step 33
			// gives 100 and step 16 gives 16 * 100 / 33 = 48.
			int p = progress[0] * 100 / 33;
			
			mProgressBar.setProgress(p);
		}


		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			mWakeLock.release();
			// mCallBacks can be null after the host activity detaches, so the callback is skipped
			// then.
			if(mCallBacks != null)
				mCallBacks.onTaskCancelled();
		}
		
		
		@Override
		protected void onPostExecute(Void args) {
			super.onPostExecute(null);
			
			mWakeLock.release();
			if(mCallBacks != null)
				mCallBacks.onTaskComplete();
		}
		
		
		
		
	}

}
