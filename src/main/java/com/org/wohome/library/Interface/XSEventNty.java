/*
 * Callback that receives an event as a raw Intent, leaving the parsing to the implementer.
 */
package com.org.wohome.library.Interface;

import android.content.Intent;

public interface XSEventNty {
    void onXSEvent(Intent intent);
}
