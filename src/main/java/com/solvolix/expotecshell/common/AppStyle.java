/*
 * Supplies the app's main text and separator colours from resources through XmlValuesHelper, both
 * as ints and as hex strings, and wraps HTML fragments in a complete page whose inline stylesheet
 * is built from those hex colours. wrapWithCss calls getAppCss, which reads both colours again on
 * every call, so each page uses the current resource values. The one shared instance is created on
 * demand by getInstance and keeps no state of its own.
 */
package com.solvolix.expotecshell.common;

import android.util.Log;

import com.solvolix.expotecshell.R;

public class AppStyle {

	// Log Tag
    private static final String LOG_TAG = "AppStyle";

	/**
	 * Singleton
	 */
	private static AppStyle instance = null;
	private AppStyle() {
	}
	/**
	 * check to see if instance exists, if it doesn't create it,
	 * return instance
	 */
	public static AppStyle getInstance() {
        // Created on the first call and returned unchanged by every later call.
        if (instance == null) {
           instance = new AppStyle();
        }
        return instance;
     }

	/**
	 * Side padding in CSS pixels used when the caller gives none; it is concatenated as a double,
	 * so 15 appears as 15.0px in the stylesheet.
	 */
	private static final double DEFAULT_CSS_PADDING_SIDES = 15;

	public int getAppMainTextColor() {
		return XmlValuesHelper.getInstance().getColorFromXml(R.color.app_main_text_color);
	}

	public String getAppMainTextColorAsHexString() {
		return XmlValuesHelper.getInstance().getColorFromXmlAsHexString(R.color.app_main_text_color);
	}

	public int getAppMainSeparatorColor() {
		return XmlValuesHelper.getInstance().getColorFromXml(R.color.app_main_separator_color);
	}

	public String getAppMainSeparatorColorAsHexString() {
		return XmlValuesHelper.getInstance().getColorFromXmlAsHexString(R.color.app_main_separator_color);
	}

	public String wrapWithCss(String originalString, double paddingSides) {
		String output;
		
		// A null fragment becomes an empty body, so the result is still a whole page and never
		// contains the text "null".
		if (originalString == null) {
			originalString = "";
		}
		
		output = "<html><head><title></title>";
		output = output + getAppCss(paddingSides);
		output = output + "</head><body>";
		output = output + originalString;
		output = output + "</body></html>";
		
		Log.i(LOG_TAG, "wrap with css finished, output: " + output);
		
		return output;
	}

	public String wrapWithCss(String originalString) {
		return wrapWithCss(originalString, AppStyle.DEFAULT_CSS_PADDING_SIDES);
	}

	private String getAppCss(double paddingSides) {
		String output;
		
		// Both colour strings are placed directly after a literal #, so they are used here as bare
		// hex digits.
		String app_col = getAppMainTextColorAsHexString();
		Log.i(LOG_TAG, "get app css, app_col: " + app_col);

		String sep_col = getAppMainSeparatorColorAsHexString();
		Log.i(LOG_TAG, "sep_col: " + sep_col);

		// Rules are joined without newlines into one style block; the first rule makes every
		// element transparent so the web view's own background shows through.
		output = " <style type=\"text/css\">";
		
		//totally transparent webviews
		output = output + " * \t{\tbackground: transparent !important;}";
		
		//body
		output = output + "body {";
		output = output + "   color:Black;";
		// Example: paddingSides 15 gives "padding-right:15.0px;" and the same on the left.
		output = output + "   padding-right:" + paddingSides + "px;"; 
		output = output + "   padding-left:" + paddingSides + "px;"; 
		output = output + "   font-family: TrebuchetMS, Sans-serif;";
		output = output + "   background: transparent !important;";
		output = output + "}";
		
		//ul
		output = output + "  ul       { padding: 0px; margin: 0px; margin-left: 20px; margin-right:20px; }";
		
		//li
		output = output + "  li       { list-style-type: none; font-family: TrebuchetMS, Sans-serif; font-weight: normal !important;}";

		//h
		output = output + "  .h       { color: #" + app_col + "; font-family: TrebuchetMS-Bold, Sans-serif; font-weight: bold !important;}";

		//separator
		output = output + "  div.separator { margin-left:20px; margin-right:20px; height:1px; background-color:#" + sep_col + "; opacity:0.25;}";
		
		//bodytext
		output = output + "  span     { background: transparent !important; font-family: TrebuchetMS, Sans-serif !important; }";

		//strong
		output = output + "  strong   { color: #" + app_col + " !important; }";
		
		//link
		output = output + "  a {";
		// Links, strong text and the .h class all take the main text colour with !important, while
		// ordinary body text stays black.
		output = output + "       color: #" + app_col + " !important;";
		output = output + "   }";
		
		output = output + " </style>";
		
		return output;
	}

}
