// Stand-in for the RCS SDK's PrivateHelper (not in the tree): the open helper of a private database; subclasses create its tables.
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class PrivateHelper extends SQLiteOpenHelper {

    protected PrivateHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
