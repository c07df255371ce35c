/*
 * Round-trips request and response objects through LoaderX. bytes serializes an object into
 * memory, read parses those bytes into a fresh instance, and request builds a RequestData for each
 * type under test. A few encodings are pinned byte for byte. The rest compare the fields read back
 * with those written, covering the listed request and response types, the fixed-size board arrays,
 * the per-level rank array and non-ASCII names.
 */
package com.belnenex.airportcontrol2.common.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.belnenex.airportcontrol2.common.datautils.LoaderX;
import com.belnenex.airportcontrol2.common.datautils.SerializableX;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ProtocolTest {

    /**
     * Serializes into an in-memory buffer and returns its bytes, so no file or socket is involved.
     */
    static byte[] bytes(SerializableX data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LoaderX.objectToOutStream(out, data);
        return out.toByteArray();
    }

    /**
     * Fills the caller's fresh instance and returns what bytesToObject returns; every read in this
     * class passes false for the last argument.
     */
    static <T extends SerializableX> T read(byte[] bytes, T data) {
        return LoaderX.bytesToObject(new ByteArrayInputStream(bytes), data, false);
    }

    /**
     * Sets only the fields a request can carry; callers pass null or 0 for those the type under
     * test doesn't use.
     */
    public static RequestData request(int type, int playerId, String name, String attachedId, int level, int score, int takeoff) {
        RequestData data = new RequestData();
        data.type = type;
        data.playerId = playerId;
        data.playerName = name;
        data.attachedId = attachedId;
        data.levelIndex = level;
        data.score = score;
        data.takeoff = takeoff;
        return data;
    }

    @Test
    public void everyRequestTypeReadsBackWhatWasWritten() {
        // Two encodings are pinned exactly, so a change to the field order or width for these
        // types fails here before the round-trip checks below.
        assertArrayEquals(new byte[]{1, 12, (byte) 0xD2, 9, 3}, bytes(request(12, 1234, null, null, 3, 0, 0)));
        assertArrayEquals(new byte[]{1, 2, 7, 'P', 'I', 'L', 'O', 'T', '1', 2, '0'},
                bytes(request(2, 0, "PILOT1", "0", 0, 0, 0)));

        RequestData read = read(bytes(request(1, 0, null, "g1234", 0, 0, 0)), new RequestData());
        // request() never sets version, yet CL_VERSION comes back from the read.
        assertEquals(RequestData.CL_VERSION, read.version);
        assertEquals("g1234", read.attachedId);
        read = read(bytes(request(2, 0, "PILOT1", "0", 0, 0, 0)), new RequestData());
        assertEquals("PILOT1", read.playerName);
        assertEquals("0", read.attachedId);
        read = read(bytes(request(11, 300, "PILOT2", null, 0, 0, 0)), new RequestData());
        assertEquals(300, read.playerId);
        assertEquals("PILOT2", read.playerName);
        read = read(bytes(request(13, 7, null, null, 35, 123456, 42)), new RequestData());
        assertArrayEquals(new int[]{13, 7, 35, 123456, 42},
                new int[]{read.type, read.playerId, read.levelIndex, read.score, read.takeoff});
        read = read(bytes(request(15, 7, null, null, 5, 0, 0)), new RequestData());
        assertArrayEquals(new int[]{15, 7, 5}, new int[]{read.type, read.playerId, read.levelIndex});
        read = read(bytes(request(14, 7, null, null, 0, 0, 0)), new RequestData());
        assertArrayEquals(new int[]{14, 7}, new int[]{read.type, read.playerId});
    }

    @Test
    public void everyResponseTypeReadsBackWhatWasWritten() {
        ResponseData data = new ResponseData();
        data.type = 2;
        data.playerId = 1234;
        data.playerName = "PILOT1";
        ResponseData read = read(bytes(data), new ResponseData());
        assertEquals(1234, read.playerId);
        assertEquals("PILOT1", read.playerName);

        data.type = 11;
        data.playerName = "PILOT2";
        assertEquals("PILOT2", read(bytes(data), new ResponseData()).playerName);

        // An empty board: type, level, then five arrays of 8.
        data.type = 12;
        data.levelIndex = 3;
        byte[] empty = bytes(data);
        // 2 + 5 * 9 = 47 bytes, so each of the five arrays takes nine bytes when every entry is
        // empty.
        assertEquals(2 + 5 * 9, empty.length);
        assertEquals(3, read(empty, new ResponseData()).levelIndex);

        data.type = 13;
        data.ownRank = 9;
        for (int i = 0; i < ResponseData.LD_SIZE; i++) {
            data.names[i] = "P" + i;
            data.ranks[i] = i + 2;
            data.takeOffs[i] = 10 * i;
            data.scores[i] = 1000 - i;
        }
        // Only one ownScores entry is true, so the comparison below catches entries that come back
        // shifted or all equal.
        data.ownScores[7] = true;
        read = read(bytes(data), new ResponseData());
        assertEquals(9, read.ownRank);
        assertArrayEquals(data.names, read.names);
        assertArrayEquals(data.ranks, read.ranks);
        assertArrayEquals(data.takeOffs, read.takeOffs);
        assertArrayEquals(data.scores, read.scores);
        assertArrayEquals(data.ownScores, read.ownScores);

        data.type = 15;
        data.levelRanks[0] = 1;
        data.levelRanks[35] = 200;
        byte[] ranks = bytes(data);
        // Type, count, 36 ranks, and 200 takes a second byte.
        assertEquals(1 + 1 + ResponseData.totalLevels + 1, ranks.length);
        assertArrayEquals(data.levelRanks, read(ranks, new ResponseData()).levelRanks);

        // These four types carry nothing past the type, so each encodes to the single type byte
        // and reads that type back.
        for (int type : new int[]{14, 31, 32, 33}) {
            data.type = type;
            assertArrayEquals(new byte[]{(byte) type}, bytes(data));
            assertEquals(type, read(bytes(data), new ResponseData()).type);
        }
    }

    @Test
    public void aNameWithAccentedLettersReadsBackWhatWasWritten() {
        ResponseData data = new ResponseData();
        data.type = 2;
        // Accented letters, the euro sign, spaces and punctuation together check that a name
        // survives the encoding whatever characters it holds.
        data.playerName = "Zoë Ünal, pilote de l'aéroport à 5 €";
        assertEquals(data.playerName, read(bytes(data), new ResponseData()).playerName);
    }
}
