/*
 * Builds a leaderboard popup panel with eight score rows (rank, name, takeoffs, score) under a
 * strip of column icons, a title above, a play button below, and an error label that can replace
 * the rows. show fills the rows from a ResponseData, and showError shows a message instead. Both
 * go through setCommonThing, which adds the panel to a parent, sets the title and button, and
 * slides the panel down from above the viewport. show then hands this panel and action code 1 to
 * an ActionX action. For that code, processAction animates the hidden rows in one by one, followed
 * by the button. hide slides the panel back up and detaches it.
 */
package com.belnenex.airportcontrol2.screens.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.Ui;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;

public class LeaderBoardUi extends GroupX implements ActionHandler {

    /**
     * Row background tints: own rows are green, ranks 1 to 3 are gold, and all others are
     * blue-grey. ownColorAnim is the darker green that the own-rank row pulses to.
     */
    private final Color playerColor = new Color(0.57f, 0.82f, 0f, 1f);
    private final Color defaultColor = new Color(0.4f, 0.62f, 0.7f, 1f);
    private final Color top3Color = new Color(0.92f, 0.7f, 0.31f, 1f);
    private final Color ownColorAnim = new Color(0.44f, 0.63f, 0f, 1f);
    private final Viewport viewport;
    private final Label leaderBoardTitle;
    private final Label[] rankLabels, nameLabels, scoreLabels, takeoffLabels;
    private final Image[] scoresBg;
    private final GroupX[] rowGroups;
    private final GroupX mainGroup;
    private final int iconH;
    private final ImageTextButton startBtn;
    private final Label errorLabel;
    private final Image indicatorLeft, indicatorRight;

    public LeaderBoardUi(Handler handler) {
        super();

        final Skin skin = handler.assets.get("skins/game_ui.json");
        this.viewport = handler.viewport;
        setSize(840, 700);
        setOrigin(Align.center);

        final ClickListener clickListener = new ClickListener();

        // bg
        final Image bgImg = new Image(skin.getDrawable("popup_menu_bg"));
        // The background is 8 units larger than the panel each way and is shifted 8 down, so it
        // reaches past the panel's right and bottom edges.
        bgImg.setSize(848, 708);
        bgImg.setPosition(0, -8);
        bgImg.addListener(clickListener);

        // title
        leaderBoardTitle = new Label("", skin, "title_ui");
        leaderBoardTitle.setSize(380, 100);
        // Centring at y 690 puts the title on the top edge of the 700-high panel. setCommonThing
        // later recentres it horizontally after resizing.
        leaderBoardTitle.setPosition(426, 690, Align.center);
        leaderBoardTitle.setAlignment(Align.center);
        leaderBoardTitle.addListener(clickListener);

        rankLabels = new Label[8];
        nameLabels = new Label[8];
        scoreLabels = new Label[8];
        takeoffLabels = new Label[8];
        scoresBg = new Image[8];
        rowGroups = new GroupX[8];

        mainGroup = new GroupX();
        mainGroup.setSize(740, 540);
        Ui.pos(this, Align.center, mainGroup, Align.center, 0, -8);

        // iconH is the header band at the top of mainGroup. The remaining 540 - 60 = 480 units are
        // split into eight row slots of 60 each.
        iconH = 60;
        float availH = mainGroup.getHeight() - iconH;
        // The column widths sum to 740, mainGroup's width, so the four columns span it exactly.
        final float[] widthArr = {205, 165, 165, 205};
        final float yOff = availH / 8;

        // This order (rank, name, takeoffs, score) sets both the left-to-right order of labels in
        // each row and which icon is placed over each column below.
        final Label[][] labelMatrix = {rankLabels, nameLabels, takeoffLabels, scoreLabels};

        for (int i = 0; i < 8; i++) {
            final GroupX row = new GroupX();
            rowGroups[i] = row;
            mainGroup.addActor(row);

            final Image rowBg = new Image(skin.getDrawable("score_row_bg"));
            // Each row background is 6 units shorter than its 60-unit slot and raised by 2, which
            // leaves a gap between rows.
            rowBg.setSize(740, yOff - 6);
            rowBg.setPosition(0, 2);
            scoresBg[i] = rowBg;
            row.addActor(rowBg);
            float xOff = 0;
            for (int labelIndex = 0; labelIndex < labelMatrix.length; labelIndex++) {
                // The name column uses the title style at 0.9 scale. The numeric columns use the
                // rank style at 0.45, and the rank text is tinted green.
                final Label label = new Label("", labelIndex == 1 ? Ui.titleStyle : Ui.rankStyle);
                label.setFontScale(labelIndex == 1 ? 0.9f : 0.45f);
                if (labelIndex == 0) {
                    label.setColor(0.2f, 1, 0.2f, 1);
                }
                label.setSize(widthArr[labelIndex], yOff);
                label.setPosition(xOff, 0);
                label.setAlignment(Align.center);
                labelMatrix[labelIndex][i] = label;
                row.addActor(label);
                xOff += widthArr[labelIndex];
            }

        }

        final String[] iconArr = {"comp_rank_icon", "player_icon", "score_plane_icon", "score_icon"};
        final int[] iconAdjust = {12, 14, 14, 10};
        float iconY = mainGroup.getHeight() - iconH;

        final Image columnTitleBg = new Image(skin.getDrawable("black"));
        columnTitleBg.setSize(820, iconH + 18);
        // The half-transparent header strip is 80 wider than mainGroup and starts 40 to its left,
        // so it overhangs both sides by 40.
        columnTitleBg.setPosition(-40, 6 + iconY);
        columnTitleBg.setColor(1,1,1,0.5f);
        mainGroup.addActor(columnTitleBg);
        for (int i = 0; i < iconArr.length; i ++) {
            final Image img = new Image(skin.getDrawable(iconArr[i]));
            // Each icon is bottom-centred over its column's first-row label centre (x 102.5,
            // 287.5, 452.5, 637.5), at y 480 plus its own adjustment.
            img.setPosition(labelMatrix[i][0].getX(Align.center), iconAdjust[i] + iconY, Align.bottom);

            mainGroup.addActor(img);
        }

        startBtn = new ImageTextButton("PLAY", skin, skin.getDrawable("icon_play"), 8, 8);
        startBtn.setSize(400, 120, 72, 60);
        // The button is bottom-centred 60 below the panel, so it hangs under it. processAction
        // slides it back to this same y.
        startBtn.setPosition(426, -60, Align.bottom);

        errorLabel = new Label("", Ui.labelStyle);
        errorLabel.setSize(mainGroup.getWidth() - 100, mainGroup.getHeight());
        errorLabel.setAlignment(Align.center);
        errorLabel.setFontScale(1.2f);
        // The error label is centred over the row area, 100 narrower than it, and wraps. show and
        // showError each make only one of the two visible.
        Ui.pos(mainGroup, Align.center, errorLabel, Align.center);
        errorLabel.setWrap(true);

        indicatorLeft = new Image(skin.getDrawable("player_rank_indicator"));
        indicatorLeft.setSize(18, 18);

        indicatorRight = new Image(skin.getDrawable("player_rank_indicator"));
        indicatorRight.setSize(18, 18);

        addActor(bgImg);
        addActor(leaderBoardTitle);
        addActor(mainGroup);
        addActor(errorLabel);
        addActor(startBtn);

        addActor(indicatorLeft);
        addActor(indicatorRight);

        Ui.refactorTouchable(this);
    }
    /**
     * Fills one row per entry of data.ranks, so ranks must have at most 8 entries. names,
     * takeOffs, scores and ownScores must be at least as long as ranks. Filled rows are hidden
     * here and revealed later by processAction.
     */
    public void show(Group parent, ResponseData data, CharSequence titleText, ClickListener clickListener, String btnText, int mode, boolean btnEnabled, float duration) {
        mainGroup.setVisible(true);
        errorLabel.setVisible(false);

        // The indicators are detached first, so they reappear only if a row below matches the own
        // rank.
        indicatorLeft.remove();
        indicatorRight.remove();
        for (int i = 0; i < data.ranks.length; i ++) {
            final int rank = data.ranks[i];
            // A rank of zero or less marks an empty slot, which is shown as dashes.
            final boolean isRanked = rank > 0;

            // Example: rank 2 not owned gives gold, rank 5 owned gives green, and rank 0 gives
            // blue-grey. An owned row stays green even within the top 3.
            scoresBg[i].setColor(isRanked && data.ownScores[i] ? playerColor : rank <= 3 && rank > 0 ? top3Color : defaultColor);

            // Clearing stops any pulse left on this slot by an earlier show.
            scoresBg[i].clearActions();
            // The pulse and side indicators appear only when data.type is 13 and the rank equals
            // data.ownRank. The row then alternates between the two greens every half second. If
            // several rows match, adding the indicators to a later row moves them off the earlier
            // one.
            if (rank != 0 && data.type == 13 && rank == data.ownRank) {
                scoresBg[i].addAction(Actions.forever(Actions.sequence(
                        Actions.color(playerColor, 0.5f),
                        Actions.color(ownColorAnim, 0.5f)
                )));

                // The indicators sit just outside the row background. The left one's right edge is
                // 8 left of the background's left edge, and the right one's left edge is 8 past
                // its right edge.
                Ui.pos(scoresBg[i], Align.left, indicatorLeft, Align.right, -8, 0);
                Ui.pos(scoresBg[i], Align.right, indicatorRight, Align.left, 8, 0);

                rowGroups[i].addActor(indicatorLeft);
                rowGroups[i].addActor(indicatorRight);
            }


            if (isRanked) {
                rankLabels[i].setText(NumberFormat.addComma(rank));
                nameLabels[i].setText(data.names[i]);
                takeoffLabels[i].setText(NumberFormat.addComma(data.takeOffs[i]));
                scoreLabels[i].setText(NumberFormat.addComma(data.scores[i]));
            }
            else {
                rankLabels[i].setText("--");
                nameLabels[i].setText("--");
                takeoffLabels[i].setText("--");
                scoreLabels[i].setText("--");
            }

            rowGroups[i].setVisible(false);
        }

        setCommonThing(parent, titleText, clickListener, btnText, mode, btnEnabled, duration);
        mainGroup.clearActions();
        // Passes this panel and action code 1, the only code processAction acts on, to
        // ActionX.setProcess with duration - 0.2f.
        mainGroup.addAction(ActionX.setProcess(this, 1, duration - 0.2f));
    }
    public void showError(Group parent, CharSequence errorText, CharSequence titleText, ClickListener clickListener, String btnText, int mode, boolean btnEnabled, float duration) {
        mainGroup.setVisible(false);
        errorLabel.setVisible(true);

        errorLabel.setText(errorText);
        setCommonThing(parent, titleText, clickListener, btnText, mode, btnEnabled, duration);
    }
    /**
     * Adding the panel to parent moves it there if it had another parent. clearActions stops any
     * running slide before the new one starts.
     */
    private void setCommonThing(Group parent, CharSequence titleText, ClickListener clickListener, String btnText, int mode, boolean btnEnabled, float duration) {
        parent.addActor(this);
        clearActions();

        leaderBoardTitle.setText(titleText);
        // The title width is its text width plus 60, but never below 380. For example, a preferred
        // width of 250 gives 380, and 400 gives 460.
        float width = leaderBoardTitle.getPrefWidth() + 60;
        if (width < 380) { width = 380; }
        leaderBoardTitle.setWidth(width);
        leaderBoardTitle.setX(getWidth() / 2 + 6, Align.center);

        // mode is stored as the button's name in decimal text, so 3 becomes "3".
        startBtn.setName("" + mode);
        startBtn.setText(btnText);
        startBtn.addListener(clickListener);
        // A button that is not enabled takes no touches and is drawn disabled.
        startBtn.setTouchable(btnEnabled ? Touchable.enabled : Touchable.disabled);
        startBtn.setDisabled(!btnEnabled);
        startBtn.setVisible(false);

        // The panel starts with its bottom at the top of the world, out of view, then slides until
        // it is centred vertically. x is read after setPosition, so it stays centred.
        setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        addAction(Actions.moveTo(getX(), viewport.getWorldHeight() / 2 - getHeight() / 2, duration, Interpolation.swingOut));
    }

    /**
     * Clears running actions, which cancels any slide-in still in progress. It then slides the
     * panel up until its bottom meets the world top and removes it from its parent.
     */
    public void hide(float duration) {
        clearActions();
        addAction(Actions.sequence(
                Actions.moveTo(getX(), viewport.getWorldHeight(), duration, Interpolation.swingIn),
                Actions.removeActor()
        ));
    }

    @Override
    public void processAction(int action) {
        if (action == 1) {
            // Rows are placed top down from y = 480 - 60 = 420 in 60-unit steps, so the eighth row
            // ends at 0.
            float yOff = rankLabels[0].getHeight();
            float availH = mainGroup.getHeight() - iconH;
            float y = availH - yOff;
            float delay = 0;
            for (GroupX group : rowGroups) {
                group.setVisible(true);
                group.getColor().a = 0;
                // Each row starts 100 below its place and transparent, then rises while fading in.
                // Each row starts 0.05 s after the previous one, so the last starts at 0.35 s.
                group.setY(y - 100);
                group.clearActions();

                group.addAction(Actions.sequence(
                        Actions.delay(delay),
                        Actions.parallel(
                                Actions.moveTo(group.getX(), y, 0.3f, Interpolation.swingOut),
                                Actions.fadeIn(0.1f)
                        )
                ));
                y -= yOff;
                delay += 0.05f;
            }

            startBtn.clearActions();
            // After the loop, delay is 0.4 s, so the button appears once every row has started,
            // rising from y -160 to -60.
            startBtn.setY(-160, Align.bottom);
            startBtn.addAction(Actions.sequence(
                    ActionX.setVisible(true, delay),
                    Actions.parallel(
                            Actions.moveTo(startBtn.getX(), -60, 0.3f, Interpolation.swingOut),
                            Actions.fadeIn(0.1f)
                    )
            ));
        }
    }
    @Override
    public void setClickable(boolean isClickable) {

    }
}
