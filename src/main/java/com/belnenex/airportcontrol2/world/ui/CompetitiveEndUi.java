/*
 * Runs the end-of-level overlay for competitive mode. For a completed level, set() fills the score
 * labels and sends the score through a pooled TCP client. responseReceived() then shows the
 * leaderboard, the score and rank panels, and possibly fireworks, while tcpClientFailed() or a
 * failed level shows an error panel instead. Buttons carry numeric ids as actor names, which
 * clicked() parses and passes to processAction(). The button ids 1–4 make hide() slide everything
 * out with a follow-up id (11–14) that is handled once removal is under way. The shared clickable
 * flag stays false from a click or set() until show()'s action sequence re-enables it.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.screens.ui.LeaderBoardUi;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.StringBuilderX;
import com.belnenex.airportcontrol2.utils.net.GameTcpClient;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.world.ui.layouts.FireWork;

public class CompetitiveEndUi extends UiX implements GameTcpClient.TcpClientResponseListener {
    /**
     * Button ids stored as actor names and parsed back in clicked(). Each one maps in
     * processAction() to a follow-up id below that is handed to hide().
     */
    private static final int nextLevelBtnIndex = 1, restartIndex = 2, levelSelectIndex = 3, homeIndex = 4;
    /**
     * Follow-up ids handed to the ActionX actions in hide() and show(). showAdsIndex is queued
     * only by show(), not by a button.
     */
    private static final int nextLevelStartIndex = 11, restartGameIndex = 12, levelScreenIndex = 13, homeScreenIndex = 14, showAdsIndex = 15;

    /**
     * Queued at the end of the rank panel's slide-in so the real rank is revealed after the
     * placeholder.
     */
    private static final int showRankIndex = 21;

    private Image[] lifeIcons;
    private Label takeoffScoreLbl, bonusLifeScoreLbl, totalScoreLbl, rankLabel;
    private GroupX scoreGroup;
    private GroupX rankGroup;

    private ImageTextButton[] btns;
    private FireWork fireWork;
    private Image visibleBg;

    /**
     * levelIndex and totalScore are kept from set() for use when the server reply arrives. rank
     * holds the reply's rank until showRankIndex reveals it.
     */
    private int levelIndex, totalScore, rank;

    private final LeaderBoardUi leaderBoardUi;

    public CompetitiveEndUi(UiHandler uiHandler) {
        super(uiHandler);
        leaderBoardUi = Ui.getLeaderBoardUi(uiHandler.handler);
    }

    @Override
    public void prepare() {
        visibleBg = new Image(skin.getDrawable("black"));
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The name "0" makes clicked() return early for the backdrop, without turning off clicks
        // or playing a sound.
        visibleBg.setName(0 + "");
        visibleBg.addListener(this);

        fireWork = new FireWork(skin, ui.sound);

        ImageTextButton homeButton = new ImageTextButton("HOME", skin, "right", skin.getDrawable("icon_home"), Align.left, Align.left);
        homeButton.setSize(480, 110, 44 * 1.5f, 33 * 1.5f);
        homeButton.setName(homeIndex + "");
        // Anchored bottom-right at the world width. show() then moves every button's x off-screen
        // and slides it in, so only the y set here lasts.
        homeButton.setPosition(viewport.getWorldWidth(), 50, Align.bottomRight);
        homeButton.addListener(this);

        ImageTextButton levelSelectButton = new ImageTextButton("SELECT", skin, "right", skin.getDrawable("icon_select"), Align.left, Align.left);
        levelSelectButton.setName(levelSelectIndex + "");
        levelSelectButton.setSize(480, 110, 44 * 1.5f, 33 * 1.5f);
        // Each button sits 50 units above the one before it, giving home, select, restart from
        // bottom to top.
        levelSelectButton.setPosition(homeButton.getX(), homeButton.getTop() + 50);
        levelSelectButton.addListener(this);

        ImageTextButton restartButton = new ImageTextButton("RESTART", skin, "right", skin.getDrawable("icon_restart"), Align.left, Align.left);
        restartButton.setName(restartIndex + "");
        restartButton.setSize(480, 110, 44 * 1.5f, 33 * 1.5f);
        restartButton.setPosition(homeButton.getX(), levelSelectButton.getTop() + 50);
        restartButton.addListener(this);

        // This order sets the stagger in show() and hide(): home moves first, restart last.
        btns = new ImageTextButton[]{homeButton, levelSelectButton, restartButton};

        groupX.addActor(visibleBg);
        groupX.addActor(fireWork);
        groupX.addActor(homeButton);
        groupX.addActor(levelSelectButton);
        groupX.addActor(restartButton);

        //---------------------------------------------------------------
        scoreGroup = new GroupX();
        scoreGroup.setSize(360, 300);
        // 360 - 48 - 8 = 304, so rows starting at x = 24 end 32 units short of the panel's right
        // edge.
        float paddedWidth = scoreGroup.getWidth() - 48 - 8;

        Image bg = new Image(skin.getDrawable("popup_menu_bg"));
        // The background is 8 larger in each direction and shifted down 8, so it spills below the
        // group's origin.
        bg.setSize(scoreGroup.getWidth() + 8, scoreGroup.getHeight() + 8);
        bg.setPosition(0, -8);
        bg.getColor().a = 0.75f;


        Label titleLbl = new Label("SCORE", skin, "title_ui");
        titleLbl.setSize(scoreGroup.getWidth() - 100, 100);
        titleLbl.setPosition(scoreGroup.getWidth() / 2 + 6, scoreGroup.getHeight() - 10, Align.center);
        titleLbl.setAlignment(Align.center);

        scoreGroup.addActor(bg);
        scoreGroup.addActor(titleLbl);

        takeoffScoreLbl = new Label("", skin, "title");
        takeoffScoreLbl.setSize(paddedWidth, 70);
        // With Align.topLeft each row's top is placed at the previous actor's bottom y, so the
        // rows stack downward from the title.
        takeoffScoreLbl.setPosition(24, titleLbl.getY(), Align.topLeft);
        takeoffScoreLbl.setAlignment(Align.right);

        bonusLifeScoreLbl = new Label("", skin, "title");
        bonusLifeScoreLbl.setSize(paddedWidth, 70);
        bonusLifeScoreLbl.setPosition(24, takeoffScoreLbl.getY(), Align.topLeft);
        bonusLifeScoreLbl.setAlignment(Align.right);

        Image line = new Image(skin.getDrawable("black"));
        line.setSize(paddedWidth, 4);
        line.setPosition(24, bonusLifeScoreLbl.getY(), Align.topLeft);

        totalScoreLbl = new Label("", skin, "title");
        totalScoreLbl.setSize(paddedWidth, 70);
        totalScoreLbl.setAlignment(Align.right);
        totalScoreLbl.setPosition(24, line.getY(), Align.topLeft);
        totalScoreLbl.setColor(Color.GREEN);

        // Only three icons exist, so any remainingLifes of 3 or more shows all three.
        lifeIcons = new Image[3];

        for (int i = 0; i < lifeIcons.length; i++) {
            Image lifeIcon = new Image(skin.getDrawable("plane_life_icon"));
            lifeIcon.setSize(40, 40);
            // Only the vertical centre on the bonus row is final; set() recomputes x once the
            // bonus text's width is known.
            lifeIcon.setPosition(0, bonusLifeScoreLbl.getY(Align.center), Align.left);
            scoreGroup.addActor(lifeIcon);
            lifeIcons[i] = lifeIcon;
        }


        scoreGroup.addActor(takeoffScoreLbl);
        scoreGroup.addActor(bonusLifeScoreLbl);
        scoreGroup.addActor(line);
        scoreGroup.addActor(totalScoreLbl);
//-----------------------------------------------------
        rankGroup = new GroupX();
        rankGroup.setSize(scoreGroup.getWidth(), 170);

        bg = new Image(skin.getDrawable("popup_menu_bg"));
        bg.setSize(rankGroup.getWidth() + 8, rankGroup.getHeight() + 8);
        bg.setPosition(0, -8);
        bg.getColor().a = 0.75f;

        titleLbl = new Label("RANK", skin, "title_ui");
        titleLbl.setSize(rankGroup.getWidth() - 100, 100);
        titleLbl.setPosition(rankGroup.getWidth() / 2 + 6, rankGroup.getHeight() - 10, Align.center);
        titleLbl.setAlignment(Align.center);

        rankLabel = new Label("", Ui.rankStyle);
        // Fills the height from y = 8 up to the title's bottom edge, centring the rank text in the
        // space under the title.
        rankLabel.setSize(rankGroup.getWidth(), titleLbl.getY());
        rankLabel.setPosition(0, 8);
        rankLabel.setAlignment(Align.center);

        rankGroup.addActor(bg);
        rankGroup.addActor(titleLbl);
        rankGroup.addActor(rankLabel);

        groupX.addActor(scoreGroup);
        groupX.addActor(rankGroup);
        Ui.refactorTouchable(groupX);

    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Clicks are ignored until show()'s sequence re-enables them. Clearing the flag before
        // processing stops a second tap from starting a second transition.
        if (!clickable) return;
        // Every listener added in this class belongs to an actor with a numeric name; a
        // non-numeric name would make parseInt throw.
        int action = Integer.parseInt(event.getListenerActor().getName());
        if (action == 0) return;
        clickable = false;
        ui.sound.play(SoundHandler.clickSound);
        processAction(action);
    }

    @Override
    public void processAction(int clickedId) {
        // Handles two stages: button ids start a hide() with a follow-up id, and follow-up ids
        // carry out the navigation.
        switch (clickedId) {
            case restartIndex:
                hide(restartGameIndex);
                break;
            case levelSelectIndex:
                hide(levelScreenIndex);
                break;
            case homeIndex:
                hide(homeScreenIndex);
                break;
            case nextLevelBtnIndex:
                hide(nextLevelStartIndex);
                break;
            case showRankIndex:
                // Replaces the grey "? ? ?" placeholder set in responseReceived with the
                // comma-formatted rank.
                rankLabel.setColor(Color.GREEN);
                rankLabel.setText(NumberFormat.addComma(rank));
                ui.sound.play(SoundHandler.starCollectedSound);
                break;
            case restartGameIndex:
                ui.world.restart();
                break;
            case nextLevelStartIndex:
                // Loads the level after the current one, using the world's current level type.
                ui.world.loadWorld(levelIndex + 1, ui.world.levelType);
                break;
            case levelScreenIndex:
                ui.world.handler.setScreen(ui.handler.competitiveLevelScreen);
                break;
            case homeScreenIndex:
                ui.world.handler.setScreen(ui.handler.homeScreen);
                break;
            case showAdsIndex:
                // The ad request goes out only when the handler's showAds flag is on.
                if (ui.world.handler.showAds) {
                    ui.handler.platformCallListener.showAd();
                }
                break;
        }
    }

    @Override
    public void show() {
        clickable = false;
        ui.addActor(groupX);
        groupX.setVisible(true);
        clickable = false;
        ui.sound.play(SoundHandler.menuInSound);
        // Each show starts the backdrop at 0.5 alpha and fades it to 0.75 over 1 s. The resize
        // covers screen size changes.
        visibleBg.getColor().a = 0.5f;
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.clearActions();
        visibleBg.addAction(Actions.alpha(0.75f, 1));

        groupX.clearActions();
        // After the ads step (with its 0.8 argument), clicks are enabled, so buttons stay inert
        // until the sequence finishes.
        groupX.addAction(Actions.sequence(ActionX.setProcess(this, showAdsIndex, 0.8f), ActionX.setClickable(this, true)));
        float delay = 0;
        for (ImageTextButton btn : btns) {
            // Buttons start just off the right edge and slide to worldWidth + 60 - width, leaving
            // 60 units past the edge. Start delays are 0, 0.05 and 0.1 s for home, select and
            // restart.
            btn.setX(viewport.getWorldWidth());
            btn.clearActions();
            btn.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(viewport.getWorldWidth() + 60 - btn.getWidth(), btn.getY(), 0.5f, Interpolation.swingOut)));
            delay += 0.05f;
        }

        // set() hides both panels, and only responseReceived makes them visible again, so the
        // failure paths skip this block.
        if (scoreGroup.isVisible()) {
            // Centres the panel in the space left of the leaderboard. For example, a leaderboard
            // at x = 800 gives 400 - 180 = 220.
            float scoreX = leaderBoardUi.getX() / 2 - scoreGroup.getWidth() / 2;
            float scoreY = viewport.getWorldHeight() / 2 + leaderBoardUi.getHeight() / 2;
            // Align.topRight at x = 0 puts the panel fully off-screen to the left, with its top at
            // scoreY.
            scoreGroup.setPosition(0, scoreY, Align.topRight);
            scoreGroup.addAction(Actions.moveTo(scoreX, scoreGroup.getY(), 0.6f, Interpolation.swingOut));

            float rankX = leaderBoardUi.getX() / 2 - rankGroup.getWidth() / 2;
            // Starts the rank panel's top 100 units below the score panel's bottom edge.
            rankGroup.setPosition(0, scoreGroup.getY() - 100, Align.topRight);
            rankGroup.addAction(Actions.sequence(Actions.delay(0.2f), Actions.moveTo(rankX, rankGroup.getY(), 0.6f, Interpolation.swingOut), ActionX.setProcess(this, showRankIndex)));
        }
    }

    @Override
    public void hide(int action) {
        clickable = false;
        groupX.clearActions();
        // Removal is scheduled 0.41 s out, just past the 0.4 s slide and fade animations, and
        // carries the follow-up action id.
        groupX.addAction(ActionX.removeActor(this, action, 0.41f));

        visibleBg.clearActions();
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        visibleBg.addAction(Actions.fadeOut(0.4f));
        float delay = 0;
        // Buttons slide back to the world width with a shorter 0.025 s stagger than on entry.
        for (ImageTextButton btn : btns) {
            btn.clearActions();
            btn.addAction(Actions.sequence(Actions.delay(delay),
                    Actions.moveTo(viewport.getWorldWidth(), btn.getY(), 0.3f, Interpolation.swingIn)));
            delay += 0.025f;
        }

        if (scoreGroup.isVisible()) {
            scoreGroup.clearActions();
            scoreGroup.addAction(Actions.moveTo(-scoreGroup.getWidth(), scoreGroup.getY(), 0.4f, Interpolation.swingIn));
            rankGroup.clearActions();
            rankGroup.addAction(Actions.moveTo(-rankGroup.getWidth(), rankGroup.getY(), 0.4f, Interpolation.swingIn));
        }
        // The leaderboard uses the same 0.4 s duration as the other exit animations.
        leaderBoardUi.hide(0.4f);
    }

    @Override
    public void screenSizeChanged(int width, int height) {
        // Re-runs the whole entry layout and animations, but only while the overlay is attached.
        if (groupX.hasParent()) {
            show();
        }
    }
    //--------------------------------------------------------------------

    public void set(boolean levelComplete,
                    int levelIndex,
                    int score,
                    int totalScore,
                    int bonusLifeScore,
                    int remainingLifes) {
        // Clears pending actions, fireworks and the score and rank panels, so nothing from a
        // previous result shows before the new one is ready.
        clickable = false;
        this.totalScore = totalScore;
        this.levelIndex = levelIndex;

        groupX.clearActions();
        scoreGroup.clearActions();
        scoreGroup.setVisible(false);
        rankGroup.clearActions();
        rankGroup.setVisible(false);
        fireWork.reset();
        if (levelComplete) {
            // The takeoff figure is derived as total minus bonus. For example, a total of 12500
            // and a bonus of 1500 show 11,000.
            takeoffScoreLbl.setText(NumberFormat.addComma(totalScore - bonusLifeScore));
            bonusLifeScoreLbl.setText(NumberFormat.addComma(bonusLifeScore));
            totalScoreLbl.setText(NumberFormat.addComma(totalScore));

            // Icons go right to left, starting 20 units left of the bonus text's drawn width. Each
            // step is width - 5 = 35, so 40-wide icons overlap by 5. For example, a right edge of
            // 328 and text 80 wide give x = 188, 153, 118.
            float lifeX = bonusLifeScoreLbl.getRight() - bonusLifeScoreLbl.getPrefWidth() - 20 - lifeIcons[0].getWidth();
            for (int i = 0; i < lifeIcons.length; i++) {
                Image lifeIcon = lifeIcons[i];
                // Hidden icons still take their x slot, so the visible ones stay right-aligned
                // next to the text.
                lifeIcon.setVisible(i < remainingLifes);
                lifeIcon.setX(lifeX);
                lifeX -= lifeIcon.getWidth() - 5;
            }
            // Submits the level result as request type 13, with the raw score as takeoff and the
            // total as score. The reply arrives in responseReceived or tcpClientFailed.
            GameTcpClient client = ui.handler.tcpClientPoolX.obtain();
            RequestData data = client.requestData;
            data.type = 13;
            data.playerId = ui.handler.gameData.competitiveID;
            data.levelIndex = levelIndex;
            data.takeoff = score;
            data.score = totalScore;
            client.start(this, 0.2f, true, ui, "Submitting Score. . .");
        } else {
            ui.sound.play(SoundHandler.noStarSound);
            // A failed level shows an error panel and the overlay at once. No score is sent and
            // the score panels stay hidden.
            leaderBoardUi.showError(groupX, Ui.sb.appendClear("[ORANGE]Level failed!![]\n\n")
                            .append("You must complete the level to submit the score.")
                            .append("\n\nGood luck, Try again."), sb.appendClear("LEVEL ").append(levelIndex + 1).append(" FAILED!"),
                    this, "NEXT", nextLevelBtnIndex, ui.handler.nextCompetitiveLevel(levelIndex), 0.5f);
            show();
        }

    }

    @Override
    public void responseReceived(ResponseData data) {
        // Shows the leaderboard with the server's reply. The NEXT button's extra argument comes
        // from submitCompetitiveScore with this level, total and rank.
        leaderBoardUi.show(groupX, data, sb.appendClear("LEVEL ").append(levelIndex + 1).append(" COMPLETED!"),
                this, "NEXT", nextLevelBtnIndex, ui.handler.submitCompetitiveScore(levelIndex, totalScore, data.ownRank, true), 0.4f);
        scoreGroup.setVisible(true);
        rankGroup.setVisible(true);
        rank = data.ownRank;
        // Placeholder shown until showRankIndex runs after the rank panel slides in.
        rankLabel.setText("? ? ?");
        rankLabel.setColor(Color.LIGHT_GRAY);
        show();
        // Walks the ranks in order and fires fireworks if the own rank appears at or before the
        // first entry flagged as an own score. For example, ranks [1,2,3] with ownRank 2 and no
        // flags fire at index 1, but a flag at index 0 stops the walk first.
        for (int i = 0; i < data.ranks.length; i++) {
            if (data.ranks[i] == data.ownRank) {
                fireWork.show(viewport, leaderBoardUi.getX(), leaderBoardUi.getRight(), leaderBoardUi.getHeight());
                break;
            } else if (data.ownScores[i]) break;
        }
    }

    @Override
    public void tcpClientFailed(boolean error, String errorMsg) {
        // The message goes into the shared Ui.sb while the title uses this.sb, because both
        // builders are passed to showError together.
        StringBuilderX sb = Ui.sb;
        // An error adds the connection hint and errorMsg; otherwise only a short generic line
        // follows the heading.
        if (error) {
            sb.appendClear("[ORANGE]Failed to submit score![]\n\n")
                    .append("Make sure you are connected to the internet.")
                    .append("\n\nError: ")
                    .append(errorMsg);
        } else {
            sb.appendClear("[ORANGE]Failed to submit score![]\n\n")
                    .append(" Fix the issue.");
        }
        leaderBoardUi.showError(groupX, sb, this.sb.appendClear("LEVEL ").append(levelIndex + 1).append(" FAILED!"),
                this, "NEXT", nextLevelBtnIndex, ui.handler.nextCompetitiveLevel(levelIndex), 0.5f);
        show();
    }
}
