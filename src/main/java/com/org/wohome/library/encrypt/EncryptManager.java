/*
 * Switches strings between DES and AES encryption through one static type that is shared by every
 * instance and the singleton. encrypt and decrypt read that type on each call and pass the content
 * and key straight to DES or AESUtils. A value must therefore be decrypted while the same type is
 * in effect as when it was encrypted.
 */
package com.org.wohome.library.encrypt;

import com.org.wohome.library.data.des.DES;
import com.org.wohome.library.encrypt.AES.AESUtils;

public class EncryptManager {

    private static EncryptManager sInstance;
    public static final String ENCRYPT_DES = "DES";
    public static final String ENCRYPT_AES = "AES";
    /**
     * The type is static, so every constructor call, including new EncryptManager(type), switches
     * the cipher for all instances and the singleton.
     */
    private static String encrypt_type = ENCRYPT_AES;
    private static final boolean ENCRYPT = true;

    public static synchronized EncryptManager getInstance() {
        if (sInstance == null) {
            // The singleton uses the no-argument constructor, so creating it the first time resets
            // the shared type to AES.
            sInstance = new EncryptManager();
        }
        return sInstance;
    }

    /**
     * This overrides any type set earlier through EncryptManager(String). For example, new
     * EncryptManager("DES") followed by the first getInstance() leaves AES in effect.
     */
    public EncryptManager() {
        encrypt_type = ENCRYPT_AES;
    }

    public EncryptManager(String type) {
        encrypt_type = type;
    }

    public static boolean isEncrypt() {
        // A compile-time constant, so this always returns true.
        return ENCRYPT;
    }

    public static String getEncrypt_type() {
        return encrypt_type;
    }

    /**
     * Matching ignores case; a type other than DES or AES returns content unchanged.
     */
    public String encrypt(String content, String key) {
        String min = content;
        if (encrypt_type.equalsIgnoreCase(ENCRYPT_DES)) {
            min = DES.encryptDES(content, key);
        } else if (encrypt_type.equalsIgnoreCase(ENCRYPT_AES)) {
            min = AESUtils.encrypt(content, key);
        }
        return min;
    }

    public String decrypt(String content, String key) {
        // This mirrors encrypt. An unrecognised type hands the content back as it is.
        String min = content;
        if (encrypt_type.equalsIgnoreCase(ENCRYPT_DES)) {
            min = DES.decryptDES(content, key);
        } else if (encrypt_type.equalsIgnoreCase(ENCRYPT_AES)) {
            min = AESUtils.decrypt(content, key);
        }
        return min;
    }
}
