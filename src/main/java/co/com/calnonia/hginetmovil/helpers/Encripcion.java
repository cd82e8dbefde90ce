/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns it as Base64, and turns such
 * Base64 back into text. Both directions build a new Cipher through getCipher, which derives the
 * key from PASSWORD and SALT and takes its IV from IV. A value therefore decrypts only while those
 * three fields match the ones used to encrypt it.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Encripcion {
    private static String PASSWORD = "CHANGE_ME_PASSWORD";
    private static String SALT = "CHANGE_ME_SALT";
    private static String IV = "AmFPYG4CYreT4eGC";

    /**
     * Any failure, including key derivation, is rethrown wrapped in an unchecked RuntimeException,
     * unlike decodeAndDecrypt, which declares Exception.
     */
    public String encryptAndEncode(String raw) {
        try {
            Cipher c = getCipher(Cipher.ENCRYPT_MODE);
            byte[] encryptedVal = c.doFinal(getBytes(raw));
            String s = Base64.encodeToString(encryptedVal, Base64.DEFAULT);
            return s;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public String decodeAndDecrypt(String encrypted) throws Exception {

        byte[] rawKeyData = Base64.decode(getBytes(encrypted), Base64.DEFAULT);
        Cipher c = getCipher(Cipher.DECRYPT_MODE);
        byte[] rawKeyStart = c.doFinal(rawKeyData);
        return new String(rawKeyStart);
    }

    private String getString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    private byte[] getBytes(String str) throws UnsupportedEncodingException {
        return str.getBytes("UTF-8");
    }

    private Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of IV must be 16 long, the AES block size, or init throws.
        byte[] iv = getBytes(IV);
        cipher.init(mode, generateKey(), new IvParameterSpec(iv));
        return cipher;
    }

    private Key generateKey() throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        char[] password = PASSWORD.toCharArray();
        byte[] salt = getBytes(SALT);

        Key secret;
        // PBKDF2 with 65536 iterations yields 128 bits, so the key is AES-128, and it is derived
        // again on every getCipher call.
        java.security.spec.KeySpec spec = new PBEKeySpec(password, salt, 65536, 128);
        byte[] encoded = keyFactory.generateSecret(spec).getEncoded();
        secret = new SecretKeySpec(encoded, "AES");
        return secret;
    }
}
