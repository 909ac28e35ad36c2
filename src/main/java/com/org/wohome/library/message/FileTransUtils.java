/*
 * Maps a file path to its file name and to a MIME-style content type. getFileType takes the
 * lowercased text after the last dot and tests it against pipe-separated suffix lists in a fixed
 * order; pdf, zip and doc are tested against the end of the whole path instead.
 */
package com.org.wohome.library.message;

/**
 * Defines external Constants.
 */
public class FileTransUtils {
	
	/**************************************************************************************************
	 * public static external constant 
	 **************************************************************************************************/
    public static final String CONTENT_TYPE_IMAGE = "image/*";
    public static final String CONTENT_TYPE_AUDIO = "audio/*";
    public static final String CONTENT_TYPE_VIDEO = "video/*";
    public static final String CONTENT_TYPE_ZIP   = "application/zip";
    public static final String CONTENT_TYPE_DOC   = "application/msword";
    public static final String CONTENT_TYPE_PDF   = "application/pdf";
    public static final String CONTENT_TYPE_PPT   = "application/vnd.ms-powerpoint";
    public static final String CONTENT_TYPE_TEXT  = "text/*";
    public static final String CONTENT_TYPE_OTHER = "*/*";
	
    /**************************************************************************************************
	 * private static constant 
	 **************************************************************************************************/
	private static final String imageFileSuffix =
			"png|jpg|jpeg|bmp|gif";
	private static final String audioFileSuffix =
			"mp3|wma|wmv|wav|ogg|amr|mid|ape";
	private static final String videoFileSuffix =
			"3gp|avi|mp4|mpeg|asf";
	
	private static final String powerpointFileSuffix =
			"ppt|pps";
	
	private static final String textFileSuffix =
			"txt|xml|java|html|htm|sh|log|h|c|cpp";
	
	
	public static String getFileName(String objFileLocation)
	{
		String strRet = "unknown";
		
		if(objFileLocation != null)
		{
			// The -1 limit keeps trailing empty parts, so "/sdcard/a.jpg" yields "a.jpg" but
			// "a/b/" yields "". A path with no slash is returned whole.
			String[] objArray = objFileLocation.split("\\/", -1);		
			strRet = objArray[objArray.length-1];
		}
		
		return strRet;
	
	}
	
	public static String getFileType(String objFileLocation) {
		String strRet = CONTENT_TYPE_OTHER;
		// With no dot, lastIndexOf returns -1, so the whole lowercased path becomes the extension.
		// A null path throws here.
		String temp = objFileLocation.substring(objFileLocation.lastIndexOf(".") + 1).toLowerCase();
		if (hasSuffix(audioFileSuffix, temp)) {
			strRet = CONTENT_TYPE_AUDIO;
		} else if (hasSuffix(textFileSuffix, temp)) {
			strRet =  CONTENT_TYPE_TEXT;
		} else if (objFileLocation.toLowerCase().endsWith(".pdf")) {
			strRet =  CONTENT_TYPE_PDF;
		} else if (objFileLocation.toLowerCase().endsWith(".zip")) {
			strRet =  CONTENT_TYPE_ZIP;
		} else if (hasSuffix(imageFileSuffix, temp)) {
			strRet =  CONTENT_TYPE_IMAGE;
		} else if (hasSuffix(videoFileSuffix, temp)) {
			strRet =  CONTENT_TYPE_VIDEO;
		} else if (objFileLocation.toLowerCase().endsWith(".doc")) {
			strRet =  CONTENT_TYPE_DOC;
		} else if (hasSuffix(powerpointFileSuffix, temp)) {
			strRet =  CONTENT_TYPE_PPT;
		}
		return strRet;
	}

	private static boolean hasSuffix(String suffixList, String ext) {
		// Pipes on both sides force whole-entry matches: "|jp|" is not found in "|png|jpg|...|",
		// but "|jpg|" is.
		return ("|" + suffixList + "|").contains("|" + ext + "|");
	}

}
