/*
 * Turns a Serializable into Base64 text of its Java serialization bytes, and back, so an object
 * can be kept as a string.
 */
package com.garvenia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/** Turns a Serializable (the forms' TreeMaps) into text that SharedPreferences can hold, and back. */
public class ObjectSerializer {

	/**
	 * IOException, including a nested object that is not Serializable, comes back unchecked as
	 * IllegalStateException.
	 */
	public static String serialize(Serializable obj) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object deserialize(String str) throws IOException {
		// null or empty text gives null rather than an error.
		if (str == null || str.length() == 0) return null;
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str))).readObject();
		} catch (ClassNotFoundException | IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
