/*
 * Runs the gameplay screen: it builds the level's entities from pooled objects, steps the
 * simulation at a fixed tick from render, and routes touch input to the entity that each pointer
 * grabbed. setLevelData resets all per-level state and hands the level to the helper handlers,
 * while startGame decides when play actually starts, passing first through the tutorial and then
 * an optional info dialog. During play, airplanes report takeoffs, late arrivals and crashes back
 * through planeTookOff, airplaneLate and airplaneCrash, which adjust money, score and the crash
 * allowance. After gameOver, update counts down and then shows the end screen that matches
 * levelType 0, 1 or any other value.
 */
package com.belnenex.airportcontrol2.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.screens.ScreenX;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.FilePaths;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.Connection;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TowingStation;
import com.belnenex.airportcontrol2.world.helper.AirTrafficHandler;
import com.belnenex.airportcontrol2.world.helper.InputHandler;
import com.belnenex.airportcontrol2.world.helper.ObjectiveHandler;
import com.belnenex.airportcontrol2.world.helper.PathCorrector;
import com.belnenex.airportcontrol2.world.helper.PoolHandler;
import com.belnenex.airportcontrol2.world.render.RenderHandler;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;
import com.belnenex.airportcontrol2.world.ui.UiHandler;
import com.belnenex.airportcontrol2.world.utils.Collidable;
import com.belnenex.airportcontrol2.world.utils.TouchHandler;
import com.belnenex.airportcontrol2.world.weather.WeatherHandler;

/**
 * Implements ConfirmationListener so that the info dialog opened in startGame can call
 * optionSelected with action 1 to begin play.
 */
public class GameWorld extends ScreenX implements ConfirmUi.ConfirmationListener{

	public final SpriteBatchX batch;
	public final OrthographicCamera camera;
	public final ExtendViewport viewport;
	public final TextureAtlas atlas;
	public final PoolHandler pools;
	
	/**
	 * The UI stage is added before InputHandler, so UI widgets get each input event first.
	 */
	private final InputMultiplexer multiplexer;
	
	/**
	 * updateTimer accumulates frame time for the fixed-step update in render; fpsLogTimer only
	 * wraps around every second.
	 */
	private float updateTimer, fpsLogTimer;
	
	public final UiHandler ui;
	public final AirTrafficHandler airTrafficHandler;
	public final ObjectiveHandler objectiveHandler;
	public final RenderHandler renderHandler;
	public final PathCorrector pathCorrector;
	public final WeatherHandler weatherHandler;
	
	public final Array<Station> stations;
	public final Array<TowingStation> towingStations;
	public final Array<Runway> runways;
	public final Array<Airplane> airplanes;
	/**
	 * Holds the towing stations added in setLevelData, and is passed to every airplane and towing
	 * station update as the set to test against.
	 */
	public final Array<Collidable> collidablePlanes;
	/**
	 * Filled with stations first and runways second, so checkPathConnection tries stations before
	 * runways and stops at the first match.
	 */
	public final Array<Connection> connections;
	public final RectX worldArea;
	
	/**
	 * One slot per pointer (0 and 1). Each holds the entity grabbed in touchDown until a tap, a
	 * failed drag, dragStop, touchCanceled or that plane's takeoff clears it.
	 */
	public final TouchHandler[] touchHandlers;
	public boolean checkBroken;
	private boolean tutorialShowed;
	
	/**
	 * gameTime counts fixed update ticks, so 60 ticks make one displayed second.
	 */
	public int gameTime, money, inGamePlane, planeTakeOffCount;
	
	/**
	 * Kept scaled by ten: a crash costs 10, a late plane in levelType 1 costs 2, and a VIP takeoff
	 * there restores 2. A level that allows 3 crashes starts at 30.
	 */
	private int crashAllowedCount, maxCrashAllowedCount;
	public int compScore, compMultiplier;
	
	/**
	 * Used as crashAllowedCount * 5000 / 10, so each whole remaining life is worth 5000. For
	 * example, 30 gives 15000.
	 */
	public static final int BONUS_SCORE_LIFE = 5000;

	public int levelType;
	public LevelData levelData;
	public boolean drawDebug, gameRunning, gameIsOver, bonusStar;
	private int gameOverTimer;
	
	public GameWorld(Handler handler) {
		super(handler);
		
		this.batch = handler.batch;
		
		camera = new OrthographicCamera();
		// 1920x1080 is only the starting minimum; updateViewport later raises it to the level's
		// world size.
		viewport = new ExtendViewport(1920, 1080, camera);
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		
		atlas = handler.assets.get("atlas/game_src.atlas");
		
		pools = new PoolHandler(this);
		
		multiplexer = new InputMultiplexer();
		ui = new UiHandler(this, handler);
		InputHandler inputHandler = new InputHandler(this);
		multiplexer.addProcessor(ui);
		multiplexer.addProcessor(inputHandler);
		
		airTrafficHandler = new AirTrafficHandler(this);
		objectiveHandler = new ObjectiveHandler(this);
		renderHandler = new RenderHandler(this);
		pathCorrector = new PathCorrector(this);
		weatherHandler = new WeatherHandler(this);

		stations = new Array<>(12);
		towingStations = new Array<>(2);
		runways = new Array<>(8);
		airplanes = new Array<>(30);
		collidablePlanes = new Array<>(30);
		connections = new Array<>(16);
		worldArea = new RectX();
		
		touchHandlers = new TouchHandler[2];
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(multiplexer);
	}
	
	/**
	 * Opens the Pause UI
	 */
	public void continueGame() {
		// With no level or a finished game, this returns home instead.
		if(levelData == null || gameIsOver) {
			handler.setScreen(handler.homeScreen);
			return;
		}
		
		// Pausing through setGameRunning also pauses sounds, which setting the field directly
		// would not.
		setGameRunning(false);
	
		ui.overlayUi.show();
		ui.pauseUi.show();
	}

	/**
	 * One fixed tick. While running it advances time, checks objectives, then moves airplanes and
	 * towing stations before the traffic, weather and render helpers. After game over it only runs
	 * the countdown to the result screen.
	 */
	private void update() {
		if(gameRunning) {
			if(++gameTime % 60 == 0) {
				// With a time limit the clock shows objectiveHandler.timer, otherwise gameTime;
				// both are ticks, so dividing by 60 gives seconds.
				ui.overlayUi.updateClock(((objectiveHandler.hasTimeLimit) ? objectiveHandler.timer : gameTime) / 60, objectiveHandler.hasTimeLimit);
			} 

			//Check objectives
			if(objectiveHandler.update()) {
				// When the objective check reports true, entities are not moved this tick.
				return;
			}
			
			
			for(Airplane airplane : airplanes) {
				airplane.update(collidablePlanes);
				// If an airplane update ended the game, the remaining planes and helpers are
				// skipped for this tick.
				if(gameIsOver) {
					return;
				}
			}

			for(TowingStation towingStation : towingStations) {
				towingStation.update(collidablePlanes);
			}

			airTrafficHandler.update();
			weatherHandler.update();
			renderHandler.update();
		} else if(gameIsOver) {
			// The result screen appears once, when the timer reaches zero. Because the timer then
			// stays at 0, the "> 0" test stops it from firing again.
			if(gameOverTimer > 0 && --gameOverTimer <= 0) {
				ui.overlayUi.showGameOver(false, 0);
				
				if(levelType == 0) {
					int star = objectiveHandler.calculateStar(); 
					// Money and takeoffs from the run are added to the saved totals only if at
					// least one star was earned.
					if(star >= 1) {
						handler.gameData.money += money;
						handler.gameData.takeoff += planeTakeOffCount;
					}
					ui.levelEndUi.set(levelData.index + 1, star, bonusStar, handler.levelScreen.updateLevelStar(levelData.index, star, bonusStar), planeTakeOffCount, gameTime, money);
				} else if(levelType == 1) {
					ui.survivalLevelEndUi.set(levelData.index, planeTakeOffCount, gameTime, handler.submitSurvivalScore(levelData.index, planeTakeOffCount, gameTime));
				} else {
					// For example, 25 left gives 25 * 5000 / 10 = 12500 bonus, while the lives
					// shown are 25 / 10 = 2, because integer division truncates.
					int bonusLifeScore = ((crashAllowedCount * BONUS_SCORE_LIFE) / 10);
					int totalScore = compScore + bonusLifeScore;
					// Counts as won when a time limit ran out or the plane target was reached. The
					// end screen also requires a positive total score.
					boolean won = (objectiveHandler.hasTimeLimit && objectiveHandler.timer <= 0) || (levelData.maxPlane > 0 && planeTakeOffCount >= levelData.maxPlane);
					
					ui.competitiveEndUi.set((won && totalScore > 0), levelData.index, planeTakeOffCount, totalScore, bonusLifeScore, (crashAllowedCount / 10));
				}
			} 
		}
	}
	
	@Override
	public void render(float delta) {
		// The delta is capped at 0.033 s, and the "if" (not a loop) runs at most one update per
		// render call. When frames take longer than 0.0167 s, the remainder keeps building up in
		// updateTimer.
		if(delta > 0.033f) {
			delta = 0.033f;
		}
		
		updateTimer += delta;
		boolean needRender = false;
		if(updateTimer >= 0.0167f) {
			needRender = true;
			update();
			updateTimer -= 0.0167f;
		}
		
		fpsLogTimer += delta;
		if(fpsLogTimer >= 1) {
			fpsLogTimer -= 1;
		}
		
		// needRender tells the renderer whether a simulation tick ran during this frame.
		renderHandler.draw(batch, delta, needRender);
		ui.draw();
	}
	
	@Override
	public Stage getStage() {
		return ui;
	}
	
	/**
	 * Load a level card.
	 * @param cardIndex  Card index
	 * @param levelType  Level type
	 */
	public void loadWorld(int cardIndex, int levelType) {
		this.levelType = levelType;
		// The path is the directory for levelType plus the file name at cardIndex. If loading
		// returns null, the current world is left untouched.
		LevelData ld = FileLoader.loadData(FilePaths.levelDirectories[levelType] + handler.levelList.allFiles[levelType][cardIndex], LevelData.class, 1);
		if(ld == null) {
			return;
		}
		
		ld.index = cardIndex;
		setLevelData(ld);
	}
	
	public void setLevelData(LevelData levelData) {
		// This reads the levelType field, so callers must set it before calling; loadWorld does
		// this.
		if(handler.showAds && (levelType == 2 || levelType == 1 || levelData.index > 0)) {
			handler.platformCallListener.loadAd();
		}
		this.levelData = levelData;

		handler.sounds.stop();
        
		// This cleanup runs before the null check, so passing null empties the world and returns
		// without starting anything.
		pools.freeAll(this);
		collidablePlanes.clear();
		connections.clear();
        touchHandlers[0] = null;
        touchHandlers[1] = null;
        bonusStar = true;
		
		if(levelData == null) {
			return;
		}
		gameRunning = false;
		gameIsOver = false;
		checkBroken = true;
		tutorialShowed = false;
		
		// The takeoff survival mode takes its plane limit from the first three-star objective.
		if(levelData.gameType == ObjectiveHandler.takeoffSurvivalMode) {
			levelData.maxPlane = levelData.objective3Star[0];
		}
		
		// Stored times ten; see the crashAllowedCount field.
		crashAllowedCount = levelData.crashAllowedCount * 10;
		
		maxCrashAllowedCount = crashAllowedCount;
		//Set world size (play area)
		updateViewport(levelData.worldWidth, levelData.worldHeight);
		
		//Add stations
		for(StationData sd : levelData.stations) {
			stations.add(pools.stationPool.obtain().setData(sd, levelData));
		}
		
		for(TowingStationData sd : levelData.towingStations) {
			TowingStation towingStation = pools.towingStationPool.obtain().setData(sd, levelData);
			towingStations.add(towingStation);
			collidablePlanes.add(towingStation);
		}

		// Stations go into connections before runways, which sets the order checkPathConnection
		// tests them in.
		connections.addAll(stations);
		
		// The play area comes from the level data and is separate from worldArea, which is the
		// visible viewport rectangle set in updateViewport.
		RectX playArea = new RectX(levelData.playAreaX, levelData.playAreaY, levelData.playAreaWidth, levelData.playAreaHeight);

		//Add runways
		for(RunwayData rd : levelData.runways) {
		    // Each runway type comes from its own pool, so landing and takeoff runways are
		    // separate kinds of object.
		    if(rd.type == RunwayData.landing) {
                runways.add(pools.landingRunwayPool.obtain().setData(rd, worldArea, playArea));
            } else {
                runways.add(pools.takeoffRunwayPool.obtain().setData(rd, worldArea, playArea));
            }
		}

		connections.addAll(runways);
		
		inGamePlane = 0;
		planeTakeOffCount = 0;

		money = 0;
		// money is set to zero and then raised through addMoney, so the money display, icon
		// availability and station UIs are all refreshed.
		addMoney(levelData.startMoney);
		
		gameTime = 0;
		
		compScore = 0;
		compMultiplier = 1;
		
		pathCorrector.setLevelData(levelData);
		airTrafficHandler.setLevelData(levelData);
		weatherHandler.setLevelData(levelData);
		objectiveHandler.setLevelData(levelData);
		renderHandler.setLevelData(levelData);
		ui.setLevelData(levelData);
		ui.overlayUi.show();
		
		// levelType 0 waits for an outside call to startGame; every other type starts at once.
		if(this.levelType != 0) {
			startGame();
		}
	}
	
	/**
	 * The level size becomes the viewport's minimum. ExtendViewport then widens one axis to fit
	 * the screen's aspect ratio, and the camera is shifted back so the extra space is split evenly
	 * around the level. For example, a visible width of 2400 with a level width of 1920 moves the
	 * camera from 1200 to 960, showing -240 to 2160.
	 */
	private void updateViewport(int worldWidth, int worldHeight) {
		//Set world size (play area)
		viewport.setMinWorldWidth(worldWidth);
		viewport.setMinWorldHeight(worldHeight);
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		if(viewport.getWorldWidth() > worldWidth) {
			camera.position.x -= (viewport.getWorldWidth() - worldWidth) / 2;
			camera.update();
		}
		if(viewport.getWorldHeight() > worldHeight) {
			camera.position.y -= (viewport.getWorldHeight() - worldHeight) / 2;
			camera.update();
		}

		// Records the visible region in world units, truncated to ints. Runways receive it in
		// setLevelData.
		worldArea.set((int)(camera.position.x - viewport.getWorldWidth() / 2), (int)(camera.position.y - viewport.getWorldHeight() / 2), (int)viewport.getWorldWidth(), (int)viewport.getWorldHeight());
	}

	/**
	 * The pointer must be 0 or 1, the size of touchHandlers. Airplanes are tested first
	 * with the strict hit test, then towing stations, then airplanes with the looser test, so a
	 * close airplane hit beats a towing station.
	 */
	public void touchDown(Vector2 pos, int pointer) {
		if(!gameRunning) {
			return;
		}

		for(Airplane airplane : airplanes) {
			if(airplane.touchDown(pos, pointer, true)) {
				airplaneTouched(airplane, pointer);
				return;
			}
		}
		
		for(TowingStation towingStation : towingStations) {
			if(towingStation.touchDown(pos, pointer, true)) {
				// Once a towing station is grabbed, the looser airplane test below is not tried.
				touchHandlers[pointer] = towingStation;
				return;
			}
		}

		for(Airplane airplane : airplanes) {
			if(airplane.touchDown(pos, pointer, false)) {
				airplaneTouched(airplane, pointer);
				return;
			}
		}
	}
	
	/**
	 * Shows the plane's task icon, highlights the connections valid for its current task, and
	 * records the plane as the handler for this pointer.
	 */
	private void airplaneTouched(Airplane airplane, int pointer) {
		ui.overlayUi.showTaskIcon(airplane);
		renderHandler.connectionRenderer.showAvailableConnection(true, airplane.tasks.currentTask);
		touchHandlers[pointer] = airplane;
	}
	
	public void tap(Vector2 pos, int pointer) {
		if(!gameRunning) {
			return;
		}
		renderHandler.connectionRenderer.showAvailableConnection(false, 0);
		
		// The grabbed handler is offered the tap first with false, then with true. On success it
		// is released, and the select sound plays only for airplanes. If the tap is not handled,
		// the handler stays set and the stations are checked instead.
		if(touchHandlers[pointer] != null && (touchHandlers[pointer].tap(pos, false) || touchHandlers[pointer].tap(pos, true))) {
			if(touchHandlers[pointer] instanceof Airplane) {
				handler.sounds.play(SoundHandler.planeSelectedSound);
			} 
			touchHandlers[pointer] = null;
			return;
		}
		
		for(Station station : stations) {
			if(station.checkTap(pos)) {
				return;
			}
		}
	}
	
	public void touchCanceled(int pointer) {
		if(!gameRunning) {
			return;
		}
		renderHandler.connectionRenderer.showAvailableConnection(false, 0);

		if(touchHandlers[pointer] != null) {
			touchHandlers[pointer].touchCanceled();
			touchHandlers[pointer] = null;
		}
	}
	
	public void drag(Vector2 pos, int pointer) {
		if(!gameRunning) {
			return;
		}

		if(touchHandlers[pointer] == null) {
			return;
		}
		
		// When drag returns false, the handler is dropped and the connection highlights are
		// hidden.
		if(!touchHandlers[pointer].drag(pos, pointer)) {
			touchHandlers[pointer] = null;
			renderHandler.connectionRenderer.showAvailableConnection(false, 0);
		}
	}
	
	public void dragStop(int pointer) {
		if(!gameRunning) {
			return;
		}

		renderHandler.connectionRenderer.showAvailableConnection(false, 0);
		
		if(touchHandlers[pointer] == null) {
			return;
		}
		touchHandlers[pointer].dragStop(pointer);
		touchHandlers[pointer] = null;
	}

	public boolean checkPathConnection(Airplane airplane, Vector2 pos) {
		// Connections are tested only when the airplane's state is 16; in any other state the
		// method returns false.
		if(airplane.state == 16) {
			for(Connection connection : connections) {
				if(connection.checkConnection(airplane, pos)) {
					handler.sounds.play(SoundHandler.planeConnectedSound);
                    handler.sounds.vibrate(SoundHandler.vibrateConnect);
					return true;
				}
			}
		}
		return false;
	}
	
	public Airplane checkBrokenAirplaneConnection(Vector2 pos) {
		for(Airplane airplane : airplanes) {
			// Only the first plane found with brokenState 1 under the touch is moved to
			// brokenState 2.
			if(airplane.brokenState == 1 && airplane.circle.contains(pos)) {
				renderHandler.connectionRenderer.addConnection(airplane.centerV);
				airplane.brokenState = 2;
				handler.sounds.play(SoundHandler.planeConnectedSound);
                handler.sounds.vibrate(SoundHandler.vibrateConnect);
				return airplane;
			}
		}

		return null;
	}
	
	public void freeAirplane(Airplane airplane) {
		pools.freeAirplane(airplane);
		// removeValue with true matches the exact plane object, not an equal one.
		airplanes.removeValue(airplane, true);
	}
	
	public void planeTookOff(Airplane airplane) {
		// Both pointer slots are cleared, so a later drag or tap cannot reach a plane that has
		// left.
		if(touchHandlers[0] == airplane) {
			touchHandlers[0] = null;
		}
		if(touchHandlers[1] == airplane) {
			touchHandlers[1] = null;
		}	
		
		planeTakeOffCount++;
		inGamePlane--;
		handler.sounds.play(SoundHandler.coinCountSound);
		addMoney(airplane.tasks.reward);
		ui.overlayUi.setScoreCount(planeTakeOffCount);
		airTrafficHandler.updateArrivingTimer();

		// A maxPlane of 0 means no takeoff limit in levelType 0.
		if(levelType == 0  && levelData.maxPlane != 0 && planeTakeOffCount >= levelData.maxPlane) {
			gameOver(2);
		}

		//Increase crashAllowedCount for each VIP plane
		if(levelType == 1 && airplane.isVip && crashAllowedCount < maxCrashAllowedCount) {
			// Raised by 2 and capped at the maximum. For example, with a maximum of 30, a count of
			// 29 becomes 31 and is then clamped to 30.
			crashAllowedCount += 2;
			if(crashAllowedCount > maxCrashAllowedCount) {
				crashAllowedCount = maxCrashAllowedCount;
			}
			ui.overlayUi.updateCrashCount(crashAllowedCount, true);
		}
		
		if(levelType == 2) {
			//Check for Score Multiplier
			if(airplane.isVip) {
				compMultiplier++;
				ui.overlayUi.updateScoreMultiplier(compMultiplier, true, true);
			}
			
			//Add to total Score
			int score = (int) ((airplane.tasks.totalTasks - 1) * 100f * compMultiplier);
			compScore += score;
			ui.overlayUi.updateCompScore(score, compScore, true);
		}
	}
	
	public void gameOver(int type) {
		handler.sounds.stop();
		handler.sounds.play(SoundHandler.levelOverSound);
		gameRunning = false;
		gameIsOver = true;
		
		// 180 fixed ticks, about three seconds, pass before update shows the result screen.
		gameOverTimer = 180;
		ui.overlayUi.showGameOver(true, type);
	}
	
	public void airplaneLate(Airplane airplane) {
		// The penalty is half the reward, rounded down by integer division: a reward of 75 costs
		// 37.
		addMoney(-(airplane.tasks.reward / 2));
		handler.sounds.play(SoundHandler.planeLateSound);
		
		if(levelType == 1) {
			crashAllowedCount -= 2;
			ui.overlayUi.updateCrashCount(crashAllowedCount, true);
			
			
			if(crashAllowedCount <= 0) {
				gameOver(3);
			}
		} else if(levelType == 2) {
			compMultiplier--;
			if(compMultiplier < 1) {
				compMultiplier = 1;
			}
			ui.overlayUi.updateScoreMultiplier(compMultiplier, true, false);
		}
	}
	
	public void addMoney(int amount) {
		money += amount;
		renderHandler.taskProgressRenderer.updateIconAvailability(money);
		ui.overlayUi.setMoney(money, amount);
		ui.stationUi.moneyUpdated();
		ui.towingStationUi.moneyUpdated();
	}

	/**
	 * Only checks the balance; nothing is deducted here.
	 */
	public boolean hasMoney(int amount, boolean showAnim) {
		if(money >= amount) {
			return true;
		} 
		if(showAnim) {
			ui.overlayUi.noMoneyAnimation();
		}
		return false;
	}
	
	public void startGame() {
		// gameTime 0 means the level has not started yet. A later call just resumes play unless
		// the game is over.
		if(gameTime == 0) { 
			if(tutorialShowed) {
				//Check for special level
				if(levelData.title != null && levelData.message != null) {
					// Play begins only after the dialog answers with action 1 in optionSelected.
					ui.confirmUi.showInfo(ui, this, 1, levelData.title, levelData.message, false);
				} else {
					gameRunning = true;
					ui.overlayUi.animateCrashLifeIcons();
				}
			} else {
				tutorialShowed = true;
				// If no tutorial is shown, the recursive call runs with tutorialShowed now true
				// and goes straight on to the dialog-or-start step.
				if(!ui.tutorialUi.showTutorial(levelData.index, levelData.levelType)) {
					startGame();
				}
			}
		} else if(!gameIsOver) {
			gameRunning = true;
		}
	}
	
	public void setGameRunning(boolean state) {
		if(gameIsOver) {
			return;
		}
		// Returns early when nothing changes, so sounds are paused or resumed only on a real
		// change.
		if(gameRunning == state) {
			return;
		}
		
		gameRunning = state;
		handler.sounds.pause(!state);
	}
	
	public void restart() {
		// Reloads the level file by its stored index and type, so any changes made to levelData
		// during play are discarded.
		loadWorld(levelData.index, levelType);
	}
	
	public void airplaneCrash(float x, float y) {
		boolean renderCrashAnim = true;
		// In levelType 0, the first crash only costs the bonus star. Its animation and sound play
		// here and are not repeated below.
		if(levelType == 0 && bonusStar) {
			renderHandler.selectedBg.setDrawStarLost(x, y);
			ui.overlayUi.bonusStarLost();
			renderCrashAnim = false;
			handler.sounds.play(SoundHandler.crashSound);
			bonusStar = false;
		}
		
		if(levelData.gameType != 0 || levelType == 1) {
			if(renderCrashAnim) {
				renderHandler.selectedBg.setDrawStarLost(x, y);
				handler.sounds.play(SoundHandler.crashSound);
			}
			
			// One crash costs a whole life, 10 on the scaled count, with the count clamped at
			// zero.
			crashAllowedCount -= 10;
			if(crashAllowedCount < 0) {
				crashAllowedCount = 0;
			}
			ui.overlayUi.updateCrashCount(crashAllowedCount, levelType == 1);

			if(crashAllowedCount <= 0) {
				gameOver(3);
			}
		}
		
		// checkBroken turns false once no crashes remain and the bonus star is gone.
		if(crashAllowedCount <= 0 && !bonusStar) {
			checkBroken = false;
		}
	}
	
	public void stationSlotUnlocked() {
		// Each unlocked slot allows one more plane in the game and makes the traffic handler
		// recompute its task chance.
		airTrafficHandler.maxInGame++;
		airTrafficHandler.updateTaskChance();
	}
	
	@Override
	public void resume() {
		if(gameIsOver) {
			return;
		}
		
		// When the app resumes during play, the game is paused and the pause UI is shown. An
		// already paused game is left as it is.
		if(gameRunning) {
			setGameRunning(false);
			ui.pauseUi.show();
		}
	}

	@Override
	public void optionSelected(int action, boolean isConfirm) {
		// Action 1 comes from the info dialog shown in startGame; it starts play the same way
		// startGame does when there is no dialog.
		if(action == 1) {
			gameRunning = true;
			ui.overlayUi.animateCrashLifeIcons();
		}
	}
	
	@Override
	public void screenSizeChanged(int width, int height) {
		// The viewport is recomputed only when a level is loaded; the UI is resized either way.
		if(levelData != null) {
			updateViewport(levelData.worldWidth, levelData.worldHeight);
		}
		
		ui.screenSizeChanged(width, height);
	}
}
