/*
 * Turns a string into a 32-character lower-case hex MD5 digest, or returns null if MD5 is
 * unavailable.
 */
package com.galsano.letchat.passwordlock;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils{

    public static String getMd5Hash(String toConvert){
        String hashword = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(toConvert.getBytes());
            BigInteger hash = new BigInteger(1, md5.digest());
            hashword = hash.toString(16);
            // BigInteger drops leading zeros, so a digest starting with byte 0x0f prints 31 digits
            // and gets one "0" added.
            while (hashword.length() < 32) {
                hashword = "0" + hashword;
            }
        } catch (NoSuchAlgorithmException nsae) {
            // ignore
        }
        return hashword;
    }
}
