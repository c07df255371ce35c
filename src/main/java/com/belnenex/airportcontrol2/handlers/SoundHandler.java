/*
 * Wraps the game's sound effects and vibration behind integer ids. The constructor fetches every
 * Sound from the handler's asset store and reads the volume, sound and vibration switches from the
 * handler's Preferences. Callers pass the public constants to play or vibrate, which return early
 * while the matching flag is off. The setters write changed values back with an immediate flush,
 * and they stop the two plane sounds whenever sound goes off.
 */
package com.belnenex.airportcontrol2.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;

public class SoundHandler {

    /**
     * Ids for play, which dispatches on them through a switch, so they must stay distinct; an id
     * with no case plays nothing.
     */
    public static final int clickSound = 1;
    public static final int multiFlipSound = 2;
    public static final int planeSelectedSound = 3;
    public static final int planeConnectedSound = 4;
    public static final int planeLandingSound = 5;
    public static final int planeTakeoffSound = 6;
    public static final int coinCountSound = 7;
    public static final int starCollectedSound = 8;
    public static final int crashSound = 9;
    public static final int noStarSound = 10;
    public static final int bonusStarSound = 11;
    public static final int showScoreSound = 12;
    public static final int levelOverSound = 13;
    public static final int menuInSound = 14;
    public static final int clockTickSound = 15;
    public static final int planeLateSound = 16;
    public static final int alarmSound = 17;
    public static final int fireworkSound = 18;
    /**
     * Ids for vibrate only, separate from the sound ids, so 1 here means a tap, not a click.
     */
    public static final int vibrateTap = 1;
    public static final int vibrateConnect = 2;

    private final Sound click;
    private final Sound multiFlip;
    private final Sound planeSelected;
    private final Sound planeLanding;
    private final Sound planeTakeoff;
    private final Sound planeConnected;
    private final Sound coinCount;
    private final Sound starCollected;
    private final Sound airplaneCrash;
    private final Sound noStar;
    private final Sound bonusStar;
    private final Sound scoreShow;
    private final Sound levelOver;
    private final Sound menuIn;
    private final Sound clockTick;
    private final Sound planeLate;
    private final Sound alarm;
    private final Sound firework;

    Preferences setting;
    /**
     * Master volume that play scales per sound; zero is treated as sound off.
     */
    public float volume;
    public boolean soundOn;
    public boolean vibrationOn;

    /**
     * Each sound is fetched directly, so it must already be loaded into handler.assets. Missing
     * preferences default to volume 0.7 with sound and vibration on.
     */
    public SoundHandler(Handler handler){
        click=handler.assets.get(AssetsLoader.click,Sound.class);
        multiFlip=handler.assets.get(AssetsLoader.multiFlip,Sound.class);
        planeSelected=handler.assets.get(AssetsLoader.planeSelected,Sound.class);
        planeLanding=handler.assets.get(AssetsLoader.planeLanding,Sound.class);
        planeTakeoff=handler.assets.get(AssetsLoader.planeTakeOff,Sound.class);
        planeConnected=handler.assets.get(AssetsLoader.planeConnected,Sound.class);
        coinCount=handler.assets.get(AssetsLoader.coinCount,Sound.class);
        starCollected=handler.assets.get(AssetsLoader.starCollected,Sound.class);
        airplaneCrash=handler.assets.get(AssetsLoader.crashSound,Sound.class);
        noStar=handler.assets.get(AssetsLoader.noStarSound,Sound.class);
        bonusStar=handler.assets.get(AssetsLoader.bonusStarSound,Sound.class);
        scoreShow=handler.assets.get(AssetsLoader.scoreShowSound,Sound.class);
        levelOver=handler.assets.get(AssetsLoader.levelOverSound,Sound.class);
        menuIn=handler.assets.get(AssetsLoader.menuInSound,Sound.class);
        clockTick=handler.assets.get(AssetsLoader.clockTickSound,Sound.class);
        planeLate =handler.assets.get(AssetsLoader.planeLateSound,Sound.class);
        alarm=handler.assets.get(AssetsLoader.alarmSound,Sound.class);
        firework=handler.assets.get(AssetsLoader.firework,Sound.class);


        setting=handler.settingData;
        volume=setting.getFloat("volume",.7f);
        soundOn=setting.getBoolean("sound_on",true);
        vibrationOn=setting.getBoolean("vibration_on",true);
        // A saved volume of 0 turns soundOn off in memory only; the stored sound_on flag is left
        // as it was.
        if(soundOn)
            if(volume==0)soundOn=false;

    }

    /**
     * Each sound plays at volume times its own factor: with volume 0.7, a takeoff plays at 0.7 *
     * 0.8 = 0.56 and a landing at 0.7 * 0.3 = 0.21. Nothing plays while soundOn is false.
     */
    public void play(int id){
        if(!soundOn)return;
        switch (id){
            case clickSound:
                click.play(volume);
                break;
            case multiFlipSound:
                multiFlip.play(volume);
                break;
            case planeSelectedSound:
                planeSelected.play(volume);
                break;
            case planeConnectedSound:
                planeConnected.play(volume);
                break;
            case planeTakeoffSound:
                planeTakeoff.play(volume*.8f);
                break;
            case planeLandingSound:
                planeLanding.play(volume*.3f);
                break;
            case coinCountSound:
                coinCount.play(volume*.5f);
                break;
            case starCollectedSound:
                starCollected.play(volume*.4f);
                break;
            case crashSound:
                airplaneCrash.play(volume*.4f);
                break;
            case noStarSound:
                noStar.play(volume*.5f);
                break;
            case bonusStarSound:
                bonusStar.play(volume*.5f);
                break;
            case showScoreSound:
                scoreShow.play(volume*.5f);
                break;
            case levelOverSound:
                levelOver.play(volume*.6f);
                break;
            case menuInSound:
                menuIn.play(volume*.3f);
                break;
            case clockTickSound:
                clockTick.play(volume);
                break;
            case alarmSound:
                alarm.play(volume);
                break;
            case planeLateSound:
                planeLate.play(volume *.3f);
                break;
            case fireworkSound:
                firework.play(volume);
                break;
        }
    }

    /**
     * A tap gives a 50 ms pulse and a connect 100 ms; any other type does nothing.
     */
    public void vibrate(int type){
        if(!vibrationOn)return;
        switch (type){
            case vibrateTap:
                Gdx.input.vibrate(50,true);
                break;
            case vibrateConnect:
                Gdx.input.vibrate(100,true);
                break;
        }
    }

    /**
     * Only the landing and takeoff sounds are paused or resumed; other effects are left to finish
     * on their own.
     */
    public void pause(boolean paused){
        if(paused){
            planeLanding.pause();
            planeTakeoff.pause();
        }else{
            planeLanding.resume();
            planeTakeoff.resume();
        }
    }

    public void stop(){
        planeLanding.stop();
        planeTakeoff.stop();
    }

    /**
     * The preference is written only on a change, but soundOn is recomputed every time. Any
     * nonzero volume turns sound back on, and zero stops the plane sounds.
     */
    public void setVolume(float volume) {
        if(this.volume!=volume)
            setting.putFloat("volume",volume).flush();
        this.volume=volume;
        soundOn=volume!=0;
        if(!soundOn){
            stop();
        }
    }

    /**
     * Persists sound_on only when it changes; turning sound off also stops any landing or takeoff
     * sound that is playing.
     */
    public void toggleSound(boolean on) {
        if(soundOn!=on)
            setting.putBoolean("sound_on",on).flush();
        soundOn=on;
        if(!soundOn){
            stop();
        }
    }

    /**
     * When nothing changes it returns before any write or pulse. When vibration is enabled, the
     * flag is set first so that the connect pulse passes vibrate's check and serves as feedback.
     */
    public void setVibration(boolean on) {
        if(vibrationOn ==on)return;
        vibrationOn =on;
        setting.putBoolean("vibration_on", on).flush();
        if(vibrationOn)
            vibrate(vibrateConnect);
    }
}
