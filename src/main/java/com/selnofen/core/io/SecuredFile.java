/*
 * Keeps a file path together with a SecureUtility built from a password, so that text and byte
 * content is encrypted when saved and decrypted when read. Each call makes a new java.io.File for
 * the stored path, and the cipher field is the only state the calls share. Reads load the whole
 * file before decrypting it. Saves overwrite the whole file with ciphertext. Read failures go to
 * CaughtExceptionManager and give null, while save failures are thrown again.
 */
package com.selnofen.core.io;

import com.selnofen.core.Exceptions.CaughtExceptionManager;
import com.selnofen.core.Exceptions.SecureUtilityException;
import com.selnofen.core.log.Logger;
import com.selnofen.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Arrays;

public class SecuredFile implements IFile
{
	static {
		// Runs once, when the class is first loaded, before any instance exists; the new Logger is
		// not kept.
		new Logger();
	}
	
    private final String path;
    private SecureUtility cipher;

    /**
     * Only the path is checked here; the password goes to SecureUtility as given.
     */
    public SecuredFile(final String path, final String password) throws NullPointerException {
        if (path == null) {
            throw new NullPointerException(decodeString(43, 0, '\000').intern());
        }
        this.path = path;
        this.cipher = new SecureUtility(password);
    }

    @Override
    public void deleteFile() throws IOException {
        decodeString(23, 319, '\000').intern();
        final File file = new File(this.path);
        if (!file.exists()) {
            decodeString(52, 377, '\ufc94').intern();
            final String msg = decodeString(14, 429, '\ub54b').intern();
            throw new IOException(msg);
        }
        decodeString(35, 342, '\u3f58').intern();

        // File.delete reports failure by returning false, not by throwing, so the result has to be
        // checked here.
        if (!file.delete()) {
            throw new IOException(this.path);
        }
    }

    @Override
    public boolean exists() {
        decodeString(19, 443, '\ud922').intern();
        // Asks the file system on every call; the result is not cached.
        return new File(this.path).exists();
    }

    @Override
    public String filePath() {
        return this.path;
    }

    @Override
    public long lastModified() {
        try {
            // File.lastModified already gives 0L for a missing file, so callers cannot tell a
            // missing file from a caught exception.
            return new File(this.path).lastModified();
        }
        catch (Exception e) {
            CaughtExceptionManager.handleException(e);
            return 0L;
        }
    }

    @Override
    public String read() throws SecureUtilityException {
        String string = decodeString(17, 43, '\000').intern();
        final File file = new File(this.path);
        // at least one character, or read() returns 0 forever for an empty file
        final char[] buffer = new char[Math.max((int)file.length(), 1)];
        InputStream is = null;
        Reader in = null;
        String s = null;
        try {
            is = new FileInputStream(file);
            in = new BufferedReader(new InputStreamReader(is));
            final Writer writer = new StringWriter();
            int n = 0;
            // The loop appends however many chars each read returns, so it does not depend on the
            // char count matching the byte length used to size the buffer.
            while ((n = in.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            in.close();
            is.close();
            final String cipherText = writer.toString();
            // A SecureUtilityException from decrypt leaves the method, and the finally block still
            // closes both streams.
            string = cipher.decrypt(cipherText);

            decodeString(29, 60, '\000').intern();
            s = string;
        }
        catch (IOException e) {
            CaughtExceptionManager.handleException(e);
            decodeString(37, 89, '\000').intern();
        }
        finally {
            // The streams may already be closed above; calling close on a closed Closeable has no
            // effect.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ex) {}
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ex2) {}
            }
        }
        return s;
    }

    @Override
    public byte[] readBytes() throws FileNotFoundException {
        byte[] s = null;
        decodeString(22, 126, '\000').intern();
        final File f = new File(this.path);
        // Example: size 100 and the first read returns 60, so offset is 40; the next read asks for
        // up to 40 bytes into buf and copies them to out at 100 - 40 = 60. An empty file gives
        // size 0, skips the loop and decrypts an empty array.
        final int size = (int)f.length();
        byte[] out = new byte[size];
        byte[] buf = new byte[size];
        int offset = 0;
        int numInBuf = 0;
        // Opened outside the try, so a FileNotFoundException goes to the caller instead of being
        // handled below.
        InputStream is = new FileInputStream(f);
        try {
            numInBuf = is.read(out, 0, size);
            offset = size - numInBuf;
            while (numInBuf > 0 && offset > 0) {

            	numInBuf = is.read(buf, 0, offset);
            	System.arraycopy(buf, 0, out, size - offset, numInBuf);
            	offset -= numInBuf;
            }
            // Setting is to null stops the finally block from closing it a second time.
            is.close();
            is = null;
            s = cipher.decrypt(out);
        }
        catch (IOException io) {
            CaughtExceptionManager.handleException(io);
            decodeString(44, 148, '\000').intern();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException ex) {}
            }
        }
        return s;
    }

    @Override
    public void save(final String content) {
        decodeString(18, 192, '\000').intern();
        final File file = new File(this.path);
        PrintStream o = null;
        try {

            decodeString(35, 210, '\u96be').intern();
            // FileOutputStream cuts any existing file to zero length. PrintStream encodes with the
            // platform default charset and sets an error flag instead of throwing when a write
            // fails.
            o = new PrintStream(new FileOutputStream(file));

            o.print(cipher.encrypt(content));
        }
        catch (FileNotFoundException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(52, 245, '\ub45b').intern();
            // Wrapped because save(String) declares no checked exception.
            throw new UncheckedIOException(e2);
        }
        finally {
            if (o != null) {
                o.close();
            }
        }
    }

    @Override
    public void save(final byte[] content, final int start, final int length) throws IOException {
        decodeString(22, 297, '\000').intern();
        final File file = new File(this.path);
        OutputStream o = null;
        try {

            decodeString(35, 210, '\u96be').intern();
            o = new FileOutputStream(file);

            // Arrays.copyOfRange pads with zeros when start + length is past the array's end, and
            // throws when start is past the end or length is negative.
            byte[] encrypted = this.cipher.encrypt(Arrays.copyOfRange(content, start, start + length));
            o.write(encrypted, 0, encrypted.length);
        }
        catch (FileNotFoundException e2) {
            CaughtExceptionManager.handleException(e2);
            decodeString(52, 245, '\ub45b').intern();
            throw e2;
        }
        finally {
            if (o != null) {
                // An IOException from close goes to the caller, as the method declares.
                o.close();
            }
        }
    }

    /**
     * Reads keyTable from start to start + length - 1. For index i it XORs the entry with i *
     * keyMultiplier and with key. The arithmetic is done in long, and the cast keeps only the low
     * 16 bits, so at i = 0 only keyTable[start] ^ key remains.
     */
    private static String decodeString(final int length, final int start, final char key) {
        final char[] chars = new char[length];

        // Decode each character of the key table with the index multiplier and the key
        for(int i = 0; i < length;i++) {
            chars[i] = (char)(keyTable[start + i] ^ i * keyMultiplier ^ key);
        }

        return new String(chars);
    }

    private static char[] keyTable = new char[0];
    private static long keyMultiplier  = 7901629367014797269L;


}
