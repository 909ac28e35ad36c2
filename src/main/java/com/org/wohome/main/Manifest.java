package com.org.wohome.main;

/**
 * Holds permission names as string constants.
 */
public final class Manifest {
    /**
     * The last constant is a permission name outside the android namespace.
     */
    public static final class permission {
        /**
         * Allows an application to control power functionality.
         */
        public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";
        /**
         * Allows an application to install packages.
         */
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
        /**
         * Allows write access to the APN settings.
         */
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";

        /**
         * Allows an application to write to the database directly
         */
        public static final String WRITE_DATABASE = "com.huawei.android.permission.WRITE_DATABASE";
    }
}
