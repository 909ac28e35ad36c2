// Stand-in for the liveroom SDK's SimpleCrypto (not in the tree): only the members this project's code calls.
package com.huawei.remote.liveroom.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts, with a key derived from a seed.
 */
public class SimpleCrypto {

    /**
     * The text encrypted with AES under the first 16 bytes of the seed's SHA-256, as upper-case
     * hex; null when the text is null or encryption fails.
     */
    public static String encryptString(String seed, String clearText) {
        if (clearText == null) {
            return null;
        }
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
