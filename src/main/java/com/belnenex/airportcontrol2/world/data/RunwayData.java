/*
 * A runway record: an attachable entity plus an int type, written after attachId. landing and
 * takeOff name the type values 0 and 1. copy runs through EntityData, then Attachable, then this
 * class, and each level's instanceof check stops before fields the target lacks.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class RunwayData extends Attachable {
    public static final int landing = 0;
    public static final int takeOff = 1;

    public int type;

    public RunwayData() {

    }

    public RunwayData(int type) {
        this.type = type;
    }

    public void copy (EntityData data) {
        super.copy (data);
        if (!(data instanceof RunwayData)) return;

        RunwayData runway =(RunwayData) data;
        runway.type = this.type;
    }

    public void write(DataWriter writer) {
        super.write (writer);
        writer.write (type);
    }

    public void read(DataReader reader) {
        super.read (reader);
        type = reader.getInt ();
    }
}
