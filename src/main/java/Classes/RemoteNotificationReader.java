/*
 * Fetches an XML notification feed over HTTP in the background and turns each "app" element into a
 * Notification. Each one is stored through EnvDBHandler, and a RemoteImageReader is started for
 * any image not yet on disk. getCurrentTagAndGoToNext and getElementText share one XmlPullParser
 * and the eventType field, so each call resumes where the last one stopped. Errors set failed
 * instead of throwing. When done, onPostExecute asks the owning SActivity to refresh its menu item
 * and show the notification, so the context passed in must be an SActivity.
 */
package Classes;

import android.content.Context;
import android.os.AsyncTask;

import com.garsaza.dehkhoda.SActivity;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RemoteNotificationReader extends AsyncTask<Void, Void, Void> {
	
	public boolean failed = false;
	private Context mContext;
	private XmlPullParser myXmlParser;
	private ArrayList<Notification> notificationsArrayList = new ArrayList<Notification>();
	private int eventType;
	
	public RemoteNotificationReader(Context c){
		mContext = c;
	   	try{
	   		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			myXmlParser = factory.newPullParser();
		} catch (Exception e) {
			failed = true;
		}
	}	
    @Override
    protected Void doInBackground(Void... args){
    	EnvDBHandler myEnvDBHandler = new EnvDBHandler(mContext);
    	Notification notification = null;
    	try{
			// The root element must be "not"; otherwise require throws and the catch ends the
			// whole read.
			myXmlParser.setInput(getInputStream(), null);
			myXmlParser.nextTag ();
	    	myXmlParser.require(XmlPullParser.START_TAG, null, "not");
	    	eventType = myXmlParser.getEventType();
	    	
	    	LocalImageHandler localImageHandler = new LocalImageHandler(mContext);
	    	
	     	// A null entry, from the end of the document or from a parse error, ends the loop.
	     	while((notification = getCurrentTagAndGoToNext())!=null){
	     		notificationsArrayList.add(notification);
	     		
	     		//saving in SQLite
	     		myEnvDBHandler.saveNotification(notification);
	     		
	     		//downloading and saving images on external storage
	     		if(!localImageHandler.checkFileOnExternalStorage(Long.toString(notification.id)) && !(notification.imgLink).equals("")){
	     			// The download is skipped when a file named by the id already exists or when
	     			// the entry has no image link.
	     			RemoteImageReader imageReader = new RemoteImageReader(mContext,notification.imgLink, notification.id);
		     		imageReader.execute();
	     		}
	     	}
		}
    	catch(Exception e){
    		failed = true;
    	}
    	// Runs after both a successful read and a caught failure.
    	myEnvDBHandler.close();
    	return null;
	}
	@Override
    protected void onPostExecute(Void args){
		
		((SActivity) mContext).setNotificationMenuItem();
		((SActivity) mContext).displayNotification();
		
    }
	/**
	 * Advances to the next "app" start tag and reads its children. getElementText only moves
	 * forward, so children are found only in the order id, title, desc, bazar, play, img. Returns
	 * null at the end of the document.
	 */
	private Notification getCurrentTagAndGoToNext() {
		Notification result = null;
     	try {
    		while(eventType != XmlPullParser.END_DOCUMENT){
    			String tagName = myXmlParser.getName();
        	    if (tagName!=null && eventType == XmlPullParser.START_TAG){
        	    		if (tagName.equals("app")){
        	    			result = new Notification();
        	    			result.id = Long.parseLong(getElementText("id"));
             	    		result.title = getElementText("title").trim();
             	    		result.desc = getElementText("desc").trim();
             	    		result.bazaarLink = getElementText("bazar").trim();
             	    		result.playStoreLink = getElementText("play").trim();
             	    		result.imgLink = getElementText("img").trim();
             	    		break;
        	    		}
        	    	}
        	    eventType = myXmlParser.next();
    		}
		} catch (Exception e) {
			failed = true;
			result = null;	// an entry without a readable id is not returned half filled
		}
		return result;
	}
     
	/**
	 * Moves on to the next element with the given name and returns its text, or "" when it is
	 * empty or there is none before the end of the document.
	 */
	private String getElementText(String tagName) {
		String result ="";
		try {
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(myXmlParser.getName()!=null && eventType == XmlPullParser.START_TAG && myXmlParser.getName().equals(tagName)){
					// Steps to the element's text, or to its end tag when the element is empty,
					// which leaves the result as "".
					while(eventType != XmlPullParser.TEXT && eventType != XmlPullParser.END_TAG){
						eventType = myXmlParser.next();
					}
					if (eventType == XmlPullParser.TEXT) result = myXmlParser.getText();
					break;
				}
				eventType = myXmlParser.next();
			}
		} catch (Exception e) {
			failed = true;
		}
		return result;
	}
     
    /**
     * The connection timeout is 3000 ms and the read timeout 5000 ms. Returns null when there is
     * no entity or on error, and an error also sets failed.
     */
    private InputStream getInputStream() {
	   	InputStream is = null;
	   	HttpGet httpGet = new HttpGet(Settings.notificationsAddress);
	   	HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	   	HttpClient httpClient = new DefaultHttpClient(httpParameters);
	   	try{
		    HttpResponse httpResponse = httpClient.execute(httpGet);
		   	HttpEntity httpEntity = httpResponse.getEntity();
		   	if(httpEntity != null){   
			   	is=httpEntity.getContent();        
		   	}
	 	}
		catch(Exception e){
			failed = true;
		}
		return is;
    }
}
