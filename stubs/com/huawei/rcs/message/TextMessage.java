// Stand-in for the RCS SDK's TextMessage (not in the tree): only the members this project's code calls.
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text message (type 1). Its content and its body are the same text.
 */
public class TextMessage extends Message {
    private static final long serialVersionUID = -3325770592776932658L;

    public TextMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, int type,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, type, chatType);
    }

    public TextMessage(long id, boolean isSender, PeerInfo peer, String globalId, String dateTime, String content,
            int chatType) {
        super(id, isSender, peer, globalId, dateTime, 1, chatType);
        setBody(content);
    }

    public String getContent() {
        return getBody();
    }

    protected void setContent(String content) {
        setBody(content);
    }

    public long getMessageId() {
        return getKeyId();
    }

    protected void setMessageId(long messageId) {
        setKeyId(messageId);
    }

    /**
     * A value of a text sent as JSON (see Conversation.getTextLocationJson); null for plain text or
     * a missing key.
     */
    public CharSequence getTextParam(String key) {
        String body = getBody();
        if (TextUtils.isEmpty(body) || !body.trim().startsWith("{")) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The newest message in the phone's SMS inbox from the number, or null.
     */
    protected static Message getLastestSms(String number) {
        if (MessagingApi.mContext == null || TextUtils.isEmpty(number)) {
            return null;
        }
        ContentResolver resolver = MessagingApi.mContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://sms/inbox"), new String[] {"_id", "body", "date"},
                    "address = ?", new String[] {number}, "date DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            TextMessage message = new TextMessage(cursor.getLong(0), false, new PeerInfo(number), "", "",
                    cursor.getString(1), 1);
            message.setDateTime(cursor.getLong(2));
            message.setStatus(4);
            return message;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
