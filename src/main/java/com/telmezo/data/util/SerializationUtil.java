/*
 * Converts objects to and from Java serialization byte arrays, and to and from Base64 text built
 * on those arrays. serializeToBytes and deserializeFromBytes pass IOException and
 * ClassNotFoundException on to the caller. The byte and Base64 variants catch any exception, log
 * it through SLF4J and return null instead. deserializeBase64 hands off to deserializeByte, so a
 * null from it can mean null input, undecodable text or a failed read.
 */
package com.telmezo.data.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.slf4j.LoggerFactory;

@SuppressWarnings("ALL")
public class SerializationUtil {

	/**
	 * Serialize an object to bytes.
	 */
	public static byte[] serializeToBytes (Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);

		out.writeObject(object);

		return bytes.toByteArray();
	}

	/**
	 * Deserialize an object from bytes.
	 */
	public static Object deserializeFromBytes (byte[] bytes) throws IOException, ClassNotFoundException {
		// The constructor reads and checks the stream header at once, so an empty or
		// non-serialized array fails here with an IOException, before readObject runs.
		ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));

		// Only the first object in the array is read, and bytes after it are ignored.
		return inputStream.readObject();
	}

	/**
	 * Serialize an object to base64.
	 */
	public static String serializeBase64 (Object object) {
		return Base64Util.encode(serializeByte(object));
	}

	/**
	 * Deserialize an object from base64.
	 */
	public static Object deserializeBase64 (String data) {
		// Null input returns null without logging, unlike a decoding or read failure.
		if (data == null) {
			return null;
		}

		try {
			// A malformed Base64 string throws IllegalArgumentException, which the catch below
			// also turns into null.
			return deserializeByte(Base64.decode(data, Base64.NO_WRAP));
		} catch (Exception ex) {
			LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize base64 encoded object: " + ex.getMessage(), ex);

			return null;
		}
	}

	/**
	 * Serialize an object to byte array.
	 */
	public static byte[] serializeByte (Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);

			out.writeObject(object);

			return bytes.toByteArray();
		} catch (Exception ex) {
			LoggerFactory.getLogger(SerializationUtil.class).error(String.format("Unable to serialize object of class %s: %s", object.getClass().getName(), ex.getMessage()), ex);

			return null;
		}
	}

	/**
	 * Deserialize an object from a byte array.
	 */
	public static Object deserializeByte (byte[] data) {
		// Null returns early, since ByteArrayInputStream cannot wrap a null array.
		if (data == null) {
			return null;
		}

		try {
			ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(data));

			return inputStream.readObject();
		} catch (Exception ex) {
			LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize object: " + ex.getMessage(), ex);

			return null;
		}
	}

}
