/*
 * Drives the competitive screens end to end. A GameServer runs on its own thread on a port the
 * system picks, and two system properties point the game at it. Each test goes from the home
 * screen through name prompts, leaderboards or a played level. Requests sent directly over fresh
 * sockets act as other players, so the server holds rows the game did not make. Helpers wait for
 * visible text and let animations settle before each click, and two tests replace the server with
 * a closed or silent port to reach the game's error dialogs.
 */
package com.belnenex.airportcontrol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.belnenex.airportcontrol2.common.data.ProtocolTest;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.common.datautils.LoaderX;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The competitive jobs through the game's own screens and TCP client, against the stand-in game
 * server on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class CompetitiveTest {
    private GameServer server;
    private AndroidGame game;
    private Handler handler;

    @Before
    public void start() throws Exception {
        // Port 0 asks for any free port, and getPort is what the later code connects to.
        server = new GameServer(0);
        new Thread(server).start();
        // Set before the game is built so that the client finds the local server whenever it reads
        // them.
        System.setProperty("game.server.host", "127.0.0.1");
        System.setProperty("game.server.port", "" + server.getPort());
        game = new AndroidGame();
        handler = game.untilHome();
    }

    @After
    public void stop() throws Exception {
        // Cleared so that tests in other classes do not connect to a closed port.
        System.clearProperty("game.server.host");
        System.clearProperty("game.server.port");
        server.close();
    }

    @Test
    public void aNameIsTypedRefusedAndRegistered() {
        openCompetitive();
        type("pi lot");
        // Lowercase letters and the space all fail nameCharAllowed, so nothing reaches the field.
        assertEquals("", nameField().getText());
        type("PIL");
        clickText("SELECT");
        game.frames(30);
        // Three characters alone bring up no YES confirmation after about half a second of frames.
        assertNull(game.findText("YES"));

        // Appended to the kept PIL to make PILOT1; the fresh server's first registration gets ID
        // 1.
        type("OT1");
        clickText("SELECT");
        clickText("YES");
        clickText("OK");
        assertEquals("PILOT1", handler.gameData.competitiveName);
        assertEquals(1, handler.gameData.competitiveID);
        assertNotNull(game.findText("PILOT1"));
    }

    @Test
    public void aTakenNameKeepsThePromptOpen() throws Exception {
        // PILOT1 is claimed by a direct request first, so the game's own attempt fails and its ID
        // stays 0.
        send(request(2, 0, "PILOT1"));
        openCompetitive();
        type("PILOT1");
        clickText("SELECT");
        clickText("YES");
        game.until(() -> game.findText("Failed to register!") != null);
        clickText("OK");
        assertEquals(0, handler.gameData.competitiveID);
        assertNotNull(nameField());
    }

    @Test
    public void renameNeedsAdsOffThenChangesTheName() {
        register("PILOT1");
        // The actor named 10 opens the rename prompt only when showAds is false; otherwise it
        // answers Not Available!.
        click(game.find("10"));
        game.until(() -> game.findText("Not Available!") != null);
        clickText("OK");

        handler.showAds = false;
        click(game.find("10"));
        waitForPrompt();
        type("PILOT2");
        clickText("SELECT");
        clickText("YES");
        clickText("OK");
        assertEquals("PILOT2", handler.gameData.competitiveName);
        assertNotNull(game.findText("PILOT2"));
    }

    @Test
    public void aLevelsLeaderboardShowsTheServersRowsAndSyncsTheOwnScore() throws Exception {
        scoresOnLevelOne();

        click(game.find("100"));
        game.until(() -> game.findText("OTHERS") != null);
        assertNotNull(game.findText("LEVEL 1"));
        // The level's board carries the player's server score of 500, ranked below OTHERS' 900,
        // and both values are copied into gameData.
        assertEquals(500, handler.gameData.competitiveScores[0]);
        assertEquals(2, handler.gameData.competitiveRanks[0]);
    }

    @Test
    public void ranksAreRefreshedOnTheNextVisit() throws Exception {
        register("PILOT1");
        send(request(13, 1, null));
        handler.gameData.competitiveScores[0] = 900;
        handler.gameData.competitiveScores[1] = 700;

        // Leaving and reopening the screen brings the rank refresh; after it, level 1 keeps 900
        // while the local level-2 score of 700 reads 0.
        clickText("HOME");
        openCompetitiveScreen();
        game.until(() -> handler.gameData.competitiveRanks[0] == 1);
        assertArrayEquals(new int[]{900, 0}, new int[]{handler.gameData.competitiveScores[0], handler.gameData.competitiveScores[1]});
    }

    @Test
    public void resetRemovesTheOwnScoresHereAndOnTheServer() throws Exception {
        scoresOnLevelOne();
        handler.gameData.competitiveScores[0] = 500;
        handler.gameData.competitiveRanks[0] = 2;

        clickText("RESET");
        clickText("YES");
        // Waits for the reset to reach gameData; the rank is cleared together with the score.
        game.until(() -> handler.gameData.competitiveScores[0] == 0);
        assertEquals(0, handler.gameData.competitiveRanks[0]);
        // The screen shown again refreshes the ranks behind its loading overlay; the board opens after that.
        game.until(() -> handler.settingData.getLong("comp_rank_update_time") > 0);

        // The level's board no longer holds the player's row, so nothing syncs it back.
        click(game.find("100"));
        game.until(() -> game.findText("OTHERS") != null);
        assertNull(game.findText("500"));
        assertEquals(0, handler.gameData.competitiveScores[0]);
    }

    @Test
    public void aPlayedLevelSubmitsItsScoreAndShowsTheRank() throws Exception {
        send(request(2, 0, "OTHERS"));
        send(request(13, 1, null));
        // The first competitive level's tutorial counts as seen.
        handler.gameData.tutorialShownList = new int[]{100};
        register("PILOT1");

        click(game.find("100"));
        clickText("START");
        game.until(() -> handler.getCurrentScreen() == handler.world && handler.world.gameRunning);
        // These values are written into the running world so that the objective ends with a score
        // that outranks OTHERS' 900.
        handler.world.planeTakeOffCount = 3;
        handler.world.compScore = 1200;
        handler.world.objectiveHandler.timer = 1;
        game.until(() -> game.findText("LEVEL 1 COMPLETED!") != null);
        // Rank 1, because 1200 is above OTHERS' 900 on the server's board.
        assertEquals(1, handler.gameData.competitiveRanks[0]);
        assertTrue(handler.gameData.competitiveScores[0] >= 1200);
        game.until(() -> game.findText("NEXT") != null);
        assertNotNull(game.findText("OTHERS"));
    }

    @Test
    public void aStoppedServerOffersARetry() throws Exception {
        // The port is freed and left unbound, so the connection is refused.
        takeOverPort().close();
        openCompetitive();
        type("PILOT1");
        clickText("SELECT");
        clickText("YES");
        game.until(() -> game.findText("Failed to connect!") != null);
    }

    @Test
    public void aServerThatNeverAnswersEndsTheRequestWithAnError() throws Exception {
        // Takes connections on the same port and never answers.
        try (ServerSocket silent = takeOverPort()) {
            openCompetitive();
            type("PILOT1");
            clickText("SELECT");
            clickText("YES");
            // The client's wait for an answer has to end inside until's one-minute limit for this
            // dialog to show.
            game.until(() -> game.findText("Failed to register!") != null);
        }
    }

    /** Closes the server and binds its port again once the server's pending accept has let it go. */
    private ServerSocket takeOverPort() throws Exception {
        server.close();
        // Up to 51 binds, 100 ms apart, so about five seconds pass before the last BindException
        // is passed on.
        for (int tries = 0; ; tries++) {
            try {
                return new ServerSocket(server.getPort());
            } catch (BindException e) {
                if (tries == 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }

    /** OTHERS with 900 and PILOT1, registered here, with 500 on level 1's board of the server. */
    private void scoresOnLevelOne() throws Exception {
        send(request(2, 0, "OTHERS"));
        send(request(13, 1, null));
        register("PILOT1");
        // Player ID 2 is the one PILOT1 got by registering after OTHERS took 1; the score replaces
        // the default 900.
        RequestData own = request(13, 2, null);
        own.score = 500;
        send(own);
    }

    private void openCompetitive() {
        openCompetitiveScreen();
        waitForPrompt();
    }

    /** The name prompt takes keys once it has slid in. */
    private void waitForPrompt() {
        game.until(() -> nameField() != null && nameField().getStage().getKeyboardFocus() == nameField());
    }

    private void openCompetitiveScreen() {
        clickText("COMPETITIVE");
        game.until(() -> handler.getCurrentScreen() == handler.competitiveLevelScreen);
    }

    private void register(String name) {
        openCompetitive();
        type(name);
        clickText("SELECT");
        clickText("YES");
        game.until(() -> game.findText("Registered Successfully!") != null);
        clickText("OK");
    }

    private TextField nameField() {
        // The first visible TextField on the current screen, or null when no prompt is open.
        return find(handler.getCurrentScreen().getStage().getRoot());
    }

    private static TextField find(Group group) {
        for (Actor actor : group.getChildren()) {
            // A hidden actor is skipped together with its whole subtree.
            if (!actor.isVisible()) continue;
            if (actor instanceof TextField) return (TextField) actor;
            if (actor instanceof Group) {
                TextField found = find((Group) actor);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The characters as a soft keyboard sends them, in one key event. */
    private void type(String text) {
        ((AndroidGraphics) game.activity.getGraphics()).getView()
                .dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, 0, 0));
        // The frame lets the game take the key event and lets the field update before the next
        // check.
        game.frame();
    }

    /** Waits for the text to show and the panels to settle, then clicks it. */
    private void clickText(String text) {
        game.until(() -> game.findText(text) != null);
        click(game.findText(text));
    }

    private void click(Actor actor) {
        // Sixty frames, about one second, so that a sliding panel has reached its place before its
        // centre is touched.
        game.frames(60);
        game.click(actor);
    }

    private static RequestData request(int type, int playerId, String name) {
        // Every direct request carries a score of 900, so OTHERS ends up with 900 on the boards.
        return ProtocolTest.request(type, playerId, name, "0", 0, 900, 4);
    }

    /** Another player's request, straight to the server. */
    private ResponseData send(RequestData request) throws Exception {
        // A new connection for each request; it is closed once the response has been read.
        try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
            LoaderX.objectToOutStream(socket.getOutputStream(), request);
            return LoaderX.bytesToObject(socket.getInputStream(), new ResponseData(), false);
        }
    }
}
