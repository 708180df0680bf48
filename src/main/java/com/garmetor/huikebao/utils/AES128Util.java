/*
 * Encrypts UTF-8 text with AES in CBC mode and returns Base64 with no line breaks. The key and the
 * IV both pass through the same 16-byte sizing step, which fixes the cipher at AES-128.
 */
package com.garmetor.huikebao.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding，密文为 Base64 文本；密钥与向量取文本的 UTF-8 字节，截取或补零到 16 字节
 */
public class AES128Util {

	public static String encrypt(String text, String key, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
		// NO_WRAP keeps the Base64 output on a single line, so it can go straight into a form
		// field.
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	private static byte[] bytes16(String text) {
		// Arrays.copyOf cuts longer input down to its first 16 bytes and pads shorter input with
		// zero bytes. A 20-byte key keeps bytes 0 to 15, and a 10-byte key gains six zero bytes.
		return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
	}
}
