/*
 * Converts objects to and from bytes with standard Java serialization over in-memory streams.
 * toBytes writes one object through an ObjectOutputStream into a ByteArrayOutputStream, and
 * fromBytes reads one object back and casts it to T. Null input raises NullPointerException with a
 * message from decodeString, I/O and class-lookup failures are wrapped in SerializeException, and
 * each stream is closed in a finally block that ignores close failures. Loading the class also
 * creates a Logger in the static initializer.
 */
package com.selnofen.core.util;

import com.selnofen.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

//*****************************************
//***********     serializer  ****************
//************************************************************************
//Pass valid objects in methods to be serialized to generic byte array.
//************************************************************************


public class SerializeUtility<T> implements ISerialize<T> {
    /**
     * These static fields are read only by decodeString.
     */
    private static short[] shortTable;
    private static int tableOffset = -1445298971;
    private static byte[] byteTable = new byte[]{};
    private static int lengthBias = 22;
    private static int charBase = 2072917789;

    static {
        new Logger();
    }

    // Decodes an obfuscated string literal from the lookup table.
    private static String decodeString(byte mask, int index, int charOffset, int lengthOffset, short shift) {
        int start = 0;
        StringBuilder builder = new StringBuilder();
        // With lengthOffset 4, length is 4 + 22 = 26 characters; only a sum of -1 makes the length
        // come from the table, and then reading starts one slot later.
        int length = lengthOffset + lengthBias;
        boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                length = (byte) (byteTable[tableOffset + index] + lengthBias);
            } else {
                length = (short) (shortTable[tableOffset + index] + lengthBias);
            }
        }
        if (length > 0) {
            int position = index + length - 2 + tableOffset;
            if (lengthFromTable) {
                start = 1;
            }
            int cursor = start + position;
            // The first character comes from charBase plus charOffset; each later one adds the
            // table entry, plus shift and XOR mask, to the previous character while the cursor
            // walks the table backwards.
            char c = (char) (charBase + charOffset);
            builder.append(c);
            for (int count = 1; count < length; count++) {
                if (byteTable != null) {
                    c = (char) (((byte) (byteTable[cursor] + shift) ^ mask) + c);
                } else {
                    c = (char) (((short) (shortTable[cursor] + shift) ^ mask) + c);
                }
                builder.append(c);
                cursor--;
            }
        }
        return builder.toString();
    }

    @Override
    public T fromBytes(byte[] serialized) throws NullPointerException, SerializeException{
        if (serialized == null) {
            String message = decodeString((byte) 68, 1445299034, -2072917678, 4, (short) 93).intern();
            throw new NullPointerException(message);
        }

        ObjectInputStream inputStream = null;
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(serialized);
            inputStream = new ObjectInputStream(in);
            // The cast to T is not checked at run time because of erasure, so a mismatched type
            // fails only where the caller uses the value.
            return (T) inputStream.readObject();
        } catch (OptionalDataException ex) {
            // Each catch wraps the cause in SerializeException so callers handle one checked type;
            // the two specific IOException subclasses are caught before IOException itself.
            decodeString((byte) 87, 1445299059, -2072917687, 27, (short) -122).intern();
            throw new SerializeException(ex);
        } catch (StreamCorruptedException ex) {
            decodeString((byte) 87, 1445299059, -2072917687, 27, (short) -122).intern();
            throw new SerializeException(ex);
        } catch (IOException ex) {
            decodeString((byte) 87, 1445299059, -2072917687, 27, (short) -122).intern();
            throw new SerializeException(ex);
        } catch (ClassNotFoundException ex) {
            decodeString((byte) 87, 1445299059, -2072917687, 27, (short) -122).intern();
            throw new SerializeException(ex);
        }
        finally {
            // A failure while closing is swallowed so it cannot replace the returned object or the
            // exception already in flight.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e1) {
                    decodeString((byte) -123, 1445299107, -2072917674, 27, (short) -98).intern();
                }
            }
        }
    }

    @Override
    public byte[] toBytes(T object) throws NullPointerException, SerializeException {
        if (object == null) {
            String message = decodeString((byte) -45, 1445298971, -2072917678, -2, (short) 54).intern();
            throw new NullPointerException(message);
        }
        ObjectOutputStream objectOutputStream = null;
        try{
            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteout);
            objectOutputStream.writeObject(object);
            // ObjectOutputStream buffers block data, so it must be flushed before toByteArray or
            // trailing bytes could be missing.
            objectOutputStream.flush();
            byteout.flush();
            return byteout.toByteArray();
        } catch (IOException e) {
            decodeString((byte) 35, 1445298990, -2072917673, 23, (short) -21).intern();
            throw new SerializeException(e);
        }
        finally {
            if (objectOutputStream != null){
                try{
                    // The byte array is already taken by now, so a close failure is ignored
                    // without affecting the result.
                    objectOutputStream.close();
                } catch (Throwable throwable) {
                    decodeString((byte) -123, 1445299107, -2072917674, 27, (short) -98).intern();
                }
            }
        }
    }
}
