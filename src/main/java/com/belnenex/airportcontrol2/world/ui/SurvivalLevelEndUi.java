/*
 * Shows the end-of-level popup for survival levels. `set` fills the title, score, time and rank,
 * then fills three leaderboard rows from the saved per-level scores and times around the player's
 * rank, and ends by calling `show`. `prepare` builds the actors once, and each listened actor's
 * name holds a numeric action id that `clicked` parses and hands to `processAction`. A button id
 * calls `hide` with a follow-up id, which is passed to `ActionX.removeActor` so it runs after the
 * slide-out. The shared `clickable` flag is cleared by `show` and `hide` and set back by a timed
 * action after `show`, so taps during the animations are ignored.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;

public class SurvivalLevelEndUi extends UiX{
	
	private GroupX contentGroup;
	private Image visibleBg;
	private ImageTextButton backBtn,onlineBtn;
	private	Label title,scoreLabel,rankLabel,timeLabel;
	private	Label[] lbRankLabels,lbScoreLabels,lbTimeLabels;
	
	private int levelIndex;
	
	/**
	 * Ids 1-4 are button names parsed in `clicked`, 5-7 are follow-up ids passed through `hide`,
	 * and 8 is queued by `show`; the name 0 marks the backdrop.
	 */
	private static final int  	restartIndex=1,
								levelSelectIndex=2,
								homeIndex=3,
								onlineLeaderBoardIndex=4,
								
								restartGameIndex=5,
								levelScreenIndex=6,
								homeScreenIndex=7,
								
								showAdsIndex=8;
	
	public SurvivalLevelEndUi(UiHandler ui) {
		super(ui);
	}

	@Override
	public void prepare() {

		contentGroup=new GroupX();
		contentGroup.setSize(600, 700);
		
		//visiblebg
		visibleBg=new Image(skin.getDrawable("black"));
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		// Id 0 makes `clicked` return at once, so the backdrop absorbs taps without acting on
		// them.
		visibleBg.setName("0");
		visibleBg.addListener(this);
		
		Image panelBg=new Image(skin.getDrawable("popup_menu_bg"));
		
		// The panel is 8 units wider and taller than the group and shifted down 8, so it reaches 8
		// units past the group's right and bottom edges.
		panelBg.setSize(contentGroup.getWidth()+8,contentGroup.getHeight()+8);
		panelBg.setPosition(0, -8);
		
		
		//label
		title=new Label("LEVEL OVER",skin,"title_ui");
		title.setSize(title.getWidth()+50, 100);
		// The group still sits at 0,0 here, so `getTop()` is 700 and the title is centred at y
		// 690.
		title.setPosition(contentGroup.getWidth()/2, contentGroup.getTop()-10, Align.center);
		title.setAlignment(Align.center);
		
		Image scoreIcon=new Image(skin.getDrawable("score_plane_icon"));
		scoreIcon.setTouchable(Touchable.disabled);
		scoreIcon.setPosition(100, title.getY()-30,Align.topLeft);
		
		scoreLabel=new Label("",skin);
		scoreLabel.setTouchable(Touchable.disabled);
		scoreLabel.setSize(200, 50);
		scoreLabel.setAlignment(Align.left);
		scoreLabel.setPosition(scoreIcon.getRight()+20,scoreIcon.getY()+scoreIcon.getHeight()/2,Align.left);
		
		
		Image timeIcon=new Image(skin.getDrawable("clock_icon"));
		timeIcon.setTouchable(Touchable.disabled);
		timeIcon.setPosition(contentGroup.getWidth()-100, scoreIcon.getY(),Align.bottomRight);
		
		timeLabel=new Label("",skin);
		timeLabel.setTouchable(Touchable.disabled);
		timeLabel.setSize(200, 50);
		timeLabel.setAlignment(Align.right);
		// The bottom of `scoreLabel` is reused so both labels share one row; the time text ends 20
		// units left of the clock icon.
		timeLabel.setPosition(timeIcon.getX()-20,scoreLabel.getY(),Align.bottomRight);
		
		
		rankLabel=new Label("",skin);
		rankLabel.setTouchable(Touchable.disabled);
		rankLabel.setSize(contentGroup.getWidth(), 50);
		rankLabel.setAlignment(Align.center);
		rankLabel.setPosition(0,scoreIcon.getY()-30,Align.topLeft);
		rankLabel.setFontScale(1.2f);
		
		
		Table lbTable=new Table(skin);
		lbTable.setBackground(skin.getDrawable("inner_section_bg"));
		lbTable.setColor(0.7f, 0.7f, 0.7f, 1f);
		lbTable.pad(10);
		lbTable.setSize(contentGroup.getWidth()-100,175);
		lbTable.setPosition(50,rankLabel.getY()-30,Align.topLeft);
		// The table is display only, so it never takes taps away from the panel.
		lbTable.setTouchable(Touchable.disabled);
		
		((Label)lbTable.add("Rank").expand().getActor()).setColor(Color.YELLOW);
		((Label)lbTable.add("Score").expand().getActor()).setColor(Color.YELLOW);
		((Label)lbTable.add("Time").expand().padBottom(5).getActor()).setColor(Color.YELLOW);
		lbTable.row();
		
		lbScoreLabels=new Label[3];
		lbTimeLabels=new Label[3];
		lbRankLabels=new Label[3];
		
		
		// Adds three rows of rank, score and time labels under the yellow headers; `set` rewrites
		// their text and colour.
		for (int i = 0; i < lbScoreLabels.length; i++) {
			lbRankLabels[i]=(Label)lbTable.add("").expand().getActor();
			lbScoreLabels[i]=(Label)lbTable.add("").expand().getActor();
			lbTimeLabels[i]=(Label)lbTable.add("").expand().getActor();
			
			lbTable.row();
		}
		
		
		ImageTextButton levelBtn=new ImageTextButton("SELECT", skin, skin.getDrawable("icon_select"),Align.left,Align.left);
		levelBtn.setName(""+levelSelectIndex);
		levelBtn.setSize(400, 100,60,50);
		levelBtn.setPosition(contentGroup.getWidth()/2, 30,Align.bottom);
		levelBtn.addListener(this);

		ImageTextButton restartBtn=new ImageTextButton("RESTART", skin, skin.getDrawable("icon_restart"),Align.left,Align.left);
		restartBtn.setName(""+restartIndex);
		restartBtn.setSize(400, 100,60,50);
		restartBtn.setPosition(contentGroup.getWidth()/2, levelBtn.getTop()+20f,Align.bottom);
		restartBtn.addListener(this);
		
		backBtn=new ImageTextButton("HOME", skin,"right", skin.getDrawable("icon_home"),Align.left,Align.left);
		backBtn.setSize(400+60, 100+10,66,55);
		backBtn.setName(""+homeIndex);
		// The back button lives in `groupX`, not in `contentGroup`, so it is placed against the
		// screen edges; `show` moves it again.
		backBtn.setPosition(viewport.getWorldWidth()-20, 20,Align.bottomRight);
		backBtn.addListener(this);
		
		
		contentGroup.addActor(panelBg);
		contentGroup.addActor(title);
		contentGroup.addActor(scoreIcon);
		contentGroup.addActor(scoreLabel);
		contentGroup.addActor(timeIcon);
		contentGroup.addActor(timeLabel);
		contentGroup.addActor(rankLabel);
		contentGroup.addActor(lbTable);
		contentGroup.addActor(restartBtn);
		contentGroup.addActor(levelBtn);
		
		// The online button is also kept outside `contentGroup` and is only positioned in `show`,
		// when connected.
		onlineBtn=new ImageTextButton("ONLINE\nLEADERBOARD", skin,"right", skin.getDrawable("rank_icon"),Align.left,Align.left);
		onlineBtn.setName(""+onlineLeaderBoardIndex);
		onlineBtn.addListener(this);
		onlineBtn.setSize(400+100, 100+20,72,48);
		onlineBtn.getLabel().setFontScale(0.7f);
		
		groupX.addActor(visibleBg);
		groupX.addActor(backBtn);
		groupX.addActor(contentGroup);
		groupX.addActor(onlineBtn);
	}
	

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if(!clickable)return;
		// Every actor given this listener in `prepare` has a numeric name, so the parse succeeds.
		int id=Integer.parseInt(event.getListenerActor().getName());
		if(id==0)return;
		// Clearing the flag before acting stops a second tap from firing another action while the
		// panel slides out.
		clickable=false;
		ui.sound.play(SoundHandler.clickSound);
		processAction(id);
	}

	@Override
	public void processAction(int id) {
		switch (id) {
		
		case restartIndex:
			hide(restartGameIndex);
			break;
			
		case levelSelectIndex:
			hide(levelScreenIndex);
			break;
			
		case homeIndex:
			hide(homeScreenIndex);
			break;
			
		case onlineLeaderBoardIndex:
			if(ui.world.handler.callBackHandler.connected)
				ui.world.handler.platformCallListener.showLeaderBoard(levelIndex);
			// The leaderboard does not close the popup, so taps are allowed again at once.
			clickable=true;
			break;
			
		case restartGameIndex:
			ui.world.restart();
			break;
			
		// Reached from the timed action queued in `show`.
		case showAdsIndex:
			if(ui.world.handler.showAds)
				ui.world.handler.platformCallListener.showAd();
			break;
			
		case levelScreenIndex:
			ui.world.handler.setScreen(ui.world.handler.survivalLevelScreen);
			break;
			
		case homeScreenIndex:
			ui.world.handler.setScreen(ui.world.handler.homeScreen);
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void show() {

		// `groupX` is added to the stage on each `show`, and `hide` removes it through
		// `ActionX.removeActor`.
		ui.addActor(groupX);
		clickable=false;
		ui.sound.play(SoundHandler.menuInSound);
		
		//visibleBg
		visibleBg.getColor().a=0.5f;
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		visibleBg.clearActions();
		visibleBg.addAction(Actions.alpha(0.75f, 1f));
		
		
		//contentGroup
		contentGroup.clearActions();
		// The panel starts with its bottom at the top edge and drops until it is centred. With a
		// height of 1280 it moves from y 1280 to 640-350=290.
		contentGroup.setPosition(viewport.getWorldWidth()/2, viewport.getWorldHeight(),Align.bottom);
		contentGroup.addAction(Actions.sequence(Actions.moveTo(contentGroup.getX(), viewport.getWorldHeight()/2-contentGroup.getHeight()/2,0.5f,Interpolation.swingOut)));
		
		
		//group
		groupX.clearActions();
		// After 0.4 s `ActionX.setProcess` runs with `showAdsIndex`, and 0.1 s later
		// `ActionX.setClickable(true)` runs; until then `clickable` stays false from above.
		groupX.addAction(Actions.sequence(ActionX.setProcess(this, showAdsIndex, 0.4f),ActionX.setClickable(this, true, 0.1f)));

		
		//backBtn
		backBtn.setPosition(viewport.getWorldWidth(),30);
		backBtn.clearActions();
		backBtn.addAction(Actions.moveTo(viewport.getWorldWidth()+60-backBtn.getWidth(), backBtn.getY(),0.4f,Interpolation.swingOut));
		
		
		// Visibility is refreshed on every show, so the button follows the current connection
		// state.
		onlineBtn.setVisible(ui.world.handler.callBackHandler.connected);
		
		if(ui.world.handler.callBackHandler.connected)
		{
			
			onlineBtn.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight()/2,Align.left);
			onlineBtn.addAction(Actions.moveTo(viewport.getWorldWidth()-onlineBtn.getWidth()+60, onlineBtn.getY(),0.4f,Interpolation.swingOut));
		
		}
		

	}

	@Override
	public void hide(int id) {
		clickable=false;
		
		//content
		contentGroup.clearActions();
		// The panel slides 50 units below the bottom of the screen.
		contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight()-50,0.4f,Interpolation.swingIn));
		
		// group
		groupX.clearActions();
		// The 0.41 s delay lets the 0.4 s slide-outs finish before the group is removed and the
		// follow-up id is handled.
		groupX.addAction(ActionX.removeActor(this, id, 0.41f));
		
		//visibleBg
		visibleBg.clearActions();
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		visibleBg.addAction(Actions.fadeOut(0.4f));

		//backBtn
		backBtn.clearActions();
		backBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), backBtn.getY(),0.4f,Interpolation.swingIn));
		
		
		// Only a button that `show` made visible slides out.
		if(onlineBtn.isVisible())
			onlineBtn.addAction(Actions.moveTo(viewport.getWorldWidth(), onlineBtn.getY(),0.36f,Interpolation.swingIn));
		
	}


	/**
	 * `levelIndex` is zero-based, so it is shown plus one. A rank from 1 to 5 is in the top 5; any
	 * other value, including 0, is treated as unranked.
	 */
	public void set(int levelIndex,int score,int time,int rank)
	{
		this.levelIndex=levelIndex;
		
		title.setText("LEVEL "+(levelIndex+1)+" OVER");
		scoreLabel.setText(NumberFormat.addComma(score));
		timeLabel.setText(NumberFormat.timeFormat(time));
		

		boolean inTop5=rank>=1 && rank<=5;
		
		rankLabel.setColor(inTop5?Color.YELLOW:Color.RED);
		
		rankLabel.setText(inTop5?"RANK : "+rank:"You are not in top 5.");
		
		
		int[] scores=ui.world.handler.gameData.survivalScores;
		int[] times=ui.world.handler.gameData.survivalTimes;
		
		int rankIndex=inTop5?rank-1:-1;
		
		// first of the three ranks shown around the player's rank
		int entry=inTop5?rankIndex-2:2;	
		
		// Rank 1 gives entry=-2, clamped to 0, so rows 1-3 are shown. Rank 4 gives entry=1, so rows 2-4
		// are shown with the player last. Unranked gives rows 3-5.
		if(entry<0)entry=0;
		
		// Saved scores hold 5 entries per level, so level 2 starts at 10. entry is at most 2, so the
		// three reads stay within this level's block.
		int sIndex=levelIndex*5+entry;
		
		for (int i = 0; i < lbScoreLabels.length; i++) {
			
			// `rankIndex` is -1 when unranked, so no row turns green in that case; otherwise only
			// the player's row does.
			Color color=inTop5 && entry==rankIndex?Color.GREEN:Color.WHITE;
			
			lbRankLabels[i].setColor(color);
			lbRankLabels[i].setText((entry+1)+".");
			
			lbScoreLabels[i].setColor(color);
			int entryScore=scores[sIndex];
			// A score of zero or less marks an empty leaderboard slot, so dashes are shown instead
			// of a score and a time.
			lbScoreLabels[i].setText(entryScore<=0?"--":NumberFormat.addComma(entryScore));
			
			lbTimeLabels[i].setColor(color);
			
			lbTimeLabels[i].setText(entryScore<=0?"--:--":NumberFormat.timeFormat(times[sIndex]));
			entry++;
			sIndex++;
		}
		
		// Callers only need to call `set`, because it ends by showing the popup.
		show();
	}

	@Override
	public void screenSizeChanged(int width, int height) {
		// Re-running `show` re-sizes the backdrop and restarts the entry animations, including the
		// queued `showAdsIndex` action.
		if(groupX.hasParent())
			show();
	}

}
