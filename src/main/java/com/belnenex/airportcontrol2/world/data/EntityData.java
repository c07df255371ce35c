/*
 * Base record for placed level entities, holding position, size and direction and shared by every
 * subclass here. copy pushes this object's values into its argument, while write and read move x,
 * y, w, h and direction in that fixed order.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;
import com.belnenex.airportcontrol2.utils.data.FileLoader;

public class EntityData implements FileLoader.Serializable {

    public int x, y;
    public int w, h;
    public int direction;
    public int tx, ty;

    /**
     * Copies from this into data, not the reverse. tx and ty are copied here but are not part of
     * the written record.
     */
    public void copy (EntityData data) {
        data.x = x;
        data.y = y;
        data.w = w;
        data.h = h;
        data.direction = direction;
        data.tx = tx;
        data.ty = ty;
    }

    public void write(DataWriter writer) {
        writer.write(x).write(y).write(w).write(h).write(direction);
    }

    public void read(DataReader reader) {
        x = reader.getInt ();
        y = reader.getInt ();
        w = reader.getInt ();
        h = reader.getInt ();
        direction = reader.getInt ();
    }
}
