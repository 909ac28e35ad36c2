// Stand-in for the RCS SDK's SysApi (not in the tree): only the members this project's code calls.
package com.huawei.rcs.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.tls.DefaultTlsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * System settings of the SDK and the phone, file, bitmap and network helpers it shares.
 */
public class SysApi {

    /**
     * Where the SDK keeps received and sent files.
     */
    public static final String DEFAULT_FILE_STORED_LOCATION =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "RCS";

    private static final Map<String, String> sDmConfig = new HashMap<String, String>();

    private static String sDmVersion;

    private static NatStgHelper sStgHelper;

    private static DefaultTlsHelper sTlsHelper;

    private static boolean sAppOnForeGround;

    static {
        new File(DEFAULT_FILE_STORED_LOCATION).mkdirs();
    }

    /**
     * A value of the device management configuration, or null when the network gave none.
     */
    public static synchronized String getDMConfig(String key) {
        return sDmConfig.get(key);
    }

    public static synchronized void setDMVersion(String version) {
        sDmVersion = version;
    }

    public static synchronized void loadStg(NatStgHelper helper) {
        sStgHelper = helper;
    }

    public static synchronized void loadTls(DefaultTlsHelper helper) {
        sTlsHelper = helper;
    }

    public static synchronized void setAppOnForeGround(boolean onForeGround) {
        sAppOnForeGround = onForeGround;
    }

    /**
     * Accounts are provisioned by the operator, not created on first sign-in.
     */
    public static boolean isAutoCreateAccount() {
        return false;
    }

    /**
     * The message database is the app's own, not shared with other apps.
     */
    public static boolean isDbShare() {
        return false;
    }

    public static class PhoneUtils {

        private static int sMaxUriLenForCmp = 11;

        public static synchronized void setMaxUriLenForCmp(int length) {
            sMaxUriLenForCmp = length;
        }

        public static synchronized int getMaxUriLenForCmp() {
            return sMaxUriLenForCmp;
        }

        /**
         * Keeps the leading '+' and the digits, dropping spaces, dashes and brackets.
         */
        public static String phoneNumFomat(String number) {
            if (number == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < number.length(); index++) {
                char c = number.charAt(index);
                if (Character.isDigit(c) || (c == '+' && builder.length() == 0)) {
                    builder.append(c);
                }
            }
            return builder.toString();
        }

        /**
         * The key numbers are compared by: the user part of the URI, cut to its last
         * getMaxUriLenForCmp characters. "sip:+8613912345678@domain" with 7 gives "2345678".
         */
        public static String getOnlyUri(String uri) {
            String user = uri;
            int colon = user.indexOf(':');
            if (colon >= 0) {
                user = user.substring(colon + 1);
            }
            int at = user.indexOf('@');
            if (at >= 0) {
                user = user.substring(0, at);
            }
            user = user.trim();
            int max = getMaxUriLenForCmp();
            if (user.length() > max) {
                user = user.substring(user.length() - max);
            }
            return user;
        }

        /**
         * True when both name the same party; a null is compared as the empty string.
         */
        public static boolean compareUri(String uri1, String uri2) {
            String only1 = getOnlyUri(uri1 == null ? "" : uri1);
            String only2 = getOnlyUri(uri2 == null ? "" : uri2);
            return only1.equals(only2);
        }

        /**
         * A plain number becomes a tel URI; a value that already has a scheme is kept.
         */
        public static String adjustNumberToUri(String number) {
            if (number == null || number.contains(":")) {
                return number;
            }
            return "tel:" + phoneNumFomat(number);
        }

        /**
         * Seconds as "mm:ss", or "h:mm:ss" from one hour on.
         */
        public static CharSequence getCallDurationTime(int seconds) {
            if (seconds < 0) {
                seconds = 0;
            }
            int hours = seconds / 3600;
            int minutes = seconds % 3600 / 60;
            int rest = seconds % 60;
            if (hours > 0) {
                return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
            }
            return String.format(Locale.US, "%02d:%02d", minutes, rest);
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public static class NetUtils {

        private static final int NETWORK_TYPE_WIFI = 1;

        private static final int NETWORK_TYPE_MOBILE = 2;

        private static final int NETWORK_TYPE_2G = 3;

        private static final int NETWORK_TYPE_NONE = 4;

        public static int getNetworkType(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NETWORK_TYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return NETWORK_TYPE_WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_TYPE_2G;
                default:
                    return NETWORK_TYPE_MOBILE;
            }
        }
    }

    public static class FileUtils {

        public static boolean isFileExist(String path) {
            return !TextUtils.isEmpty(path) && new File(path).exists();
        }

        public static void deleteFile(String path) {
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
        }

        /**
         * The path itself when no file is there, otherwise the first free "name(n).ext" beside it.
         */
        public static String existThenRenameFile(String path) {
            File file = new File(path);
            if (!file.exists()) {
                return path;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name;
            String extension = dot > 0 ? name.substring(dot) : "";
            File candidate;
            int index = 1;
            do {
                candidate = new File(file.getParentFile(), base + "(" + index + ")" + extension);
                index++;
            } while (candidate.exists());
            return candidate.getPath();
        }

        /**
         * Copies a file; an existing target is replaced only when rewrite is true.
         */
        public static void copyfile(File from, File to, boolean rewrite) {
            if (from == null || to == null || !from.isFile() || !from.canRead()) {
                return;
            }
            if (to.exists() && !rewrite) {
                return;
            }
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(to);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                to.delete();
            } finally {
                close(in);
                close(out);
            }
        }

        /**
         * Free space where the SDK stores files, in KB.
         */
        public static long getAvailableSizeOfSDCard() {
            File directory = new File(DEFAULT_FILE_STORED_LOCATION);
            if (!directory.exists()) {
                directory = Environment.getExternalStorageDirectory();
            }
            StatFs statFs = new StatFs(directory.getPath());
            return statFs.getAvailableBytes() / 1024;
        }

        private static void close(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    public static class BitmapUtils {

        private static final int PREVIEW_SIZE = 320;

        /**
         * The largest power of two that keeps both sides at least as big as asked.
         */
        public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }

        /**
         * The picture at the path, scaled down to preview size; null when it cannot be read.
         */
        public static Bitmap createBitMap(Context context, String path) {
            if (!FileUtils.isFileExist(path)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, PREVIEW_SIZE, PREVIEW_SIZE);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }

        /**
         * Writes a JPEG preview of the picture beside the SDK's files and returns its path; null
         * when the picture cannot be read or written.
         */
        public static String createBitMapCompressFile(Context context, String path) {
            Bitmap bitmap = createBitMap(context, path);
            if (bitmap == null) {
                return null;
            }
            File directory = new File(DEFAULT_FILE_STORED_LOCATION, "Preview");
            directory.mkdirs();
            File target = new File(FileUtils.existThenRenameFile(
                    new File(directory, "preview_" + new File(path).getName() + ".jpg").getPath()));
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                return null;
            } finally {
                FileUtils.close(out);
            }
            return target.getPath();
        }
    }
}
