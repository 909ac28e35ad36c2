package com.org.wohome.view.editImage.manager;

/**
 * Has no retention annotation, so the default CLASS retention applies and reflection cannot read
 * it at runtime.
 */
public @interface RequiresApi {
    /**
     * The API level to require.
     */
    int api();
}
