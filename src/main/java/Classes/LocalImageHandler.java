package Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalImageHandler {
	
	/**
	 * Relative to the external storage root, and it ends with a slash because file names are
	 * appended to it.
	 */
	public static final String externalDocsFolderName = "/garsaza/env/docs/";
	
	// state of the external storage, read once when this handler is created
	private String externalMediaState;
	
	private Context mContext;
	
	public LocalImageHandler(Context context){
		this.mContext = context;
		// The storage state is read once, so a later mount or unmount is not seen by this
		// instance.
		this.externalMediaState = Environment.getExternalStorageState();
	}
	
	/**
	 * Saves the given bitmap in the best available storage place, external when available
	 * @param image the image to save in the storage of device
	 * @param nameOnDisk the name to use to save the given image
	 */
	public void saveImage(Bitmap image, String nameOnDisk){
		
		if(Environment.MEDIA_MOUNTED.equals(externalMediaState))
			// external storage is available
			saveBitmapInExternalStorage(image, nameOnDisk);
		else
			// external storage is unavailable
			saveBitmapInInternalStorage(image, nameOnDisk);
		
	}
	
	/**
	 * Saves the given bitmap in the external storage of the device
	 * @param image the image to be saved
	 * @param nameOnDisk the name to be used to store the given image
	 * @return always true
	 */
	private boolean saveBitmapInExternalStorage(Bitmap image, String nameOnDisk){
		boolean result = true;
		// create the file directory string
		String path = Environment.getExternalStorageDirectory().toString() + externalDocsFolderName;
		// create the output stream to save the file
		OutputStream fOut = null;
		File file = new File(path, nameOnDisk);
		try {
			fOut = new FileOutputStream(file);
			// JPEG at quality 85; any transparency is lost.
			image.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.close();
		} catch (Exception ex) {
			// Failures, including a missing docs folder, are ignored and the method still returns
			// true.
			ex.getCause();
		}
		return result;
	}
	
	/**
	 * Saves the given bitmap in the internal storage of the device
	 * @param image the image to be saved
	 * @param nameOnDisk the name to be used to store the given image
	 * @return always true
	 */
	private boolean saveBitmapInInternalStorage(Bitmap image, String nameOnDisk){
		boolean result = true;
		// create the output stream to store the file
		try {
			// MODE_PRIVATE overwrites an existing file of the same name in the app's private files
			// folder.
			OutputStream fOut = mContext.openFileOutput(nameOnDisk,
					Context.MODE_PRIVATE);
			image.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
			fOut.close();
		} catch (Exception fnfe) {

		}
		return result;
	}
	
	/**
	 * Returns the needed local bitmap available on the device if available
	 * @param name the name of the image file to be restored
	 * @return the stored bitmap, or null if it was not found
	 */
	public Bitmap getImage(String name){
		Bitmap result = null;
		
		// check external storage for availability
		if(Environment.MEDIA_MOUNTED.equals(externalMediaState)){
			// try to read the external storage for the file
			result = getBitmapFromExternalStorage(name);
		}
		
		// Falls back to internal storage both when external storage is unmounted and when the file
		// is not found there.
		if(result == null){
			// retry getting the file from device's memory
			result = getBitmapFromDeviceMemory(name);
		}
		
		return result;
	}
	
	/**
	 * Tries to get the required bitmap file from the external storage
	 * @param name the name of the file
	 * @return the associated bitmap with the given file name
	 */
	private Bitmap getBitmapFromExternalStorage(String name){
		
		Bitmap bitmapResult = null;
		
		try{
			
			String path = Environment.getExternalStorageDirectory().toString() + externalDocsFolderName;
			// decodeFile returns null when the file is missing or cannot be decoded.
			bitmapResult = BitmapFactory.decodeFile(path + name);
		}catch(Exception ex){
			
		}
		
		return bitmapResult;
	}
	
	/**
	 * Tries to get the required bitmap file from the device's memory (internal storage)
	 * @param name the name of the file
	 * @return the associated bitmap with the given file name
	 */
	private Bitmap getBitmapFromDeviceMemory(String name){
		Bitmap bitmapResult = null;
		
		try {
			InputStream fInStream = mContext.openFileInput(name);
			bitmapResult = BitmapFactory.decodeStream(fInStream);
			fInStream.close();
		} catch (Exception ex) {
			// an error occured. so, no file was found
		}
		
		return bitmapResult;
	}
	
	/**
	 * checks if the given file name is stored in the external storage or not
	 * @param name file name to check for its existance
	 * @return status of the operation, true if it exists and false if not
	 */
	public boolean checkFileOnExternalStorage(String name){
		boolean result = false;
		// create the file directory string
		String path = Environment.getExternalStorageDirectory().toString() + externalDocsFolderName;
		
		path += name;
		// file object to use for checking its existance
		File file = new File(path);
		
		// Only existence is checked; the file is not decoded.
		if(file.exists())
			result = true;
		
		return result;
	}
}
