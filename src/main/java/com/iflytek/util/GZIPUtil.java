/*
 * Gzip-compresses and decompresses whole byte arrays in memory; when a stream fails, the result is
 * an empty array rather than an exception.
 */
package com.iflytek.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩辅助类，对msg进行压缩（解压）
 */
public class GZIPUtil {
    public GZIPUtil() {
    }

    /**
     * Null or empty input returns an empty array. Otherwise the stream is drained through a 100
     * KiB buffer into a growing output. Any exception, including corrupt gzip data, prints the
     * trace and yields an empty array.
     */
    public static byte[] decompressGZIP(byte[] data) {
        if (data != null && data.length != 0) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            GZIPInputStream gzipIn = null;

            byte[] result;
            try {
                int buf = 102400;
                byte[] buff = new byte[buf];
                gzipIn = new GZIPInputStream(new ByteArrayInputStream(data));

                for (int length = -1; (length = gzipIn.read(buff)) != -1; byteOut.write(buff, 0, length)) {
                    ;
                }

                byte[] output = byteOut.toByteArray();
                return output;
            } catch (Exception ex) {
                ex.printStackTrace();
                result = new byte[0];
            } finally {
                try {
                    if (gzipIn != null) {
                        gzipIn.close();
                    }

                    if (byteOut != null) {
                        byteOut.close();
                    }
                } catch (IOException ignored) {
                    ;
                }

            }

            return result;
        } else {
            return new byte[0];
        }
    }

    /**
     * Writes all of data and calls finish so the gzip trailer is in the buffer before it is copied
     * out. An IOException yields an empty array, while null data throws NullPointerException from
     * data.length.
     */
    public static byte[] compressGZIP(byte[] data) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;

        byte[] result;
        try {
            gzip = new GZIPOutputStream(byteOut);
            gzip.write(data, 0, data.length);
            gzip.finish();
            result = byteOut.toByteArray();
        } catch (IOException ex) {
            result = new byte[0];
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }

                if (byteOut != null) {
                    byteOut.close();
                }
            } catch (IOException ignored) {
                ;
            }

        }

        return result;
    }
}
