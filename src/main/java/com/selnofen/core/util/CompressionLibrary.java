package com.selnofen.core.util;

import com.selnofen.core.log.Logger;
import com.guardsquare.dexguard.V;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionLibrary {
	// Control-flow counters; the "trap" branches below never run in normal operation.
	private static int flowCounter = 0;
	private static int flowStep = 1;

	private static long decodeSeed = 0L;
	private static char decodeChar = 0;

	private static int decodeOffset = 0;
	static {
		CompressionLibrary.decodeSeed = -6954971239400364003L;
		CompressionLibrary.decodeChar = 0;
		CompressionLibrary.decodeOffset = 0;
		new Logger();
		flowCounter = (flowStep + 63) % 128;
		if (flowCounter % 2 != 0) {
			int trap = 47 / 0;
		}
	}

	// Decodes a protected string constant with a rolling key.
	private static String decodeString(int shift, String encoded, String firstKey, String secondKey, char xorKey) {
		char[] keyChars;
		if (secondKey != null) {
			flowStep = (flowCounter + 33) % 128;
			keyChars = secondKey.toCharArray();
		} else {
			keyChars = null;
		}

		char[] stateChars;
		if (firstKey != null) {
			flowCounter = (flowStep + 49) % 128;
			if (flowCounter % 2 != 0) {
				stateChars = firstKey.toCharArray();
				int trap = 7 / 0;
			} else {
				stateChars = firstKey.toCharArray();
			}
		} else {
			stateChars = null;
		}

		char[] data;
		if (encoded != null) {
			flowStep = (flowCounter + 61) % 128;
			if (flowStep % 2 == 0) {
				data = encoded.toCharArray();
				int trap = 52 / 0;
			} else {
				data = encoded.toCharArray();
			}
		} else {
			data = null;
		}

		char[] keyState = keyChars.clone();
		char[] counterState = stateChars.clone();
		keyState[0] ^= xorKey;
		counterState[2] += (char) shift;
		int length = data.length;
		char[] result = new char[length];

		for (int index = 0; index < length; index++) {
			flowStep = (flowCounter + 101) % 128;
			V.e(keyState, counterState, index);
			result[index] = (char) (data[index] ^ keyState[(index + 3) % 4] ^ CompressionLibrary.decodeSeed
					^ CompressionLibrary.decodeOffset ^ CompressionLibrary.decodeChar);
		}

		return new String(result);
	}

	public static byte[] compress(String source) {
		byte[] result;
		flowCounter = (flowStep + 99) % 128;

		try {
			result = CompressionLibrary.compress(source, DeflaterOutputStream.class);
		} catch (Exception e) {
			CompressionLibrary.decodeString(0, "", "", "", '\u0000').intern();
			return null;
		}

		flowCounter = (flowStep + 83) % 128;
		return result;
	}

	public static byte[] compress(String source, Class<? extends OutputStream> streamClass)
			throws IOException, InstantiationException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException, SecurityException {
		flowCounter = (flowStep + 45) % 128;

		byte[] result;
		if (source != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			OutputStream stream = streamClass.getDeclaredConstructor(OutputStream.class).newInstance(output);
			byte[] bytes = source
					.getBytes(CompressionLibrary.decodeString(-856020614, "", "", "", '\u4407').intern());
			try {
				stream.write(bytes);
				stream.flush();
			} finally {
				stream.close();
			}

			result = output.toByteArray();
		} else {
			flowCounter = (flowStep + 17) % 128;
			result = null;
			flowCounter = (flowStep + 13) % 128;
		}

		return result;
	}

	public static byte[] compressGzip(String source) {
		byte[] result;
		flowCounter = (flowStep + 83) % 128;

		try {
			result = CompressionLibrary.compress(source, GZIPOutputStream.class);
		} catch (Exception e) {
			CompressionLibrary.decodeString(0, "", "", "", '\u6003').intern();
			return null;
		}

		flowCounter = (flowStep + 29) % 128;
		if (flowCounter % 2 != 0) {
			((CompressionLibrary) null).hashCode();
		}

		return result;
	}

	public static String decompress(byte[] source) {
		String result;
		try {
			result = new String(
					CompressionLibrary.decompress(source, InflaterInputStream.class),
					CompressionLibrary.decodeString(-856020614, "", "", "", '\u4407').intern());
		} catch (Exception e) {
			CompressionLibrary.decodeString(0, "", "", "", '\u0000').intern();
			return null;
		}

		flowCounter = (flowStep + 3) % 128;
		if (flowCounter % 2 != 0) {
			int trap = ((Object[]) null).length;
		}

		return result;
	}

	public static byte[] decompress(byte[] source, Class<? extends InputStream> streamClass) throws IOException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
			SecurityException {
		if (source != null) {
			ByteArrayInputStream input = new ByteArrayInputStream(source);
			InputStream stream = streamClass.getDeclaredConstructor(InputStream.class).newInstance(input);
			ByteArrayOutputStream output = new ByteArrayOutputStream(source.length);
			byte[] buffer = new byte[4096];
			flowCounter = (flowStep + 115) % 128;
			if (flowCounter % 2 != 0) {
				int trap = 22 / 0;
			}

			try {
				int read;
				while ((read = stream.read(buffer)) != -1) {
					flowCounter = (flowStep + 39) % 128;
					if (flowCounter % 2 != 0) {
						output.write(buffer, 1, read);
					} else {
						output.write(buffer, 0, read);
					}
				}

				output.flush();
			} finally {
				stream.close();
			}

			flowStep = (flowCounter + 85) % 128;
			if (flowStep % 2 == 0) {
				byte[] result = output.toByteArray();
				((CompressionLibrary) null).hashCode();
				return result;
			}

			return output.toByteArray();
		}

		return null;
	}

	public static String decompressGzip(byte[] source) {
		String result;
		try {
			result = new String(
					CompressionLibrary.decompress(source, GZIPInputStream.class),
					CompressionLibrary.decodeString(-856020614, "", "", "", '\u4407').intern());
		} catch (Exception e) {
			CompressionLibrary.decodeString(0, "", "", "", '\ubbf0').intern();
			return null;
		}

		flowCounter = (flowStep + 31) % 128;
		return result;
	}

	public static byte[] decompressGzipToByteArray(byte[] source) {
		byte[] result;
		flowStep = (flowCounter + 79) % 128;
		try {
			if (flowStep % 2 != 0) {
				result = CompressionLibrary.decompress(source, GZIPInputStream.class);
			} else {
				result = CompressionLibrary.decompress(source, GZIPInputStream.class);
				int trap = 87 / 0;
			}
		} catch (Exception e) {
			CompressionLibrary.decodeString(1484505334, "", "", "", '\u41ca').intern();
			result = null;
		}

		return result;
	}

	public static byte[] decompressToByteArray(byte[] source) {
		byte[] result;
		flowStep = (flowCounter + 1) % 128;
		try {
			if (flowStep % 2 != 0) {
				result = CompressionLibrary.decompress(source, InflaterInputStream.class);
			} else {
				result = CompressionLibrary.decompress(source, InflaterInputStream.class);
				int trap = 69 / 0;
			}
		} catch (Exception e) {
			CompressionLibrary.decodeString(2007558363, "", "", "", '\u0000').intern();
			return null;
		}

		flowCounter = (flowStep + 121) % 128;
		return result;
	}
}
