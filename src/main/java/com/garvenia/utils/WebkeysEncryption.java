package com.garvenia.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the reward accounts' passwords for the database: AES with a fresh random IV each time,
 * stored with the IV in front as Base64 text. The key is the same from run to run, so a password
 * saved in one run is read in the next.
 */
public class WebkeysEncryption {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static WebkeysEncryption instance;
	private final SecretKeySpec key;
	private final SecureRandom random = new SecureRandom();

	private WebkeysEncryption() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("com.garvenia.webkeys".getBytes(StandardCharsets.UTF_8));
		key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public static synchronized WebkeysEncryption getInstance() throws Exception {
		if (instance == null) instance = new WebkeysEncryption();
		return instance;
	}

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String stored) throws Exception {
		byte[] in = Base64.decode(stored, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
		return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
	}
}
