/*
 * Holds process-wide state and Persian text helpers. The typeface, spacing, ratio and text size
 * fields are written by MyFonts. Spacing and ratio start at 1 until a stored choice is applied.
 * The helpers convert Arabic letter and digit forms to their Persian ones, and getDbName maps a
 * first letter to a numbered name.
 */
package Classes;

import android.graphics.Typeface;

public class Settings {
	public static boolean notificationsRead = false;
	public static Typeface currentTypeFace = null;
	public static float lineSpacing = 1;
	public static float fontResizeRatio = 1;
	/**
	 * Small gives header 22 and body 18 until MyFonts applies a stored size.
	 */
	public static int headerTextSize = MyFonts.Sizes.Small.getHeaderSize();
	public static int bodyTextSize = MyFonts.Sizes.Small.getBodySize();
	public static final int APP_UNIQUE_ID = 22;
	public static final int REQUIRED_DATABASE_VERSION = 6;
	public static boolean isNetworkConnected = true;
	public static final String notificationsAddress = "http://notifications.example/droid/not.xml";
	public static final String [] alphabets = new String[]{"\u0622","\u0627","\u0628","\u067e","\u062a","\u062b","\u062c","\u0686","\u062d","\u062e","\u062f","\u0630","\u0631","\u0632","\u0698","\u0633","\u0634","\u0635","\u0636","\u0637","\u0638","\u0639","\u063a","\u0641","\u0642","\u06a9","\u06af","\u0644","\u0645","\u0646","\u0648","\u0647","\u06cc"};
	
	/**
	 * Makes the same two letter changes as getPersianKeyword, then converts digits through
	 * replaceDigits.
	 */
	public static String makeUnicodeChanges(String keyword){
		keyword = keyword.replace("\u0643","\u06a9"); // Arabic kaf to Persian keheh
		keyword = keyword.replace("\u064A","\u06cc"); // Arabic yeh to Persian yeh
		return replaceDigits(keyword);
	}
	/**
	 * Maps both Latin and Arabic-Indic digits to the digits U+06F0 to U+06F9, one replace per
	 * digit. For example, "a15" becomes "a" followed by U+06F1 and U+06F5.
	 */
	public static String replaceDigits(String keyword){
		//latin numbers
		keyword = keyword.replace("0","\u06f0");
		keyword = keyword.replace("1","\u06f1");
		keyword = keyword.replace("2","\u06f2");
		keyword = keyword.replace("3","\u06f3");
		keyword = keyword.replace("4","\u06f4");
		keyword = keyword.replace("5","\u06f5");
		keyword = keyword.replace("6","\u06f6");
		keyword = keyword.replace("7","\u06f7");
		keyword = keyword.replace("8","\u06f8");
		keyword = keyword.replace("9","\u06f9");
		
		//Arabic numbers
		keyword = keyword.replace("\u0660","\u06f0");
		keyword = keyword.replace("\u0661","\u06f1");
		keyword = keyword.replace("\u0662","\u06f2");
		keyword = keyword.replace("\u0663","\u06f3");
		keyword = keyword.replace("\u0664","\u06f4");
		keyword = keyword.replace("\u0665","\u06f5");
		keyword = keyword.replace("\u0666","\u06f6");
		keyword = keyword.replace("\u0667","\u06f7");
		keyword = keyword.replace("\u0668","\u06f8");
		keyword = keyword.replace("\u0669","\u06f9");
		
		return keyword;
	}
	/**
	 * The result is the letter's zero-based position in alphabets, so U+0628 at position 2 gives
	 * "2". The letters at positions 0 and 1 both give "1", U+0626 shares "32" with U+06CC, and any
	 * other character falls back to "20".
	 */
	public static String getDbName(char letter){
		String result;
		switch (letter) {
		case '\u0627':
		case '\u0622':
			result = "1";
			break;
		case '\u0628':
			result = "2";
			break;
		case '\u067e':
			result = "3";
			break;
		case '\u062a':
			result = "4";
			break;
		case '\u062b':
			result = "5";
			break;
		case '\u062c':
			result = "6";
			break;
		case '\u0686':
			result = "7";
			break;
		case '\u062d':
			result = "8";
			break;
		case '\u062e':
			result = "9";
			break;
		case '\u062f':
			result = "10";
			break;
		case '\u0630':
			result = "11";
			break;
		case '\u0631':
			result = "12";
			break;
		case '\u0632':
			result = "13";
			break;
		case '\u0698':
			result = "14";
			break;
		case '\u0633':
			result = "15";
			break;
		case '\u0634':
			result = "16";
			break;
		case '\u0635':
			result = "17";
			break;
		case '\u0636':
			result = "18";
			break;
		case '\u0637':
			result = "19";
			break;
		case '\u0638':
			result = "20";
			break;
		case '\u0639':
			result = "21";
			break;
		case '\u063a':
			result = "22";
			break;
		case '\u0641':
			result = "23";
			break;
		case '\u0642':
			result = "24";
			break;
		case '\u06a9':
			result = "25";
			break;
		case '\u06af':
			result = "26";
			break;
		case '\u0644':
			result = "27";
			break;
		case '\u0645':
			result = "28";
			break;
		case '\u0646':
			result = "29";
			break;
		case '\u0647':
			result = "31";
			break;
		case '\u0648':
			result = "30";
			break;
		case '\u0626':
		case '\u06cc':
			result = "32";
			break;
		default:
			result = "20";
			break;
		}
		return result;
	}
	/**
	 * Makes the same letter changes as makeUnicodeChanges but leaves digits untouched.
	 */
	public static String getPersianKeyword(String keyword){
		keyword = keyword.replace("\u0643","\u06a9"); // Arabic kaf to Persian keheh
		keyword = keyword.replace("\u064A","\u06cc"); // Arabic yeh to Persian yeh
		return keyword;
	}
}
