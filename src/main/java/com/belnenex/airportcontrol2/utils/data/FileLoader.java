/*
 * Loads and saves FileLoader.Serializable objects as text files through libGDX file handles, with
 * the int constants choosing internal, local or external storage. Saving turns the object into
 * text with a pooled DataWriter; loading builds a new instance by its no-argument constructor and
 * fills it with a pooled DataReader, each of which returns itself to its pool.
 */
package com.belnenex.airportcontrol2.utils.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.belnenex.airportcontrol2.utils.Log;

public class FileLoader {
    public static final int internal = 1;
    public static final int local = 2;
    public static final int external = 3;

    public static Pool<DataWriter> dataWriterPool = Pools.get(DataWriter.class);
    public static Pool<DataReader> dataReaderPool = Pools.get(DataReader.class);

    public static <T> T loadData(String filePath, Class<T> clazz, int filetype) {
        //Get fileType
        FileHandle file = null;
        // Any filetype other than internal or local means external.
        if (filetype == internal)
            file = Gdx.files.internal(filePath);
        else if (filetype == local)
            file = Gdx.files.local(filePath);
        else file = Gdx.files.external(filePath);
        //Get Data
        try {
            // A missing file and any failure while parsing or constructing both give null.
            if (file.exists())
                return convertToObject(file.readString(), clazz);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public static void saveData(Serializable data, String filePath, int filetype) {
        FileHandle file = null;
        // Saving with internal writes to local storage, as libGDX internal files cannot be
        // written.
        if (filetype == internal)
            file = Gdx.files.local(filePath);
        else if (filetype == local)
            file = Gdx.files.local(filePath);
        else file = Gdx.files.external(filePath);
        file.writeString(convertToString(data), false);
    }

    public static void deleteFile(String filePath) {
        FileHandle file = Gdx.files.local(filePath);
        if (file.delete())
            Log.log("FilePath Deleted: " + filePath);
    }

    public static String convertToString(Serializable data) {
        return dataWriterPool.obtain().getResult(data, dataWriterPool);
    }

    public static <T> T convertToObject(String data, Class<T> clazz) throws Exception {
        T t = clazz.getDeclaredConstructor().newInstance();
        // A class that is not Serializable comes back freshly constructed and unread.
        if (t instanceof Serializable)
            dataReaderPool.obtain().read(data, (Serializable) t, dataReaderPool);
        return t;
    }


    /**
     * write and read must handle the same fields in the same order, since the text carries no
     * names.
     */
    public interface Serializable {
        //writes Object to Data
        public void write(DataWriter data);

        //reads Object from Data
        public void read(DataReader data);
    }

}
