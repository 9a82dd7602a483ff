/*
 * Turns stored font and size choices into shared values in Settings: a typeface, line spacing,
 * resize ratio, and header and body text sizes. loadFontAndSizesFromDB reads both ids through
 * DBHandler and applies them only while Settings.currentTypeFace is null, so repeat calls do
 * nothing until the typeface is cleared. The save methods write one id and apply it at once when
 * the write reports a positive count. Saving a font clears the typeface first, so the null guard
 * in loadFont lets it rebuild. The Fonts and Sizes enums are the tables the ids are matched
 * against.
 */
package Classes;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.garsaza.dehkhoda.R;

public class MyFonts {
	public static void loadFontAndSizesFromDB(Context context){
		// The size lookup sits inside the same guard, so sizes are read from the database only
		// together with the first typeface load.
		if(Settings.currentTypeFace == null){
			DBHandler myDBHandler = new DBHandler(context, "20");
			int fontID =  myDBHandler.getFontID();
			int sizeID =  myDBHandler.getFontSizeID();
			myDBHandler.close();
			setCurrentTypeFace(context, getFontNameAndSetConstants(fontID));
			setFontSizesInConstants(sizeID);
		}
	}
	private static void loadFont(Context context, int fontID){
		if(Settings.currentTypeFace == null){
			setCurrentTypeFace(context, getFontNameAndSetConstants(fontID));
		}
	}
	/**
	 * Scans Fonts for a matching value and sets spacing and ratio from it. With no match it
	 * returns the Yekan file name and leaves spacing and ratio as they were. For fontID 3 it
	 * returns "adobeArabic.otf", spacing 1 and ratio 1.3.
	 */
	private static String getFontNameAndSetConstants(int fontID){
		Fonts [] allFonts = Fonts.values();
		String fontName = Fonts.Yekan.getEnglishName();
		for(int i=0;i<allFonts.length;i++){
			if(fontID == allFonts[i].getValue()){
				fontName = allFonts[i].engName;
				Settings.lineSpacing = allFonts[i].lineSpacing;
				Settings.fontResizeRatio = allFonts[i].resizeRatio;
				break;
			}
		}
		return fontName;
	}
	/**
	 * An unknown id changes nothing; id 2 sets header 24 and body 20.
	 */
	private static void setFontSizesInConstants(int sizeId){
		Sizes [] allSizes = Sizes.values();
		for(int i=0;i<allSizes.length;i++){
			if(sizeId == allSizes[i].getId()){
				Settings.headerTextSize = allSizes[i].getHeaderSize();
				Settings.bodyTextSize = allSizes[i].getBodySize();
				break;
			}
		}
	}
	/**
	 * If the asset cannot be loaded, the Yekan asset, spacing and ratio replace it and a toast
	 * tells the user.
	 */
	private static void setCurrentTypeFace(Context context, String fontName){
		try{
			Settings.currentTypeFace = Typeface.createFromAsset(context.getAssets(),fontName);
		}
		catch(Exception e){
			Settings.currentTypeFace = Typeface.createFromAsset(context.getAssets(),Fonts.Yekan.getEnglishName());
			Settings.lineSpacing = Fonts.Yekan.getLineSpacing();
			Settings.fontResizeRatio = Fonts.Yekan.getResizeRatio();
			Toast.makeText(context, context.getString(R.string.font_error_message), Toast.LENGTH_LONG).show();
		}
	}
	public static int saveFontIdInDB(Context context, int fontId){
		DBHandler myDBHandler = new DBHandler(context, "20");
		int res = myDBHandler.setFontID(fontId);
		myDBHandler.close();
		// A positive count is taken as success, and only then is the typeface rebuilt. The count
		// is returned so that RTLRadioGroup can decide whether to move the check mark.
		if(res > 0){
	    	Settings.currentTypeFace = null;
			MyFonts.loadFont(context, fontId);
		}
		return res;
	}
	public static int saveSizeIdInDB(Context context, int sizeId){
		DBHandler myDBHandler = new DBHandler(context, "20");
		int res = myDBHandler.setFontSizeID(sizeId);
		myDBHandler.close();
		if(res > 0){
	    	MyFonts.setFontSizesInConstants(sizeId);
		}
		return res;
	}
	
	public enum Fonts{
		
		/**
		 * Arguments are asset file name, display name, stored id, line spacing and resize ratio.
		 */
		Nazanin ("Nazanin-FA.ttf","\u0646\u0627\u0632\u0646\u06cc\u0646", 1, 1.2f, 1.1f),
		Koodak("BKOODB.TTF","\u06a9\u0648\u062f\u06a9", 2,1.2f, 1.1f),
		Droid("adobeArabic.otf","\u062f\u0631\u0648\u06cc\u062f", 3,1f, 1.3f),
		Persian("DroidNaskh-FA.ttf","\u0641\u0627\u0631\u0633\u06cc", 4,1f, 0.85f),
		Yekan("yekan.ttf","\u06cc\u06a9\u0627\u0646", 5,1f, 1f);
		
		private String engName;
		private String persianName;
		private int intValue;
		private float lineSpacing, resizeRatio;
		
		private Fonts (String englishName, String persianName, int value, float lineSpacing, float resizeRatio) { 
			this.engName = englishName;
			this.persianName = persianName;
			this.intValue = value;
			this.lineSpacing = lineSpacing;
			this.resizeRatio = resizeRatio;
		}
		public String getEnglishName(){
			return this.engName;
		}
		public String getPersianName(){
			return this.persianName;
		}
		public int getValue(){
			return this.intValue;
		}
		public float getLineSpacing(){
			return this.lineSpacing;
		}
		public float getResizeRatio(){
			return this.resizeRatio;
		}
	}
	public enum Sizes{
		/**
		 * Arguments are id, body size, header size and display name, so Small gives body 18 and
		 * header 22.
		 */
		Small(1, 18, 22, "\u06a9\u0648\u0686\u06a9"),
		Medium(2, 20, 24, "\u0645\u062a\u0648\u0633\u0637"),
		Large(3, 22,26, "\u0628\u0632\u0631\u06af"),
		XLarge(4, 24, 28, "\u062e\u06cc\u0644\u06cc \u0628\u0632\u0631\u06af");
		
		private int sizeId, bodySize, headerSize;
		private String persianName;
		private Sizes (int id, int bodySize, int headerSize, String persianName) { 
			this.sizeId = id;
			this.bodySize = bodySize;
			this.headerSize = headerSize;
			this.persianName = persianName;
		}
		public int getId(){
			return this.sizeId;
		}
		public String getPersianName(){
			return this.persianName;
		}
		public int getBodySize(){
			return this.bodySize;
		}
		public int getHeaderSize(){
			return this.headerSize;
		}
	}
}
