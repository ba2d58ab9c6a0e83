/*
 * Turns Base64 text back into AES ciphertext and decrypts it with a key the caller supplies. Any
 * failure comes back as an empty string instead of an exception.
 */
package com.jalrivik.fqq9ii0d.urlhttp;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ny0l35bp {
    // AES/ECB/PKCS5Padding of a Base64 code; "" when it does not decrypt with that key
    public static String decodeECB(String code, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts only key bytes 16, 24 or 32 long, so any other key length throws here
            // and so also ends in the empty result.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] result = cipher.doFinal(Base64.decode(code, Base64.DEFAULT));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
