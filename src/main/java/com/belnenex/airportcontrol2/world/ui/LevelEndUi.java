/*
 * Shows the end-of-level popup: a dimmed backdrop, a panel with the level title, three score
 * figures, up to three stars, the goals for the next star or a bonus verdict, and next, restart,
 * select and home buttons. prepare builds every widget once, and set stores a result, resets those
 * widgets and calls show. show slides the panel in and starts a chain of staged animations: each
 * stage queues the next stage's index through ActionX.setProcess, and processAction's switch runs
 * it. The last stage re-enables clicks; a click then hides the popup, and the follow-up index
 * handed to hide picks the world action to run.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;

public class LevelEndUi extends UiX {
	/**
	 * Indices 1 to 4 are the button names parsed in clicked; each maps to the follow-up index 4
	 * higher (5 to 8), which is passed to hide and runs after the popup has left the screen.
	 */
	private final static int restartIndex = 1;
	private final static int levelSelectIndex = 2;
	private final static int nextGameIndex = 3;
	private final static int homeIndex = 4;
	private final static int restartGameIndex = 5;
	private final static int levelScreenIndex = 6;
	private final static int nextLevelStartIndex = 7;
	private final static int homeScreenIndex = 8;
	/**
	 * Stage indices for the reveal chain, run in this order: scores, stars, next-star goals or
	 * bonus, button highlight.
	 */
	private final static int animateScoreIndex = 21;
	private final static int animateStarIndex = 22;
	private final static int animateNextStarIndex = 23;
	private final static int animateNextLevelButtonIndex = 24;
	
	/**
	 * Indices queued only to play a sound at a chosen moment inside an action sequence.
	 */
	private final static int popSoundIndex = 11;
	private final static int starSoundIndex = 12;

	private GroupX contentGroup;

	private Label title;
	private Image preStar;
	private Image noStar;
	private Image[] starsBg, stars;
	private Image bonusStar;
	private Label[] scoreLabels;
	private Image[] scoreIcons;
	private ImageTextButton nextBtn, restartBtn, backBtn;
	private Image btnHighLight;
	private Label allStarLabel;

	private GroupX nextStarGroup;
	private Image nextStarIcon;
	private Image[] nextTargetIcons;
	private Label[] nextTargetLabels;
	private Image nextTargetBg;
	/**
	 * A value above 0 means a next level exists; 0 or less keeps the NEXT button disabled and
	 * moves the highlight to RESTART.
	 */
	private int nextLevelIndex;
	
	private Image visibleBg;
	
	private boolean bonusAvailable;
	/**
	 * Number of stars earned; it picks how many stars animate and which objective row is shown for
	 * the next star.
	 */
	private int starCount;

	public LevelEndUi(UiHandler ui) {
		super(ui);
	}

	@Override
	public void prepare() {
		// Builds every widget once with fixed sizes; the star X positions and the next-star row
		// are placed later in processAction, because they depend on the result passed to set.
		float preferWidth = viewport.getWorldWidth(), preferHeight = viewport.getWorldHeight();
		
		visibleBg = new Image(skin.getDrawable("black"));
		visibleBg.setSize(preferWidth, preferHeight);
		// Name "0" makes the backdrop take clicks without acting; clicked returns early for index
		// 0.
		visibleBg.setName("0");
		visibleBg.addListener(this);
		
		contentGroup = new GroupX();
		contentGroup.setSize(720, 880);
		
		Image panelBg = new Image(skin.getDrawable("popup_menu_bg"));
		panelBg.setSize(contentGroup.getWidth() + 8, contentGroup.getHeight() + 8); 
		panelBg.setPosition(0, -8);
		// With the 720-wide group the panel is 728 wide, so centerX is 0 + 364 - 5 = 359; the
		// stars and the next-star row are centred on the same offset.
		float centerX = panelBg.getX() + panelBg.getWidth() / 2 - 5;
		
		title = new Label("LEVEL OVER", skin, "title_ui");
		title.setSize(title.getWidth() + 50, 100);
		title.setPosition(contentGroup.getWidth() / 2, contentGroup.getTop() - 10, Align.center);
		title.setAlignment(Align.center);
		
		preStar = new Image(skin.getDrawable("pre_star"));
		preStar.setSize(preStar.getWidth() * 1.4F, preStar.getHeight() * 1.4F);
		preStar.setPosition(contentGroup.getWidth() / 2, title.getY() - 120, Align.top);
		preStar.setTouchable(Touchable.disabled);
		
		bonusStar = new Image(skin.getDrawable("bonus_star"));
		bonusStar.setSize(120, 120);
		// Centred on the panel's top-right corner, so the bonus badge overlaps the edge.
		bonusStar.setPosition(contentGroup.getWidth(), contentGroup.getHeight() - 10, Align.center);
		bonusStar.setTouchable(Touchable.disabled);
		bonusStar.setOrigin(Align.center);
		
		groupX.addActor(visibleBg);
		contentGroup.addActor(panelBg);
		contentGroup.addActor(title);
		contentGroup.addActor(preStar);
		contentGroup.addActor(bonusStar);
		
		stars = new Image[3];
		starsBg = new Image[stars.length];
		Drawable starDrawable = skin.getDrawable("level_star");
		Drawable starBgDrawable = skin.getDrawable("star_bg");
		// All six star images share this Y; their X is set per result in the star stage.
		float starY = title.getY() - (30 + starDrawable.getMinHeight() * 1.2F) / 2;
		for (int i = 0; i < starsBg.length; i++) {
			Image image = new Image(starBgDrawable);
			image.setSize(image.getWidth() * 1.2F, image.getHeight() * 1.2F);
			image.setTouchable(Touchable.disabled);
			image.setOrigin(Align.center);
			image.setY(starY, Align.center);
			starsBg[i] = image;
			contentGroup.addActor(image);
		}
		for (int i = 0; i < stars.length; i++) {
			Image image = new Image(starDrawable);
			image.setSize(image.getWidth() * 1.2F, image.getHeight() * 1.2F);
			image.setTouchable(Touchable.disabled);
			image.setOrigin(Align.center);
			image.setY(starY, Align.center);
			stars[i] = image;
			contentGroup.addActor(image);
		}
		
		noStar = new Image(skin.getDrawable("no_star"));
		noStar.setSize(noStar.getWidth() * 1.2F, noStar.getHeight() * 1.2F);
		noStar.setPosition(centerX, starY, Align.center);
		noStar.setTouchable(Touchable.disabled);
		contentGroup.addActor(noStar);
		
		nextStarGroup = new GroupX();
		nextStarGroup.setSize(contentGroup.getWidth(), 60);
		nextStarGroup.setPosition(0, stars[0].getY() - 10, Align.topLeft);
		nextStarGroup.setTouchable(Touchable.disabled);
		// Its height at 0.8 scale becomes the size of the target icons, so the icons and labels in
		// the next-star row line up with it.
		nextStarIcon = new Image(skin.getDrawable("obj_star_3"));
		nextStarIcon.setHeight(nextStarIcon.getHeight() * 0.8F);
		float iconSize = nextStarIcon.getHeight();
		nextTargetBg = new Image(skin.getDrawable("inner_section_bg"));
		nextTargetBg.setSize(100, iconSize + 20);
		nextTargetBg.setPosition(-10, -10);
		nextTargetBg.setColor(0.5F, 0.5F, 0.5F, 0.7F);
		Drawable[] icons = {skin.getDrawable("score_plane_icon"), skin.getDrawable("clock_icon"), skin.getDrawable("money_icon")};
		nextTargetIcons = new Image[3];
		nextTargetLabels = new Label[3];
		// Icons and labels are not added here; the next-star stage adds only those whose objective
		// is above 0.
		for (int i = 0; i < nextTargetIcons.length; i++) {
			Image icon = new Image(icons[i]);
			icon.setSize(iconSize, iconSize);
			nextTargetIcons[i] = icon;
			Label label = new Label("", skin);
			label.setHeight(icon.getHeight());
			label.setAlignment(Align.center);
			nextTargetLabels[i] = label;
		}
		allStarLabel = new Label("Super !!", skin);
		allStarLabel.setColor(Color.YELLOW);
		allStarLabel.setSize(contentGroup.getWidth(), 60);
		allStarLabel.setPosition(0, nextStarGroup.getY());
		allStarLabel.setAlignment(Align.center);
		allStarLabel.setTouchable(Touchable.disabled);
		
		contentGroup.addActor(nextStarGroup);
		contentGroup.addActor(allStarLabel);
		
		Image innerSection = new Image(skin.getDrawable("inner_section_bg"));
		innerSection.setSize(contentGroup.getWidth() - 100, 180);
		innerSection.setPosition(centerX, nextStarGroup.getY() - 20, Align.top);
		innerSection.setTouchable(Touchable.disabled);
		innerSection.setColor(0.7F, 0.7F, 0.7F, 1);
		contentGroup.addActor(innerSection);
				
		scoreLabels = new Label[3];
		scoreIcons = new Image[scoreLabels.length];
		// Reused as the width of each score column: (620 - 100) / 3 ≈ 173.3 for the 720-wide
		// panel.
		iconSize = (innerSection.getWidth() - 100) / scoreLabels.length;
	
		float tempX = innerSection.getX() + 20;
		String[] names = {"score_plane_icon", "clock_icon", "money_icon"};
		for (int i = 0; i < scoreLabels.length; i++) {
			Label label = new Label("", skin);
			label.setSize(iconSize, 60);
			label.setPosition(tempX, innerSection.getY() + 20);
			label.setTouchable(Touchable.disabled);
			label.setAlignment(Align.center);
			label.setFontScale(1.2F);
			scoreLabels[i] = label;
			
			Image icon = new Image(skin.getDrawable(names[i]));
			// The money icon, index 2, is 84 wide instead of 60.
			icon.setSize(i == 2 ? 84 : 60, 60);
			icon.setPosition(label.getX() + label.getWidth() / 2, label.getTop() + 20, Align.bottom);
			icon.setTouchable(Touchable.disabled);
			icon.setOrigin(Align.center);
			scoreIcons[i] = icon;
			contentGroup.addActor(icon);
			contentGroup.addActor(label);
			
			// Columns step by width plus 20, so three columns span about 560 of the 620-wide
			// section, starting 20 in.
			tempX += iconSize + 20;
		}
		
		// Buttons stack upward from y 30, each placed 20 above the top of the one below it:
		// SELECT, RESTART, NEXT.
		ImageTextButton button = new ImageTextButton("SELECT", skin, skin.getDrawable("icon_select"), Align.left, Align.left);
		button.setName("" + levelSelectIndex);
		button.setSize(400, 100, 60.000004F, 50);
		button.setPosition(contentGroup.getWidth() / 2, 30, Align.bottom);
		button.addListener(this);
		restartBtn = new ImageTextButton("RESTART", skin, skin.getDrawable("icon_restart"), Align.left, Align.left);
		restartBtn.setName("" + restartIndex);
		restartBtn.setSize(400, 100, 60.000004F, 50);
		restartBtn.setPosition(contentGroup.getWidth() / 2, button.getTop() + 20, Align.bottom);
		restartBtn.addListener(this);
		nextBtn = new ImageTextButton("NEXT", skin, skin.getDrawable("icon_play"), Align.left, Align.left);
		nextBtn.setName("" + nextGameIndex);
		nextBtn.setSize(400, 100, 60.000004F, 50);
		nextBtn.setPosition(contentGroup.getWidth() / 2, restartBtn.getTop() + 20, Align.bottom);
		nextBtn.addListener(this);
		backBtn = new ImageTextButton("HOME", skin, "right", skin.getDrawable("icon_home"), Align.left, Align.left);
		backBtn.setSize(460, 110, 66, 55);
		backBtn.setName("" + homeIndex);
		// HOME sits outside the panel on the screen's right edge; show and hide slide it in and
		// out on their own.
		backBtn.setPosition(viewport.getWorldWidth() - 20, 20, Align.bottomRight);
		backBtn.addListener(this);
		
		btnHighLight = new Image(skin.getDrawable("btn_high_light"));
		btnHighLight.setTouchable(Touchable.disabled);
		btnHighLight.setColor(0, 1, 0, 0.9F);
		// Added before the buttons so the pulsing highlight draws behind them.
		contentGroup.addActor(btnHighLight);
		
		contentGroup.addActor(button);
		contentGroup.addActor(restartBtn);
		contentGroup.addActor(nextBtn);
		
		groupX.addActor(visibleBg);
		groupX.addActor(contentGroup);
		groupX.addActor(backBtn);
	}

	@Override
	public void clicked(InputEvent e, float x, float y) {
		if (!clickable) return;
		// Every actor given this listener has a numeric name, so the parse holds; index 0 is the
		// backdrop.
		int index = Integer.parseInt(e.getListenerActor().getName());
		if (index == 0) return;
		// Cleared before acting so a second tap during the exit animation is ignored; only the
		// button stage sets it back.
		clickable = false;
		ui.sound.play(SoundHandler.clickSound);
		processAction(index);
	}
	
	@Override
	public void show() {
		ui.addActor(groupX);
		// Clicks stay off until the reveal chain reaches the button stage.
		clickable = false;
		ui.sound.play(SoundHandler.menuInSound);
		visibleBg.getColor().a = 0.5F;
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		visibleBg.clearActions();
		visibleBg.addAction(Actions.alpha(0.75F, 1));
		contentGroup.clearActions();
		// Starts with its bottom at the top of the world, above the view, then swings down to the
		// vertical centre; when the move ends, the score stage is queued.
		contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
		contentGroup.addAction(Actions.sequence(
				Actions.moveTo(contentGroup.getX(), 
						viewport.getWorldHeight() / 2 - contentGroup.getHeight() / 2, 0.5F, Interpolation.swingOut),
				ActionX.setProcess(this, animateScoreIndex)));
		backBtn.setPosition(viewport.getWorldWidth(), 30);
		backBtn.clearActions();
		// Ends at worldWidth + 60 - width, so 60 units of the button stay past the right edge.
		backBtn.addAction(Actions.moveTo(viewport.getWorldWidth() + 60 - backBtn.getWidth(), backBtn.getY(), 0.4F, Interpolation.swingOut));
	}
	@Override
	public void hide(int process) {
		clickable = false;
		btnHighLight.clearActions();
		contentGroup.clearActions();
		contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight() - 50, 0.4F, Interpolation.swingIn));
		groupX.clearActions();
		// 0.41 s outlasts the 0.4 s exit tweens, so the group is removed after it has left the
		// view; the process index travels with that removal.
		groupX.addAction(ActionX.removeActor(this, process, 0.41F));
		visibleBg.clearActions();
		visibleBg.addAction(Actions.fadeOut(0.4F));
		backBtn.clearActions();
		backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), backBtn.getY(), 0.4F, Interpolation.swingIn));
	}
	@Override
	public void screenSizeChanged(int width, int height) {
		// Only while shown: rerunning show re-centres for the new size and restarts the reveal
		// from the score stage.
		if (groupX.hasParent()) {
			show();
		}
	}

	@Override
	public void processAction(int index) {
		switch (index) {
		// Button indices only start the exit; the world action runs later under the paired
		// follow-up index.
		case restartIndex:
			hide(restartGameIndex);
			break;
		case levelSelectIndex:
			hide(levelScreenIndex);
			break;
		case nextGameIndex:
			hide(nextLevelStartIndex);
			break;
		case homeIndex:
			hide(homeScreenIndex);
			break;
		case restartGameIndex:
			ui.world.restart();
			break;
		case levelScreenIndex:
			ui.world.handler.setScreen(ui.world.handler.levelScreen);
			break;
		case nextLevelStartIndex:
			ui.world.loadWorld(nextLevelIndex, ui.world.levelType);
			break;
		case homeScreenIndex:
			ui.world.handler.setScreen(ui.world.handler.homeScreen);
			break;
		case animateScoreIndex:
			// Each column starts 0.3 s after the previous one: icons pop at 0, 0.3 and 0.6 s with
			// a sound, labels fade at 0.1, 0.4 and 0.7 s; delay ends at 0.9, so the star stage
			// runs at 1.2 s.
			float delay = 0;
			for (int i = 0; i < scoreLabels.length; i++) {
				Image icon = scoreIcons[i];
				icon.clearActions();
				icon.addAction(Actions.sequence(
						Actions.delay(delay),
						ActionX.setProcess(this, popSoundIndex),
						Actions.scaleTo(1, 1, 0.3F, Interpolation.swingOut)));
				Label label = scoreLabels[i];
				label.clearActions();
				label.addAction(Actions.sequence(Actions.delay(delay + 0.1F), Actions.fadeIn(0.3F)));
				delay += 0.3F;
			}
			contentGroup.addAction(ActionX.setProcess(this, animateStarIndex, delay + 0.3F));
			break;
		case animateStarIndex:
			preStar.clearActions();
			preStar.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.visible(false)));
			// No stars shows the crossed-out star shaking twice instead of any star animation.
			noStar.setVisible(starCount <= 0);
			float delay2 = 0.1F;
			if (starCount <= 0) {
				noStar.setX(contentGroup.getWidth() / 2 - 5, Align.center);
				noStar.clearActions();
				ui.sound.play(SoundHandler.noStarSound);
				noStar.addAction(Actions.repeat(2, Actions.sequence(
						Actions.moveBy(-30, 0, 0.07F), Actions.moveBy(60, 0, 0.14F), Actions.moveBy(-30, 0, 0.07F))));
			} else {
				// Centres the row of starCount stars with 30-unit gaps; for 2 stars 100 wide the
				// row is 230 wide and starts at 359 - 115 = 244.
				float tempX = (contentGroup.getWidth() / 2 - 5) - (stars[0].getWidth() * starCount + 30 * (starCount - 1)) / 2;
				for (int i = 0; i < starCount; i++) {
					Image star = stars[i];
					star.setVisible(true);
					star.setX(tempX);
					star.setScale(0);
					star.addAction(Actions.sequence(
							Actions.delay(delay2), 
							ActionX.setProcess(this, starSoundIndex), 
							Actions.scaleTo(1, 1, 0.3F, Interpolation.swingOut)));
					
					Image bg = starsBg[i];
					bg.setVisible(true);
					bg.setX(tempX + star.getWidth() / 2, Align.center);
					bg.getColor().a = 0;
					// Random start angle so the rotating glows behind the stars do not turn in
					// step.
					bg.setRotation(MathUtils.random(340));
					bg.clearActions();
					bg.addAction(Actions.sequence(Actions.delay(delay2), Actions.alpha(0.5F, 0.3F), 
							Actions.forever(Actions.rotateBy(-45, 3))));
					
					tempX += star.getWidth() + 30;
					delay2 += 0.3F;
				}
			} 
			// delay2 is 0.1 plus 0.3 per star, so the next stage starts once the last star has
			// begun to grow.
			contentGroup.addAction(ActionX.setProcess(this, animateNextStarIndex, delay2));
			break;
		case animateNextStarIndex:
			if (starCount < 3) {
				nextStarGroup.setVisible(true);
				allStarLabel.setVisible(false);
				nextStarGroup.clear();
				// Objective rows are read in reverse of star count: 0 stars reads row 2, 2 stars
				// reads row 0; the icon is obj_star_(starCount + 1).
				int[] objectives = ui.world.objectiveHandler.objectives[2 - starCount];
				nextStarIcon.setDrawable(skin.getDrawable("obj_star_" + (starCount + 1)));
				nextStarIcon.setWidth(nextStarIcon.getPrefWidth() * 0.8F);
				nextStarGroup.addActor(nextTargetBg);
				nextStarGroup.addActor(nextStarIcon);
				
				float tempX = nextStarIcon.getRight() + 20;
				for (int i = 0; i < objectives.length; i++) {
					// Only positive objectives get an icon and label; index 1 is formatted as
					// time, the others with thousands commas.
					if (objectives[i] > 0) {
						Image icon = nextTargetIcons[i];
						icon.setX(tempX);
						nextStarGroup.addActor(icon);
						
						tempX = icon.getRight() + 5;
						
						Label label = nextTargetLabels[i];
						label.setText(i == 1 ? NumberFormat.timeFormat(objectives[i]) : NumberFormat.addComma(objectives[i]));
						label.setX(tempX);
						label.setWidth(label.getPrefWidth());
						nextStarGroup.addActor(label);
						
						tempX = label.getRight() + 20;
					}
				}
				// The background sits at x -10, so 10 + tempX covers the row up to 10 units past
				// its last label; the group is then centred on the same 359 offset by subtracting
				// half of tempX.
				nextTargetBg.setWidth(10 + tempX);
				
				float centerX = contentGroup.getWidth() / 2 - 5;
				nextStarGroup.setX(centerX - tempX / 2);
				nextStarGroup.getColor().a = 0;
				
				// Blinks between 0.3 and 0.6 alpha three times and stays at 0.6.
				nextStarGroup.addAction(Actions.repeat(3, Actions.sequence(Actions.alpha(0.3F, 0.2F), Actions.alpha(0.6F, 0.2F))));
			} else {
				nextStarGroup.setVisible(false);
				// With all three stars earned, the goal row is replaced by the bonus verdict: the
				// pulsing bonus badge when one was earned, an orange notice otherwise.
				if (bonusAvailable) {
					ui.sound.play(SoundHandler.bonusStarSound);
					bonusStar.setVisible(true);
					bonusStar.setScale(0);
					bonusStar.clearActions();
					bonusStar.addAction(Actions.forever(Actions.sequence(
							Actions.scaleTo(1.2F, 1.2F, 0.4F), Actions.scaleTo(1, 1, 0.4F))));
					allStarLabel.setText("PERFECT !!");
				} else {
					allStarLabel.setText("No Bonus Star !!");
				}
				allStarLabel.setColor(bonusAvailable ? Color.YELLOW : Color.ORANGE);
				allStarLabel.setVisible(true);
				allStarLabel.getColor().a = 0;
				allStarLabel.clearActions();
				allStarLabel.addAction(Actions.fadeIn(0.2F));
			}
			
			contentGroup.addAction(ActionX.setProcess(this, animateNextLevelButtonIndex, 0.3F));
			// An ad is requested while the popup is still animating, before clicks are enabled.
			if (ui.world.handler.showAds) {
				ui.world.handler.platformCallListener.showAd();
			} 
			break;
		case animateNextLevelButtonIndex:
			TextButton button = restartBtn;
			// Highlights NEXT when a next level exists, otherwise RESTART.
			if (nextLevelIndex > 0) button = nextBtn;
			nextBtn.setDisabled(nextLevelIndex <= 0);
			nextBtn.setTouchable(nextBtn.isDisabled() ? Touchable.disabled : Touchable.enabled);
			btnHighLight.setVisible(true);
			btnHighLight.setSize(button.getWidth(), button.getHeight());
			btnHighLight.setPosition(button.getX(), button.getY());
			btnHighLight.setOrigin(Align.center);
			btnHighLight.clearActions();
			btnHighLight.addAction(Actions.forever(
					Actions.sequence(
							Actions.scaleTo(1 + 24 / btnHighLight.getWidth(), 1 + 24 / btnHighLight.getHeight(), 0.4F),
							Actions.scaleTo(1, 1, 0.4F))));
			// Ends the reveal chain; only this stage turns clicks back on.
			clickable = true;
			break;
		case popSoundIndex:
			ui.sound.play(SoundHandler.showScoreSound);
			break;
		case starSoundIndex:
			ui.sound.play(SoundHandler.starCollectedSound);
			break;
		}
	}

	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * scores needs at least three values: planes, time in index 1, and money. The other arguments
	 * are kept for the stages that run after show.
	 */
	public void set(int levelIndex, int starCount, boolean bonusAvailable, int nextLevelIndex, int... scores) {
		this.nextLevelIndex = nextLevelIndex;
		this.starCount = starCount;
		this.bonusAvailable = bonusAvailable;
		preStar.clearActions();
		preStar.getColor().a = 1;
		preStar.setVisible(true);
		// Placed at the top of the next-star row, where it blinks until the star stage fades it
		// out.
		preStar.setY(nextStarGroup.getTop());
		nextBtn.setDisabled(true);
		btnHighLight.setVisible(false);
		bonusStar.clearActions();
		bonusStar.setVisible(false);
		title.setText(sb.appendClear("LEVEL ").append(levelIndex).append(" OVER!"));
		title.setWidth(title.getPrefWidth() + 50);
		title.setX(contentGroup.getWidth() / 2, Align.center);
		for (int i = 0; i < scoreLabels.length; i++) {
			Label label = scoreLabels[i];
			label.getColor().a = 0;
			// Zero scale and alpha hide the scores so the score stage can pop them in.
			scoreIcons[i].setScale(0);
			label.setText(i == 1 ? NumberFormat.timeFormat(scores[i]) : NumberFormat.addComma(scores[i]));
		}
		allStarLabel.setVisible(false);
		noStar.setVisible(false);
		for (Image star : stars) {
			star.setVisible(false);
			star.clearActions();
		}
		for (Image bgStar : starsBg) {
			bgStar.setVisible(false);
			bgStar.clearActions();
		}
		nextStarGroup.setVisible(false);
		// Starts a blink that runs until the star stage replaces it with a fade-out.
		preStar.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3F), Actions.alpha(0.6F, 0.3F))));
		// Calling show here starts the whole reveal chain for this result.
		show();
	}
}
