/*
 * Serializes values into one text where each value is followed by the separator, the format
 * DataReader splits and reads back in the same order. Arrays are written as their dimensions then
 * the elements in row order, object arrays as a count then whatever each element writes. getResult
 * drives one pass: it clears the buffer, lets the object write itself through this writer, and
 * returns the text.
 */
package com.belnenex.airportcontrol2.utils.data;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol2.utils.StringBuilderX;

import java.io.StringWriter;

public class DataWriter {
    static final char separator = ';';
    /**
     * One-character markers for booleans; DataReader treats only a leading 1 as true.
     */
    static char trueValue = '1';
    static char falseValue = '0';
    private final StringBuilderX sb = new StringBuilderX(32);
    private final StringWriter writer;
    int estimatedSize = 2048;

    public DataWriter() {
        this.writer = new StringWriter(estimatedSize);
    }

    public String getResult(FileLoader.Serializable serializable, Pool<DataWriter> pool) {
        // Pooled writers are reused, so the previous result is cleared first.
        writer.getBuffer().setLength(0);
        serializable.write(this);
        // With a null pool the writer is not returned and stays with the caller.
        if (pool != null)
            pool.free(this);
        return writer.toString();
    }

    public DataWriter write(String data) {
        // Writer.append with a null string writes the text null, which DataReader.getString reads
        // back as null.
        writer.append(data).append(separator);
        return this;
    }

    public DataWriter write(String[] data) {
        write(data.length);
        for (String s : data)
            write(s);
        return this;
    }

    public DataWriter write(int data) {
        // The int is formatted into the reused builder sb and then copied into the writer.
        writer.append(sb.appendClear(data)).append(separator);
        return this;
    }

    public DataWriter write(long data) {
        writer.append(sb.appendClear(data)).append(separator);
        return this;
    }

    public DataWriter write(float data) {
        writer.append(Float.toString(data)).append(separator);
        return this;
    }

    public DataWriter write(boolean data) {
        writer.append(data ? trueValue : falseValue).append(separator);
        return this;
    }

    public DataWriter write(boolean[] data) {
        write(data.length);
        for (boolean d : data)
            write(d);
        return this;
    }

    public DataWriter write(int[] data) {
        write(data.length);
        for (int d : data)
            write(d);
        return this;
    }

    public DataWriter write(int[][] data) {
        // The header takes the column count from the first row, so an empty outer array throws and
        // all rows are taken to be as long as the first; {{1,2},{3,4}} becomes 2;2;1;2;3;4;.
        sb.appendClear(data.length).append(separator).append(data[0].length).append(separator);
        writer.append(sb);
        for (int[] d : data)
            for (int d2 : d)
                write(d2);
        return this;
    }

    public DataWriter write(float[] data) {
        write(data.length);
        for (float d : data)
            write(d);
        return this;
    }

    public DataWriter write(float[][] data) {
        sb.appendClear(data.length).append(separator).append(data[0].length).append(separator);
        writer.append(sb);
        for (float[] d : data)
            for (float d2 : d)
                write(d2);
        return this;
    }


    public DataWriter write(float[][][] data) {
        sb.appendClear(data.length).append(separator)
                .append(data[0].length).append(separator)
                .append(data[0][0].length).append(separator);
        writer.append(sb);
        for (float[][] d : data)
            for (float[] d2 : d)
                for (float d3 : d2)
                    write(d3);
        return this;
    }

    public DataWriter write(FileLoader.Serializable[] data) {
        write(data.length);
        for (FileLoader.Serializable d : data)
            d.write(this);
        return this;
    }

    public <T extends FileLoader.Serializable> DataWriter write(Array<T> data) {
        write(data.size);
        if (data.size <= 0)
            return this;
        for (int i = 0; i < data.size; i++)
            data.get(i).write(this);
        return this;
    }
}
