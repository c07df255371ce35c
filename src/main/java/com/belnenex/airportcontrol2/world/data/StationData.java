/*
 * A station record that extends Attachable with an int type and an entryFlipped flag. write
 * appends both after attachId, and read takes them back in the same order.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class StationData extends Attachable {

    public int type;
    public boolean entryFlipped;

    public StationData() {

    }

    public StationData (int type) {
        this.type = type;
    }

    /**
     * Copies type and entryFlipped only when the target is also a StationData; otherwise the base
     * chain has already copied the fields the target has.
     */
    public void copy (EntityData data) {
        super.copy (data);
        if (!(data instanceof StationData)) return;

        StationData stationData = (StationData) data;
        stationData.type = this.type;
        stationData.entryFlipped = this.entryFlipped;
    }

    public void write(DataWriter writer) {
        super.write (writer);
        writer.write (type).write (entryFlipped);
    }

    /**
     * entryFlipped is stored as a boolean, so getBoolean must follow getInt here.
     */
    public void read (DataReader reader) {
        super.read (reader);
        type = reader.getInt ();
        entryFlipped = reader.getBoolean();
    }

}
