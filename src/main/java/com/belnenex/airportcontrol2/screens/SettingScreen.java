/*
 * Builds and runs the settings popup that is laid over the current stage. The constructor builds
 * every actor once through prepare(). show(stage, backScreen) then slides the popup in, and hide()
 * slides it out. A shared ClickListener turns each tapped actor's name into an action code for
 * processAction(). The clickable flag stops input from the moment a tap is taken until that action
 * restores it, either at once, after an animation, or in the optionSelected() callback from the
 * confirm dialog or purchase flow. This means only one action can run at a time.
 */
package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.data.FileLoader;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.data.GameData;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

import java.util.Arrays;

public class SettingScreen implements ActionHandler, ConfirmUi.ConfirmationListener {

    /**
     * Result code for the purchase restore, passed to handler.purchaseInitiate and checked again
     * in optionSelected().
     */
    public static final int confirmPurchaseCode = 2;
    private static final int confirmResetCode = 1;
    /**
     * Values for backScreen that say where the back action returns to; any other value makes the
     * back action do nothing.
     */
    public static final int homeScreen = 1, pauseMenu = 2;

    /**
     * Each index is also the name given to the actor that triggers it, so the click listener can
     * parse it back. Index 0 is the dimmed background and is ignored. The confirm and back-menu
     * codes are never actor names and are reached only through the actions queued in
     * processAction() and hide().
     */
    private static final int
            backIndex = 1, soundToggleIndex = 2, vibrationToggleIndex = 3, resetIndex = 4, noAdsIndex = 5, playSignInIndex = 6,
            autoSyncIndex = 7, saveNowIndex = 8, loadNowIndex = 9, policyIndex = 10, rateMeIndex = 11,
            backMenuIndex = 21,
            soundToggleConfirmIndex = 22, vibrationToggleConfirmIndex = 23;

    private final Handler handler;
    private GroupX groupX, contentGroup, signedGroup;
    private ImageTextButton backBtn, noAdsBtn, signInBtn;
    private Button soundToggleBtn, vibrationToggleBtn;
    private TextButton policyBtn, rateMeBtn;
    private CheckBox autoSync;
    private Image visibleBg;
    private Slider volumeControlBar;
    private Label adFreeLbl, verName;

    /**
     * One of homeScreen or pauseMenu, stored by show() and read only when the back-menu code runs.
     */
    private int backScreen;
    /**
     * False while an animation or request is in progress; the click listener ignores taps until it
     * is set true again.
     */
    private boolean clickable;
    /**
     * Earliest time in milliseconds when a manual load is allowed again. It starts at 0, so the
     * first load always passes the check.
     */
    private long lastLoadedTime;

    public SettingScreen(Handler handler) {
        this.handler = handler;
        prepare();
    }

    private void prepare(){
        Skin skin = handler.assets.get("skins/game_ui.json");
        Viewport viewport = handler.viewport;
        ClickListener clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(!clickable) {
                    // The checkbox flips itself on any tap, so a locked tap puts its look back.
                    autoSync.setChecked(handler.autoSync);
                    return;
                }
                // The actor name holds its index as a number, so every actor with this listener
                // must be named with an integer.
                int btn = Integer.parseInt(event.getListenerActor().getName());
                if(btn==0) return;
                // Locked before the action runs. Each case in processAction() decides when to
                // unlock.
                clickable = false;
                handler.sounds.play(SoundHandler.clickSound);
                processAction(btn);
            }
        };
        groupX = new GroupX();

        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.setName("0");
        visibleBg.addListener(clickListener);
        groupX.addActor(visibleBg);

        contentGroup = new GroupX();
        contentGroup.setSize(600, 800);

        Image bg = new Image(skin.getDrawable("popup_menu_bg"));
        // The background is 8 px larger than the group and is moved down by 8, so it sticks out on
        // the right and bottom. This gives a shadow-like edge.
        bg.setSize(contentGroup.getWidth()+8, contentGroup.getHeight()+8);
        bg.setPosition(0, -8);

        Label label = new Label("SETTING", skin, "title_ui");
        label.setSize(340, 100);
        // The title is centred on the top edge of the background, minus 10, so it overlaps the top
        // border.
        label.setPosition(contentGroup.getWidth()/2, bg.getTop()-10, Align.center);
        label.setAlignment(Align.center);

        contentGroup.addActor(bg);
        contentGroup.addActor(label);

        //*******sound
        soundToggleBtn = new Button(skin, "sound_toggle");
        soundToggleBtn.setName(soundToggleIndex+"");
        soundToggleBtn.setSize(120, 120);
        // Below, each row is placed with its top edge a fixed gap under the previous row's bottom:
        // 20 px for sound and vibration, and 30 px for the buttons.
        soundToggleBtn.setPosition(50, label.getY()-20, Align.topLeft);
        soundToggleBtn.addListener(clickListener);

        volumeControlBar = new Slider(0f, 1f, 0.1f, false, skin);
        // Fills the row to the right of the sound button. With a 600-wide group and the button
        // ending at 170, the width is 600 - 170 - 20 - 50 = 360.
        volumeControlBar.setSize(contentGroup.getWidth()-soundToggleBtn.getRight()-20-50, 80);
        volumeControlBar.setPosition(soundToggleBtn.getRight()+20, soundToggleBtn.getY()+soundToggleBtn.getHeight()/2, Align.left);
        volumeControlBar.setValue(1f);
        // Turned off after the initial setValue, so show() can set the stored volume without
        // running the listener and playing a click.
        volumeControlBar.setProgrammaticChangeEvents(false);
        volumeControlBar.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                float volume = volumeControlBar.getValue();
                handler.sounds.setVolume(volume);
                // A volume of zero only makes the toggle look off; it does not call toggleSound.
                soundToggleBtn.setDisabled(volume==0);
                handler.sounds.play(SoundHandler.clickSound);
            }
        });

        //***vibration
        vibrationToggleBtn = new Button(skin, "vibration_toggle");
        vibrationToggleBtn.setName(vibrationToggleIndex+"");
        vibrationToggleBtn.setSize(120, 120);
        vibrationToggleBtn.setPosition(50, soundToggleBtn.getY()-20, Align.topLeft);
        vibrationToggleBtn.addListener(clickListener);

        Label vibrationLbl = new Label("VIBRATION", Ui.titleStyle);
        // Given the same index as the vibration button, so tapping the label also toggles
        // vibration.
        vibrationLbl.setName(vibrationToggleIndex+"");
        vibrationLbl.setWidth(contentGroup.getWidth()-vibrationToggleBtn.getRight()-50);
        Ui.pos(vibrationToggleBtn, Align.right, vibrationLbl, Align.left);
        vibrationLbl.setAlignment(Align.center);
        vibrationLbl.addListener(clickListener);

        signInBtn = new ImageTextButton("CONNECT", skin, skin.getDrawable(Gdx.app.getType()== Application.ApplicationType.iOS ? "gc_signin_down" : "gs_signin_down"), Align.left, Align.left);
        signInBtn.setName(playSignInIndex +"");
        signInBtn.setSize(460, 110, 66, 55);
        signInBtn.setPosition(contentGroup.getWidth()/2, vibrationToggleBtn.getY()-30, Align.top);
        signInBtn.addListener(clickListener);

        // Takes the same slot as signInBtn. connected() shows only one of the two at a time.
        signedGroup = new GroupX();
        signedGroup.setSize(contentGroup.getWidth()-100, signInBtn.getHeight());
        signedGroup.setPosition(contentGroup.getWidth()/2, signInBtn.getY(), Align.bottom);

        autoSync = new CheckBox(" AUTO\n SYNC", skin);
        autoSync.setName(autoSyncIndex +"");
        autoSync.setChecked(handler.autoSync);
        autoSync.setSize(signedGroup.getWidth()/2-10, signedGroup.getHeight());
        autoSync.setPosition(0, 0);
        autoSync.getLabel().setFontScale(0.8f);
        autoSync.addListener(clickListener);

        TextButton saveBtn = new TextButton("SAVE", skin);
        saveBtn.setName(saveNowIndex +"");
        saveBtn.setSize(signedGroup.getWidth()/2-30, 70);
        // SAVE sits with its bottom 10 px above the group's middle, and LOAD sits with its top at
        // the middle, so the two are stacked on the right half.
        saveBtn.setPosition(signedGroup.getWidth()-10, signedGroup.getHeight()/2+10, Align.bottomRight);
        saveBtn.addListener(clickListener);
        saveBtn.getLabel().setFontScale(0.8f);
        saveBtn.getLabel().setColor(Color.GREEN);

        TextButton loadBtn = new TextButton("LOAD", skin);
        loadBtn.setName(loadNowIndex +"");
        loadBtn.setSize(signedGroup.getWidth()/2-30, 70);
        loadBtn.setPosition(signedGroup.getWidth()-10, signedGroup.getHeight()/2, Align.topRight);
        loadBtn.addListener(clickListener);
        loadBtn.getLabel().setFontScale(0.8f);
        loadBtn.getLabel().setColor(Color.ORANGE);

        signedGroup.addActor(autoSync);
        signedGroup.addActor(saveBtn);
        signedGroup.addActor(loadBtn);

        noAdsBtn = new ImageTextButton("RESTORE PURCHASE\n[GREEN]REMOVE ADS[]", skin,skin.getDrawable("icon_no_ads"), Align.left, Align.left);
        noAdsBtn.setName(noAdsIndex +"");
        noAdsBtn.setSize(460, 110, 66, 49.5f);
        noAdsBtn.setPosition(contentGroup.getWidth()/2, signInBtn.getY()-30, Align.top);
        noAdsBtn.addListener(clickListener);
        noAdsBtn.getLabel().setFontScale(0.55f);
        noAdsBtn.getLabel().setAlignment(Align.left, Align.left);

        // Drawn over the same box as noAdsBtn. The two swap visibility based on handler.showAds.
        adFreeLbl = new Label("Enjoying Ad Free!", skin);
        adFreeLbl.setTouchable(Touchable.disabled);
        adFreeLbl.setSize(noAdsBtn.getWidth(), noAdsBtn.getHeight());
        adFreeLbl.setPosition(noAdsBtn.getX(), noAdsBtn.getY());
        adFreeLbl.setAlignment(Align.center);
        adFreeLbl.setColor(Color.GREEN);
        adFreeLbl.setFontScale(1.5f);

        ImageTextButton resetBtn = new ImageTextButton("RESET", skin, skin.getDrawable("icon_delete"), Align.left, Align.left);
        resetBtn.setName(resetIndex +"");
        resetBtn.setSize(460, 110, 66, 55);
        resetBtn.setPosition(contentGroup.getWidth()/2, noAdsBtn.getY()-30, Align.top);
        resetBtn.addListener(clickListener);

        backBtn = new ImageTextButton("BACK", skin, "right", skin.getDrawable("icon_back"), Align.left, Align.left);
        backBtn.setName(backIndex +"");
        backBtn.setSize(460, 120, 72, 60);
        // Starts just off the right edge of the world; show() slides it in from there.
        backBtn.setPosition(viewport.getWorldWidth(), 20);
        backBtn.addListener(clickListener);

        contentGroup.addActor(soundToggleBtn);
        contentGroup.addActor(volumeControlBar);
        contentGroup.addActor(vibrationToggleBtn);
        contentGroup.addActor(vibrationLbl);
        contentGroup.addActor(signInBtn);
        contentGroup.addActor(signedGroup);
        contentGroup.addActor(noAdsBtn);
        contentGroup.addActor(adFreeLbl);
        contentGroup.addActor(resetBtn);

        policyBtn = new TextButton("PRIVACY\nPOLICY", skin);
        policyBtn.setName(policyIndex +"");
        policyBtn.setSize(320, 110);
        policyBtn.setPosition(20, 20);
        policyBtn.getLabel().setFontScale(0.7f);
        policyBtn.addListener(clickListener);

        rateMeBtn = new TextButton("RATE ME!", skin);
        rateMeBtn.setName(rateMeIndex +"");
        rateMeBtn.setSize(policyBtn.getWidth(), policyBtn.getHeight());
        rateMeBtn.setPosition(20, policyBtn.getTop()+20);
        rateMeBtn.addListener(clickListener);

        verName = new Label(Handler.VERSION_NAME, skin);
        verName.setTouchable(Touchable.disabled);
        verName.setFontScale(1.3f);
        verName.setAlignment(Align.center);

        groupX.addActor(contentGroup);
        groupX.addActor(backBtn);
        groupX.addActor(policyBtn);
        groupX.addActor(rateMeBtn);
        groupX.addActor(verName);

        //set initial conditions
        signInBtn.setVisible(!handler.callBackHandler.connected);
        signedGroup.setVisible(handler.callBackHandler.connected);
        noAdsBtn.setVisible(handler.showAds);
        adFreeLbl.setVisible(!handler.showAds);
    }

    /**
     * Must be called each time the popup opens. It reloads the toggle and volume state from
     * handler.sounds and replays the entry animations. Taps stay blocked until the content group
     * finishes moving in.
     */
    public void show(Stage stage, int backScreen){
        this.backScreen = backScreen;
        clickable = false;

        soundToggleBtn.setDisabled(!handler.sounds.soundOn);
        vibrationToggleBtn.setDisabled(!handler.sounds.vibrationOn);
        volumeControlBar.setValue(handler.sounds.volume);

        stage.addActor(groupX);
        Viewport viewport = stage.getViewport();

        visibleBg.clearActions();
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // Opacity is reset to 0 before the fade, so reopening always fades from clear to 60%
        // black.
        visibleBg.getColor().a = 0;
        visibleBg.addAction(Actions.alpha(0.6f, 0.6f));

        backBtn.clearActions();
        backBtn.setPosition(viewport.getWorldWidth(), backBtn.getY());
        // Ends 60 px past the right edge, so the back button is partly hidden off screen.
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-backBtn.getWidth() + 60, backBtn.getY(), 0.4f, Interpolation.swingOut));

        contentGroup.clearActions();
        // Placed with its bottom on the top of the screen, then moved down to the vertical centre.
        // Clicks are enabled only after the 0.4 s move has finished.
        contentGroup.setPosition(viewport.getWorldWidth()/2, viewport.getWorldHeight(), Align.bottom);
        contentGroup.addAction(Actions.sequence(
                Actions.moveTo(contentGroup.getX(), viewport.getWorldHeight()/2-contentGroup.getHeight()/2, 0.4f, Interpolation.swingOut),
                ActionX.setClickable(this, true)
        ));

        // The policy and rate buttons appear only when the popup is shown on the handler's own
        // stage. On any other stage, such as the game's pause menu stage, they stay hidden.
        boolean mainScreen = stage == handler.stage;
        rateMeBtn.setVisible(mainScreen);
        policyBtn.setVisible(mainScreen);
        if(mainScreen){
            policyBtn.setX(-policyBtn.getWidth());
            policyBtn.addAction(Actions.moveTo(20, policyBtn.getY(), 0.4f, Interpolation.swingOut));

            rateMeBtn.setX(-rateMeBtn.getWidth());
            // The 0.1 s delay plus the 0.3 s move ends at the same moment as the 0.4 s policy
            // slide.
            rateMeBtn.addAction(Actions.sequence(Actions.delay(0.1f),
                    Actions.moveTo(20, rateMeBtn.getY(), 0.3f, Interpolation.swingOut)
            ));
        }

        verName.clearActions();
        verName.setPosition(viewport.getWorldWidth()/2, 0, Align.top);
        verName.addAction(Actions.moveTo(verName.getX(), 10, 0.4f, Interpolation.swingOut));
    }

    /**
     * Reverses show(). The group is removed after 0.41 s, just after the 0.4 s exit moves end, and
     * returnId goes to ActionX.removeActor together with this handler.
     */
    public void hide(int returnId){
        clickable = false;

        Viewport viewport = groupX.getStage().getViewport();
        contentGroup.clearActions();
        contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight()-50, 0.4f, Interpolation.swingIn));

        backBtn.clearActions();
        backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), backBtn.getY(), 0.4f, Interpolation.swingIn));

        groupX.clearActions();
        groupX.addAction(ActionX.removeActor(this, returnId, 0.41f));

        visibleBg.clearActions();
        visibleBg.addAction(Actions.fadeOut(0.4f));

        // Visible only when show() ran on the handler's stage, so this only animates buttons that
        // were slid in.
        if(policyBtn.isVisible()){
            rateMeBtn.clearActions();
            policyBtn.clearActions();

            rateMeBtn.addAction(Actions.moveTo(-rateMeBtn.getWidth(), rateMeBtn.getY(), 0.3f, Interpolation.swingIn));
            policyBtn.addAction(Actions.sequence(Actions.delay(0.1f,
                    Actions.moveTo(-policyBtn.getWidth(), policyBtn.getY(), 0.3f, Interpolation.swingIn)
            )));
        }

        verName.clearActions();
        verName.addAction(Actions.moveTo(verName.getX(), -verName.getHeight(), 0.4f, Interpolation.swingIn));
    }

    @Override
    public void processAction(int process) {
        switch (process){
            // The toggle shakes for 0.2 s, and only then is the confirm code handed back through
            // ActionX.setProcess. Input stays locked until that case runs.
            case soundToggleIndex:
                soundToggleBtn.clearActions();
                soundToggleBtn.addAction(Actions.sequence(
                        Actions.moveBy(-5, 0, 0.1f),
                        Actions.moveBy(5, 0, 0.1f),
                        ActionX.setProcess(this, soundToggleConfirmIndex)
                ));
                break;
            case vibrationToggleIndex:
                vibrationToggleBtn.clearActions();
                vibrationToggleBtn.addAction(Actions.sequence(
                        Actions.moveBy(-5, 0, 0.1f),
                        Actions.moveBy(5, 0, 0.1f),
                        ActionX.setProcess(this, vibrationToggleConfirmIndex)
                ));
                break;
            case soundToggleConfirmIndex:
                clickable = true;
                // A disabled button means "off", so the new on/off state is the negation of the
                // flipped disabled flag.
                soundToggleBtn.setDisabled(!soundToggleBtn.isDisabled());
                handler.sounds.toggleSound(!soundToggleBtn.isDisabled());
                break;
            case vibrationToggleConfirmIndex:
                clickable = true;
                vibrationToggleBtn.setDisabled(!vibrationToggleBtn.isDisabled());
                handler.sounds.setVibration(!vibrationToggleBtn.isDisabled());
                break;
            case noAdsIndex:
                // The lock is not released here. optionSelected() with confirmPurchaseCode unlocks
                // input and refreshes the ad button and label.
                handler.loadingOverlay.show(groupX.getStage(), "Restoring . . .");
                handler.purchaseInitiate(this, confirmPurchaseCode, true);
                break;
            case resetIndex:
                // Input stays locked until the confirm dialog calls optionSelected() with
                // confirmResetCode.
                handler.world.ui.confirmUi.showInfo(groupX.getStage(), this, confirmResetCode, "[ORANGE]Reset Level Stars !!", "You will loose all levels star and survival leaderboards scores.\n[ORANGE]Are you sure?", true);
                break;
            case backIndex:
                hide(backMenuIndex);
                break;
            case playSignInIndex:
                // The unlock is attached to groupX as an action instead of being done at once, so
                // it is delayed while the sign-in request starts.
                groupX.addAction(ActionX.setClickable(this, true, 1));
                handler.platformCallListener.signIn();
                break;
            case saveNowIndex:
                clickable = true;
                // Saves only when signed in and gameData.reqSynced is set, then clears that flag,
                // so repeated taps do not upload the same data twice. The return leaves the method
                // after input has already been unlocked.
                if(!handler.callBackHandler.connected || !handler.gameData.reqSynced) return;
                handler.platformCallListener.saveData(FileLoader.convertToString(handler.gameData));
                handler.gameData.reqSynced = false;
                break;
            case loadNowIndex:
                clickable = true;
                // Limits manual loads to one a minute. After a load at time t, taps are ignored
                // until t + 60000 ms.
                if(!handler.callBackHandler.connected || lastLoadedTime > TimeUtils.millis()) return;
                lastLoadedTime = TimeUtils.millis()+60000;
                handler.platformCallListener.loadData();
                break;
            case autoSyncIndex:
                clickable = true;
                // Written to the settings preferences and flushed, then copied to
                // handler.autoSync, which connected() and resetData() read.
                handler.settingData.putBoolean("auto_sync", autoSync.isChecked()).flush();
                handler.autoSync = autoSync.isChecked();
                break;
            case policyIndex:
                clickable = true;
                Gdx.net.openURI(Gdx.app.getType() == Application.ApplicationType.iOS ? "http://studio.example/airport%20control/privacypolicyios.pdf" : "https://studio.example/ac2/privacy_policy.html");
                break;
            case rateMeIndex:
                clickable = true;
                if(Gdx.app.getType() == Application.ApplicationType.iOS)
                    Gdx.net.openURI("https://apps.apple.com/us/app/airport-control-2/idYOUR_APP_ID");
                else
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                break;
            // Reached through the code hide() passed on for the back button. It returns to the
            // screen given to show().
            case backMenuIndex:
                switch (backScreen){
                    case homeScreen:
                        handler.setScreen(handler.homeScreen);
                        break;
                    case pauseMenu:
                        handler.world.ui.pauseUi.show();
                        break;
                }
                break;
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void optionSelected(int id, boolean yes) {
        clickable = true;
        if(id == confirmResetCode){
            if(yes) resetData();
        }else if(id == confirmPurchaseCode){
            noAdsBtn.setVisible(handler.showAds);
            adFreeLbl.setVisible(!handler.showAds);
        }
    }

    /**
     * Switches between the sign-in button and the sync controls. When auto sync is on, a new
     * connection also starts a load.
     */
    public void connected(boolean connected) {
        signInBtn.setVisible(!connected);
        signedGroup.setVisible(connected);
        if(connected && handler.autoSync)handler.platformCallListener.loadData();
    }

    /**
     * Zeroes all star, survival score and time arrays, plus the star, money and takeoff totals,
     * and increments resetId. It marks the level screen for page correction, then saves, with
     * handler.autoSync passed to saveGameData.
     */
    private void resetData(){
        GameData gameData = handler.gameData;
        Arrays.fill(gameData.levelStarCount, 0);
        Arrays.fill(gameData.bonusStarCount, 0);
        Arrays.fill(gameData.survivalScores, 0);
        Arrays.fill(gameData.survivalTimes, 0);
        handler.levelScreen.reqPageCorrection = true;

        gameData.stars = 0;
        gameData.bonusStars = 0;
        gameData.money = 0;
        gameData.takeoff = 0;
        gameData.resetId += 1;
        handler.saveGameData(handler.autoSync);
    }

}
