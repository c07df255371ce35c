/*
 * An entity record with its own attachId, written after the base fields. It does not extend
 * Attachable, so its attachId starts at 0 rather than -1.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class InnerAreaData extends EntityData {
    public int attachId;

    public InnerAreaData() {
    }

    /**
     * Sets size and attachId; position stays 0 until assigned.
     */
    public InnerAreaData(int  w, int h, int attachId) {
        this.w = w;
        this.h = h;
        this.attachId = attachId;
    }

    @Override
    public void copy (EntityData data) {
        super.copy (data);
    }

    @Override
    public void write(DataWriter writer) {
        super.write (writer);
        writer.write(attachId);
    }

    @Override
    public void read(DataReader reader) {
        super.read (reader);
        attachId = reader.getInt();
    }
}
