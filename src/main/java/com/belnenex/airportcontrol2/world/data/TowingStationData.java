/*
 * A towing station record with no fields of its own. Each override only delegates, so its copy,
 * stream layout and defaults, including attachId -1, are those of Attachable.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class TowingStationData extends Attachable {

    public TowingStationData() {
    }

    @Override
    public void copy(EntityData data) {
        super.copy(data);
    }

    @Override
    public void write(DataWriter writer) {
        super.write(writer);
    }

    @Override
    public void read(DataReader reader) {
        super.read(reader);
    }
}
