/*
 * Contract for objects that write themselves to a DataWriterX and read back from a DataReaderX.
 */
package com.belnenex.airportcontrol2.common.datautils;

public interface SerializableX {
    void write(DataWriterX writer) throws Exception;
    void read(DataReaderX reader) throws Exception;
}
