/*
 * Holds a decorative entity: the base geometry plus type, textureIndex, rotation and four float
 * channels r, g, b and a. These are serialized after the EntityData fields in that order.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;

public class DecorativeData extends EntityData {
    public int type;
    public int textureIndex;
    public int rotation;
    public float  r;
    public float  g;
    public float  b;
    public float a;

    /**
     * Used when read will fill the fields; until then r, g, b and a stay 0.
     */
    public DecorativeData() {

    }

    /**
     * Starts r, g, b and a at 1, unlike the empty constructor, while position stays 0.
     */
    public  DecorativeData (int w, int h, int type) {
        this.w = w;
        this.h = h;
        this.type = type;
        r = 1;
        g = 1;
        b = 1;
        a = 1;
    }

    /**
     * The instanceof guard lets this be copied into a plain EntityData, which then receives only
     * the base fields.
     */
    public void copy (EntityData data) {
        super.copy (data);
        if (!(data instanceof DecorativeData)) return;

        DecorativeData decorativeData = (DecorativeData) data;
        decorativeData.type = this.type;
        decorativeData.textureIndex = this.textureIndex;
        decorativeData.rotation = this.rotation;
        decorativeData.r = this.r;
        decorativeData.g = this.g;
        decorativeData.b = this.b;
        decorativeData.a = this.a;
    }

    public void write(DataWriter writer) {
        super.write (writer);
        writer.write (type).write(textureIndex).write(rotation).write(r).write(g).write (b).write (a);
    }

    /**
     * Reads in the order write emits: three ints, then four floats. Changing one side needs the
     * same change on the other.
     */
    public void read(DataReader reader) {
        super.read (reader);
        type = reader.getInt ();
        textureIndex = reader.getInt();
        rotation = reader.getInt ();
        r = reader.getFloat();
        g = reader.getFloat();
        b = reader.getFloat ();
        a = reader.getFloat();
    }
}
