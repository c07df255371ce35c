/*
 * Holds three lists of file names, written and read in index order 0 to 2. GameData sizes its
 * arrays from these rows: index 0 for star counts, 1 for survival and 2 for competitive.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;
import com.belnenex.airportcontrol2.utils.data.FileLoader;

public class LevelList implements FileLoader.Serializable {

    /**
     * The outer array is final with three rows; read replaces each row.
     */
    public final String[][] allFiles = new String[3][];

    @Override
    public void write(DataWriter writer) {
        for (String [] list : allFiles) {
            writer.write(list);
        }
    }

    @Override
    public void read(DataReader reader) {
        for (int i = 0; i < allFiles.length; i++) {
            allFiles[i] = reader.getStringArray();
        }
    }
}
