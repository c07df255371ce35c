/*
 * Builds and animates the main menu: two logos, a version mark, a column of menu buttons and an
 * optional rate button, all held in one group added to the shared stage. Every button goes through
 * one click listener, which reads the actor's numeric name and passes it to processAction.
 * Navigation buttons first call hide, which slides everything off and queues a group action
 * carrying a target index (11–15); processAction's later cases handle those indices by switching
 * screens. The clickable flag gates input throughout, and optionSelected handles purchase and
 * rating dialog results, saving rating state in settingData.
 */
package com.belnenex.airportcontrol2.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.UIUtils;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

public class HomeScreen extends ScreenX implements ActionHandler, ConfirmUi.ConfirmationListener
{
	/**
	 * Button indices double as actor names, and the listener parses each name back to an int, so
	 * every actor using the listener needs a numeric name; index 0 is ignored.
	 */
	private static final int continueIndex = 1, playIndex = 2, survivalIndex = 3, competitiveIndex = 4, settingIndex = 5,
		removeAdIndex = 6, rateBtnIndex = 7, openRatingIndex = 8;
	/**
	 * Target indices passed to hide, kept apart from button indices so processAction can tell a
	 * click from the step that follows an exit animation.
	 */
	private static final int gameWorldIndex = 11, levelScreenIndex = 12, survivalScreenIndex = 13, competitiveScreenIndex = 14,
			settingScreenIndex = 15;
	/**
	 * Request codes given to the purchase call and the confirm dialog, and matched again in
	 * optionSelected.
	 */
	public static final int purchaseCode = 1, showRateCode = 2;
	private static final int showRateIndex = 16;
	private final ExtendViewport viewport;
	/**
	 * Gates the click listener: false while a show or hide animation runs, so a second tap cannot
	 * start a second transition.
	 */
	private boolean clickable;
	private GroupX groupX;
	private Image logoAirport, logoControl, logoVer;
	private TextButton rateBtn;
	private ImageTextButton[] menuButtons;
	/**
	 * Mirrors the saved show_rate_btn setting; it is set when the user declines the rating prompt
	 * and cleared once the rating page is opened.
	 */
	private boolean showRateBtn;
	
	public HomeScreen(Handler handler)
	{
		super(handler);
		
		viewport = handler.viewport;
		
		prepare();
		
		showRateBtn = handler.settingData.getBoolean("show_rate_btn", false);
	}
	
	private void prepare()
	{
		Skin skin = handler.assets.get("skins/game_ui.json");
		
		// One listener shared by every button. Example: tapping PLAY, named "2", plays the click
		// sound, clears clickable and calls processAction(2).
		ClickListener clickListener = new ClickListener() {
			@Override public void clicked(InputEvent event, float x, float y) {
				if (!clickable) return;
				int index = Integer.parseInt(event.getListenerActor().getName());
				if (index == 0) return;
				handler.sounds.play(SoundHandler.clickSound);
				clickable = false;
				processAction(index);
			}
		};
		
		groupX = new GroupX();
		
		logoAirport = new Image(skin.getDrawable("main_logo_airport"));
		logoAirport.setSize(logoAirport.getWidth() * 1.2f, logoAirport.getHeight() * 1.2f);
		// Logos stack downward from 30 units above the vertical centre: the control logo's top
		// sits 30 below the airport logo's bottom, and the version mark shares the control logo's
		// bottom.
		logoAirport.setY(viewport.getWorldHeight() / 2f + 30);
		logoAirport.setTouchable(Touchable.disabled);
		
		logoControl = new Image(skin.getDrawable("main_logo_control"));
		logoControl.setSize(logoControl.getWidth() * 1.2f, logoControl.getHeight() * 1.2f);
		logoControl.setY(logoAirport.getY() - 30, Align.top);
		logoControl.setTouchable(Touchable.disabled);
		
		logoVer = new Image(skin.getDrawable("main_logo_ver"));
		logoVer.setSize(logoVer.getWidth() * 1.2f, logoVer.getHeight() * 1.4f);
		logoVer.setY(logoControl.getY());
		logoVer.setTouchable(Touchable.disabled);
		// Centre origin so the scale-up in show grows from the middle of the mark.
		logoVer.setOrigin(Align.center);
		
		groupX.addActor(logoAirport);
		groupX.addActor(logoControl);
		groupX.addActor(logoVer);
		
		// These three arrays are parallel and must keep the same length and order; later code
		// finds the continue button as menuButtons[0] and remove-ads as the last entry.
		String[] buttonTexts = {"CONTINUE", "PLAY", "SURVIVAL", "COMPETITIVE", "SETTING", "REMOVE ADS"};
		int[] buttonIndices = {continueIndex, playIndex, survivalIndex, competitiveIndex, settingIndex, removeAdIndex};
		String[] imageDrawables = {"icon_play", "icon_select", "icon_select", "icon_select", "icon_setting", "icon_no_ads"};
		
		menuButtons = new ImageTextButton[buttonTexts.length];
		for (int i = 0; i < buttonTexts.length; i++) {
			ImageTextButton imageTextButton = new ImageTextButton(buttonTexts[i], skin,
					skin.getDrawable(imageDrawables[i]), 8, 8);
			imageTextButton.setName(buttonIndices[i] + "");
			imageTextButton.setSize(600, 130, 78, 65);
			imageTextButton.addListener(clickListener);
			groupX.addActor(imageTextButton);
			menuButtons[i] = imageTextButton;
			// The badge sits at the button's top-left corner, with touch disabled so taps still
			// reach the button.
			if (buttonIndices[i] == competitiveIndex){
				Image image = new Image(skin.getDrawable("new_icon"));
				image.setSize(image.getWidth() * 0.6f, image.getHeight() * 0.6f);
				image.setPosition(0, imageTextButton.getHeight(), Align.topLeft);
				image.setTouchable(Touchable.disabled);
				imageTextButton.addActor(image);
			}
		}
		
		// On Windows the remove-ads button stays visible; elsewhere it is shown only while ads are
		// on.
		if (!UIUtils.isWindows){
			menuButtons[menuButtons.length - 1].setVisible(handler.showAds);
		}
		
		Label label = menuButtons[menuButtons.length - 1].getLabel();
		label.setColor(Color.ORANGE);
		label.setFontScale(0.9f);
		
		rateBtn = new TextButton("SUPPORT GAME\nRATE IT!", skin);
		rateBtn.setName(rateBtnIndex + "");
		rateBtn.setSize(460, 130);
		rateBtn.setY(50);
		// The button slides in only to x = -80, so part of its left edge stays off screen; the 80
		// units of label padding offset that.
		rateBtn.getLabelCell().padLeft(80);
		rateBtn.addListener(clickListener);
		rateBtn.getLabel().setFontScale(0.8f);
		rateBtn.getLabel().setColor(Color.ORANGE);
		groupX.addActor(rateBtn);
		
		handler.stage.addActor(groupX);
	}
	
	@Override
	public void show()
	{
		// Input stays off until the setClickable action queued below fires.
		clickable = false;
		
		groupX.setVisible(true);
		// A rerun drops what the last show or hide still had queued.
		groupX.clearActions();
		
		Gdx.input.setInputProcessor(handler.stage);
		
		TextButton continueBtn = menuButtons[0];
		// Continue is offered only when level data exists and that game is not over.
		continueBtn.setVisible(handler.world.levelData != null && !handler.world.gameIsOver);
		
		// Counts visible buttons to centre the column; only continue and remove-ads can be hidden.
		int visibleCount = menuButtons.length;
		
		if (!continueBtn.isVisible()) visibleCount--;
		
		if (!menuButtons[menuButtons.length - 1].isVisible()) visibleCount--;
		
		// startY is the bottom of the first visible button, centring a column of height h*n +
		// 30*(n-1). Example: world height 1080, h = 130, five visible: 540 + (650 + 120)/2 - 130 =
		// 795, and each next button sits 160 lower.
		float startY = viewport.getWorldHeight() / 2f +
			((continueBtn.getHeight() * visibleCount) + 30 * (visibleCount - 1)) / 2 - continueBtn.getHeight();
		
		float delay = 0;
		
		// Each visible button starts just past the right edge and slides in 0.15 s after the one
		// before, stopping 80 units from the edge; hidden buttons are skipped, so they take no
		// slot and add no delay.
		for (TextButton menuBtn : menuButtons) {
			
			menuBtn.clearActions();
			
			if (!menuBtn.isVisible()) continue;
			
			menuBtn.setPosition(viewport.getWorldWidth(), startY);
			
			menuBtn.addAction(sequence(delay(delay),
					moveTo(viewport.getWorldWidth() - menuBtn.getWidth() - 80,
					menuBtn.getY(), 0.4f, Interpolation.swingOut)));
			delay += 0.15f;
			startY -= (menuBtn.getHeight() + 30);
		}
		
		// The left margin scales with world width: 100 units at 1920 wide, 50 at 960.
		float leftMargin = viewport.getWorldWidth() * 100 / 1920f;
		
		logoAirport.setX(-logoAirport.getWidth());
		logoAirport.clearActions();
		logoAirport.addAction(moveTo(leftMargin + 16, logoAirport.getY(), 0.4f, Interpolation.swingOut));
		
		logoControl.setX(-logoControl.getWidth());
		logoControl.clearActions();
		logoControl.addAction(moveTo(leftMargin, logoControl.getY(), 0.5f, Interpolation.smooth));
		
		logoVer.setScale(0);
		logoVer.setX(leftMargin + logoControl.getWidth());
		logoVer.clearActions();
		// The version mark pops in only after the airport logo's 0.4 s slide.
		logoVer.addAction(sequence(delay(0.4f), scaleTo(1, 1, 0.3f, Interpolation.swingOut)));
		
		// After the loop, delay equals 0.15 s times the visible count, so input returns 0.15 s
		// after the last button starts moving.
		groupX.addAction(ActionX.setClickable(this, true, delay));
		
		// Ask for a rating once enough stars are earned, unless already rated for this version
		if (handler.gameData.stars >= 15) {
			if (!handler.settingData.getBoolean("rated", false) ||
					handler.settingData.getInteger("rated_version", 0) != Handler.VERSION) {
				// The prompt is queued 0.1 s before input returns, once at least 15 stars are
				// earned.
				groupX.addAction(ActionX.setProcess(this, showRateIndex, delay - 0.1f));
			}
		}
		
		rateBtn.setVisible(showRateBtn);
		
		if (showRateBtn) {
			rateBtn.clearActions();
			rateBtn.setX(-rateBtn.getWidth());
			rateBtn.addAction(moveTo(-80, rateBtn.getY(), 0.4f, Interpolation.swingOut));
		}
	}
	
	/**
	 * Every button slides out, hidden ones included, but only visible ones add 0.1 s of stagger;
	 * clickable stays false from the click until processAction handles nextIndex.
	 */
	public void hide(int nextIndex)
	{
		groupX.clearActions();
		
		float delay = 0;
		
		for (TextButton menuBtn : menuButtons) {
			
			menuBtn.clearActions();
			menuBtn.addAction(sequence(delay(delay),
					moveTo(viewport.getWorldWidth(),
					menuBtn.getY(), 0.4f, Interpolation.swingIn)));
			if (menuBtn.isVisible()) delay += 0.1f;
		}
		
		logoAirport.clearActions();
		logoAirport.addAction(moveTo(-logoAirport.getWidth(), logoAirport.getY(), 0.4f, Interpolation.swingIn));
		logoControl.clearActions();
		logoControl.addAction(moveTo(-logoControl.getWidth(), logoControl.getY(), 0.4f, Interpolation.swingIn));
		logoVer.clearActions();
		logoVer.addAction(moveTo(-logoVer.getWidth(), logoVer.getY(), 0.4f, Interpolation.swingIn));
		
		// The last visible button starts at delay - 0.1 and moves for 0.4 s; adding 0.02 s lets
		// the follow-up run after every slide ends. Example: five visible buttons give 0.5 - 0.1 +
		// 0.42 = 0.82 s.
		groupX.addAction(ActionX.setHide(this, nextIndex, false, delay - 0.1f + 0.42f));
		
		if (rateBtn.isVisible()){
			rateBtn.clearActions();
			rateBtn.addAction(moveTo(-rateBtn.getWidth(), rateBtn.getY(), 0.4f, Interpolation.swingIn));
		}
	}
	
	@Override
	public void screenSizeChanged(int w, int h)
	{
		// Rerunning show re-centres the column and logos for the new size, but it also replays the
		// entry animation and blocks input until it ends.
		if(groupX.isVisible()) show();
		handler.backGround.sizeChanged();
	}
	
	@Override
	public void render(float delta)
	{
		// Clears colour only; false leaves the depth buffer uncleared.
		ScreenUtils.clear(Color.DARK_GRAY, false);
		handler.backGround.draw(handler.batch, delta);
		// Called with no argument, act advances the stage by the frame's own delta.
		handler.stage.act();
		handler.stage.draw();
	}
	
	@Override
	public void resume()
	{
		super.resume();
	}
	
	@Override
	public Stage getStage()
	{
		return handler.stage;
	}
	
	@Override
	public void processAction(int index)
	{
		switch (index){
			case continueIndex:
				hide(gameWorldIndex);
				break;
			case playIndex:
				hide(levelScreenIndex);
				break;
			case survivalIndex:
				hide(survivalScreenIndex);
				break;
			case competitiveIndex:
				hide(competitiveScreenIndex);
				break;
			case settingIndex:
				hide(settingScreenIndex);
				break;
			case removeAdIndex:
				// On desktop this button opens a screen from platformCallListener instead of a
				// purchase, and input returns at once since no transition runs.
				if (Gdx.app.getType() == Application.ApplicationType.Desktop){
					handler.setScreen(handler.platformCallListener.getEditorScreen());
					clickable = true;
					break;
				}
				// The purchase path leaves clickable false; optionSelected restores it when the
				// purchaseCode result arrives.
				handler.loadingOverlay.show(groupX.getStage(), "Waiting . . .");
				handler.purchaseInitiate(this, purchaseCode, false);
				break;
			case rateBtnIndex:
				rateBtn.clearActions();
				// The rate button slides out and hides itself before openRatingIndex runs, so the
				// review page opens only after the animation.
				rateBtn.addAction(sequence(
						moveTo(-rateBtn.getWidth(), rateBtn.getY(), 0.3f, Interpolation.swingIn),
						visible(false),
						ActionX.setProcess(this, openRatingIndex)
				));
				break;
			case openRatingIndex:
				// Marks this version as rated and removes the button for good, so the star prompt
				// in show is skipped until Handler.VERSION changes.
				showRateBtn = false;
				handler.settingData.putBoolean("rated", true)
						.putInteger("rated_version", Handler.VERSION)
						.putBoolean("show_rate_btn", false).flush();
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					Gdx.net.openURI("https://apps.apple.com/us/app/idAPP_STORE_ID?action=write-review");
				}else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol2");
				}
				clickable = true;
				break;
			// These cases run after hide's animation; they switch screen and leave clickable
			// false.
			case gameWorldIndex:
				handler.setScreen(handler.world);
				handler.world.continueGame();
				break;
			case levelScreenIndex:
				handler.setScreen(handler.levelScreen);
				break;
			case survivalScreenIndex:
				handler.setScreen(handler.survivalLevelScreen);
				break;
			case competitiveScreenIndex:
				handler.setScreen(handler.competitiveLevelScreen);
				break;
			case settingScreenIndex:
				// Settings opens on the same stage instead of through setScreen, and is told to
				// return here.
				handler.settingScreen.show(handler.stage, SettingScreen.homeScreen);
				break;
			case showRateIndex:
				// The answer comes back to optionSelected under showRateCode.
				handler.world.ui.confirmUi.showInfo(getStage(), this, showRateCode,
						"[YELLOW]Rate Airport Control 2!", "Hi, are you enjoying airport control 2?\n\n" +
								" Would you like to [YELLOW]Rate Us[] on " + ((Gdx.app.getType() == Application.ApplicationType.iOS) ?
								"App Store?" : "Play Store?"), true);
				break;
		}
	}
	
	@Override
	public void setClickable(boolean clickable)
	{
		this.clickable = clickable;
	}
	
	@Override
	public void optionSelected(int yesNoCode, boolean yes)
	{
		// If the menu is on screen, the remove-ads button slides out or back in to match
		// handler.showAds; otherwise only its visibility is set, and show lays it out later.
		if (yesNoCode == purchaseCode){
			ImageTextButton removeButton = menuButtons[menuButtons.length - 1];
			if(groupX.isVisible()){
				clickable = true;
				if (!handler.showAds) {
					if (removeButton.isVisible()) {
						removeButton.clearActions();
						removeButton.addAction(sequence(
								moveTo(viewport.getWorldWidth(), removeButton.getY(),
										0.4f, Interpolation.swingIn), visible(false)));
					}
				}else{
					if (!removeButton.isVisible()) {
						removeButton.clearActions();
						removeButton.setVisible(true);
						removeButton.addAction(moveTo(viewport.getWorldWidth() - removeButton.getWidth() - 80,
								removeButton.getY(), 0.4f, Interpolation.swingOut));
					}
				}
			}else{
				removeButton.setVisible(handler.showAds);
			}
		}else if (yesNoCode == showRateCode){
			// Either answer marks the prompt as seen for this version; a "no" reveals the rate
			// button and saves that choice.
			clickable = true;
			handler.settingData.putBoolean("rated", true)
					.putInteger("rated_version", Handler.VERSION).flush();
			if (yes) {
				if (Gdx.app.getType() == Application.ApplicationType.iOS) {
					Gdx.net.openURI("https://apps.apple.com/us/app/idAPP_STORE_ID?action=write-review");
				}else {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.belnenex.airportcontrol2");
				}
			}else{
				showRateBtn = true;
				handler.settingData.putBoolean("show_rate_btn", true).flush();
				rateBtn.clearActions();
				rateBtn.setVisible(true);
				rateBtn.setX(-rateBtn.getWidth());
				rateBtn.addAction(moveTo(-80, rateBtn.getY(), 0.4f, Interpolation.swingOut));
			}
		}
	}
}
