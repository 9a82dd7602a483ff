/*
 * Downloads one image on a background thread. Back on the UI thread, it saves the decoded bitmap
 * through LocalImageHandler, named by the notification id.
 */
package Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RemoteImageReader extends AsyncTask<Void, Void, Void> {
	
	public URL imageUrl; 
	String imageNameOnDisk;
	Bitmap bitmap = null;
	Context mContext;
	
	public RemoteImageReader(Context context, String imageAddress, long id){
		this.imageNameOnDisk = Long.toString(id);
		mContext = context;
		// A malformed address leaves imageUrl null; the download then fails inside its try and
		// nothing is saved.
		try{
			this.imageUrl = new URL(imageAddress);
		}
		catch(Exception e){ }
	}	
	
    @Override
    protected Void doInBackground(Void... args){
    	try {
      	 	URLConnection conn = imageUrl.openConnection();
    		InputStream inputStream = conn.getInputStream();
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		// False means the full bitmap is decoded, not just its dimensions.
    		opt.inJustDecodeBounds = false;
    		bitmap = BitmapFactory.decodeStream(inputStream,null,opt);
      	 }
      	 catch(Exception e){ }
    	 return null;
     }

     @Override
     protected void onPostExecute(Void args){
    	if(bitmap != null){
    		LocalImageHandler localImageHandler = new LocalImageHandler(mContext);
	  	 	localImageHandler.saveImage(bitmap, imageNameOnDisk);
	  	} 
     }
}
