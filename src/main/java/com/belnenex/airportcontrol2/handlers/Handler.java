/*
 * Owns the game's shared state (assets, preferences, save data, screens, world and network client
 * pool) and drives start-up through loadAssets, which a caller invokes repeatedly until it returns
 * true. After create, three base steps read preferences, queue assets and build the batch and
 * viewport. Six more steps then run, one per call, and only once the asset manager reports that
 * everything has loaded. Save data goes through saveGameData to local storage and, when the player
 * is signed in, to the platform's cloud through PlatformCallListener. CallBackHandler routes
 * platform replies back here once setHandler has run in the last loading step.
 */
package com.belnenex.airportcontrol2.handlers;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.GameLauncher;
import com.belnenex.airportcontrol2.common.utils.PoolX;
import com.belnenex.airportcontrol2.screens.BackGround;
import com.belnenex.airportcontrol2.screens.CompetitiveLevelScreen;
import com.belnenex.airportcontrol2.screens.HomeScreen;
import com.belnenex.airportcontrol2.screens.LevelScreen;
import com.belnenex.airportcontrol2.screens.ScreenX;
import com.belnenex.airportcontrol2.screens.SettingScreen;
import com.belnenex.airportcontrol2.screens.SurvivalLevelScreen;
import com.belnenex.airportcontrol2.screens.ui.LoadingOverlay;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.utils.net.GameTcpClient;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.values.FilePaths;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.belnenex.airportcontrol2.world.data.LevelList;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

import java.net.InetSocketAddress;

/**
 * main use ---> connect to the platform then
 *               handle all world and screens.
 *
 * following classes can catch this instance:
 * {@link ScreenX}
 * {@link GameWorld}
 *
 */
public class Handler {
    // version codes and version names
    public static final int VERSION = 26;
    public static final String VERSION_NAME = "ver 0.4.4";


    // screens
    public HomeScreen homeScreen;
    public LevelScreen levelScreen;
    public CompetitiveLevelScreen competitiveLevelScreen;
    public SurvivalLevelScreen survivalLevelScreen;
    public GameWorld world;
    public SettingScreen settingScreen;
    public BackGround backGround;


    public LoadingOverlay loadingOverlay;    //overlay
    public AssetManager assets;  //common assets

    // main data objects
    public LevelList levelList;
    public GameData gameData;
    public Preferences settingData; //setting value changes data are saved instantly

    // general
    public boolean autoSync;
    public boolean showAds;     //block ads visibility for users by payment option
    public SoundHandler sounds;
    /**
     * Fixed in the constructor; it selects the save mode passed to FileLoader in every save and
     * load call below.
     */
    public final boolean isDesktop;
    private int loadingIndex; // loading state index, use to enforce load,render order
    public SpriteBatchX batch;
    private boolean baseLoading; //default sprite batches and loading
    // assets common loading stat of game, images, skins, sounds etc are not loaded
    // load must be true when initializing this
    public ExtendViewport viewport;
    public Stage stage;
    public PoolX<GameTcpClient> tcpClientPoolX;


    final GameLauncher launcher;

    public final PlatformCallListener platformCallListener;

    // callback handler sort methods and calls inside handler, ui handler etc
    // this deals with CallBack methods from IOS and other platform meta calls
    public CallBackHandler callBackHandler;


    /**
     * Shares the launcher's CallBackHandler, so results that the platform reports there can reach
     * this handler once it is registered.
     */
    public Handler(GameLauncher launcher, PlatformCallListener platformCallListener) {
        this.launcher = launcher;
        this.platformCallListener = platformCallListener;

        callBackHandler = launcher.callBackHandler;

        isDesktop = Gdx.app.getType() == Application.ApplicationType.Desktop;
    }


    /**
     * Must run before the first loadAssets call; otherwise that call skips to assets.update()
     * while assets is still null.
     */
    public void create() {
        baseLoading = true;
    }


    /**
     * Returns true only once, at the final step after the home screen is shown. In the base phase
     * each call does one step and returns false. After that, a call advances only when
     * assets.update() reports that all queued assets are loaded, so heavy steps do not run while
     * loading is still in progress.
     */
    public boolean loadAssets() {
        if (baseLoading) {
            switch (loadingIndex) {
                case 0:
                    settingData = Gdx.app.getPreferences("setting");
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        // Sign-in is attempted on iOS unless an earlier result stored false; the
                        // default of true means a first launch always tries.
                        if (settingData.getBoolean("gc_connected", true)) {
                            platformCallListener.signIn();
                        }
                    }
                    break;
                case 1:
                    assets = AssetsLoader.load();
                    break;
                case 2:
                    batch = new SpriteBatchX();
                    viewport = new ExtendViewport(1920, 1080);
                    viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

                    // The index is reused for the second phase, so it must restart at 0 here; its
                    // later increment is skipped by the return.
                    loadingIndex = 0;   //reset
                    baseLoading = false;
                    return false;
            }
            loadingIndex++;
            return false;
        }

        if (assets.update()) {
            switch (loadingIndex) {
                case 0:
                    // set skin assets
                    Ui.setStyle(assets.get(AssetsLoader.gameUi));

                    autoSync = settingData.getBoolean("auto_sync", true);
                    showAds = settingData.getBoolean("show_ads", true);
                    sounds = new SoundHandler(this);
                    stage = new Stage(viewport, batch);
                    break;
                case 1:
                    levelList = FileLoader.loadData("game_data/level_list.dt", LevelList.class, 1);
                    // A missing or unreadable save produces fresh data, which is written at once.
                    // An existing save is refactored against the level list and rewritten locally
                    // only if that changed it.
                    gameData = FileLoader.loadData(FilePaths.gameDataFilePath, GameData.class, isDesktop ? 3 : 2);

                    // refactor level data and save
                    if (gameData == null) {
                        gameData = new GameData(levelList);
                        FileLoader.saveData(gameData, FilePaths.gameDataFilePath, isDesktop ? 3 : 2);
                    } else if (refactorGameData(gameData)) {
                        saveGameData(false);
                    }
                    // savedGameLoaded compares this id with the cloud copy's id, so it is never
                    // left null.
                    if (gameData.loginId == null) {
                        gameData.loginId = "0";
                    }
                    break;
                case 2:
                    // init screens
                    backGround = new BackGround(this);
                    homeScreen = new HomeScreen(this);
                    levelScreen = new LevelScreen(this);
                    competitiveLevelScreen = new CompetitiveLevelScreen(this);
                    survivalLevelScreen = new SurvivalLevelScreen(this);
                    settingScreen = new SettingScreen(this);
                    loadingOverlay = new LoadingOverlay(this);
                    break;
                case 3:
                    world = new GameWorld(this);
                    break;
                case 4:
                    // fill world object pools
                    world.pools.fillPools();
                    break;
                case 5:

                    // The game.server.host and game.server.port system properties point the client elsewhere.
                    InetSocketAddress address = new InetSocketAddress(System.getProperty("game.server.host", "203.0.113.10"),
                            Integer.getInteger("game.server.port", 51229));

                    // simple pool of tcp clients
                    tcpClientPoolX = new PoolX<GameTcpClient>(2, 0, 2) {
                        @Override
                        protected GameTcpClient newObject() {
                            return new GameTcpClient(Handler.this, address);
                        }
                    };

                    // From here on, platform callbacks update preferences and screens; a sign-in
                    // that finished earlier is picked up through connected just below.
                    callBackHandler.setHandler(this);
                    if (autoSync && callBackHandler.connected) {
                        // get latest data from server every time when game open
                        platformCallListener.loadData();
                    }

                    platformCallListener.init(showAds);
                    // display home after finish loading
                    launcher.setScreen(homeScreen);
                    return true;
            }
            loadingIndex++;
        }
        return false;   //return after counting loading state index
    }


    public void setScreen(ScreenX screen) {
        launcher.setScreen(screen);
    }

    /**
     * Switches to the world screen first, then loads the given category and level into it.
     */
    public void loadLevel(int category, int level) {
        setScreen(world);
        world.loadWorld(category, level);
    }

    // store shown tutorial id
    public void addToTutorialShownList(int id) {
        int[] shownList = gameData.tutorialShownList;
        gameData.tutorialShownList = new int[shownList.length + 1];

        System.arraycopy(shownList, 0, gameData.tutorialShownList, 0, shownList.length);
        gameData.tutorialShownList[gameData.tutorialShownList.length - 1] = id;

        // now save game data
        FileLoader.saveData(gameData, FilePaths.gameDataFilePath, isDesktop ? 3 : 2);
    }

    /**
     * The local file is always written; the cloud copy is sent only when online is true and a
     * sign-in has succeeded.
     */
    public void saveGameData(boolean online) {
        // save game data
        FileLoader.saveData(gameData, FilePaths.gameDataFilePath, isDesktop ? 3 : 2);
        // save game data on cloud after saving locally
        if (online && callBackHandler.connected) {
            platformCallListener.saveData(FileLoader.convertToString(gameData));
        }
    }

    /**
     * A null input returns false. Otherwise GameData.refactor decides the result, and callers save
     * only when it returns true.
     */
    public boolean refactorGameData(GameData gameData) {
        if (gameData == null) {
            return false;
        }

        return gameData.refactor(levelList);
    }

    // currently showing screen
    public ScreenX getCurrentScreen() {
        return (ScreenX) launcher.getScreen();
    }

    public void purchaseInitiate(ConfirmUi.ConfirmationListener listener, int resultId, boolean restore) {
        callBackHandler.confirmationListener = listener;
        callBackHandler.confirmationCode = resultId;
        platformCallListener.purchaseRemoveAds(restore);
    }

    /**
     * The preference is flushed at once. The two screens are refreshed afterwards, so this must
     * not run before loading step 2 has created them.
     */
    public void setShowAds(boolean state) {
        showAds = state;
        settingData.putBoolean("show_ads", state).flush();
        settingScreen.optionSelected(2, false);
        homeScreen.optionSelected(1, false);
    }

    /**
     * With best set, the stored score and rank change only for a higher score, for example 120
     * over a stored 100. Without it, any difference in score or rank overwrites them, even a lower
     * score. Either way the result says whether the next challenge level is open.
     */
    public boolean submitCompetitiveScore(int index, int score, int rank, boolean best) {
        int bestScore = gameData.competitiveScores[index];
        boolean online = autoSync;

        if (best) {
            if (score > bestScore) {
                gameData.competitiveScores[index] = score;
                gameData.competitiveRanks[index] = rank;

                competitiveLevelScreen.reqPageCorrection = true;

                saveGameData(online);
            }
        } else {
            if (rank != gameData.competitiveRanks[index] || score != bestScore) {
                gameData.competitiveScores[index] = score;
                gameData.competitiveRanks[index] = rank;

                saveGameData(online);
            }
        }

        return nextCompetitiveLevel(index);
    }

    /**
     * True only when another challenge level exists after index and this one has a positive stored
     * score; with 10 challenge files, index 9 always gives false.
     */
    public boolean nextCompetitiveLevel(int index) {
        boolean available = false;

        if (index + 1 < levelList.allFiles[2].length) {

            if (gameData.competitiveScores[index] > 0) {
                available = true;
            }
        }
        return available;
    }

    /**
     * Each level owns five slots starting at index*5, ordered by score, with a lower time ranked
     * first on equal scores. For example, with index 1, slots 5 to 9 holding scores {50,40,30,0,0}
     * and slot 6's time at 25, a score of 40 with time 20 goes into slot 6. Slots 6 to 8 shift
     * down to 7 to 9, the old slot 9 drops out, and 2 is returned.
     */
    public int submitSurvivalScore(int index, int score, int time) {
        if (score <= 0) return 0;   // nothing to submit

        boolean online = autoSync;
        int rank = 0; // on top ranker list
        // submit score to leaderboard
        if (callBackHandler.connected) {
            platformCallListener.submitScore(index, score);
        }

        // save takeoff
        gameData.survivalTakeoff = gameData.survivalTakeoff + score;

        int listIndex = index * 5;
        int[] scores = gameData.survivalScores;
        int[] times = gameData.survivalTimes;
        int limit = listIndex + 5;  // five top scores per level
        for (int i = listIndex; i < limit; i++) {
            // An existing entry stays above the new one if it has a higher score, or the same
            // score with a smaller time.
            if (scores[i] > score || (score == scores[i] && times[i] < time)) {
                continue;
            }

            // shift down old scores
            for (int j = limit - 1; i < j; j--) {
                scores[j] = scores[j - 1];
                times[j] = times[j - 1];
            }

            scores[i] = score;
            times[i] = time;

            // rank among top scores
            rank = i - listIndex + 1;
            break;
        }

        // save game
        saveGameData(online);

        // 0 when not in top scores
        return rank;
    }

    /**
     * iOS opens its app store page; every other platform opens the other store page.
     */
    public void openAppStoreLink() {
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            Gdx.net.openURI("https://apps.apple.com/us/app/idYOUR_APP_ID");
        } else {
            Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol2");
        }
    }
}
