/*
 * Extends the base entity record with an attachment id. copy, write and read each run the
 * EntityData step first and then handle attachId, so attachId follows the five base ints in the
 * stream.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class Attachable extends EntityData {

    /**
     * Stays -1 until it is assigned or read, so 0 is an ordinary id here.
     */
    public int attachId = -1;

    public void copy (EntityData data) {
        super.copy (data);
        if (!(data instanceof Attachable)) return;

        Attachable attachable = (Attachable) data;
        attachable.attachId = this.attachId;
    }

    public void write(DataWriter writer) {
        super.write (writer);
        writer.write (attachId);
    }

    public void read(DataReader reader) {
        super.read (reader);
        attachId = reader.getInt ();
    }
}
