/*
 * A libGDX Stage that holds the in-game UI panels and draws them with the world's viewport and
 * batch. The constructor sets the sound handler, skin and one StringBuilderX, then builds the ten
 * panels. Each panel reads those fields from this handler while it is being built, so they must be
 * set first. The uiX array passes level data and screen-size changes to every panel, and draw()
 * updates the station panel, runs actions and renders once per frame.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.StringBuilderX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;

public class UiHandler extends Stage
{public Handler handler;
	
	GameWorld world;
	
	ExtendViewport viewport;
	
	public SoundHandler sound;
	
	public Skin skin;
	public final StringBuilderX sb;
	
	public StationUi stationUi;
	public TowingStationUi towingStationUi;
	public OverlayUi overlayUi;
	public PauseUi pauseUi;
	public LevelEndUi levelEndUi;
	public SurvivalLevelEndUi survivalLevelEndUi;
	public CompetitiveEndUi competitiveEndUi;
	public LevelInfoUi levelInfoUi;
	public TutorialUi tutorialUi;
	public ConfirmUi confirmUi;
	
	private final UiX[] uiX;
	
	public UiHandler(GameWorld world, Handler handler)
	{super(world.handler.viewport, world.handler.batch);
		
		this.handler = handler;
		this.world = world;
		
		viewport = world.handler.viewport;
		
		sound = world.handler.sounds;
		
		skin = world.handler.assets.get("skins/game_ui.json");
		
		// The builder is made before any panel because each UiX constructor copies ui.sb and calls
		// prepare(), which may already use it.
		sb = new StringBuilderX();
		
		stationUi = new StationUi(this);
		towingStationUi = new TowingStationUi(this);
		overlayUi = new OverlayUi(this);
		pauseUi = new PauseUi(this);
		levelEndUi = new LevelEndUi(this);
		survivalLevelEndUi = new SurvivalLevelEndUi(this);
		competitiveEndUi = new CompetitiveEndUi(this);
		levelInfoUi = new LevelInfoUi(this);
		tutorialUi = new TutorialUi(this);
		confirmUi = new ConfirmUi(this);
		
		// This array is the only route for setLevelData and screenSizeChanged, so a new panel must
		// be added here as well as built above, or it never gets either call.
		uiX = new UiX[]{overlayUi, stationUi, towingStationUi, pauseUi, levelInfoUi, confirmUi, levelEndUi, survivalLevelEndUi, competitiveEndUi, tutorialUi};
	}
	
	/**
	 * stationUi.update() runs before act(), so actions it starts are stepped in the same frame.
	 * act() with no argument takes the frame delta from Gdx.graphics, so callers must not call
	 * act() again.
	 */
	@Override
	public void draw()
	{stationUi.update();
		
		act();
		
		super.draw();
	}
	
	public void setLevelData(LevelData levelData)
	{for(UiX x : uiX) {x.setLevelData(levelData);}}
	
	public void screenSizeChanged(int width, int height)
	{for(UiX x : uiX) {x.screenSizeChanged(width, height);}}
}
