// Stand-in for the RCS SDK's FileTransUtils (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

/**
 * File helpers of the file transfer service.
 */
public class FileTransUtils {

    public static class FileDeleteUtils {

        public static void deleteFile(String path) {
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        }

        public static void deleteFileList(List<String> paths) {
            if (paths == null) {
                return;
            }
            for (String path : paths) {
                deleteFile(path);
            }
        }
    }
}
