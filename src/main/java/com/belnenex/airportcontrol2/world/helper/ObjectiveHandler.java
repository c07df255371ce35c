/*
 * Runs a level's optional countdown and rates the finished run with 0 to 3 stars. setLevelData
 * must run first: it loads the timer and the objective rows, ordered from 3 stars down. update
 * counts down once per call and ends the game when the time runs out. calculateStar compares
 * takeoffs, game time and money against each row.
 */
package com.belnenex.airportcontrol2.world.helper;

import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;

public class ObjectiveHandler {
    GameWorld world;
    LevelData levelData;

    public final static int timeSurvivalMode = 1;
    public final static int takeoffSurvivalMode = 2;
    public final static int airplaneIndex = 0;
    public final static int gameTimeIndex = 1;

    public boolean hasTimeLimit;
    public int timer;
    public int[][] objectives;

    public ObjectiveHandler(GameWorld world) {
        this.world = world;
    }

    public boolean update() {
        // time limit check
        if (hasTimeLimit) {
            if (--timer <= 0) {
                // Level type 2 ends with code 2, all others with 1.
                world.gameOver(world.levelType != 2 ?
                            1 :
                            2);
                return true;
            }
        }
        return false;
    }

    public void setLevelData(LevelData levelData) {
        this.levelData = levelData;
        timer = levelData.timeLimit;
        // Level type 1 never gets a time limit.
        hasTimeLimit = levelData.timeLimit > 0 && !(levelData.levelType == 1);

        objectives = new int[][]{
                    levelData.objective3Star,
                    levelData.objective2Star,
                    levelData.objective1Star
        };
    }

    /**
     * Columns are takeoffs, game time and money, and 0 means unset. Game time is a ceiling except
     * in time survival mode, where it is a floor. The first row fully met wins, so meeting the
     * 2-star row returns 2; meeting none returns 0.
     */
    public int calculateStar() {
        int[] scores = {
                    world.planeTakeOffCount,
                    world.gameTime,
                    world.money,
        };

        boolean isValid;
        for (int i = 0; i < objectives.length; i++) {
            isValid = true;
            for (int j = 0; j < 3; j++) {
                // a set objective value that is not reached fails the 3Star, 2Star or 1Star.
                if (objectives[i][j] != 0
                            && ((j == gameTimeIndex && levelData.gameType != timeSurvivalMode) ? scores[j] > objectives[i][j] :
                                        scores[j] < objectives[i][j])) {
                    isValid = false;
                    break;
                }
            }
            if (isValid) return 3 - i;
        }
        return 3 - objectives.length;
    }
}
