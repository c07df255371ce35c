/*
 * Receives sign-in, cloud-save, conflict and purchase results from the native platform layer and
 * applies them to the game through Handler. Until setHandler runs in Handler's last loading step,
 * only connected and loginId are recorded, and preference and screen updates are skipped. Cloud
 * saves are merged with local data by solveDifferences, which keeps the higher reset id outright,
 * or else takes the larger value of each progress field. Purchase results are reported with the
 * listener and code that Handler.purchaseInitiate stored beforehand.
 */
package com.belnenex.airportcontrol2.handlers;

import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

import java.nio.charset.StandardCharsets;

/**
 * main use ---->  Receive call backs from platform
 *                 for example: ios native codes
 *                              android native codes
 */
public class CallBackHandler {
    /**
     * Null until Handler calls setHandler; connected and loginFailed check it, while the other
     * callbacks here use it directly.
     */
    private Handler handler;

    /**
     * Set by connected and cleared by loginFailed; Handler reads it to decide whether to upload
     * saves and submit scores.
     */
    public boolean connected;
    public String loginId;

    /**
     * Stored by Handler.purchaseInitiate just before a purchase request, so purchaseState can show
     * its result dialog to the right listener with the right code.
     */
    public ConfirmUi.ConfirmationListener confirmationListener;
    public int confirmationCode;

    public CallBackHandler() {

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void connected(String loginId) {
        connected = true;
        this.loginId = loginId;

        // Sign-in can arrive during loading, before the handler exists; then only the fields above
        // change and the gc_connected preference is left alone.
        if (handler != null) {
            handler.settingData.putBoolean("gc_connected", true).flush();
            handler.settingScreen.connected(true);
        }
    }

    public void loginFailed() {
        connected = false;

        if (handler != null) {

            handler.settingScreen.connected(false);
            handler.settingData.putBoolean("gc_connected", false).flush();
        }
    }

    /**
     * Parses and refactors both copies, with parse errors swallowed so a failed side stays null.
     * When both parse, the local object is merged in place and serialised again. When only one
     * parses, its original string is returned unchanged, not the refactored object. If neither
     * parses, the local string is returned.
     */
    public String resolveConflict(String localVersion, String serverVersion) {
        GameData local = null;
        try {
            local = FileLoader.convertToObject(localVersion, GameData.class);
            handler.refactorGameData(local);
        } catch (Exception ignored) {
        }

        GameData server = null;
        try {
            server = FileLoader.convertToObject(serverVersion, GameData.class);
            handler.refactorGameData(server);
        } catch (Exception ignored) {
        }


        if (local != null && server != null) {
            local = solveDifferences(local, server);
            // return the merged version
            return FileLoader.convertToString(local);
        } else if (local != null) {
            return localVersion;
        } else if (server != null) {
            return serverVersion;
        } else {
            // fall back to local version
            return localVersion;
        }
    }

    /**
     * Runs only when the handler and its game data exist. If the cloud copy belongs to the same
     * login id, it is merged into local data, which is saved only if the merge changed it. A
     * different login id replaces local data with the cloud copy. If parsing or merging throws,
     * the local data is stamped with the current loginId and uploaded, overwriting the cloud copy.
     */
    public void savedGameLoaded(String savedVersion) {
        if (handler != null && handler.gameData != null) {
            try {
                GameData data = FileLoader.convertToObject(savedVersion, GameData.class);
                boolean refactored = handler.refactorGameData(data);
                if (handler.gameData.loginId.equals(data.loginId)) {
                    handler.gameData = solveDifferences(handler.gameData, data);
                    if (handler.gameData.dataChanged) {
                        handler.levelScreen.reqPageCorrection = true;
                        // Uploads the merged result only when auto sync is on; the local save
                        // always happens.
                        handler.saveGameData(handler.autoSync);
                    }
                } else {
                    // new login id
                    handler.gameData = data;
                    // Uploads the new login's data back only if refactoring altered it; otherwise
                    // it is saved locally only.
                    handler.saveGameData(refactored);
                }
            } catch (Exception e) {
                // apply local data to cloud
                handler.gameData.loginId = loginId;
                savedVersion = FileLoader.convertToString(handler.gameData);
                handler.platformCallListener.saveData(savedVersion);
                e.printStackTrace();
            }
        }
    }

    /**
     * Mutates and returns first as the merged result. For example, with equal reset ids, a first
     * levelStarCount of {3,1,0} and a second of {2,2} become {3,2,0}, stars becomes 5, and
     * dataChanged turns true.
     */
    private GameData solveDifferences(GameData first, GameData second) {
        first.dataChanged = false;  //init
        // These flags tell the caller which side won: if second is returned on a higher resetId it
        // carries true, so savedGameLoaded saves it; if first wins it carries false and nothing is
        // saved.
        second.dataChanged = true;

        if (first.resetId != second.resetId) {
            // return data with higher reset ID
            return first.resetId > second.resetId ? first : second;
        }


        // Both totals are rebuilt from the merged per-level arrays in the loop below, not added to
        // the old totals.
        first.stars = 0;    //reset
        first.bonusStars = 0;  //reset
        int[] bonusStarCounts = first.bonusStarCount;
        int[] levelStarCounts = first.levelStarCount;
        int[] serverBonusStarCounts = second.bonusStarCount;
        int[] serverLevelStarCounts = second.levelStarCount;

        for (int i = 0; i < levelStarCounts.length; i++) {
            // Levels beyond the second copy's length keep first's counts but are still added to
            // the totals.
            if (i < serverLevelStarCounts.length) {

                if (bonusStarCounts[i] < serverBonusStarCounts[i]) {
                    bonusStarCounts[i] = serverBonusStarCounts[i];
                    if (!first.dataChanged) {
                        first.dataChanged = true;
                    }
                }

                if (levelStarCounts[i] < serverLevelStarCounts[i]) {
                    levelStarCounts[i] = serverLevelStarCounts[i];
                    if (!first.dataChanged) {
                        first.dataChanged = true;
                    }
                }

            }
            first.stars += levelStarCounts[i];

            // bonusStars counts levels that have any bonus star, not the sum of bonus stars.
            if (bonusStarCounts[i] > 0)
                first.bonusStars++;
        }


        if (first.money < second.money) {
            first.money = second.money;
            if (!first.dataChanged) {
                first.dataChanged = true;
            }
        }

        if (first.takeoff < second.takeoff) {
            first.takeoff = second.takeoff;
            if (!first.dataChanged) {
                first.dataChanged = true;
            }
        }


        // tutorial shown list
        if (first.tutorialShownList.length < second.tutorialShownList.length) {
            first.tutorialShownList = second.tutorialShownList;
            if (!first.dataChanged) {
                first.dataChanged = true;
            }
        }

        // survival scores and times
        for (int i = 0; i < first.survivalScores.length; i++) {
            // A slot's score and time move together, so a kept score always keeps the time it was
            // set with.
            if (first.survivalScores[i] < second.survivalScores[i]) {
                first.survivalScores[i] = second.survivalScores[i];
                first.survivalTimes[i] = second.survivalTimes[i];
                if (!first.dataChanged) {
                    first.dataChanged = true;
                }
            }
        }

        // survival takeoff count
        if (first.survivalTakeoff < second.survivalTakeoff) {
            first.survivalTakeoff = second.survivalTakeoff;
            if (!first.dataChanged) {
                first.dataChanged = true;
            }
        }

        // challenge level
        if (first.competitiveID <= 0 && second.competitiveID > 0) {
            first.competitiveID = second.competitiveID;
            first.competitiveName = second.competitiveName;

            if (!first.dataChanged) {
                first.dataChanged = true;
            }
        }

        return first;
    }

    public void purchaseState(boolean success, String tag, boolean restore) {
        // Runs for every outcome: success hides ads and failure turns them back on, both saved
        // through Handler.setShowAds.
        handler.loadingOverlay.hide();

        handler.setShowAds(!success);   // ads state remove/add

        if (confirmationListener != null) {
            String title = restore ? "Failed To Restore!" : "Failed To Purchase!";
            // A null or empty failure reason becomes "Unknown Error."; on success both the title
            // and the message are replaced.
            tag = tag == null || tag.length() <= 0 ? "Unknown Error." : tag;

            if (success) {
                title = restore ? "Restored Successfully!" : "Purchased Successfully!";
                tag = "Thank you for support!\nEnjoy Ad Free Game Play.";
            }

            handler.world.ui.confirmUi.showInfo(handler.getCurrentScreen().getStage(),
                    confirmationListener, confirmationCode, title, tag, false);
        }
    }

    /**
     * Serialises the current save data to UTF-8 bytes for the platform layer, using the same
     * string form that the cloud saves use.
     */
    public byte[] getGameData() {
        return FileLoader.convertToString(handler.gameData).getBytes(StandardCharsets.UTF_8);
    }

    public Handler getHandler() {
        return handler;
    }
}
