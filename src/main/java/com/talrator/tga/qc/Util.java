/*
 * Provides one helper that hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.talrator.tga.qc;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
    // MD5 加码
    public static String md5(String text) {
        // Null or empty text and a missing MD5 provider both give an empty string; otherwise the
        // result is 32 hex characters computed from the text's bytes in the default charset.
        if (TextUtils.isEmpty(text)) return "";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes());
            byte[] md5Byte = digest.digest();

            StringBuilder sb = new StringBuilder();
            String tmp = null;
            for (byte b : md5Byte) {
                // Masking with 0xFF stops sign extension, so byte -1 gives ff rather than
                // ffffffff; a one-digit result, such as a for 10, is padded to 0a.
                tmp = Integer.toHexString(b & 0XFF);
                if (1 == tmp.length()) {
                    sb.append("0").append(tmp);
                } else {
                    sb.append(tmp);
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
