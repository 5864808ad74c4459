/*
 * Hashes a string with SHA-1 and returns the digest as a 40-character lowercase hex string, or
 * null if the algorithm cannot be obtained.
 */
package com.taldelix.sdk.users.data;

import com.common.utils.DLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignTools {
    public static String getSHA1(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset.
            byte[] result = digest.digest(content.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
                // keep a zero-padded pair. For example, byte 0x0a gives 266, which is "10a", which
                // becomes "0a".
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }
            if (DLog.isDebug()) {
                DLog.d("TaldeLix_SignTools SHA1: " + sb.toString().length() + "; sign: " + sb.toString());
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            DLog.e(e);
        }
        return null;
    }
}
