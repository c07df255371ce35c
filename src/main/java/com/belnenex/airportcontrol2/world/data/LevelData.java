/*
 * Describes one level: labels, world size and ground colour, the play area, fixed-size slot and
 * task tables, reward and spawn settings, vip, breaking, weather and difficulty settings, star
 * objectives, and the lists of placed entities. write and read are mirror images of one long
 * fixed-order sequence. A field added, removed or moved on one side must be matched on the other,
 * or every later value is misread. The entity lists come last, and each element serializes through
 * its own EntityData subclass.
 */
package com.belnenex.airportcontrol2.world.data;

import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.data.DataReader;
import com.belnenex.airportcontrol2.utils.data.DataWriter;
import com.belnenex.airportcontrol2.utils.data.FileLoader;

public class LevelData implements FileLoader.Serializable {
    public String fileName;
    /**
     * Set by the indexed constructor but neither written nor read, so it is not part of the stored
     * data.
     */
    public int index;
    public String title, message;
    /**
     * Starts at 1, as crashAllowedCount starts at 3; read replaces both with stored values.
     */
    public int attachId = 1;

    public int levelType;
    public int gameType;
    public int crashAllowedCount = 3, maxPlane;
    public int timeLimit, startMoney;

    //ground and bg
    public int worldWidth, worldHeight;
    public int groundIndex;
    public int groundColorRed, groundColorGreen, groundColorBlue;

    //wave
    public int waveChance;
    public int minWavePlane, maxWavePlane;

    public boolean vipAllowed;
    //vip properties
    public int vipIntervalMin, vipIntervalMax;
    public int vipChance;
    public boolean vipChanceAddOn;
    public int vipTimeAddOn;

    //breaking properties
    public int breakingChance;
    public int breakingCheckTime;
    public boolean breakingChanceAddOn;

    //weather
    public int weatherChance;
    public int weatherInterval;
    public boolean weatherChanceAddOn;
    public int weatherDuration;
    public int weatherDurationAddOn;

    //difficulty
    public int difficultyType;
    public int difficultyInterval;
    public int difficultyIncrementPercent;
    public int difficultyStartOffset;
    public int totalDifficultyIncrements;

    public final int[] weatherTypeChance = new int[3];

    //area
    public int playAreaX;
    public int playAreaY;
    public int playAreaWidth;
    public int playAreaHeight;
    /**
     * These arrays are final and sized here: five entries for the slot tables and four for the
     * task tables. read cannot replace them, so it hands each one to fillArray instead, and their
     * lengths come from this class rather than from the data.
     */
    public final int[] serviceTime = new int[5];
    public final int[] totalSlots = new int[5];
    public final int[] openSlots = new int[5];
    public final int[] slotBaseCost = new int[5];
    public final int[] totalUpgrade = new int[5];
    public final int[] upgradeCost = new int[5];
    public final int[] upgradeCostMultiplier = new int[5];
    public final int[] performanceIncrement = new int[5];
    public final int[] taskCountPercentage = new int[4];
    public final int[] taskTypePercentage = new int[4];
    public int landingReward;
    public final int[] taskRewards = new int[4];
    public int latePenaltyPercentage;
    public int flyZoneMin, flyZoneMax;
    public int minInGame, maxInGame;
    public int minInterval, maxInterval;

    /**
     * Three entries per star level, written and read in 1, 2, 3 order.
     */
    public final int[] objective1Star = new int[3], objective2Star = new int[3], objective3Star = new int[3] ;

    //game objects
    public Array<StationData> stations;
    public Array<RunwayData> runways;
    public Array<TowingStationData> towingStations;
    public Array<CircleAreaData> circleAreas;
    public Array<InnerAreaData> innerAreas;
    public Array<DecorativeData> decoratives;

    public LevelData() {

    }

    /**
     * Starts a blank level at the given index with empty entity lists, so entities can be added
     * before write.
     */
    public LevelData (int levelIndex) {
        this.index = levelIndex;
        stations = new Array<> ();
        runways = new Array<> ();
        towingStations = new Array<> ();
        circleAreas = new Array<> ();
        innerAreas = new Array<> ();
        decoratives = new Array<> ();
    }

    @Override
    public void write(DataWriter writer) {
        writer.write(fileName).write(levelType).write(attachId).write(title).write(message);
        writer.write(worldWidth).write(worldHeight).write(groundIndex);
        writer.write(groundColorRed).write(groundColorGreen).write(groundColorBlue);
        writer.write(playAreaX).write(playAreaY).write(playAreaWidth).write(playAreaHeight);
        writer.write(serviceTime).write(totalSlots).write(openSlots).write(slotBaseCost).write(totalUpgrade).write(upgradeCost)
        .write(upgradeCostMultiplier).write(performanceIncrement).write(taskCountPercentage).write(taskTypePercentage)
        .write(landingReward).write(taskRewards).write(latePenaltyPercentage);
        // maxInGame is written before minInGame, and read takes them in that same order, so the
        // pair must change together.
        writer.write(flyZoneMin).write(flyZoneMax).write(maxInGame).write(minInGame).write(minInterval)
                .write(maxInterval).write(waveChance).write(minWavePlane).write(maxWavePlane);
        // Booleans sit among the ints here, so read must call getBoolean at exactly these
        // positions.
        writer.write (vipAllowed).write(vipIntervalMin).write(vipIntervalMax).write(vipChance).write(vipChanceAddOn).write(vipTimeAddOn);
        writer.write(breakingChance).write(breakingCheckTime).write(breakingChanceAddOn);
        writer.write(gameType).write(crashAllowedCount).write(maxPlane).write(timeLimit).write(startMoney);
        writer.write(objective1Star).write(objective2Star).write(objective3Star);
        writer.write(difficultyType).write(difficultyInterval).write(difficultyIncrementPercent)
                .write(difficultyStartOffset).write(totalDifficultyIncrements);
        writer.write(weatherChance).write(weatherInterval).write(weatherChanceAddOn).write(weatherDuration)
                .write(weatherDurationAddOn).write(weatherTypeChance);
        // Each list is written whole; read rebuilds them by element class in the same order,
        // stations first and decoratives last.
        writer.write(stations).write(runways).write(towingStations).write(circleAreas).write(innerAreas).write(decoratives);
    }

    @Override
    public void read(DataReader reader) {
        fileName = reader.getString();
        levelType = reader.getInt();
        attachId = reader.getInt();
        title = reader.getString();
        message = reader.getString();

        worldWidth = reader.getInt();
        worldHeight = reader.getInt();
        groundIndex = reader.getInt();
        groundColorRed = reader.getInt();
        groundColorGreen = reader.getInt();
        groundColorBlue = reader.getInt();

        playAreaX = reader.getInt();
        playAreaY = reader.getInt();
        playAreaWidth = reader.getInt();
        playAreaHeight = reader.getInt();

        reader.fillArray(serviceTime);
        reader.fillArray(totalSlots);
        reader.fillArray(openSlots);
        reader.fillArray(slotBaseCost);
        reader.fillArray(totalUpgrade);
        reader.fillArray(upgradeCost);
        reader.fillArray(upgradeCostMultiplier);
        reader.fillArray(performanceIncrement);
        reader.fillArray(taskCountPercentage);
        reader.fillArray(taskTypePercentage);

        landingReward = reader.getInt();

        reader.fillArray(taskRewards);

        latePenaltyPercentage = reader.getInt();

        flyZoneMin = reader.getInt();
        flyZoneMax = reader.getInt();
        // Same order as write: max first, then min.
        maxInGame = reader.getInt();
        minInGame = reader.getInt();
        minInterval = reader.getInt();
        maxInterval = reader.getInt();
        waveChance = reader.getInt();
        minWavePlane = reader.getInt();
        maxWavePlane = reader.getInt();

        vipAllowed = reader.getBoolean();
        vipIntervalMin = reader.getInt();
        vipIntervalMax = reader.getInt();
        vipChance = reader.getInt();
        vipChanceAddOn = reader.getBoolean();
        vipTimeAddOn = reader.getInt();

        breakingChance = reader.getInt();
        breakingCheckTime = reader.getInt();
        breakingChanceAddOn = reader.getBoolean();

        gameType = reader.getInt();
        crashAllowedCount = reader.getInt();
        maxPlane = reader.getInt();
        timeLimit = reader.getInt();
        startMoney = reader.getInt();

        reader.fillArray(objective1Star);
        reader.fillArray(objective2Star);
        reader.fillArray(objective3Star);

        difficultyType = reader.getInt();
        difficultyInterval = reader.getInt();
        difficultyIncrementPercent = reader.getInt();
        difficultyStartOffset = reader.getInt();
        totalDifficultyIncrements = reader.getInt();

        weatherChance = reader.getInt();
        weatherInterval = reader.getInt();
        weatherChanceAddOn = reader.getBoolean();
        weatherDuration = reader.getInt();
        weatherDurationAddOn = reader.getInt();

        // Fills the three-entry weather table, matching the last item of the weather statement in
        // write.
        reader.fillArray(weatherTypeChance);

        stations = reader.getArray (StationData.class);
        runways = reader.getArray (RunwayData.class);
        towingStations = reader.getArray (TowingStationData.class);
        circleAreas = reader.getArray (CircleAreaData.class);
        innerAreas = reader.getArray (InnerAreaData.class);

        // With ordered set on the libGDX Array, later removals keep the remaining elements in
        // sequence instead of moving the last one into the gap, so decoratives keep their stored
        // order.
        decoratives = reader.getArray (DecorativeData.class);
        decoratives.ordered = true;
    }
}
