/*
 * Holds the library's version, name and log tag constants plus an IS_RELEASE switch; WoHomeLibrary
 * reads the version and name through the two getters.
 */
package com.org.wohome.library.config;

/**
 * Library配置类，作为Library全局配置文件，后续所有属性均应在本类中添加，本类将对外公开。
 */
public final class LibraryConfig {
    
	public static final boolean IS_RELEASE = false;
    
    public static String getVersionCode() {
        return VERSION_CODE;
    }
    
    public static String getLibraryName() {
        return LIBRARY_NAME;
    }

    public static final String VERSION_CODE = "1.0";

    public static final String LIBRARY_NAME = "WoHomeLib";
    
    public static final String TAG = "WoHomeLib";

}
