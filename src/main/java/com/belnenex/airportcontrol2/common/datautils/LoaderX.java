/*
 * Loads and saves SerializableX objects through two shared pools of readers and writers. loadFile
 * reads a whole file into memory and passes it as a ByteArrayInputStream to bytesToObject, which
 * decodes with a pooled reader. saveFile writes through a buffered file stream with a pooled
 * writer, closing the file via init on success or in its catch on failure, while objectToOutStream
 * writes into a caller's stream without closing it. Failures are printed and reported as null or
 * false instead of thrown.
 */
package com.belnenex.airportcontrol2.common.datautils;

import com.belnenex.airportcontrol2.common.utils.Log2;
import com.belnenex.airportcontrol2.common.utils.PoolX;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LoaderX {
    /**
     * Each pool starts with capacity 4, builds one object up front and keeps at most 6 freed ones.
     */
    public static final PoolX<DataReaderX> DATA_READER_X_POOL_X = new PoolX<DataReaderX>(4, 1, 6) {
        @Override
        protected DataReaderX newObject() {
            return new DataReaderX();
        }
    };
    public static final PoolX<DataWriterX> DATA_WRITER_X_POOL_X = new PoolX<DataWriterX>(4, 1, 6) {
        @Override
        protected DataWriterX newObject() {
            return new DataWriterX();
        }
    };
    /**
     * Decoding happens in the pooled reader's init; when it yields null, a poolable target is
     * freed here so it goes back to its pool.
     */
    public static <T extends SerializableX> T  bytesToObject(InputStream in, T serializableX, boolean closeSource) {
        DataReaderX dataReader = DATA_READER_X_POOL_X.obtain();

        T object = dataReader.init(in, serializableX, closeSource);
        if (object == null && serializableX instanceof PoolX.Poolable) {
            ((PoolX.Poolable<?>) serializableX).free();
        }
        return object;
    }

    /**
     * A missing file gives null without reading; any exception is printed and also gives null, and
     * the finally block logs the elapsed time in every case.
     */
    public static <T extends SerializableX> T loadFile(String fileLoc, T serializableX) {
        long startTime = System.currentTimeMillis();
        try {
            File file = new File(fileLoc);
            Log2.log(file.getAbsolutePath());
            if (!file.exists())
                return null;
            InputStream inputStream = new ByteArrayInputStream(getFileBytes(file));
            return bytesToObject(inputStream, serializableX, true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            long endTime = System.currentTimeMillis();
            Log2.log("loaded in: " + (endTime - startTime));
        }
        return null;
    }

    /**
     * Reads the whole file with one read call, the length cast to int; getting fewer bytes than
     * file.length() throws.
     */
    private static byte[] getFileBytes(File file) throws Exception {
        FileInputStream fileInputStream = new FileInputStream(file);
        int len = (int) file.length();
        byte[] bytes = new byte[len];
        int size = fileInputStream.read(bytes);
        fileInputStream.close();
        Log2.log("File byte size: "+len);
        if (size < len)
            throw new Exception("File length does not match. File Length: "+len+" Read Length: "+size);
        return bytes;
    }

    public static <T extends SerializableX> void saveFile(T serializableX, String fileLoc) {
        long startTime = System.currentTimeMillis();
        DataWriterX dataWriter = DATA_WRITER_X_POOL_X.obtain();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileLoc);
            outputStream = new BufferedOutputStream(outputStream);
            dataWriter.init(outputStream, serializableX, true);
        } catch (Exception e) {
            e.printStackTrace();
            // init closes the file only after a whole write.
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception ignored) {
            }
        } finally {
            // Returns the writer to its pool whether init succeeded or not.
            dataWriter.free();
            long endTime = System.currentTimeMillis();
            Log2.log("Saved in: " + (endTime - startTime));
        }
    }

    /**
     * The caller keeps the stream: it stays open and freeSelf returns only the writer. Gives false
     * if writing throws.
     */
    public static <T extends SerializableX> boolean objectToOutStream(OutputStream outputStream, T serializableX) {
        DataWriterX dataWriterX = LoaderX.DATA_WRITER_X_POOL_X.obtain();
        try {
            dataWriterX.init(outputStream, serializableX, false);
        } catch (Exception e) {
            return false;
        } finally {
            dataWriterX.freeSelf();
        }
        return true;
    }
}
