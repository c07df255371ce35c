/*
 * Request message for the compact format of DataWriterX and DataReaderX. Every message starts with
 * the client format version and then the type code. The type chooses which fields follow, and
 * write and read handle them in the same order so a message round-trips. Fields a type does not
 * carry are neither written nor cleared on read, so a reused instance keeps their old values.
 */
package com.belnenex.airportcontrol2.common.data;

import com.belnenex.airportcontrol2.common.datautils.DataReaderX;
import com.belnenex.airportcontrol2.common.datautils.DataWriterX;
import com.belnenex.airportcontrol2.common.datautils.SerializableX;

public class RequestData implements SerializableX {
    public static final int CL_VERSION = 1;
    public String attachedId;
    public String playerName;
    public int version;
    public int type, levelIndex, score, takeoff, playerId;

    public RequestData() {
    }

    @Override
    public void write(DataWriterX writer) throws Exception {
        // The constant CL_VERSION is written, not the version field. read stores the incoming
        // value in version, so a message that is read and then written again goes out with this
        // client's version.
        writer.opt(CL_VERSION).opt(type);
        switch (type) {
            case 1: {
                writer.append(attachedId);
                break;
            }
            case 2: {
                writer.append(playerName).append(attachedId);
                break;
            }
            case 11: {
                writer.opt(playerId).append(playerName);
                break;
            }
            case 14: {
                writer.opt(playerId);
                break;
            }
            case 13: {
                writer.opt(playerId).opt(levelIndex).opt(score).opt(takeoff);
                break;
            }
            case 12:
            case 15: {
                writer.opt(playerId).opt(levelIndex);
                break;
            }
        }
    }

    @Override
    public void read(DataReaderX reader) throws Exception {
        version = reader.opt();
        // An unknown type reads nothing after the two header values and leaves all other fields as
        // they were.
        switch (type = reader.opt()) {
            case 1: {
                attachedId = reader.getString();
                break;
            }
            case 2: {
                playerName = reader.getString();
                attachedId = reader.getString();
                break;
            }
            case 11: {
                playerId = reader.opt();
                playerName = reader.getString();
                break;
            }
            case 14: {
                playerId = reader.opt();
                break;
            }
            case 13: {
                playerId = reader.opt();
                levelIndex = reader.opt();
                score = reader.opt();
                takeoff = reader.opt();
                break;
            }
            case 12:
            case 15: {
                playerId = reader.opt();
                levelIndex = reader.opt();
                break;
            }
        }
    }

    public void reset() {

    }
}
