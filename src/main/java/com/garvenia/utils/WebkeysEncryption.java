package com.garvenia.utils;

/** Skeleton: the reward passwords' encryption, finished by the rewards issue. */
public class WebkeysEncryption {
	public static WebkeysEncryption getInstance() throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String encrypt(String plain) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public String decrypt(String cipher) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
