package com.ralsalia.android.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为十六进制字符串。
 */
public class Md5 {

    public static String encode(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return BCD.encode(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
