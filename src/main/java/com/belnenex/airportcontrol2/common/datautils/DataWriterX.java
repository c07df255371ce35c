/*
 * Serializes SerializableX objects and plain values onto a swappable output stream, through
 * chained append and opt calls that each return the writer. init points the writer at a stream,
 * lets the object write itself and may close the stream; getBytes then reads the result back when
 * that stream is a ByteArrayOutputStream. Counts, lengths and collection sizes use opt's varint,
 * while single ints, longs, floats and booleans use DataOutputStream's fixed widths. Writers live
 * in a PoolX: free and freeSelf return them and clear out, so a reused writer needs init to set a
 * new stream.
 */
package com.belnenex.airportcontrol2.common.datautils;

import com.belnenex.airportcontrol2.common.utils.PoolX;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataWriterX extends DataOutputStream implements PoolX.Poolable<DataWriterX> {
    private PoolX<DataWriterX> poolX;
    /**
     * Starts with no stream; init supplies out before any write, and free or freeSelf clears it
     * again.
     */
    public DataWriterX() {
        super(null);
    }

    /**
     * Order matters: the object writes itself, the stream is closed if asked, and only then is a
     * poolable object returned to its pool, so the caller must not use it afterwards. If write
     * throws, the stream is neither closed nor the object freed.
     */
    public <T extends SerializableX> DataWriterX init(OutputStream out, T serializableX, boolean close) throws Exception {
        this.out = out;
        serializableX.write(this);
        if (close)
            out.close();
        if (serializableX instanceof PoolX.Poolable) {
            ((PoolX.Poolable<?>) serializableX).free();
        }
        return this;
    }

    /**
     * Works only while out is a ByteArrayOutputStream; after free or freeSelf out is null and this
     * throws.
     */
    public byte[] getBytes() throws Exception {
        if (out instanceof ByteArrayOutputStream)
            return ((ByteArrayOutputStream) out).toByteArray();
        throw new Exception("Require ByteArrayOutputStream OutStream to get byte[].");
    }

    /**
     * Unsigned varint: 7 bits per byte, lowest group first, high bit set on every byte but the
     * last; negatives are written as 0, so at most five bytes. Example 300: p is 2, so it writes
     * 0xAC then 0x02.
     */
    public DataWriterX opt(int n) throws IOException{
        if (n < 0)
            n = 0;
        int p = n >>> 7;
        if (p == 0) {
            super.write((byte)n);
            return this;
        }
        super.write((byte)((n & 0x7F) | 0x80));
        int q = n >>> 14;
        if (q == 0) {
            super.write((byte)p);
            return this;
        }
        super.write((byte)((p & 0x7F) | 0x80));
        int r = n >>> 21;
        if (r == 0) {
            super.write((byte)q);
            return this;
        }
        super.write((byte)((q & 0x7F) | 0x80));
        int s = n >>> 28;
        if (s == 0) {
            super.write((byte)r);
            return this;
        }
        super.write((byte)((r & 0x7F) | 0x80));
        super.write((byte)s);

        return this;
    }
    /**
     * Encodes each UTF-16 char on its own as one, two or three bytes, so each surrogate half takes
     * three bytes. Example é (0xE9) gives 0xC3 then 0xA9.
     */
    private void writeString_slow(String value, int charCount, int charIndex) throws IOException {
        for (; charIndex < charCount; charIndex++) {
            int c = value.charAt(charIndex);
            if (c <= 0x007F)
                super.write((byte)c);
            else if (c > 0x07FF) {
                super.write((byte)(0xE0 | c >> 12 & 0x0F));
                super.write((byte)(0x80 | c >> 6 & 0x3F));
                super.write((byte)(0x80 | c & 0x3F));
            }else {
                super.write((byte)(0xC0 | c >> 6 & 0x1F));
                super.write((byte)(0x80 | c & 0x3F));
            }
        }
    }
    /**
     * The prefix is opt(length+1) counted in chars, not bytes, so null writes 0, empty writes 1,
     * and "abc" writes 0x04 then its three bytes.
     */
    public DataWriterX append(String value) throws IOException {
        if (value == null) {
            super.write(0);
            return this;
        }
        int charCount = value.length();
        if (charCount == 0) {
            super.write(1);
            return this;
        }
        opt(charCount + 1);
        // Write ASCII directly until the first non-ASCII char
        int charIndex = 0;
        for (; charIndex < charCount; charIndex++) {
            int c = value.charAt(charIndex);
            if (c > 127) break;
            super.write((byte)c);
        }
        if (charIndex < charCount) writeString_slow(value, charCount, charIndex);
        return this;
    }
    /**
     * Count first, then each string; elements may be null, but a null array throws on length.
     */
    public DataWriterX append(String[] value) throws Exception {
        opt(value.length);
        for (String s: value){
            append(s);
        }
        return this;
    }

    /**
     * Scalars use DataOutputStream's fixed big-endian widths, not opt.
     */
    public DataWriterX append(int n) throws Exception {
        writeInt(n);
        return this;
    }

    public DataWriterX append(long l) throws Exception {
        writeLong(l);
        return this;
    }
    public DataWriterX append(float f) throws Exception {
        writeFloat(f);
        return this;
    }

    public DataWriterX append(boolean b) throws Exception {
        writeBoolean(b);
        return this;
    }

    public DataWriterX append(boolean[] values) throws Exception {
        opt(values.length);
        for (boolean b: values) {
            writeBoolean(b);
        }
        return this;
    }
    /**
     * Elements go through opt, so negatives become 0; append(int[]) keeps them at four bytes each.
     */
    public DataWriterX opt(int[] n) throws Exception {
        opt(n.length);
        for (int e: n) {
            opt(e);
        }
        return this;
    }
    public DataWriterX opt(int[][] n) throws Exception {
        opt(n.length);
        for (int[] e: n){
            opt(e);
        }
        return this;
    }
    public DataWriterX append(int[] n) throws Exception {
        opt(n.length);
        for (int e: n) {
            writeInt(e);
        }
        return this;
    }

    public DataWriterX append(int[][] n) throws Exception {
        opt(n.length);
        for (int[] e: n){
            append(e);
        }
        return this;
    }

    public DataWriterX append(float[] array) throws Exception {
        opt(array.length);
        for (float x: array){
            append(x);
        }
        return this;
    }
    public DataWriterX append(float[][] array) throws Exception {
        opt(array.length);
        for (float[] x: array){
            append(x);
        }
        return this;
    }
    public DataWriterX append(float[][][] array) throws Exception {
        opt(array.length);
        for (float[][] x: array){
            append(x);
        }
        return this;
    }
    public <T extends SerializableX> DataWriterX append(T[] objects) throws Exception {
        opt(objects.length);
        for (T object: objects){
            object.write(this);
        }
        return this;
    }
    /**
     * Each element gets a marker: 0 for null with nothing after it, or 1 followed by the object's
     * own bytes.
     */
    public <T extends SerializableX> DataWriterX appendNullable(T[] objects) throws Exception {
        opt(objects.length);
        for (T object: objects){
            if (object == null){
                opt(0);
                continue;
            }
            opt(1);
            object.write(this);
        }
        return this;
    }

    public <T extends SerializableX> DataWriterX append(ArrayList<T> objects) throws Exception {
        int size = objects.size();
        opt(size);
        for (int i = 0; i < size; i++) {
            objects.get(i).write(this);
        }
        return this;
    }

    /**
     * Entries follow HashMap iteration order; keys go through opt, so negative keys are stored as
     * 0.
     */
    public <T extends SerializableX> DataWriterX appendIS(HashMap<Integer, T> map) throws Exception {
        opt(map.size());
        for (Map.Entry<Integer, T> es: map.entrySet()){
            opt(es.getKey());
            es.getValue().write(this);
        }
        return this;
    }
    /**
     * Each entry is the key string followed by its value as a varint.
     */
    public DataWriterX appendSI(HashMap<String, Integer> map) throws Exception {
        opt(map.size());
        for (Map.Entry<String, Integer> es: map.entrySet()){
            append(es.getKey()).opt(es.getValue());
        }
        return this;
    }

    @Override
    public void setPool(PoolX<DataWriterX> pool) {
        poolX = pool;
    }

    @Override
    public void resetObj() {
    }

    /**
     * Returns this writer to its pool and a poolable stream to its own pool; freeSelf is for
     * streams the caller still owns.
     */
    @Override
    public void free() {
        if (poolX != null)
            poolX.free(this);
        if (out instanceof PoolX.Poolable){
            ((PoolX.Poolable<?>)out).free();
        }
        out = null;
    }
    public void freeSelf(){
        if (poolX != null)
            poolX.free(this);
        out = null;
    }
}
