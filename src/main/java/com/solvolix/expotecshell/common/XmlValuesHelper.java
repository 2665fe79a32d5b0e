/*
 * Reads colours and strings from the app's resources through the context held by
 * ApplicationExpotec, behind a single shared instance. Every lookup fetches that context again on
 * each call instead of storing it.
 */
package com.solvolix.expotecshell.common;

import android.content.Context;

import com.solvolix.expotecshell.ApplicationExpotec;

public class XmlValuesHelper {

    private static XmlValuesHelper instance;

    private XmlValuesHelper() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static XmlValuesHelper getInstance() {
        if(instance == null) {
            instance = new XmlValuesHelper();
        }
        return instance;
    }

    private Context getAppContext() {
        return ApplicationExpotec.getAppContext();
    }

    public int getColorFromXml(int resId) {
        int colorFromXmlId = 0;
        Context context = getAppContext();
        // Returns the resolved ARGB colour as an int.
        colorFromXmlId = context.getResources().getColor(resId);
        return colorFromXmlId;
    }

    /**
     * Reads a string resource and removes its first three characters, so "#FFAABBCC" becomes
     * "AABBCC"; a string shorter than three characters throws StringIndexOutOfBoundsException.
     */
    public String getColorFromXmlAsHexString(int resId) {
        String result = "";
        Context context = getAppContext();
        String fullString = context.getResources().getString(resId);
        if(fullString != null) {
            result = fullString.substring(3);
        }
        return result;
    }

    public String getStringFromXml(int resId) {
        String stringFromXmlId = "";
        Context context = getAppContext();
        stringFromXmlId = context.getResources().getString(resId);
        return stringFromXmlId;
    }
}
