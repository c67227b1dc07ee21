/*
 * Turns a Serializable object into a string of Java serialization bytes and back, writing each
 * byte as two letters so the result holds only 'a' to 'p'. serialize gives "" for null and null
 * when writing fails. deserialize gives null for null, empty or undecodable input.
 */
package com.solribex.mesghal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class ObjectCodec {
    public static Object deserialize(String serializedObject) throws IOException {
        Object result = null;
        if (serializedObject == null || serializedObject.length() == 0) {
            return result;
        }
        try {
            // Odd-length or other malformed text fails here or in readObject and ends in the empty
            // catch, which leaves the result null.
            ByteArrayInputStream bais = new ByteArrayInputStream(decodeBytes(serializedObject));
            ObjectInputStream in = new ObjectInputStream(bais);
            result = in.readObject();
        } catch (Exception e) {
        }
        return result;
    }

    public static String serialize(Serializable object) {
        String result = null;
        if (object == null) {
            result = "";
        } else {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(object);
                out.close();
                result = encodeBytes(baos.toByteArray());
            } catch (Exception e) {
            }
        }
        return result;
    }

    // each byte becomes two letters 'a'..'p', high nibble first
    private static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // For byte 0xFF both nibbles are 15, giving "pp". The & 0xF drops the sign bits that
            // the shift of a negative byte leaves.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + 'a'));
            strBuf.append((char) (((bytes[i]) & 0xF) + 'a'));
        }
        return strBuf.toString();
    }

    private static byte[] decodeBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            // Rebuilds the byte: for "pp", 15 << 4 is 240, which casts to byte -16, and adding 15
            // gives -1, that is 0xFF.
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }
}
