// Stand-in for the liveroom SDK's SimpleJson (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A flat JSON object of string values.
 */
public class SimpleJson {

    private final Map<String, String> mItems = new LinkedHashMap<String, String>();

    public SimpleJson() {
    }

    public void add(String name, String value) {
        mItems.put(name, value);
    }

    public String getVaule(String name) {
        return mItems.get(name);
    }

    public Map<String, String> getItems() {
        return mItems;
    }

    public String getJson() {
        return new JSONObject(mItems).toString();
    }

    /**
     * Replaces the items with those of the JSON text; text that is not a JSON object leaves none.
     */
    public void setSimpleJson(String json) {
        mItems.clear();
        if (json == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> names = object.keys();
            while (names.hasNext()) {
                String name = names.next();
                mItems.put(name, object.optString(name));
            }
        } catch (JSONException e) {
            // not a JSON object
        }
    }
}
