/*
 * Spawns airplanes onto landing runways and gives each one a random task list, a reward and, now
 * and then, a VIP service time; it also sometimes marks a moving plane as broken. setLevelData
 * must run before update, because it copies the level's limits, chances and landing runways into
 * this handler's own fields. update is called once per tick and counts down separate timers for
 * spawning, difficulty steps and breaking checks. Level type 2 fills every free runway at once and
 * weights task types by open station slots and by the tasks current planes are heading to
 * (updateTaskChance, compTaskFiller). updateDifficulty scales the spawn limits and intervals over
 * time or per spawned plane.
 */
package com.belnenex.airportcontrol2.world.helper;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.math.MathX;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.Connection;
import com.belnenex.airportcontrol2.world.entities.LandingRunway;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.render.sprite.BrokenIconSprite;

import java.util.Arrays;
import java.util.Iterator;

public class AirTrafficHandler {
    GameWorld world;
    LevelData levelData;

    Array<LandingRunway> runways;
    Array<LandingRunway> availableRunways;
    public Array<TextureAtlas.AtlasRegion> airplaneRegions;
    public Array<TextureAtlas.AtlasRegion> airplaneLightRegions;
    public Array<TextureAtlas.AtlasRegion> airplaneShadowRegions;
    public Array<TextureAtlas.AtlasRegion> airplaneBlinkLights;

    /**
     * Paired early-game caps, used by checkAirplaneLimit: until gameTime passes iniTimes[k], at
     * most iniLimit[k] planes may be in game. At gameTime 500 the 300 entry is passed, so the cap
     * is 2; once all eight times pass, only maxInGame limits spawning.
     */
    private final static int[] iniTimes = new int[]{300, 600, 960, 2400, 4800, 7200, 9000, 10800};
    private final static int[] iniLimit = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Incremented on each spawn and passed to Airplane.init; in non-type-2 levels no plane spawns
     * while it is at or above flyZoneMax.
     */
    public int flyZonePlaneCount; // total planes in flyZone.. max. value for spawning
    private float flyZoneMax;
    private float flyZoneMin;
    public float maxInGame;
    private float minInGame;
    private int minInterval;
    private int maxInterval;
    private int timer; // spawning timer. reset after checking
    /**
     * gameTime of the last spawn in the non-type-2 branch, read by updateArrivingTimer.
     */
    private int lastPlaneArriveTime;
    /**
     * Index into iniTimes; reset to 0 per level and only ever increased.
     */
    private int initCheckIndex;
    private int lastTask; // last task index for ensure random next task won't be the same

    /**
     * Counts down per update when difficultyType is 1 and per spawned plane when it is 2; any
     * other type never scales difficulty.
     */
    private int difficultyTimer;
    private int difficultyType;
    private int difficultyInterval;
    private int difficultyIncrement;

    /**
     * Percent chance that a spawn check releases a wave of several planes.
     */
    private int waveChance;

    // Vip
    private boolean vipAllowed;
    /**
     * Extra service time per task slot for VIP planes, set to half of the play area's width plus
     * height.
     */
    private int vipTimeAddOn;
    private int vipIntervalMin;
    private int vipIntervalMax;
    private int vipChance;
    private int vipChanceCounter; // correspond with vipChanceAddOn
    private boolean vipChanceAddOn;
    /**
     * Spawns left before the next VIP roll.
     */
    private int vipIntervalCounter;

    // Breaking
    public boolean breakingAllowed;
    private int breakingChance;
    private int breakingCurrentChance; // when check failed, adding up breakingChance
    private boolean breakingChanceAddOn; // increase current chance by breaking chance if failed
    private int breakingCheckTime; // breaking check interval when conditions are matched
    private int breakingTimer;

    /**
     * spawnAirplane picks one index from airplaneRegions and uses it in all four region arrays, so
     * the other three must hold at least as many regions or the lookups fail.
     */
    public AirTrafficHandler(GameWorld world) {
        this.world = world;
        runways = new Array<>(4);
        availableRunways = new Array<>(4);

        airplaneRegions = world.atlas.findRegions("airplane");
        airplaneLightRegions = world.atlas.findRegions("airplane_light");
        airplaneShadowRegions = world.atlas.findRegions("airplane_shadow");
        airplaneBlinkLights = world.atlas.findRegions("airplane_light_blink");

        // The four-slot arrays hold one entry per task type; setLevelData copies four entries from
        // the level's arrays into them.
        breakCandidates = new Array<>(24);
        tmpTaskChance = new int[4];
        taskBaseTime = new int[4];
        taskTypePercentage = new int[4];
        compTmpTaskCounter = new float[4];
    }

    /**
     * Resets all per-level state; update and the other public methods read levelData, so this must
     * be called first.
     */
    public void setLevelData(LevelData levelData) {
        this.levelData = levelData;
        lastTask = -1;
        breakCandidates.clear();
        initCheckIndex = 0;
        flyZonePlaneCount = 0;

        breakingAllowed = levelData.breakingChance > 0;
        // Breaking needs a towing station, so it is switched off when the level has none.
        if (breakingAllowed && levelData.towingStations.size <= 0) breakingAllowed = false; // no breaking if no towing stations
        if (breakingAllowed) {
            breakingChance = levelData.breakingChance;
            breakingCheckTime = levelData.breakingCheckTime;
            breakingChanceAddOn = levelData.breakingChanceAddOn;
            breakingTimer = breakingCheckTime;
            breakingCurrentChance = breakingChance;
        }

        flyZoneMax = levelData.flyZoneMax;
        flyZoneMin = levelData.flyZoneMin;
        maxInGame = levelData.maxInGame;
        minInGame = levelData.minInGame;
        minInterval = levelData.minInterval;
        maxInterval = levelData.maxInterval;
        difficultyType = levelData.difficultyType;
        difficultyInterval = levelData.difficultyInterval;
        difficultyIncrement = levelData.difficultyIncrementPercent;
        // The first difficulty step comes after the start offset plus one full interval.
        difficultyTimer = levelData.difficultyStartOffset + difficultyInterval;
        waveChance = levelData.waveChance;

        runways.clear();
        // Only LandingRunway instances become spawn targets.
        Iterator iterator = world.runways.iterator();
        while (iterator.hasNext()) {
            Runway r = (Runway) iterator.next();
            if (r instanceof LandingRunway) runways.add((LandingRunway) r);
        }

        // calculate spawning chance
        taskCountTotalChance = 0;
        // The summed weights are passed to getRandomChanceIndex along with the weight array.
        for (int i : levelData.taskCountPercentage)
            taskCountTotalChance += i;

        // Copied so updateTaskChance can overwrite the weights without touching levelData.
        System.arraycopy(levelData.taskTypePercentage, 0, taskTypePercentage, 0, taskTypePercentage.length);
        taskTypeTotalChance = 0;
        for (int i : taskTypePercentage) taskTypeTotalChance += i;

        // Vip
        vipAllowed = levelData.vipAllowed;
        if (vipAllowed) {
            vipIntervalMin = levelData.vipIntervalMin;
            vipIntervalMax = levelData.vipIntervalMax;
            vipChance = levelData.vipChance;
            vipChanceAddOn = levelData.vipChanceAddOn;
            // For example, an 800 by 480 play area gives 640.
            vipTimeAddOn = (levelData.playAreaWidth + levelData.playAreaHeight) / 2;
            vipIntervalCounter = MathUtils.random(vipIntervalMin, vipIntervalMax);
            vipChanceCounter = vipChance;

            // Base service times are only needed for VIP service time, so they are copied only
            // when VIPs are allowed.
            System.arraycopy(levelData.serviceTime, 0, taskBaseTime, 0, taskBaseTime.length);
        }

        // Returns at once unless the level is type 2, where the copied weights are replaced by
        // station-slot weights.
        updateTaskChance();
        // The first spawn check happens after 60 updates.
        timer = 60;
    }

    private int taskCountTotalChance;
    private int taskTypeTotalChance;

    private final Array<Airplane> breakCandidates;
    private final int[] tmpTaskChance;
    private final int[] taskBaseTime;
    private final int[] taskTypePercentage;
    private final float[] compTmpTaskCounter;

    public void update() {
        if (difficultyType == 1 && --difficultyTimer <= 0) updateDifficulty();
        checkBreaking();

        if (--timer <= 0) {
            // Type 2 skips the fly-zone cap, the early-game caps and waves; it puts one plane on
            // each free runway until maxInGame is hit, then checks again in 30 updates.
            if (levelData.levelType == 2) {
                // fill every free runway at once
                if (world.inGamePlane < maxInGame) {
                    availableRunways.clear();
                    Iterator iterator = runways.iterator();
                    while (iterator.hasNext()) {
                        LandingRunway r = (LandingRunway) iterator.next();
                        if (r.free) availableRunways.add(r);
                    }
                    while (true) {
                        // Each runway is removed once used, so a free runway gets at most one
                        // plane per check.
                        if (availableRunways.size <= 0) break;
                        LandingRunway rw = availableRunways.random();
                        spawnAirplane(true, rw);
                        availableRunways.removeValue(rw, true);
                        if (world.inGamePlane >= maxInGame) break;
                    }
                }
                timer = 30;
                return;
            }

            // When blocked, checkAirplaneLimit also resets timer to 60.
            if (checkAirplaneLimit(world.gameTime, true)) return;

            if (flyZonePlaneCount < flyZoneMax && world.inGamePlane < maxInGame) {
                // If wave chance is positive, chance to spawn several planes at once
                int count = 1;
                // MathUtils.random(100) returns 0 to 100 inclusive, so a waveChance of 30 wins on
                // 31 of 101 outcomes.
                if (waveChance > 0 && waveChance >= MathUtils.random(100)) {
                    count = MathUtils.random(levelData.minWavePlane, levelData.maxWavePlane);
                }
                // Cleared so the first plane of this batch is not compared with the previous
                // batch's first task.
                lastTask = -1;

                for (int i = 0; i < count; i++) {
                    availableRunways.clear();
                    Iterator iterator = runways.iterator();
                    while (iterator.hasNext()) {
                        LandingRunway r = (LandingRunway) iterator.next();
                        if (r.free) availableRunways.add(r);
                    }
                    // With no free runway, any landing runway may be used.
                    if (availableRunways.size <= 0)
                        availableRunways.addAll(runways);

                    // Only planes in a wave reroll a first task that repeats the previous plane's.
                    spawnAirplane(count > 1, availableRunways.random());
                    if (difficultyType == 2 && --difficultyTimer <= 0) updateDifficulty();

                    // timer is at or below 0 here and each plane adds its own delay: with
                    // minInterval 300, a game at or under minInGame adds 150, a fly zone below
                    // flyZoneMin adds 300, otherwise 300 to maxInterval. Delays add up over a
                    // wave.
                    if (world.inGamePlane <= minInGame)
                        timer += minInterval / 2;
                    else timer += (flyZonePlaneCount < flyZoneMin) ?
                                minInterval :
                                MathUtils.random(minInterval, maxInterval);
                    lastPlaneArriveTime = world.gameTime;

                    if (i + 1 < count) {
                        // Between wave planes the limit is checked without resetting timer; if
                        // blocked, the rest of the wave is dropped and the delays added so far
                        // remain.
                        if (checkAirplaneLimit(world.gameTime, false)) return;
                    }
                }
            } else timer = 60;
        }
    }

    /**
     * breakingTimer only starts counting once gameTime passes 3600.
     */
    private void checkBreaking() {
        if (breakingAllowed && world.gameTime > 3600 // no breaking before 1min
                    && --breakingTimer <= 0) {
            breakingTimer = breakingCheckTime;
            Iterator iterator = world.airplanes.iterator();
            while (iterator.hasNext()) {
                Airplane ap = (Airplane) iterator.next();
                // Only moving planes in playZone qualify, and only if they are not broken, have no
                // finished task and are not collided.
                if (ap.state == Airplane.playZone && ap.moving
                            && ap.brokenState == 0 && ap.tasks.taskDone == 0 && !ap.isCollided)
                    breakCandidates.add(ap);
            }

            if (breakCandidates.size > 0) {
                boolean done = false;
                // Inclusive roll: a current chance of 10 wins on 11 of 101 outcomes.
                if (MathUtils.random(100) <= breakingCurrentChance) {
                    Airplane ap = breakCandidates.get(MathUtils.random(breakCandidates.size - 1));
                    done = true;
                    // no breaking close to a connection entry
                    Iterator connectionIterator = world.connections.iterator();
                    while (connectionIterator.hasNext()) {
                        Connection c = (Connection) connectionIterator.next();
                        // If the one chosen plane is within 100 of any connection entry, the roll
                        // counts as failed and no other candidate is tried.
                        if (c.checkCloseToEntry(ap.centerV, 100f)) {
                            done = false;
                            break;
                        }
                    }

                    if (done) {
                        ap.brokenState = 1;
                        BrokenIconSprite brokenIcon = world.pools.brokenIconSpritePool.obtain();
                        brokenIcon.set(ap);
                        world.renderHandler.taskIconRenderer.addBrokenIconSprite(brokenIcon);
                        breakingCurrentChance = breakingChance;
                    }
                }
                // On a miss, with the add-on flag the chance grows by the base each check (5, 10,
                // 15 ...) until a plane breaks; without it the chance stays at the base.
                if (!done)
                    breakingCurrentChance = breakingChanceAddOn ? breakingCurrentChance + breakingChance : breakingChance;
                // Candidates are collected again on every check, so the shared list is emptied.
                breakCandidates.clear();
            }
        }
    }

    /**
     * Obtains a pooled plane, fills its tasks, picks one sprite set, rolls VIP, then inits it and
     * bumps both plane counters.
     */
    private void spawnAirplane(boolean changeRepeat, LandingRunway runway) {
        Airplane airplane = world.pools.airplanePool.obtain();
        generateNormalTasks(airplane.tasks, changeRepeat);

        int index = MathUtils.random(airplaneRegions.size - 1);
        airplane.textureIndex = index;
        airplane.sprite.setRegion(airplaneRegions.get(index));
        airplane.shadowSprite.setRegion(airplaneShadowRegions.get(index));
        airplane.lightSprite.setRegion(airplaneLightRegions.get(index));
        airplane.lightBlinkSprite.setRegion(airplaneBlinkLights.get(index));

        boolean vip = false;
        // A VIP roll only happens when the interval counter runs out, after which a new interval
        // is drawn.
        if (vipAllowed && --vipIntervalCounter <= 0) {
            if (MathUtils.random(100) <= vipChanceCounter) vip = true;

            // With vipChance 10 and the add-on flag, misses raise the chance to 20, 30 ... and a
            // VIP resets it to 10.
            vipChanceCounter = (vip || !vipChanceAddOn) ? vipChance : vipChanceCounter + vipChance;
            vipIntervalCounter = MathUtils.random(vipIntervalMin, vipIntervalMax);
        }

        int serviceTime = getServeTime(airplane, vip);

        airplane.init(flyZonePlaneCount, runway, vip, serviceTime);
        world.airplanes.add(airplane);
        world.inGamePlane++;
        flyZonePlaneCount++;
    }

    private void generateNormalTasks(Airplane.Tasks tasks, boolean changeRepeat) {
        tasks.reward = levelData.landingReward;
        // totalTasks is at least 2: one or more real tasks, then the ending takeoff task in the last
        // slot.
        tasks.totalTasks = MathX.getRandomChanceIndex(levelData.taskCountPercentage, taskCountTotalChance) + 2;
        tasks.taskList[tasks.totalTasks - 1] = StationNames.takeoff; // ending task
        tasks.taskDone = 0;

        // Type 2 levels use popularity-weighted tasks and skip the repeat check below.
        if (levelData.levelType == 2) compTaskFiller(tasks);
        else { // Default random filler.
            randomTaskFiller(tasks);

            // check and avoid repeating if needed
            if (changeRepeat) {
                // The whole list and its reward are rerolled until its first task differs from
                // the previous plane's, unless that task is the only type with a weight.
                while (tasks.taskList[0] == lastTask && taskTypePercentage[lastTask] < taskTypeTotalChance) {
                    tasks.reward = levelData.landingReward;
                    randomTaskFiller(tasks);
                }
                // Remembered only when changeRepeat is set; update clears it before each batch.
                lastTask = tasks.taskList[0];
            }
        }
        tasks.currentTask = tasks.taskList[0];
    }

    /**
     * Draws totalTasks - 1 task types without replacement: each picked type's weight is zeroed and
     * taken off the total, so no type repeats within one plane. Each pick adds its reward on top
     * of the landing reward set by the caller.
     */
    private void randomTaskFiller(Airplane.Tasks tasks) {
        System.arraycopy(taskTypePercentage, 0, tmpTaskChance, 0, tmpTaskChance.length); // assemble chances
        int totalChance = taskTypeTotalChance;
        for (int i = 0; i < tasks.totalTasks - 1; i++) {
            int index = MathX.getRandomChanceIndex(tmpTaskChance, totalChance);
            tasks.taskList[i] = index;
            tasks.reward += levelData.taskRewards[index];
            totalChance -= tmpTaskChance[index];
            tmpTaskChance[index] = 0;
        }
    }

    /**
     * Counts the current task of each counted plane, then raises the weight of task types that are
     * less common among those planes than their share of the weights, and draws the list as
     * randomTaskFiller does.
     */
    private void compTaskFiller(Airplane.Tasks tasks) {
        Arrays.fill(compTmpTaskCounter, 0);
        int total = 0;
        Iterator iterator = world.airplanes.iterator();
        while (iterator.hasNext()) {
            Airplane ap = (Airplane) iterator.next();
            // Planes in stationZone or already on the ending task are not counted.
            if (ap.state == Airplane.stationZone || ap.tasks.currentTask == StationNames.takeoff) continue;
            compTmpTaskCounter[ap.tasks.currentTask]++;
            total++;
        }
        // With nothing to compare against, plain weighted random picking is used.
        if (total == 0) { // no airplanes at screen
            randomTaskFiller(tasks);
            return;
        }

        // maximum 1000 to have the better possibility to get less popular task
        // if task type percentage is 0, leave it as it is.
        Arrays.fill(tmpTaskChance, 0);
        int chanceTotal = 0;
        for (int i = 0; i < tmpTaskChance.length; i++) {
            if (taskTypePercentage[i] == 0) tmpTaskChance[i] = 0;
            else {
                // For example, weight 40 of 100 is a share of 0.4; if 1 of 4 counted planes is
                // heading there, p is 0.15 and the weight becomes 40 + 150 = 190.
                float p = (taskTypePercentage[i] / (float) taskTypeTotalChance) // percentage in level data.
                                  - (compTmpTaskCounter[i] / total); // added base on popularity percentage
                // add only if the task is less popular than its share in the level data.
                if (p <= 0) tmpTaskChance[i] = taskTypePercentage[i];
                else tmpTaskChance[i] = (int) (taskTypePercentage[i] + p * 1000f);
            }
            chanceTotal += tmpTaskChance[i];
        }

        // assemble task list
        for (int i = 0; i < tasks.totalTasks - 1; i++) {
            int index = MathX.getRandomChanceIndex(tmpTaskChance, chanceTotal);
            tasks.taskList[i] = index;
            tasks.reward += levelData.taskRewards[index];
            chanceTotal -= tmpTaskChance[index];
            tmpTaskChance[index] = 0;
        }
    }

    /**
     * Non-VIP planes get 0. For VIPs, totalTasks 3 and vipTimeAddOn 640 give (3 + 2) * 640 = 3200,
     * plus the base times of the two real tasks; the takeoff slot adds no base time.
     */
    private int getServeTime(Airplane airplane, boolean vip) {
        if (!vip) return 0;
        else {
            int base = (airplane.tasks.totalTasks + 2) * vipTimeAddOn; // default timeAddon
            for (int i = 0; i < airplane.tasks.totalTasks - 1; i++)
                base += taskBaseTime[airplane.tasks.taskList[i]];
            return base;
        }
    }

    /**
     * Returns true when spawning must wait, either at maxInGame or at the current early-game cap.
     */
    private boolean checkAirplaneLimit(int time, boolean resetTimer) {
        if (world.inGamePlane >= maxInGame) {
            if (resetTimer) timer = 60; // longer interval
            return true;
        } else if (initCheckIndex < iniTimes.length) {
            if (time > iniTimes[initCheckIndex]) {
                initCheckIndex++;
                // Recursion steps past every early-game time already passed before the cap is
                // compared.
                return checkAirplaneLimit(time, resetTimer);
            }
            if (world.inGamePlane >= iniLimit[initCheckIndex]) {
                if (resetTimer) timer = 60; // longer interval
                return true;
            }
        }
        return false;
    }

    /**
     * An increment of 10 multiplies the four plane limits by 1.1 and both intervals by 0.9; the
     * int intervals are truncated, so 25 becomes 22.
     */
    private void updateDifficulty() {
        float increment = (100 + difficultyIncrement) / 100f;
        flyZoneMin *= increment;
        flyZoneMax *= increment;
        maxInGame *= increment;
        minInGame *= increment;

        float intervalIncrement = (100 - difficultyIncrement) / 100f;
        minInterval *= intervalIncrement;
        maxInterval *= intervalIncrement;
        difficultyTimer = difficultyInterval;
    }

    /**
     * Can only shorten timer: while at or under minInGame, the next spawn comes half of
     * minInterval after the last one; a negative result makes the next update spawn at once.
     */
    public void updateArrivingTimer() {
        if (world.inGamePlane <= minInGame) {
            int t = minInterval / 2 - (world.gameTime - lastPlaneArriveTime);
            if (t < timer) timer = t;
        }
    }

    /**
     * Only for type 2: each open slot of a station adds 20 weight to that station's task type.
     */
    public void updateTaskChance() {
        if (levelData.levelType != 2) return;
        taskTypeTotalChance = 0;
        Arrays.fill(taskTypePercentage, 0);
        Iterator iterator = world.stations.iterator();
        while (iterator.hasNext()) {
            Station s = (Station) iterator.next();
            taskTypePercentage[s.type] += s.openSlots * 20;
            taskTypeTotalChance += s.openSlots * 20;
        }
    }
}
