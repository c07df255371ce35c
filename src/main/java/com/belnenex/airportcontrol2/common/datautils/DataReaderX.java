/*
 * Pooled binary reader built on DataInputStream that decodes SerializableX objects. init points
 * the stream at a source and lets the object read itself through the getters and fill methods. It
 * then returns this reader to its pool and detaches the stream. Any exception during the read
 * makes init return null instead of throwing. Integers mostly use the variable-length opt
 * encoding, strings are length-prefixed, and arrays are count-prefixed; the fill variants write
 * into arrays the caller owns.
 */
package com.belnenex.airportcontrol2.common.datautils;

import com.belnenex.airportcontrol2.common.utils.PoolX;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DataReaderX extends DataInputStream implements PoolX.Poolable<DataReaderX> {

    /**
     * Shared decode buffer for getString. It grows on demand and never shrinks; each result is
     * copied out of it into a new String.
     */
    private char[] chars = new char[32];
    private PoolX<DataReaderX> poolX;

    public DataReaderX() {
        // No stream yet; init sets the inherited in field before each read and clears it
        // afterwards.
        super(null);
    }

    /**
     * On success the same obj comes back, filled in place; on any exception the result is null.
     * When close is true the stream is closed even after a failed read.
     */
    public <T extends SerializableX> T init(InputStream stream, T obj, boolean close) {
        try {
            in = stream;
            obj.read(this);
        } catch (Exception e) {
            obj = null;
        } finally {
            free();
            if (close) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
            in = null;
        }
        return obj;
    }

    /**
     * Reads and discards one opt value, used for counts that the fill methods ignore because the
     * target array's length decides how many elements are read.
     */
    private void skipValue() throws Exception {
        opt();
    }

    /**
     * Limits a received count to the target array's length so a bad count fails with IOException
     * instead of overrunning the array; zero is allowed and reads nothing.
     */
    private static int checkCount(int count, int capacity) throws IOException {
        if (count < 0 || count > capacity)
            throw new IOException("Invalid element count: " + count);
        return count;
    }

    // Variable-length int: 7 bits per byte, high bit marks a following byte.
    public int opt() throws Exception {
        // The low 7-bit group comes first: bytes 0x96 0x01 give 0x16 | (1 << 7) = 150. At most
        // five bytes are read, and the bits of the fifth byte above bit 3 fall off the top of the
        // int.
        int b = readUnsignedByte();
        int result = b & 0x7F;
        if ((b & 0x80) != 0) {
            b = readUnsignedByte();
            result |= (b & 0x7F) << 7;
            if ((b & 0x80) != 0) {
                b = readUnsignedByte();
                result |= (b & 0x7F) << 14;
                if ((b & 0x80) != 0) {
                    b = readUnsignedByte();
                    result |= (b & 0x7F) << 21;
                    if ((b & 0x80) != 0) {
                        b = readUnsignedByte();
                        result |= (b & 0x7F) << 28;
                    }
                }
            }
        }
        return result;
    }


    public int getInt() throws Exception {
        return readInt();
    }

    public String getString() throws Exception {
        String message;
        // The prefix is the length plus one: 0 gives null, 1 gives the empty string and 4 gives
        // three characters.
        int prefix = opt();
        if (prefix == 0) {
            message = null;
        } else if (prefix == 1) {
            message = "";
        } else {
            int charCount = prefix - 1;
            char[] chars = this.chars;
            int readChars = 0;
            int b = 0;
            // The fast path copies single-byte ASCII characters into the buffer, doubling it as
            // needed but never beyond charCount. The first byte above 127 stops the loop, and
            // readUtf8_slow continues from that byte.
            for (; readChars < charCount; readChars++) {
                b = read();
                if (b < 0) {
                    throw new EOFException();
                }
                if (b > 127)
                    break;
                if (readChars == chars.length)
                    chars = this.chars = Arrays.copyOf(chars, (int) Math.min(charCount, 2L * chars.length));
                chars[readChars] = (char) b;
            }
            if (readChars < charCount)
                readUtf8_slow(charCount, readChars, 0xFF & b);
            // Uses this.chars rather than the local variable because readUtf8_slow may have
            // replaced the buffer with a larger one.
            message = new String(this.chars, 0, charCount);
        }
        return message;
    }

    private void readUtf8_slow(int charCount, int charIndex, int b) throws Exception {
        char[] chars = this.chars;
        if (chars.length < charCount)
            chars = this.chars = Arrays.copyOf(chars, charCount);
        while (true) {
            // The top four bits of the lead byte choose the case. Values 0 to 7 are one-byte
            // characters. Values 12 and 13 combine five bits with six from one continuation byte.
            // Value 14 combines four bits with two continuation bytes. Any other lead byte leaves
            // the slot unchanged, and each sequence fills exactly one char.
            switch (b >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    chars[charIndex] = (char) b;
                    break;
                case 12:
                case 13:
                    chars[charIndex] = (char) ((b & 0x1F) << 6 | readUnsignedByte() & 0x3F);
                    break;
                case 14:
                    chars[charIndex] = (char) ((b & 0x0F) << 12 | (readUnsignedByte() & 0x3F) << 6 | readUnsignedByte() & 0x3F);
                    break;
            }
            if (++charIndex >= charCount) {
                break;
            }
            b = readUnsignedByte();
        }
    }

    public DataReaderX fillArray(String[] array) throws Exception {
        for (int i = 0, count = checkCount(opt(), array.length); i < count; ++i) {
            array[i] = getString();
        }
        return this;
    }

    public float getFloat() throws Exception {
        return readFloat();
    }

    public long getLong() throws Exception {
        return readLong();
    }

    public boolean getBoolean() throws Exception {
        return readBoolean();
    }


    public boolean[] getBooleanArray() throws Exception {
        // Unlike the fill variants, the getters allocate exactly the received count with no upper
        // limit, and a negative count makes the allocation throw.
        boolean[] values = new boolean[opt()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = getBoolean();
        }
        return values;
    }

    public DataReaderX fillArray(boolean[] values) throws Exception {
        for (int i = 0, count = checkCount(opt(), values.length); i < count; ++i) {
            values[i] = getBoolean();
        }
        return this;
    }

    public int[] optArray() throws Exception {
        int size = opt();
        int[] values = new int[size];
        for (int i = 0; i < values.length; ++i) {
            values[i] = opt();
        }
        return values;
    }

    public int[][] optArray2d() throws Exception {
        int[][] all = new int[opt()][];
        for (int i = 0; i < all.length; ++i) {
            all[i] = optArray();
        }
        return all;
    }

    /**
     * Skips the sent count and reads values.length opt values whatever that count was, so the
     * array must have the length the writer used.
     */
    public DataReaderX optFillArray(int[] values) throws Exception {
        skipValue();
        for (int i = 0; i < values.length; ++i) {
            values[i] = opt();
        }
        return this;
    }

    public void optFillArray(int[][] values) throws Exception {
        skipValue();
        for (int[] value : values) {
            optFillArray(value);
        }
    }


    public int[] getIntArray() throws Exception {
        int[] values = new int[opt()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = getInt();
        }
        return values;
    }

    public int[][] getIntArray2d() throws Exception {
        int[][] all = new int[opt()][];
        for (int i = 0; i < all.length; ++i) {
            all[i] = getIntArray();
        }
        return all;
    }

    /**
     * Same pattern as optFillArray, but each element is a fixed four-byte big-endian readInt.
     */
    public void fillArray(int[] values) throws Exception {
        skipValue();
        for (int i = 0; i < values.length; ++i) {
            values[i] = getInt();
        }
    }

    public void fillArray(int[][] values) throws Exception {
        skipValue();
        for (int[] value : values) {
            fillArray(value);
        }
    }

    public void fillArray(float[] values) throws Exception {
        skipValue();
        for (int i = 0; i < values.length; ++i) {
            values[i] = getFloat();
        }
    }

    public void fillArray(float[][] values) throws Exception {
        skipValue();
        for (float[] value : values) {
            fillArray(value);
        }
    }

    public void fillArray(float[][][] values) throws Exception {
        skipValue();
        for (float[][] value : values) {
            fillArray(value);
        }
    }


    public float[] getFloatArray() throws Exception {
        float[] values = new float[opt()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = getFloat();
        }
        return values;
    }

    public float[][] getFloatArray2d() throws Exception {
        float[][] all = new float[opt()][];
        for (int i = 0; i < all.length; ++i) {
            all[i] = getFloatArray();
        }
        return all;
    }

    public float[][][] getFloatArray3d() throws Exception {
        float[][][] all = new float[opt()][][];
        for (int i = 0; i < all.length; ++i) {
            all[i] = getFloatArray2d();
        }
        return all;
    }

    public <T extends SerializableX> T[] getArray(Class<T> clazz) throws Exception {
        int size = opt();
        T[] values = (T[]) Array.newInstance(clazz, size);
        for (int i = 0; i < size; ++i) {
            // Each element class needs an accessible no-argument constructor, and reflection
            // failures propagate as exceptions.
            T t = clazz.getDeclaredConstructor().newInstance();
            t.read(this);
            values[i] = t;
        }
        return values;
    }

    public <T extends SerializableX> void fillArray(T[] values, Class<T> clazz) throws Exception {
        for (int i = 0, size = checkCount(opt(), values.length); i < size; ++i) {
            T t = clazz.getDeclaredConstructor().newInstance();
            t.read(this);
            values[i] = t;
        }
    }

    /**
     * Reads into the existing objects, so every slot must already hold an instance; the count in
     * the stream is skipped.
     */
    public <T extends SerializableX> void readObjectArray(T[] values) throws Exception {
        skipValue();
        for (T t : values) {
            t.read(this);
        }
    }

    public <T extends SerializableX> ArrayList<T> getArrayList(Class<T> clazz) throws Exception {
        int size = opt();
        ArrayList<T> objects = new ArrayList<>(1000);
        for (int i = 0; i < size; ++i) {
            T element = clazz.getDeclaredConstructor().newInstance();
            element.read(this);
            objects.add(element);
        }
        return objects;
    }

    /**
     * Appends without clearing, so elements already in the list stay in front.
     */
    public <T extends SerializableX> void fillArrayList(ArrayList<T> list, Class<T> clazz) throws Exception {
        int count = opt();
        for (int i = 0; i < count; ++i) {
            T element = clazz.getDeclaredConstructor().newInstance();
            element.read(this);
            list.add(element);
        }
    }

    /**
     * Each entry is an opt key followed by the value's own fields. cap only sets the initial
     * capacity, and for a repeated key the last value read wins.
     */
    public <T extends SerializableX> HashMap<Integer, T> getHashMapIS(int cap, Class<T> clazz) throws Exception {
        int size = opt();
        HashMap<Integer, T> map = new HashMap<>(cap);
        for (int i = 0, key; i < size; ++i) {
            key = opt();
            T value = clazz.getDeclaredConstructor().newInstance();
            value.read(this);
            map.put(key, value);
        }
        return map;
    }

    public HashMap<String, Integer> getHashMapSI(int cap) throws Exception {
        int size = opt();
        HashMap<String, Integer> map = new HashMap<>(cap);
        for (int i = 0; i < size; ++i) {
            // Java evaluates arguments left to right, so the string key is read before its opt
            // value, matching the stream order.
            map.put(getString(), opt());
        }
        return map;
    }

    @Override
    public void setPool(PoolX<DataReaderX> pool) {
        poolX = pool;
    }

    @Override
    public void resetObj() {

    }

    @Override
    public void free() {
        if (poolX != null)
            poolX.free(this);
    }
}
