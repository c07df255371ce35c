/*
 * Parses text written by DataWriter back into values: read splits it into tokens and hands this
 * reader to the target object, whose read pulls values in the order they were written while
 * currentIndex moves one token per scalar. Arrays are preceded by their stored dimensions, which
 * the get methods use to size new arrays and the fillArray methods skip. Elements of object lists
 * are created by reflection and read themselves from the same tokens.
 */
package com.belnenex.airportcontrol2.utils.data;

import com.badlogic.gdx.utils.Pool;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

public class DataReader {
    public int version;
    private String[] data;
    private int currentIndex;

    public void read(String data, FileLoader.Serializable serializable, Pool<DataReader> pool) {
        // String.split drops trailing empty strings, so the separator written after the last value
        // adds no token; a string value holding the separator would become two tokens.
        this.data = data.split("" + DataWriter.separator);
        currentIndex = 0;
        serializable.read(this);
        // The reader goes back to the pool as soon as the object has read itself, so it must not
        // be kept after read returns.
        pool.free(this);
    }

    private void skipValue(int count) {
        currentIndex += count;
    }

    public void skip(int count) {
        currentIndex += count;
    }

    //Reads raw data
    public int getInt() {
        // A token that is not an integer throws NumberFormatException, and reading past the last
        // token throws ArrayIndexOutOfBoundsException.
        return Integer.parseInt(data[currentIndex++]);
    }

    //Reads the length and then the ints and returns int array
    public int[] getIntArray() {
        int[] fixed = new int[getInt()];
        for (int i = 0; i < fixed.length; i++)
            fixed[i] = getInt();
        return fixed;
    }

    public int[][] getIntArray2d() {
        // Dimension expressions are evaluated left to right, so the first token is the row count
        // and the second the column count, as DataWriter writes them; every row gets the same
        // length.
        int[][] fixed = new int[getInt()][getInt()];
        for (int i = 0; i < fixed.length; i++)
            for (int j = 0; j < fixed[0].length; j++)
                fixed[i][j] = getInt();
        return fixed;
    }

    //Skips the stored length and fills the int array
    public void fillArray(int[] array) {

        // Only the given array's lengths decide how many values are read, so an array sized
        // differently from the stored data shifts every later read.
        skipValue(1);

        for (int i = 0; i < array.length; i++)
            array[i] = getInt();
    }

    //Skips the stored lengths and fills the int array
    public void fillArray(int[][] array) {

        skipValue(2);

        for (int i = 0; i < array.length; i++)
            for (int j = 0; j < array[i].length; j++)
                array[i][j] = getInt();
    }

    //Skips the stored lengths and fills the float array
    public void fillArray(float[][][] array) {

        skipValue(3);

        for (int i = 0; i < array.length; i++)
            for (int j = 0; j < array[i].length; j++)
                for (int k = 0; k < array[i][j].length; k++)
                    array[i][j][k] = getFloat();
    }


    public float getFloat() {
        return Float.parseFloat(data[currentIndex++]);
    }

    public float[] getFloatArray() {
        float[] fixed = new float[getInt()];
        for (int i = 0; i < fixed.length; i++)
            fixed[i] = getFloat();
        return fixed;
    }

    public float[][] getFloatArray2d() {
        float[][] fixed = new float[getInt()][getInt()];
        for (int i = 0; i < fixed.length; i++)
            for (int j = 0; j < fixed[0].length; j++)
                fixed[i][j] = getFloat();
        return fixed;
    }

    public float[][][] getFloatArray3d() {
        float[][][] fixed = new float[getInt()][getInt()][getInt()];
        for (int i = 0; i < fixed.length; i++)
            for (int j = 0; j < fixed[0].length; j++)
                for (int k = 0; k < fixed[0][0].length; k++)
                    fixed[i][j][k] = getFloat();
        return fixed;
    }

    public long getLong() {
        return Long.parseLong(data[currentIndex++]);
    }

    //"null" is read back as null
    public String getString() {
        String text = data[currentIndex++];
        // DataWriter writes a null string as the text null, so null round-trips, but a real string
        // equal to null also comes back as null.
        if (text.equals("null"))
            return null;
        return text;
    }

    public String[] getStringArray() {
        String[] s = new String[getInt()];
        for (int i = 0; i < s.length; i++)
            s[i] = getString();
        return s;
    }

    public boolean getBoolean() {
        // Only a token starting with 1 is true, matching DataWriter's trueValue.
        return getString().charAt(0) == '1';
    }

    public boolean[] getBooleanArray() {
        boolean[] b = new boolean[getInt()];
        for (int i = 0; i < b.length; i++)
            b[i] = getBoolean();
        return b;
    }

    //Creates each element and lets it read itself
    public <T> T[] getList(Class<T> clazz) {
        int size = getInt();
        T[] array = (T[]) Array.newInstance(clazz, size);
        for (int i = 0; i < size; i++) {
            try {
                // Each element needs a no-argument constructor and must implement
                // FileLoader.Serializable; a reflection failure prints the stack trace, leaves the
                // slot null and does not consume that element's tokens.
                T obj = clazz.getDeclaredConstructor().newInstance();
                ((FileLoader.Serializable) obj).read(this);
                array[i] = obj;
            } catch (InstantiationException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    //Creates each element and lets it read itself
    public <T> com.badlogic.gdx.utils.Array<T> getArray(Class<T> clazz) {
        int size = getInt();
        com.badlogic.gdx.utils.Array<T> array = new com.badlogic.gdx.utils.Array<>(size);
        for (int i = 0; i < size; i++) {
            try {
                T obj = clazz.getDeclaredConstructor().newInstance();
                ((FileLoader.Serializable) obj).read(this);
                // Unlike getList, a failed element is simply not added, so the result can hold
                // fewer than size items.
                array.add(obj);
            } catch (InstantiationException | IllegalArgumentException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return array;
    }


    public boolean hasData() {
        return currentIndex < data.length;
    }

}
