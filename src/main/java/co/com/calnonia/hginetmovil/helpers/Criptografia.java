/*
 * Encrypts and decrypts strings with triple DES in ECB mode with PKCS5 padding, carrying
 * ciphertext as Base64 text. Both directions derive the same 24-byte key from the seed: the
 * 16-byte MD5 digest is extended by repeating its first 8 bytes, forming a K1, K2, K1 key. A null
 * input returns an empty string; any other failure is logged and rethrown as RuntimeException.
 */
package co.com.calnonia.hginetmovil.helpers;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Criptografia {

    private static final Logger logger = Logger.getLogger(Criptografia.class.getName());

    public static String Encryption(String dato, String semilla) {
        String encryptedString = "";
        String dato_encriptar = "";

        try {

            if (dato == null) {
                return "";
            }

            // The substitution is applied to the plaintext before encryption.
            dato_encriptar = dato.replace("/", "()");
            dato_encriptar = dato_encriptar.replace("+", "(.)");

            // Create MD5 Hash
            MessageDigest digestor = MessageDigest.getInstance("md5");
            byte[] claveTDES = digestor.digest(semilla.getBytes("utf-8"));

            // TDES must be 24 bytes long
            claveTDES = Arrays.copyOf(claveTDES, 24);
            for (int j = 0, k = 16; j < 8;) {
                claveTDES[k++] = claveTDES[j++];
            }

            SecretKey key = new SecretKeySpec(claveTDES, "DESede");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);

            // encrypt the UTF-8 bytes of the string
            byte[] cipherTextBytes = cipher.doFinal(dato_encriptar.getBytes("utf-8"));

            // Base64.DEFAULT wraps lines and ends the output with a newline, so the returned
            // string carries line breaks.
            encryptedString = new String(Base64.encodeToString(cipherTextBytes, Base64.DEFAULT));

        } catch (Exception e) {
            logger.log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
        }

        return encryptedString;

    }

    public static String Decryption(String dato, String semilla) {
        String decryptedString = "";

        try {

            if (dato == null) {
                return "";
            }

            // The markers are turned back into / and + in the Base64 text itself, before decoding.
            String encryptedString = dato.replace("()", "/").replace("(.)", "+");

            // DEFAULT decoding accepts the line breaks that Encryption's output contains.
            byte[] datos = Base64.decode(encryptedString.getBytes("utf-8"), Base64.DEFAULT);

            // Create MD5 Hash
            MessageDigest digestor = MessageDigest.getInstance("MD5");
            byte[] clave_des = digestor.digest(semilla.getBytes("utf-8"));

            // TDES must be 24 bytes long
            clave_des = Arrays.copyOf(clave_des, 24);
            for (int i = 0, j = 16; i < 8;) {
                clave_des[j++] = clave_des[i++];
            }

            SecretKey key = new SecretKeySpec(clave_des, "DESede");

            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Fails with an exception, rethrown below, when the seed differs from the one used to
            // encrypt and the padding does not check out.
            byte[] plaintext = cipher.doFinal(datos);

            // convert the plaintext byte array to a string
            decryptedString = new String(plaintext, "UTF-8");

        } catch (Exception e) {
            logger.log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
        }

        return decryptedString;

    }

}
