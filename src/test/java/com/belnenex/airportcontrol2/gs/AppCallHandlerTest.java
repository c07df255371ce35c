/*
 * Drives the Android game under Robolectric through its own screens to check the platform calls.
 * These cover Play Games sign-in, cloud snapshot save, load and conflict merge, the failed
 * purchase and restore dialogs, survival leaderboard submission, and interstitial loading and
 * showing. Each test starts from a new game at the home screen and asserts on button texts, game
 * data or started intents. cloud and anotherDeviceSaves open the snapshot named game_data.dt
 * through the same SnapshotsClient the game uses, so what they read or write is the save the game
 * itself sees.
 */
package com.belnenex.airportcontrol2.gs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnenex.airportcontrol2.AndroidGame;
import com.belnenex.airportcontrol2.ShadowAndroidGraphics;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AppCallHandlerTest {
    /**
     * Both are rebuilt for each test by startToHome; handler gives the tests direct access to game
     * data, screens, the world and the platform listener.
     */
    private AndroidGame game;
    private Handler handler;

    @Before
    public void startToHome() {
        game = new AndroidGame();
        handler = game.untilHome();
        // The frames after reaching home let its buttons settle before the first tap looks for
        // them.
        game.frames(120);
    }

    /** Taps the button with this text and gives the game two seconds to answer. */
    private void tap(String text) {
        game.click(game.findText(text));
        game.frames(120);
    }

    private GameData cloud() throws Exception {
        // Opens with createIfNotFound false, so this only reads a snapshot that has already been
        // committed, and parses its text into GameData.
        Snapshot snapshot = PlayGames.getSnapshotsClient(game.activity).open("game_data.dt", false).getResult().getData();
        return FileLoader.convertToObject(new String(snapshot.getSnapshotContents().readFully()), GameData.class);
    }

    /** Another device of the player changes the cloud save, through the same Play Games calls. */
    private void anotherDeviceSaves(Consumer<GameData> change) throws Exception {
        SnapshotsClient snapshots = PlayGames.getSnapshotsClient(game.activity);
        // Opens with creation allowed; a snapshot with no contents yet is treated as a new
        // GameData built from the game's level list, so the change is applied to a complete save.
        Snapshot snapshot = snapshots.open("game_data.dt", true).getResult().getData();
        GameData data = snapshot.getSnapshotContents().readFully().length == 0 ? new GameData(handler.levelList)
                : FileLoader.convertToObject(new String(snapshot.getSnapshotContents().readFully()), GameData.class);
        change.accept(data);
        snapshot.getSnapshotContents().writeBytes(FileLoader.convertToString(data).getBytes());
        // Committing with an empty metadata change publishes the new contents for the game's next
        // open of the same snapshot.
        snapshots.commitAndClose(snapshot, new SnapshotMetadataChange.Builder().build());
    }

    @Test
    public void signInFromSettingsShowsSignedInAndLoadsCloudData() throws Exception {
        // The cloud holds this login's progress before sign-in, so CONNECT must pull it in: 3
        // stars and 900 money must then show on the level screen.
        anotherDeviceSaves(data -> {
            data.loginId = "player";
            data.levelStarCount[0] = 3;
            data.stars = 3;
            data.money = 900;
        });
        tap("SETTING");
        // SAVE appears only when signed in, so its absence before CONNECT and presence after show
        // that the sign-in took effect.
        assertNull(game.findText("SAVE"));
        tap("CONNECT");
        assertNotNull(game.findText("SAVE"));
        assertNull(game.findText("CONNECT"));

        tap("BACK");
        tap("PLAY");
        // Three stars out of 15: level 1's three stars over five levels of three stars each.
        assertNotNull(game.findText("3[LIGHT_GRAY]/15"));
        assertNotNull(game.findText("900"));
    }

    @Test
    public void saveAndLoadFromSettingsGoThroughTheCloudSave() throws Exception {
        tap("SETTING");
        tap("CONNECT");
        // Tapping toggles auto sync off, so the star update below reaches the cloud only through
        // SAVE.
        tap(" AUTO\n SYNC");
        handler.levelScreen.updateLevelStar(0, 3, true);   // level 1 won, saved here only
        tap("SAVE");
        assertEquals(3, cloud().levelStarCount[0]);
        assertEquals(handler.gameData.loginId, cloud().loginId);

        anotherDeviceSaves(data -> {
            data.levelStarCount[0] = 1;
            data.levelStarCount[1] = 2;
            data.money = 700;
        });
        // LOAD merges rather than replaces: level 1 keeps the local 3 over the cloud's 1, level 2
        // takes the cloud's 2, giving 3 + 2 = 5 stars, and money comes out at the cloud's 700.
        tap("LOAD");
        assertArrayEquals(new int[]{3, 2, 0, 0, 0}, handler.gameData.levelStarCount);
        assertEquals(5, handler.gameData.stars);
        assertEquals(700, handler.gameData.money);
    }

    @Test
    public void aSaveOverAnotherDevicesSaveIsMergedThroughResolveConflict() throws Exception {
        tap("SETTING");
        tap("CONNECT");
        // The cloud changes after this device connected, so the auto-sync upload meets a newer
        // save and the two are merged.
        anotherDeviceSaves(data -> data.money = 700);
        handler.levelScreen.updateLevelStar(0, 3, true);   // level 1 won, uploaded by auto sync
        game.frames(10);

        // Both sides survive in the cloud and locally: this device's 3 stars for level 1 and the
        // other device's 700 money.
        assertEquals(3, cloud().levelStarCount[0]);
        assertEquals(700, cloud().money);
        assertEquals(700, handler.gameData.money);
    }

    @Test
    public void removeAdsAndRestoreEndInTheFailureDialogAndAdsStayOn() {
        // The purchase flow reports a user cancel, so both the buy and the restore attempts must
        // end in failure dialogs, and ads must stay on afterwards.
        tap("REMOVE ADS");
        assertNotNull(game.findText("Failed To Purchase!"));
        assertNotNull(game.findText("[ORANGE]Error:[] User canceled."));
        tap("OK");

        tap("SETTING");
        tap("RESTORE PURCHASE\n[GREEN]REMOVE ADS[]");
        assertNotNull(game.findText("Failed To Restore!"));
        assertNotNull(game.findText("You don not own\nthis item."));
        tap("OK");
        assertNotNull(game.findText("RESTORE PURCHASE\n[GREEN]REMOVE ADS[]"));
        tap("BACK");
        assertNotNull(game.findText("REMOVE ADS"));
        assertTrue(handler.showAds);
    }

    @Test
    public void aSurvivalScoreGoesToThatLevelsLeaderboardWhichTheButtonOpens() {
        handler.platformCallListener.signIn();
        // A survival score of 60 on level 1 unlocks level 2, whose button is 101; the click on 4
        // leads into the world screen, as the wait after it shows.
        handler.gameData.survivalScores[0] = 60;   // level 2 unlocked
        tap("SURVIVAL");
        game.click(game.find("101"));
        game.frames(60);
        game.click(game.find("4"));
        game.until(() -> handler.getCurrentScreen() == handler.world);
        game.frames(60);

        // twelve planes off, then the last life lost
        handler.world.planeTakeOffCount = 12;
        handler.world.gameOver(3);
        game.until(() -> game.findText("ONLINE\nLEADERBOARD") != null);
        game.frames(120);
        tap("ONLINE\nLEADERBOARD");

        // The started intent names the second level's board and carries the 12 takeoffs as the
        // score, so the result went to level 2 rather than level 1.
        Intent leaderboard = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals("LEADERBOARD_ID_02", leaderboard.getStringExtra("leaderboard_id"));
        assertEquals(12, leaderboard.getLongExtra("score", 0));
    }

    @Test
    public void anInterstitialIsLoadedWithTheLevelAndShownAtItsEnd() throws Exception {
        // The cached interstitial is private, so reflection reads it: non-null means an ad is
        // loaded and waiting, null means it has been used.
        Field cachedAd = AppCallHandler.class.getDeclaredField("mInterstitialAd");
        cachedAd.setAccessible(true);
        handler.gameData.levelStarCount[0] = 1;   // level 2 unlocked
        tap("PLAY");
        game.click(game.find("101"));
        game.until(() -> handler.getCurrentScreen() == handler.world);
        game.frames(60);
        // Entering the level has already loaded an ad, before START is tapped.
        assertNotNull(cachedAd.get(handler.platformCallListener));

        tap("START");
        handler.world.gameOver(2);
        game.until(() -> game.findText("RESTART") != null);
        game.frames(300);
        // The 300 frames give the end-of-level flow time to show the ad, and the emptied cache
        // shows that it did.
        assertNull(cachedAd.get(handler.platformCallListener));
    }

    @Test
    public void twoShowAdCallsBeforeTheUiThreadRunsShowTheCachedAdOnce() throws Exception {
        Field cachedAd = AppCallHandler.class.getDeclaredField("mInterstitialAd");
        cachedAd.setAccessible(true);
        handler.platformCallListener.loadAd();
        game.frames(2);
        assertNotNull(cachedAd.get(handler.platformCallListener));

        // Both calls come from the game's render thread, before the UI thread runs the first task.
        Thread render = new Thread(() -> {
            handler.platformCallListener.showAd();
            handler.platformCallListener.showAd();
        });
        render.start();
        // join makes both showAd calls finish before any frame runs, so both show requests are
        // queued against the same cached ad.
        render.join();
        game.frames(2);
        // After the UI thread runs the queued tasks the cache is empty, so the second request
        // found no ad left to show.
        assertNull(cachedAd.get(handler.platformCallListener));
    }
}
