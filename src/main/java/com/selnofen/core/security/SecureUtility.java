/*
 * Encrypts and decrypts bytes and strings with a symmetric Cipher whose key is a message digest of
 * the caller's key string and whose IV is built from a constant, and builds an SSLSocketFactory
 * from a Base64-encoded key store. Every algorithm, class and method name comes from decodeString,
 * which XORs slices of encodedChars, and most library calls go through reflection, where a failure
 * is replaced by its cause when it has one. The constructor fixes secretKey and iv once; encrypt
 * and decrypt then create and initialise a fresh Cipher per call and hand it to applyCipher. The
 * static counters are shared by all instances and rewritten on most calls, and their parity picks
 * branches, including where decodeString starts filling its output. Failures are either wrapped in
 * SecureUtilityException or rethrown unchanged through sneakyThrow.
 */
package com.selnofen.core.security;

import android.util.Base64;

import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * @brief Class is responsible for encrypting and decrypting data.
 */
public class SecureUtility implements ISecureUtility {
    /**
     * Multiplied by the character index in decodeString, so each output position is XORed with a
     * different long, of which only the low 16 bits survive the char cast.
     */
    private static long xorKey = -4306560910576433709L;
    // Counters that steer the opaque branches throughout this class
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * Source table for decodeString; a call with (length, offset) reads the slice from offset to
     * offset plus length minus one, so that range must lie inside this array or decodeString
     * throws ArrayIndexOutOfBoundsException.
     */
    private static char[] encodedChars = new char[]{};

    /**
     * Built once in the constructor from the digest of the key string and used by every encrypt
     * and decrypt call on this instance.
     */
    private final SecretKeySpec secretKey;
    /**
     * Built once in the constructor by getIv; the same IV object is passed to every Cipher.init on
     * this instance.
     */
    private final IvParameterSpec iv;

    static {
        new Logger();
        // counterA is still 0 here, so counterB starts at 59.
        int i = counterA + 59;
        counterB = i % 128;
    }

    /**
     * @brief Constructor for SecureUtility, sets the IV and encryption key for the object.
     * @param key The key used to encrypt and decrypt data.
     * @throws SecureUtilityException Thrown when issues occur creating SecureUtility.
     */
    public SecureUtility(final String key) throws SecureUtilityException, NullPointerException {
        // The inner catches wrap the two checked failures in SecureUtilityException; the outer
        // catch rethrows that, or anything else such as a NullPointerException from a null key,
        // unchanged through sneakyThrow.
        try {
            try {
                // The same decodeString arguments name the algorithm here, in encrypt and decrypt,
                // and for the SecretKeySpec in getSecretKey, so key and cipher are asked for under
                // one name.
                String algorithm = decodeString(20, 0, '\0').intern();
                Cipher cipher;
                try {
                    Object[] constructorArgs = {algorithm};
                    // Reflective static call whose result is cast to Cipher; this Cipher is used
                    // only to learn the block size in getIv and is then dropped.
                    cipher = (Cipher) Class.forName(decodeString(19, 20, '\u6e51').intern())
                            .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                            .invoke(null, constructorArgs);
                } catch (Throwable e) {
                    // Unwrap the exception raised by the reflectively called method
                    Throwable cause = e.getCause();
                    // Reflection wraps an exception thrown by the target method; rethrowing the
                    // cause lets a GeneralSecurityException from the target reach the catch below
                    // instead of the wrapper.
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Both final fields are assigned on this one path; if getIv or getSecretKey
                // throws, construction fails and no half-built instance escapes.
                iv = getIv(cipher);
                secretKey = getSecretKey(key);
            } catch (GeneralSecurityException exn) {
                throw new SecureUtilityException(exn);
            } catch (UnsupportedEncodingException exn) {
                throw new SecureUtilityException(exn);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @brief Runs the initialised cipher over the data passed in and returns the result.
     * @param cipher Cipher object on which init(...) has already been called.
     * @param msg The bytes passed in to encrypt or decrypt.
     * @return The processed data in bytes.
     * @throws SecureUtilityException If the cipher failed to process the data.
     */
    private static byte[] applyCipher(final Cipher cipher, final byte[] msg) throws SecureUtilityException {
        try {
            // With counterA at 0 this gives 87, which is odd, so the block below is skipped and
            // the cipher call runs.
            int i = counterA + 87;
            counterB = i % 128;
            Exception failure;
            // The labelled block lets every failing path leave with failure set, so the exception
            // thrown after it always carries the recorded cause.
            attempt: {
                if (i % 2 == 0) {
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Exception e) {
                        failure = e;
                        break attempt;
                    }
                }
                int j = counterA + 39;
                counterB = j % 128;
                try {
                    Object[] args = {msg};
                    // Invokes a byte[]-taking method on the already initialised cipher; the mode
                    // the caller set in init decides whether this encrypts or decrypts.
                    return (byte[]) Class.forName(decodeString(19, 20, '\u6e51').intern())
                            .getMethod(decodeString(7, 193, '\u1c78').intern(), byte[].class)
                            .invoke(cipher, args);
                } catch (Throwable e) {
                    try {
                        // The unwrapped cause, or the wrapper when it has none, is recorded only
                        // if it is an Exception; an Error skips the inner catch and is rethrown
                        // unchanged by the outer one.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    } catch (Exception exn) {
                        failure = exn;
                    }
                }
            }
            if (msg != null) {
                decodeString(67, 200, '\0').intern();
            }
            // Reached only after a recorded failure, so callers get either the processed bytes or
            // a SecureUtilityException, never null.
            throw new SecureUtilityException(failure);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String decodeString(int length, int offset, char key) {
        int i = counterA + 91;
        counterB = i % 128;
        char[] decoded = new char[length];
        // The parity of counterA + 91 picks the first index filled: counterA 0 gives 91, odd, so
        // filling starts at 0; an even sum starts at 1 and leaves decoded[0] as the zero char.
        int index = (i % 2 == 0) ? 1 : 0;
        while (index < length) {
            // index * xorKey is a long, so the XOR is done in long and the cast keeps the low 16
            // bits; at index 0 the product is 0 and the char is just encodedChars[offset] ^ key.
            decoded[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
            index++;
            // This only advances shared state; counterA is not written here, so the output of this
            // call is unaffected.
            int j = counterA + 23;
            counterB = j % 128;
        }
        return new String(decoded);
    }

    /**
     * Builds a socket factory whose trust managers are derived from the key store carried in pem;
     * the key store is used only on the trust side.
     */
    public static SSLSocketFactory sslSocketFactory(final String pem, final char[] password) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        try {
            // pem must be the Base64 form of a complete key store in this store type's format,
            // since the decoded bytes go straight to KeyStore.load with password.
            KeyStore keyStore = KeyStore.getInstance(decodeString(3, 267, '\u5281').intern());
            byte[] keyStoreBytes = Base64.decode(pem, Base64.DEFAULT);
            InputStream instream = new ByteArrayInputStream(keyStoreBytes);

            try {
                // The finally closes the stream whether load succeeds or throws, for example with
                // an IOException on a wrong password.
                keyStore.load(instream, password);
            } finally {
                instream.close();
            }

            int i1 = counterB + 9;
            counterA = i1 % 128;
            if (i1 % 2 != 0) {
                int length = ((Object[]) null).length;
            }

            Object algorithm;
            try {
                // Reflective no-argument static call; its result is passed on as the algorithm
                // argument of the next call on the same class.
                algorithm = Class.forName(decodeString(33, 270, '\0').intern())
                        .getMethod(decodeString(19, 303, '\u5fc2').intern(), null)
                        .invoke(null, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i2 = counterA + 31;
            counterB = i2 % 128;

            Object trustManagerFactory;
            try {
                Object[] args = {algorithm};
                // Same class as above, now called with that algorithm to produce the object that
                // is given keyStore next.
                trustManagerFactory = Class.forName(decodeString(33, 270, '\0').intern())
                        .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i3 = counterA + 117;
            counterB = i3 % 128;

            try {
                Object[] args = {keyStore};
                // keyStore must be handed over here before the managers are read from the same
                // object further down.
                Class.forName(decodeString(33, 270, '\0').intern())
                        .getMethod(decodeString(4, 322, '\u0d88').intern(), KeyStore.class)
                        .invoke(trustManagerFactory, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            // Protocol name for the context created next.
            String protocol = decodeString(3, 326, '\0').intern();
            int i4 = counterA + 97;
            counterB = i4 % 128;

            Object sslContext;
            try {
                Object[] args = {protocol};
                sslContext = Class.forName(decodeString(24, 329, '\ub6c0').intern())
                        .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i5 = counterB + 19;
            counterA = i5 % 128;

            Object trustManagers;
            try {
                // Reads the managers array from the object that was given keyStore; it becomes the
                // TrustManager[] argument below.
                trustManagers = Class.forName(decodeString(33, 270, '\0').intern())
                        .getMethod(decodeString(16, 353, '\u3d8c').intern(), null)
                        .invoke(trustManagerFactory, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            try {
                // The slots follow the KeyManager[], TrustManager[], SecureRandom signature; the
                // two nulls mean no key managers and no explicit random source are supplied, so
                // only trust data comes from keyStore.
                Object[] initArgs = new Object[3];
                initArgs[2] = null;
                initArgs[1] = trustManagers;
                initArgs[0] = null;
                Class.forName(decodeString(24, 329, '\ub6c0').intern())
                        .getMethod(decodeString(4, 322, '\u0d88').intern(), KeyManager[].class,
                                TrustManager[].class, SecureRandom.class)
                        .invoke(sslContext, initArgs);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            SSLSocketFactory socketFactory;
            try {
                // The factory is read from the context only after the init call above has run on
                // it.
                socketFactory = (SSLSocketFactory) Class.forName(decodeString(24, 329, '\ub6c0').intern())
                        .getMethod(decodeString(16, 369, '\0').intern(), null)
                        .invoke(sslContext, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i6 = counterB + 5;
            counterA = i6 % 128;
            if (i6 % 2 != 0) {
                int quotient = 48 / 0;
            }
            return socketFactory;
        } catch (Throwable t) {
            // Checked exceptions from the reflective calls surface unchanged here, matching the
            // declared KeyStoreException, CertificateException and others.
            throw sneakyThrow(t);
        }
    }

    /**
     * Hashes key with a digest named by decodeString, so the key length equals that digest's
     * output length and one key string gives one key for a given digest.
     */
    protected byte[] createKeyBytes(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            int i1 = counterA + 81;
            counterB = i1 % 128;
            String algorithm = decodeString(7, 118, '\ua574').intern();
            final MessageDigest digest;
            try {
                Object[] args = {algorithm};
                digest = (MessageDigest) Class.forName(decodeString(27, 125, '\0').intern())
                        .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                        .invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // reset clears any input the digest holds, so the result covers only keyTextBytes.
            digest.reset();
            // Uses the same charset arguments as encrypt and decrypt; a null key throws
            // NullPointerException here, which sneakyThrow passes on unchanged.
            byte[] keyTextBytes = key.getBytes(decodeString(5, 152, '\0').intern());
            int i2 = counterA + 13;
            counterB = i2 % 128;
            if (i2 % 2 == 0) {
                ((SecureUtility) null).superHashCode();
            }
            byte[] keyBytes;
            try {
                Object[] args = {keyTextBytes};
                // Reflective call with one byte[] argument on digest, returning the hash of the
                // key text.
                keyBytes = (byte[]) Class.forName(decodeString(27, 125, '\0').intern())
                        .getMethod(decodeString(6, 157, '\0').intern(), byte[].class)
                        .invoke(digest, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i3 = counterA + 5;
            counterB = i3 % 128;
            if (i3 % 2 == 0) {
                ((SecureUtility) null).superHashCode();
            }
            return keyBytes;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public String decrypt(String msg) throws SecureUtilityException, NullPointerException {
        // NO_WRAP matches encrypt(String); Base64.decode runs outside the try, so malformed input
        // throws IllegalArgumentException rather than SecureUtilityException.
        byte[] encBytes = Base64.decode(msg, Base64.NO_WRAP);

        String decoded;

        try {
            byte[] decryptedMsg = decrypt(encBytes);
            // The charset arguments match those encrypt(String) uses, so a round trip through the
            // same instance returns the original text.
            decoded = new String(decryptedMsg, decodeString(5, 152, '\0').intern());
        } catch (UnsupportedEncodingException exn) {
            throw new SecureUtilityException(exn);
        } catch (NullPointerException exn) {
            throw new SecureUtilityException(exn);
        }

        int i1 = counterB + 119;
        counterA = i1 % 128;
        if (i1 % 2 != 0) {
            ((SecureUtility) null).superHashCode();
        }
        return decoded;
    }

    @Override
    public byte[] decrypt(byte[] msg) throws SecureUtilityException {
        try {
            int i = counterB + 101;
            counterA = i % 128;
            byte[] clearBytes;
            try {
                String algorithm = decodeString(20, 0, '\0').intern();
                Cipher cipher;
                try {
                    Object[] args = {algorithm};
                    cipher = (Cipher) Class.forName(decodeString(19, 20, '\u6e51').intern())
                            .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Needs the same key and IV as the encrypt call that produced msg, which holds
                // when both run on instances built from the same key string.
                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                clearBytes = applyCipher(cipher, msg);
            } catch (NullPointerException exn) {
                throw new SecureUtilityException(exn);
            } catch (NoSuchPaddingException exn) {
                throw new SecureUtilityException(exn);
            } catch (InvalidAlgorithmParameterException exn) {
                throw new SecureUtilityException(exn);
            } catch (NoSuchAlgorithmException exn) {
                throw new SecureUtilityException(exn);
            } catch (InvalidKeyException exn) {
                throw new SecureUtilityException(exn);
            }
            int i1 = counterA + 105;
            counterB = i1 % 128;
            return clearBytes;
        } catch (Throwable t) {
            // A SecureUtilityException from applyCipher passes through here unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public String encrypt(String msg) throws SecureUtilityException {
        int i = counterA + 39;
        counterB = i % 128;
        final byte[] bytes;
        try {
            // The charset arguments match those decrypt(String) uses to rebuild the text.
            bytes = encrypt(msg.getBytes(decodeString(5, 152, '\0').intern()));
            if (i % 2 == 0) {
                int quotient = 53 / 0;
            }
        } catch (UnsupportedEncodingException exn) {
            throw new SecureUtilityException(exn);
        }
        // NO_WRAP keeps the output on one line, and decrypt(String) decodes with the same flag.
        String cipherText = Base64.encodeToString(bytes, Base64.NO_WRAP);
        decodeString(30, 163, '\0').intern();
        int i2 = counterA + 107;
        counterB = i2 % 128;
        return cipherText;
    }

    @Override
    public byte[] encrypt(byte[] msg) throws SecureUtilityException {
        try {
            try {
                String algorithm = decodeString(20, 0, '\0').intern();
                int i = counterB + 43;
                counterA = i % 128;
                Cipher cipher;
                try {
                    Object[] args = {algorithm};
                    cipher = (Cipher) Class.forName(decodeString(19, 20, '\u6e51').intern())
                            .getMethod(decodeString(11, 39, '\ud6a6').intern(), String.class)
                            .invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Mirror of decrypt(byte[]): a fresh Cipher in ENCRYPT_MODE with this instance's
                // key and IV.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = applyCipher(cipher, msg);
                int i1 = counterA + 67;
                counterB = i1 % 128;
                return cipherBytes;
            } catch (NullPointerException exn) {
                throw new SecureUtilityException(exn);
            } catch (NoSuchPaddingException exn) {
                throw new SecureUtilityException(exn);
            } catch (InvalidAlgorithmParameterException exn) {
                throw new SecureUtilityException(exn);
            } catch (NoSuchAlgorithmException exn) {
                throw new SecureUtilityException(exn);
            } catch (InvalidKeyException exn) {
                throw new SecureUtilityException(exn);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected IvParameterSpec getIv(Cipher cipher) {
        try {
            // The IV length equals the cipher's block size.
            byte[] ivBytes = new byte[cipher.getBlockSize()];
            // Copies the first block-size bytes of a constant string encoded with the platform
            // default charset; if that encoding is shorter than the block size, arraycopy throws
            // IndexOutOfBoundsException. The IV depends on neither the key nor the message.
            System.arraycopy(decodeString(35, 50, '\0').intern().getBytes(), 0, ivBytes, 0, cipher.getBlockSize());
            int i = counterA + 25;
            counterB = i % 128;
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            int i1 = counterB + 3;
            counterA = i1 % 128;
            try {
                IvParameterSpec spec;
                if (i1 % 2 != 0) {
                    Object[] args = new Object[1];
                    args[1] = ivBytes;
                    Class<?> specClass = Class.forName(decodeString(33, 85, '\u3607').intern());
                    Class[] paramTypes = new Class[0];
                    paramTypes[1] = byte[].class;
                    spec = (IvParameterSpec) specClass.getDeclaredConstructor(paramTypes).newInstance(args);
                } else {
                    // Builds the spec through its byte[] constructor reflectively; a failure from
                    // that constructor is unwrapped to its cause below.
                    Object[] args = {ivBytes};
                    spec = (IvParameterSpec) Class.forName(decodeString(33, 85, '\u3607').intern())
                            .getDeclaredConstructor(byte[].class).newInstance(args);
                }
                return spec;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Wraps the digest of key in a SecretKeySpec under the same algorithm arguments as the Cipher;
     * a digest length the cipher cannot use as a key fails at init, and encrypt and decrypt wrap
     * that InvalidKeyException.
     */
    protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyData = createKeyBytes(key);
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, decodeString(20, 0, '\0').intern());
        int i = counterA + 91;
        counterB = i % 128;
        if (i % 2 == 0) {
            int quotient = 31 / 0;
        }
        return secretKeySpec;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check happens and the original throwable, checked or not,
        // leaves unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash code, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
