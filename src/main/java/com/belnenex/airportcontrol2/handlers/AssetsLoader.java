package com.belnenex.airportcontrol2.handlers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * One list of asset paths. Each constant both queues an asset here and fetches it later from the
 * AssetManager, so one path string serves both.
 */
public class AssetsLoader {

    //  Paths, File locations and urls
    public static final String menuBg = "textures/main_bg.jpg";
    public static final String gameUi = "skins/game_ui.json";
    public static final String editorUi = "skins/editor_ui.json";
    public static final String gameSrc = "atlas/game_src.atlas";
    public static final String mapCache = "atlas/map_cache.atlas";

    public static final String click = "sounds/click_2.wav";
    public static final String multiFlip = "sounds/multi_flip_1.wav";
    public static final String planeLanding = "sounds/plane_landing.mp3";
    public static final String planeTakeOff = "sounds/plane_takeoff.mp3";
    public static final String planeSelected = "sounds/plane_selected.mp3";
    public static final String planeConnected = "sounds/plane_connected.mp3";
    public static final String alarmSound = "sounds/alarm.mp3";
    public static final String starCollected = "sounds/star_collected.mp3";
    public static final String crashSound = "sounds/crash_sound.wav";
    public static final String coinCount = "sounds/coin_count.mp3";
    public static final String noStarSound = "sounds/no_star.wav";
    public static final String scoreShowSound = "sounds/score_show.wav";
    public static final String levelOverSound = "sounds/level_over.mp3";
    public static final String firework = "sounds/firework.mp3";
    public static final String menuInSound = "sounds/menu_in.wav";
    public static final String clockTickSound = "sounds/clock_tick.wav";
    public static final String planeLateSound = "sounds/plane_timeout.mp3";
    public static final String bonusStarSound = "sounds/bonus_star.mp3";

    public static final String lightAmbientShader = "shaders/light_ambient.vert";
    public static final String lineShader = "shaders/line_shader.vert";

    /**
     * Package-private and empty; every member is static.
     */
    AssetsLoader() {}

    /**
     * Only queues assets. Nothing is loaded until the caller calls update() on the returned
     * manager each frame, as Handler.loadAssets does. Each call builds a new manager, so calling
     * it twice would load everything twice.
     */
    public static AssetManager load() {
        // initiate and return asset manager instance
        AssetManager manager = new AssetManager();

        // The skin JSON gets its own atlas through SkinParameter, separate from the gameSrc and
        // mapCache atlases.
        manager.load(gameUi, Skin.class, new SkinLoader.SkinParameter("atlas/game_ui.atlas"));
        manager.load(editorUi, Skin.class, new SkinLoader.SkinParameter("atlas/editor_ui.atlas"));
        manager.load(menuBg, Texture.class);
        manager.load(gameSrc, TextureAtlas.class);
        manager.load(mapCache, TextureAtlas.class);

        manager.load(click, Sound.class);
        manager.load(multiFlip, Sound.class);
        manager.load(planeLanding, Sound.class);
        manager.load(planeTakeOff, Sound.class);
        manager.load(planeSelected, Sound.class);
        manager.load(planeConnected, Sound.class);
        manager.load(coinCount, Sound.class);
        manager.load(starCollected, Sound.class);
        manager.load(crashSound, Sound.class);
        manager.load(noStarSound, Sound.class);
        manager.load(bonusStarSound, Sound.class);
        manager.load(scoreShowSound, Sound.class);
        manager.load(levelOverSound, Sound.class);
        manager.load(menuInSound, Sound.class);
        manager.load(clockTickSound, Sound.class);
        manager.load(planeLateSound, Sound.class);
        manager.load(alarmSound, Sound.class);
        manager.load(firework, Sound.class);

        // The libGDX shader loader takes the .vert path and looks for the matching .frag file
        // beside it by default.
        manager.load(lightAmbientShader, ShaderProgram.class);
        manager.load(lineShader, ShaderProgram.class);


        return manager;
    }
}
