package com.org.wohome.library.message.AsyncTask;

public interface UnReadNotifyListener {
    /**
     * unRead call or message type
     */
    int UNREAD_MISSED_CALL = 0;
    /**
     * These are the values of the type argument to notifyView, and they must stay distinct.
     */
    int UNREAD_SYSTEM_MESSAGE = 1;

    /**
     * notify the view which extends the UnReadNotifyListener
     * 
     * @param type unRead call or message type
     */
    void notifyView(int type);

}
