/*
 * Response message using the same type numbers as RequestData, read and written with DataReaderX
 * and DataWriterX. Unlike a request, it has no version header, so the type code comes first. Types
 * 12 and 13 carry up to LD_SIZE leaderboard rows held in parallel arrays that share one row index,
 * and type 15 carries one value per level. The arrays are final and refilled in place, so an
 * instance can be reused after reset.
 */
package com.belnenex.airportcontrol2.common.data;

import com.belnenex.airportcontrol2.common.datautils.DataReaderX;
import com.belnenex.airportcontrol2.common.datautils.DataWriterX;
import com.belnenex.airportcontrol2.common.datautils.SerializableX;

public class ResponseData implements SerializableX {
    public static final int LD_SIZE = 8;
    public static final int totalLevels = 36;
    public final String[] names = new String[LD_SIZE];
    public final int[] ranks = new int[LD_SIZE];
    public final int[] takeOffs = new int[LD_SIZE];
    public final int[] scores = new int[LD_SIZE];
    public final boolean[] ownScores = new boolean[LD_SIZE];
    public final int[] levelRanks = new int[totalLevels];
    public String playerName;
    public int type, playerId, levelIndex;
    /**
     * Not part of write or read; only reset touches it in this class.
     */
    public transient int count;
    public int ownRank;

    public ResponseData() {
    }

    @Override
    public void write(DataWriterX writer) throws Exception {
        writer.opt(type);
        switch (type) {
            case 2:
            case 1: {
                writer.opt(playerId).append(playerName);
                break;
            }
            case 11: {
                writer.append(playerName);
                break;
            }
            case 12: {
                writer.opt(levelIndex).append(names).opt(ranks)
                        .opt(takeOffs).opt(scores)
                        .append(ownScores);
                break;
            }
            case 13: {
                writer.opt(ownRank).append(names).opt(ranks)
                        .opt(takeOffs).opt(scores)
                        .append(ownScores);
                break;
            }
            case 15: {
                writer.opt(levelRanks);
                break;
            }
        }
    }

    @Override
    public void read(DataReaderX reader) throws Exception {
        switch (type = reader.opt()) {
            case 2:
            case 1: {
                playerId = reader.opt();
                playerName = reader.getString();
                break;
            }
            case 11: {
                playerName = reader.getString();
                break;
            }
            case 12: {
                levelIndex = reader.opt();
                // The string and boolean fills read a count and throw IOException if it exceeds
                // LD_SIZE; slots past that count keep their old contents. Each int fill skips its
                // count and always reads exactly LD_SIZE values, so the writer must send that
                // many.
                reader.fillArray(names).optFillArray(ranks)
                        .optFillArray(takeOffs).optFillArray(scores)
                        .fillArray(ownScores);
                break;
            }
            case 13: {
                ownRank = reader.opt();
                reader.fillArray(names).optFillArray(ranks)
                        .optFillArray(takeOffs).optFillArray(scores)
                        .fillArray(ownScores);
                break;
            }
            case 15: {
                // Always reads totalLevels (36) values after skipping the count that was sent.
                reader.optFillArray(levelRanks);
                break;
            }
        }
    }

    /**
     * Clears only type and count; the arrays and other fields keep their last contents until a
     * later read overwrites them.
     */
    public void reset() {
        type = 0;
        count = 0;
    }
}
