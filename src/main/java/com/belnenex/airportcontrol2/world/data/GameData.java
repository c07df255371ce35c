/*
 * Holds saved progress: star and bonus star counts per level, tutorial entries, survival and
 * competitive results, and a few totals. write always emits the current layout with DATA_VERSION
 * placed after the tutorial list. read uses the version it finds to decide which later sections
 * exist. After a read, refactor grows the per-level arrays to the sizes a LevelList implies, while
 * the LevelList constructor sizes them directly.
 */
package com.belnenex.airportcontrol2.world.data;

import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;
import com.belnenex.airportcontrol2.utils.data.FileLoader;

public class GameData implements FileLoader.Serializable {
    /**
     * Version written by write and tested by read; raising it needs a matching new branch in read.
     */
    public static final int DATA_VERSION = 3;
    public boolean dataChanged;
    public int resetId;
    public String loginId;
    /**
     * Version found by read, or 0 when the data ends before the version field.
     */
    public int dataVersion;

    public int stars;
    public int bonusStars;
    public int takeoff;
    public int money;

    public int[] levelStarCount;
    public int[] bonusStarCount;
    public int[] tutorialShownList;

    //v1
    public int[] survivalScores;
    public int[] survivalTimes;

    //v2
    public int survivalTakeoff;
    //v3
    public int[] competitiveScores;
    public int[] competitiveRanks;
    public int competitiveID;
    public String competitiveName;

    public boolean reqSynced = true;

    /**
     * Used before read. Every array stays null until read or refactor assigns it.
     */
    public GameData() {
        loginId = "0";
    }

    /**
     * One slot per level for star counts, five per survival level and one per competitive level.
     * For example, 3 survival files give survivalScores and survivalTimes 15 slots each.
     */
    public GameData(LevelList levelList) {
        int levelCount = levelList.allFiles[0].length;
        dataVersion = DATA_VERSION;
        levelStarCount = new int[levelCount];
        bonusStarCount = new int[levelCount];
        tutorialShownList = new int[0];
        survivalScores = new int[levelList.allFiles[1].length * 5];
        survivalTimes = new int[survivalScores.length];
        competitiveScores = new int[levelList.allFiles[2].length];
        competitiveRanks = new int[competitiveScores.length];
    }

    /**
     * Only creates or grows arrays, never shrinks them; new slots are 0 and existing values keep
     * their index. For example, 10 saved star counts against 12 listed levels become a 12-slot
     * array whose last two entries are 0. Returns true when any array was created or replaced.
     */
    public boolean refactor (LevelList levelList) {
        boolean refactored = false;

        int levelCount = levelList.allFiles[0].length;
        if (this.levelStarCount.length < levelCount) {
            //refactors for new levels
            int[] prevData = levelStarCount;
            levelStarCount = new int[levelCount];
            System.arraycopy (prevData, 0, levelStarCount, 0, prevData.length);

            // bonusStarCount is resized from the same length check as levelStarCount, keeping the
            // two arrays in step.
            prevData = bonusStarCount;
            bonusStarCount = new int[levelCount];
            System.arraycopy (prevData, 0, bonusStarCount, 0, prevData.length);
            refactored = true;
        }

        levelCount = levelList.allFiles[1].length;//for survival
        if (this.tutorialShownList == null) {
            tutorialShownList = new int[0];
            refactored = true;
        }
        // The survival arrays are created when missing and grown like the competitive ones. For
        // example, 4 survival levels give 4 * 5 = 20 slots.
        if (this.survivalScores == null) {
            survivalScores = new int[levelCount * 5];
            refactored = true;
        }
        else if (this.survivalScores.length < levelCount * 5) {
            int[] prevData = survivalScores;
            survivalScores = new int[levelCount * 5];
            System.arraycopy (prevData, 0, survivalScores, 0, prevData.length);
            refactored = true;
        }
        if (this.survivalTimes == null) {
            survivalTimes = new int[levelCount * 5];
            refactored = true;
        }
        else if (this.survivalTimes.length < levelCount * 5) {
            int[] prevData = survivalTimes;
            survivalTimes = new int[levelCount * 5];
            System.arraycopy (prevData, 0, survivalTimes, 0, prevData.length);
            refactored = true;
        }

        levelCount = levelList.allFiles[2].length;//for competitive
        if (competitiveScores == null) {
            competitiveScores = new int[levelCount];
            refactored = true;
        }
        else if (this.competitiveScores.length < levelCount) {
            int[] prevData = competitiveScores;
            competitiveScores = new int[levelCount];
            System.arraycopy (prevData, 0, competitiveScores, 0, prevData.length);
            refactored = true;
        }

        if (competitiveRanks == null) {
            competitiveRanks = new int[levelCount];
            refactored = true;
        }
        else if (this.competitiveRanks.length < levelCount) {
            int[] prevData = competitiveRanks;
            competitiveRanks = new int[levelCount];
            System.arraycopy (prevData, 0, competitiveRanks, 0, prevData.length);
            refactored = true;
        }

        return refactored;
    }

    @Override
    public void write(DataWriter writer) {
        // Field order here must match read exactly, with the version int between the tutorial list
        // and the survival section.
        writer.write(resetId).write(loginId);
        writer.write(stars).write(bonusStars).write(money).write(takeoff);
        writer.write(levelStarCount).write(bonusStarCount).write(tutorialShownList);
        writer.write (DATA_VERSION);
        writer.write (survivalScores).write(survivalTimes).write(survivalTakeoff);
        writer.write (competitiveScores).write(competitiveRanks).write(competitiveID).write(competitiveName);
    }

    @Override
    public void read(DataReader reader) {
        resetId = reader.getInt();
        loginId = reader.getString();
        stars = reader.getInt();
        bonusStars = reader.getInt();
        money = reader.getInt();
        takeoff = reader.getInt ();
        levelStarCount = reader.getIntArray();
        bonusStarCount = reader.getIntArray();
        tutorialShownList = reader.getIntArray();

        // A stream that ends after the tutorial list counts as version 0. That leaves the survival
        // and competitive arrays null, and refactor then creates them.
        dataVersion = reader.hasData() ? reader.getInt() : 0;
        // Each later section is read only if the stored version includes it; version 3 data reads
        // all three sections.
        if (dataVersion >= 1) {
            survivalScores = reader.getIntArray();
            survivalTimes = reader.getIntArray();
        }
        if (dataVersion >= 2) {
            survivalTakeoff = reader.getInt();
        }
        if (dataVersion >= 3) {
            competitiveScores = reader.getIntArray();
            competitiveRanks = reader.getIntArray();
            competitiveID = reader.getInt();
            competitiveName = reader.getString();
        }
    }
}
