/*
 * MD5 helpers: encode turns text into a lowercase hex digest, and getSignValue hashes the action,
 * username and SIGN_KEY together to form a request signature.
 */
package com.rentarel.rentarel.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    //请求签名的密钥,此处隐去
    private static final String SIGN_KEY = "YOUR_SIGN";

    /**
     * @return 32位小写十六进制的MD5
     */
    public static String encode(String text) {
        try {
            // String.valueOf turns null into "null", so a null argument is hashed as that text
            // instead of failing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes from sign-extending; each of the 16 digest bytes
                // becomes two hex characters, giving 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 请求的签名
     */
    public static String getSignValue(String act, String username) {
        // The order is act, then username, then the key, with no separators; a different order
        // gives a different signature.
        return encode(act + username + SIGN_KEY);
    }
}
