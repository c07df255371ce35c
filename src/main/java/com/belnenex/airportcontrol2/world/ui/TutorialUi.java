/*
 * Shows a modal, step-by-step animated tutorial panel over the game and starts the game when it
 * closes. showTutorial picks a tutorial from the level and game mode, lays out the panel with
 * setBase, fills the first slide and calls show, which slides the panel in over a dimmed backdrop.
 * Each later slide is one pass through processAction, driven by the shared tutorialIndex and
 * subIndex. A step either schedules its own next call through ActionX.setProcess, or renames the
 * shared start button so that a tap routes back through clicked. The final START button or the
 * skip button leads to startIndex, which closes the panel with hide; the startGameIndex case then
 * resets the actors, removes groupX and starts the world.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.math.MathX;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.ImageTextButton;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionProcess;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class TutorialUi extends UiX{

    /**
     * Action ids travel as actor names and are parsed back in clicked. The id 0 is used for the
     * backdrop, and clicked ignores taps on it.
     */
    private static final int startIndex = 1;
    /**
     * Handed by the startIndex case to hide; its own case resets the actors, removes the panel and
     * starts the game.
     */
    private static final int startGameIndex = 2;
    /**
     * A tutorial id is controlIndex plus a position in a levelNumbers row, so bonusStarIndex and
     * emergencyIndex must stay at controlIndex + 1 and + 2 for the switches in showTutorial and
     * processAction to match.
     */
    private static final int controlIndex = 100;
    private static final int bonusStarIndex = 101;
    private static final int emergencyIndex = 102;

    // Levels that show a tutorial, per game mode; the position in a row selects the tutorial
    private static final int[][] levelNumbers = new int[][]{
            new int[]{0, 1, 20},
            new int[]{0, 1, 4},
            new int[]{0, 1, 6},
    };

    /**
     * The panel holding background, title, slide actors and start button; show and hide move it as
     * one unit, and most timed step advances run as actions on it.
     */
    private GroupX contentGroup;
    private Image bg, visibleBg;
    /**
     * Reusable slide slots whose drawable, size and role each tutorial sets per step: img3 is the
     * airplane in two tutorials but a collision border in the crash one.
     */
    private Image img1, img2, img3, img4, img5, img6, img7;
    private Label title, info1, info2;
    private TextButton startBtn;
    private ImageTextButton skipBtn;
    /**
     * The slide actors that resetActors restores; title, bg, visibleBg and skipBtn are not in it.
     */
    private Array<Actor> actors;

    public TutorialUi(UiHandler handler) {
        super(handler);
    }


    /**
     * Panel layout set by setBase. The band from areaY up to areaTop lies between the start button
     * and the title, and the slides place their content in it.
     */
    private float contentWidth;
    private float contentHeight;
    private float areaY;
    private float areaTop;
    private float areaHeight;

    @Override
    public void prepare() {
        actors = new Array<Actor>();

        contentGroup = new GroupX();
        // Only children can receive touches, so the panel itself never catches taps and only
        // startBtn reacts inside it.
        contentGroup.setTouchable(Touchable.childrenOnly);

        visibleBg = new Image(skin.getDrawable("black"));
        // Sized again in show, so the backdrop still covers the world after a resize.
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // Named 0 so that clicked returns early for taps on the backdrop.
        visibleBg.setName("0");
        visibleBg.addListener(this);

        bg = new Image(skin.getDrawable("confirmation_bg"));
        bg.setTouchable(Touchable.disabled);

        title = new Label("", skin);
        // setBase relies on this 60 px height to work out where the slide area ends below the
        // title.
        title.setHeight(60);
        title.setAlignment(Align.center);
        title.setFontScale(1.35f);
        title.setTouchable(Touchable.disabled);

        contentGroup.addActor(bg);
        contentGroup.addActor(title);

        img1 = new Image();
        img1.setTouchable(Touchable.disabled);
        img2 = new Image();
        img2.setTouchable(Touchable.disabled);
        img3 = new Image();
        img3.setTouchable(Touchable.disabled);
        img4 = new Image();
        img4.setTouchable(Touchable.disabled);
        img5 = new Image();
        img5.setTouchable(Touchable.disabled);
        img6 = new Image();
        img6.setTouchable(Touchable.disabled);
        img7 = new Image();
        img7.setTouchable(Touchable.disabled);

        info1 = new Label("", skin);
        info1.setFontScale(1.2f);
        // Wrapping needs a width, so every slide sets info1's size before giving it text.
        info1.setWrap(true);
        info1.setTouchable(Touchable.disabled);
        info1.setAlignment(Align.center);

        info2 = new Label("", skin);
        info2.setFontScale(1.2f);
        info2.setWrap(true);
        info2.setAlignment(Align.center);
        info2.setTouchable(Touchable.disabled);

        actors.add(img1);
        actors.add(img2);
        actors.add(img3);
        actors.add(img4);
        actors.add(img5);
        actors.add(img6);
        actors.add(img7);
        actors.add(info1);
        actors.add(info2);

        contentGroup.addActor(img1);
        contentGroup.addActor(img2);
        contentGroup.addActor(img3);
        contentGroup.addActor(img4);
        contentGroup.addActor(img5);
        contentGroup.addActor(img6);
        contentGroup.addActor(img7);
        contentGroup.addActor(info1);
        contentGroup.addActor(info2);

        startBtn = new TextButton("START", skin);
        // The name is the id that clicked will pass to processAction; setBtn replaces it on every
        // step.
        startBtn.setName(startIndex + "");
        startBtn.setSize(300, 100);
        startBtn.addListener(this);

        actors.add(startBtn);
        contentGroup.addActor(startBtn);

        skipBtn = new ImageTextButton("SKIP", skin, "right", skin.getDrawable("icon_play"), Align.left, Align.left);
        skipBtn.setSize(400, 110, 66, 55);
        skipBtn.setY(20);
        skipBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The disabled flag turns away a second tap during the 0.4 s exit.
                if(skipBtn.isDisabled())return;
                skipBtn.setDisabled(true);
                // Also blocks startBtn, so clicked cannot begin a second close.
                clickable = false;
                ui.sound.play(SoundHandler.clickSound);
                // Skipping takes the same path as the final START button. The skip button is only
                // visible for a tutorial already in the shown list, so hide adds nothing to the
                // list.
                processAction(startIndex);
            }
        });

        // Order sets drawing order: backdrop at the bottom, panel above it, skip button on top.
        groupX.addActor(visibleBg);
        groupX.addActor(contentGroup);
        groupX.addActor(skipBtn);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if(!clickable)return;

        // The id comes from the tapped actor's name: startBtn carries whatever id setBtn last gave
        // it, and visibleBg carries 0.
        Actor listenerActor = event.getListenerActor();
        int actionId = Integer.parseInt(listenerActor.getName());
        if(actionId == 0)return;

        // Clicks stay off until setBtn's fade-in or show's slide turns them back on, so a double
        // tap cannot advance two steps.
        clickable = false;
        // Clearing first cancels any fade-in and setClickable still queued by setBtn, so they
        // cannot undo the fade-out or re-enable clicks.
        listenerActor.clearActions();
        listenerActor.addAction(sequence(
                fadeOut(0.2f),
                visible(false)
        ));
        ui.world.handler.sounds.play(SoundHandler.clickSound);
        processAction(actionId);
    }

    /**
     * tutorialIndex is the running tutorial id (or -1 when none matches); subIndex is its next
     * step, reset to 0 by showTutorial.
     */
    private int tutorialIndex;
    private int subIndex;

    @Override
    public void processAction(int actionId) {
        switch (actionId) {
            case startGameIndex:
                // Restores the slide actors before the panel is removed, so the next tutorial
                // starts from defaults.
                resetActors();
                groupX.remove();
                ui.world.startGame();
                break;
            case startIndex:
                hide(startGameIndex);
                break;

            case controlIndex:
                // Basic-controls tutorial. Most steps increase subIndex and either schedule the
                // next call or show a NEXT button routed back here; step 6 hands off to START.
                switch (subIndex) {
                    case 0:
                        title.setText("Basic Controls");

                        info1.setSize(contentWidth - 80, 100);
                        info1.setPosition(40, areaTop, Align.topLeft);
                        info1.setText("[YELLOW]Tap[] on the Airplane and [YELLOW]Draw Path[] towards the station entry.");
                        fadeInActor(info1, 0.2f, 0.2f);

                        img3.setDrawable(skin.getDrawable("tut_airplane"));
                        img3.setSize(100, 100);
                        // The airplane and the station sit vertically centred in the area under
                        // the 100 px label. With a 700-high panel: 160 + (442 - 100) / 2 = 331.
                        img3.setPosition(40, areaY + (areaHeight - info1.getHeight()) / 2, Align.left);
                        popUpActor(img3, 0.2f, 0.4f, Interpolation.swingOut);

                        img4.setDrawable(skin.getDrawable("tut_station"));
                        img4.setSize(165, 315);
                        img4.setPosition(contentWidth - 40, areaY + (areaHeight - info1.getHeight()) / 2, Align.right);
                        popUpActor(img4, 0.2f, 0.4f, Interpolation.swingOut);

                        img5.setDrawable(skin.getDrawable("tut_finger"));
                        img5.setSize(150, 230);
                        // The finger's top-left is placed near the airplane's bottom-left, so it
                        // hovers below, ready to tap.
                        img5.setPosition(img3.getX() + 20, img3.getY() - 20, Align.topLeft);
                        popUpActor(img5, 1f, 0.5f, Interpolation.swingOut);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 2f));
                        subIndex++;
                        break;
                    case 1:

                        // Moves the finger up so its top ends 80 px above the airplane's bottom,
                        // then swaps in the pressed drawable to show the tap.
                        img5.addAction(sequence(
                                Actions.moveTo(img5.getX(), img3.getY() + 80 - img5.getHeight(), 0.2f),
                                ActionX.setDrawable(skin.getDrawable("tut_finger_down"), 0.2f)
                        ));

                        img1.setDrawable(skin.getDrawable("tut_tap"));
                        img1.setSize(140, 140);
                        img1.setPosition(img3.getX(Align.center), img3.getY(Align.center), Align.center);
                        popUpActor(img1, 0.4f, 1f, Interpolation.swingOut);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 2f));
                        subIndex++;
                        break;
                    case 2:
                        // Drags the finger to the station's left edge, releases it, waits, and
                        // shrinks it away.
                        img5.addAction(sequence(
                                Actions.moveTo(img4.getX() - 40, img4.getTop() - img5.getHeight(), 1f),
                                ActionX.setDrawable(skin.getDrawable("tut_finger"), 0.2f),
                                Actions.delay(0.5f),
                                Actions.scaleTo(0, 0, 0.5f, Interpolation.swingIn)
                        ));

                        img2.setDrawable(skin.getDrawable("tut_path"));
                        // The path starts with zero width, so setOrigin(Align.center) puts the
                        // pivot at its left end. The rotation then turns it about the airplane's
                        // centre while sizeTo grows it.
                        img2.setSize(0, 6);
                        img2.setOrigin(Align.center);
                        img2.setPosition(img3.getX() + img3.getWidth() / 2, img3.getY() + img3.getHeight() / 2, Align.left);
                        img2.setVisible(true);
                        img2.setRotation(MathX.getAngle(img2.getX(), img2.getY(), img4.getX(), img4.getTop() - 80));
                        // It grows over 1 s to the distance between its start and the station
                        // point (left edge, 80 px below the top), which matches the 1 s finger
                        // drag.
                        img2.addAction(Actions.sizeTo(Vector2.dst(img2.getX(), img2.getY(),img4.getX(), img4.getTop() - 80), img2.getHeight(), 1));


                        setBtn("NEXT", controlIndex, 2f);
                        subIndex++;
                        break;
                    case 3:

                        img1.setVisible(false);
                        info1.setText("[YELLOW]Tap[] on the Airplane to stop it, [YELLOW]Tap[] again to resume it.");
                        fadeInActor(info1, 0.2f, 0.2f);

                        // Turns the airplane to face along the drawn path before it moves.
                        img3.setRotation(img2.getRotation());

                        float xx = img2.getX() + img2.getWidth() / 2;
                        // yy lies halfway between the path's start height and its end height; xx
                        // adds half the path's width to its start x. The airplane and the path's
                        // start both move there, and the path halves in length.
                        float yy = img2.getY() + ((img4.getTop() - 80) - img2.getY()) / 2;


                        img3.addAction(Actions.moveTo(xx - img3.getWidth() / 2, yy - img3.getHeight() / 2, 1.5f));
                        img2.addAction(parallel(
                                Actions.moveTo(xx, yy, 1.5f),
                                Actions.sizeTo(img2.getWidth() / 2, img2.getHeight(), 1.5f)
                        ));


                        img5.setPosition(xx - 50, yy - img5.getHeight() - 60);
                        popUpActor(img5, 0.5f, 0.4f, Interpolation.swingOut);
                        // The finger pops up below the new position and moves up to tap. The step
                        // advances only after that move, not after a fixed panel timer.
                        img5.addAction(sequence(
                                Actions.delay(0.9f),
                                Actions.moveTo(xx - 20, yy - img5.getHeight() + 40, 0.4f),
                                ActionX.setProcess(this, actionId, 0.2f)
                        ));

                        subIndex++;
                        break;
                    case 4:

                        img5.setDrawable(skin.getDrawable("tut_finger_down"));
                        // Pressed, released after 0.1 s, then pressed again 1 s later: a second
                        // tap that resumes the airplane.
                        img5.addAction(sequence(
                                ActionX.setDrawable(skin.getDrawable("tut_finger"), 0.1f),
                                ActionX.setDrawable(skin.getDrawable("tut_finger_down"), 1),
                                ActionX.setProcess(this, actionId, 0.2f)
                        ));


                        // Shows the tap ring on the airplane's current centre, which has moved
                        // since step 1.
                        img1.setPosition(img3.getX() + img3.getWidth() / 2, img3.getY() + img3.getHeight() / 2, Align.center);
                        popUpActor(img1, 0, 0.5f, Interpolation.swingOut);

                        subIndex++;
                        break;

                    case 5:
                        img1.setVisible(false);
                        img5.setDrawable(skin.getDrawable("tut_finger"));
                        popHideActor(img5, 0.2f, 0.5f);

                        // The path's far end: its start x plus its width, at the station point's
                        // height. The airplane and the path's start travel there while the width
                        // shrinks to 0.
                        xx = img2.getX() + img2.getWidth();
                        yy = img4.getTop() - 80;
                        img3.addAction(Actions.moveTo(xx - img3.getWidth() / 2, yy - img3.getHeight() / 2, 1.5f));
                        img2.addAction(parallel(
                                Actions.moveTo(xx, yy, 1.5f),
                                Actions.sizeTo(0, img2.getHeight(), 1.5f)
                        ));

                        // Advances after 1.5 s, when the 1.5 s travel ends.
                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1.5f));
                        subIndex++;
                        break;

                    case 6:
                        img2.setVisible(false);

                        // The airplane straightens, then slides along the station until its right
                        // edge is 20 px inside the station's right edge.
                        img3.addAction(sequence(
                                Actions.rotateTo(0, 0.2f),
                                Actions.moveTo(img4.getRight() - 20 - img3.getWidth(), img3.getY(), 0.4f)
                        ));

                        setBtn("START", startIndex, 0.5f);

                        break;
                }
                break;
            case bonusStarIndex:
                // Crash and queue tutorial, reached from the Bonus Star intro that showTutorial
                // sets up; steps 0 and 3 wait for NEXT, and step 7 hands off to START.
                switch (subIndex) {
                    case 0:
                        title.setText("Crashing !!");

                        info1.setSize(contentWidth - 80, 100);
                        info1.setPosition(40, areaTop, Align.topLeft);
                        info1.setText("Avoid crashing the Airplanes into each other.");
                        fadeInActor(info1, 0.1f, 0.2f);

                        img4.setDrawable(skin.getDrawable("tut_airplane"));
                        img4.setSize(100, 100);
                        // Both airplanes sit 80 px below the middle of the area under the label;
                        // img5 is right-aligned to the panel margin at the same y.
                        img4.setPosition(40, areaY + (areaHeight - info1.getHeight()) / 2 - 80, Align.left);
                        popUpActor(img4, 0.2f, 0.4f, Interpolation.swingOut);

                        img5.setDrawable(skin.getDrawable("tut_airplane2"));
                        img5.setSize(100, 100);
                        img5.setPosition(contentWidth - 40, img4.getY(), Align.bottomRight);
                        popUpActor(img5, 0.2f, 0.4f, Interpolation.swingOut);

                        setBtn("NEXT", actionId, 1f);
                        subIndex++;
                        break;
                    case 1:

                        // Moves the label down 50 px to make room for the longer sentence.
                        info1.setY(info1.getY()-50);
                        info1.setText("Whenever two moving Airplanes collide and block each other's way, it counts as a crash.");
                        fadeInActor(info1, 0.2f, 0.2f);

                        // The airplanes meet at the panel's centre: img4's right edge and img5's
                        // left edge both end at contentWidth / 2.
                        float xx = contentWidth / 2;

                        img4.addAction(Actions.moveTo(xx - img4.getWidth(), img4.getY(), 1f));
                        img5.addAction(Actions.moveTo(xx, img5.getY(), 1f));

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1f));
                        subIndex++;
                        break;
                    case 2:
                        img2.setDrawable(skin.getDrawable("tut_collision_border"));
                        img2.setSize(img4.getWidth(), img4.getHeight());
                        img2.setPosition(img4.getX(), img4.getY());
                        fadeInActor(img2, 0, 0.2f);

                        img3.setDrawable(skin.getDrawable("tut_collision_border"));
                        img3.setSize(img5.getWidth(), img5.getHeight());
                        img3.setPosition(img5.getX(), img5.getY());
                        fadeInActor(img3, 0, 0.2f);

                        // The crash burst is centred on the contact point: img4's right edge at
                        // its vertical middle.
                        img1.setDrawable(skin.getDrawable("tut_crash_bg"));
                        img1.setSize(340, 340);
                        img1.setPosition(img4.getRight(), img4.getY() + img4.getHeight() / 2, Align.center);
                        popUpActor(img1, 0.2f, 1.2f, null);
                        // Hides the bonus star icon left over from the intro slide.
                        popHideActor(img6, 0.5f, 0.5f);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1.4f));
                        subIndex++;
                        break;

                    case 3:
                        setBtn("NEXT", actionId, 1f);
                        subIndex++;
                        break;
                    case 4:
                        img1.setVisible(false);
                        img2.setVisible(false);
                        img3.setVisible(false);


                        info1.setText("You can queue-in the Airplane behind another Airplane. Queue-in doesn't count as a crash.");
                        fadeInActor(info1, 0.2f, 0.21f);


                        // Puts the left airplane back at the margin, starts the other one with its
                        // left edge at the centre, and draws it as a normal airplane.
                        img4.setX(40);
                        img5.setX(contentWidth / 2);
                        img5.setDrawable(skin.getDrawable("tut_airplane"));

                        popUpActor(img4, 0, 0.5f, Interpolation.swingOut);
                        popUpActor(img5, 0, 0.5f, Interpolation.swingOut);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1f));

                        subIndex++;
                        break;
                    case 5:
                        // Moves img4 until its right edge touches img5's left edge: nose to tail,
                        // the queued case.
                        img4.addAction(Actions.moveTo(img5.getX() - img4.getWidth(), img4.getY(), 1f));
                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1f));
                        subIndex++;
                        break;
                    case 6:
                        img2.setDrawable(skin.getDrawable("tut_collision_border_org"));
                        img2.setSize(img4.getWidth(), img4.getHeight());
                        img2.setPosition(img4.getX(), img4.getY());
                        img2.setScale(1);
                        fadeInActor(img2, 0, 0.2f);

                        img3.setDrawable(skin.getDrawable("tut_collision_border_org"));
                        img3.setSize(img5.getWidth(), img5.getHeight());
                        img3.setPosition(img5.getX(), img5.getY());
                        img3.setScale(1);
                        fadeInActor(img3, 0, 0.2f);

                        info2.setText("");

                        // Holds the queue picture for 3 s before the last step.
                        contentGroup.addAction(ActionX.setProcess(this, actionId, 3f));
                        subIndex++;
                        break;
                    case 7:
                        info2.setVisible(false);
                        setBtn("START", startIndex, 0.2f);
                        break;
                }
                break;
            case emergencyIndex:
                switch (subIndex) {
                    case 0:
                        // Taller label (140 px) for the longer text; yy then centres the scene in
                        // what remains of the area.
                        info1.setSize(contentWidth - 80, 140);
                        info1.setPosition(40, areaTop, Align.topLeft);
                        info1.setText("After landing while moving toward a first station Airplane can break down.");
                        fadeInActor(info1, 0.2f, 0.2f);

                        float yy = areaY + (areaHeight - info1.getHeight()) / 2;


                        img5.setDrawable(skin.getDrawable("tut_towing_station"));
                        img5.setSize(200, 200);
                        img5.setPosition(contentWidth - 40, yy, Align.right);

                        img3.setDrawable(skin.getDrawable("tut_airplane"));
                        img3.setSize(100, 100);
                        img3.setPosition(40, yy, Align.left);

                        img4.setDrawable(skin.getDrawable("emergency_icon"));
                        img4.setSize(50, 50);

                        // The vehicle sits 50 px to the right of the station's left edge. It stays
                        // hidden until step 6, because resetActors left it invisible and nothing
                        // shows it before then.
                        img2.setDrawable(skin.getDrawable("tut_vehicle"));
                        img2.setSize(56, 50);
                        img2.setPosition(img5.getX() + 50, yy, Align.left);


                        // The zero-width path starts at the vehicle's left edge, ready to grow
                        // toward the airplane.
                        img1.setDrawable(skin.getDrawable("tut_path"));
                        img1.setSize(0, 6);
                        img1.setOrigin(Align.center);
                        img1.setPosition(img2.getX(), yy, Align.left);


                        // Only the station and the airplane appear now; the icon, the vehicle and
                        // the path wait for later steps.
                        popUpActor(img5, 0.2f, 0.5f, Interpolation.swingOut);
                        popUpActor(img3, 0.2f, 0.5f, Interpolation.swingOut);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1f));

                        subIndex++;
                        break;
                    case 1:
                        // Rolls the airplane 80 px toward the station before it breaks down.
                        img3.addAction(Actions.moveTo(img3.getX()+80, img3.getY(), 0.8f));
                        contentGroup.addAction(ActionX.setProcess(this, actionId, 0.8f));
                        subIndex++;
                        break;
                    case 2:
                        // Centres the emergency icon on the airplane, offset 2 px left and up.
                        img4.setPosition(img3.getX() + img3.getWidth() / 2 - 2, img3.getY() + img3.getHeight() / 2 + 2, Align.center);
                        img4.setVisible(true);
                        img4.getColor().a = 0;
                        // Blinks forever on a 1.15 s cycle (0.4 in, 0.2 hold, 0.4 out, 0.15 pause)
                        // until popHideActor clears it in step 8.
                        img4.addAction(Actions.forever(sequence(
                                Actions.fadeIn(0.4f),
                                Actions.delay(0.2f),
                                Actions.fadeOut(0.4f),
                                Actions.delay(0.15f)
                        )));

                        setBtn("NEXT", actionId, 1f);
                        subIndex++;
                        break;
                    case 3:
                        info1.setText("To fix a broken Airplane, you have to send a service vehicle from a Service Station.");
                        fadeInActor(info1, 0.2f, 0.2f);
                        setBtn("NEXT", actionId, 1f);
                        subIndex++;
                        break;
                    case 4:
                        info1.setText("To send the vehicle [YELLOW]tap[] on a service station and [YELLOW]drag[] toward the broken Airplane.");
                        fadeInActor(info1, 0.2f, 0.2f);
                        img7.setDrawable(skin.getDrawable("tut_finger"));
                        img7.setSize(150, 230);
                        // The finger starts near the station's left edge, with its top 100 px
                        // below the airplane's top.
                        img7.setPosition(img5.getX() + 30, img3.getTop() - 100, Align.topLeft);
                        popUpActor(img7, 0.4f, 0.5f, Interpolation.swingOut);

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 1f));
                        subIndex++;
                        break;
                    case 5:
                        // Presses down so the finger's top lines up with the airplane's top, then
                        // advances.
                        img7.addAction(sequence(
                                Actions.moveTo(img7.getX(), img3.getTop() - img7.getHeight(), 0.2f),
                                ActionX.setDrawable(skin.getDrawable("tut_finger_down"), 0.2f),
                                ActionX.setProcess(this, actionId, 0.5f)
                        ));

                        subIndex++;
                        break;
                    case 6:
                        img1.setVisible(true);
                        // The path's start moves to the airplane's right edge while its width
                        // grows to the gap up to the vehicle. Its right end stays at the vehicle,
                        // so it appears to draw from the station toward the airplane.
                        img1.addAction(parallel(
                                Actions.moveTo(img3.getRight(), img1.getY(), 1),
                                Actions.sizeTo(img2.getX() - img3.getRight(), img1.getHeight(), 1f)
                        ));
                        // The finger drags to the airplane in the same 1 s, then lifts.
                        img7.addAction(sequence(
                                Actions.moveTo(img3.getX() + 40, img7.getY(), 1f),
                                ActionX.setDrawable(skin.getDrawable("tut_finger"), 0.2f)
                        ));
                        popUpActor(img2, 0.7f, 0.5f, Interpolation.swingOut);

                        setBtn("NEXT", actionId, 1.2f);

                        subIndex++;
                        break;
                    case 7:
                        info1.setText("The service vehicle will come out and fix the broken Airplane after you connect it.");
                        fadeInActor(info1, 0.2f, 0.2f);

                        popHideActor(img7, 0.2f, 0.5f);

                        // The vehicle drives until its left edge meets the airplane's right edge
                        // while the path shrinks to 0. The path's left end stays fixed, so it is
                        // used up as the vehicle arrives.
                        img2.addAction(Actions.moveTo(img3.getRight(), img2.getY(), 1.2f));
                        img1.addAction(Actions.sizeTo(0, img1.getHeight(), 1.2f));

                        contentGroup.addAction(ActionX.setProcess(this, actionId, 2f));

                        subIndex++;
                        break;

                    case 8:
                        img1.setVisible(false);
                        popHideActor(img2, 0, 0.5f);
                        // popHideActor clears the icon's endless blink before shrinking it.
                        popHideActor(img4, 0, 0.51f);

                        setBtn("START", startIndex, 1f);
                        break;
                }
                break;
        }
    }


    @Override
    public void show() {
        ui.addActor(groupX);

        clickable = false;
        // Drops any action left on groupX, such as a removal scheduled by hide.
        groupX.clearActions();

        // A resize replays this while a step may wait on its timed advance, so that
        // ActionProcess is kept and only earlier slides are dropped.
        for (int i = contentGroup.getActions().size - 1; i >= 0; i--)
            if (!(contentGroup.getActions().get(i) instanceof ActionProcess))
                contentGroup.removeAction(contentGroup.getActions().get(i));
        // The panel starts with its bottom edge at the top of the world and drops in. The target
        // centres it: a world height of 720 and a panel height of 700 give y = 10.
        contentGroup.setPosition(viewport.getWorldWidth() / 2, viewport.getWorldHeight(), Align.bottom);
        contentGroup.addAction(sequence(
                Actions.moveTo(contentGroup.getX(), viewport.getWorldHeight() / 2 - contentGroup.getHeight() / 2, 0.5f, Interpolation.swingOut),
                ActionX.setClickable(this, true)
        ));

        visibleBg.clearActions();
        visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        // The backdrop fades from transparent to 0.7 alpha over 1 s, leaving the game dimly
        // visible behind it.
        visibleBg.getColor().a = 0;
        visibleBg.addAction(Actions.alpha(0.7f, 1));

        if (skipBtn.isVisible()) {
            skipBtn.setDisabled(false);
            skipBtn.clearActions();
            // The skip button slides in from the right edge. With a world width of 1280 and a 400
            // px button it ends at x = 940, so its last 60 px stay past the edge.
            skipBtn.setPosition(viewport.getWorldWidth(), 20);
            skipBtn.addAction(Actions.moveTo(viewport.getWorldWidth() - skipBtn.getWidth() + 60, skipBtn.getY(), 0.5f, Interpolation.swingOut));
        }
    }

    @Override
    public void hide(int startGame) {
        clickable = false;
        // The panel slides down until its top reaches the bottom edge (y = -height).
        contentGroup.addAction(Actions.moveTo(contentGroup.getX(), -contentGroup.getHeight(), 0.4f, Interpolation.swingIn));
        visibleBg.clearActions();
        visibleBg.addAction(fadeOut(0.4f));

        if (skipBtn.isVisible()) {
            skipBtn.addAction(moveTo(viewport.getWorldWidth(), skipBtn.getY(), 0.4f, Interpolation.swingIn));
        } else {
            // This runs only on a first viewing. An already listed tutorial made the skip button
            // visible in showTutorial, so the list never gets tutorialIndex twice.
            ui.world.handler.addToTutorialShownList(tutorialIndex);
        }
        groupX.clearActions();
        // The 0.41 s delay lets the 0.4 s exit animations finish before the removal; startGame is
        // passed on with it.
        groupX.addAction(ActionX.removeActor(this, startGame, 0.41f));
    }

    @Override
    public void screenSizeChanged(int width, int height) {
        // This runs only while the panel is on stage and not closing (hide() gives groupX its
        // removal, which must run to start the game). show() recentres the panel and backdrop for
        // the new world size and replays the entrance animation.
        if (groupX.hasParent() && !groupX.hasActions()) {
            show();
        }
    }

    /**
     * index selects the game-mode row of levelNumbers and must be 0 to 2. Returns false when
     * nothing is shown: no tutorial for this level, or a non-zero mode where this tutorial was
     * already shown.
     */
    public boolean showTutorial(int level, int index) {

        int[] list = levelNumbers[index];
        tutorialIndex = -1;
        for (int i = 0; i < list.length; i++) {
            if (list[i] == level) {
                // The position in the row picks the tutorial. In row 1, level 4 is at position 2,
                // giving 102 (emergency); level 5 matches nothing and returns false.
                tutorialIndex = controlIndex + i;
                break;
            }
        }

        if (tutorialIndex == -1) return false;

        // Hidden by default; hide reads this flag to decide whether to record the tutorial as
        // shown.
        skipBtn.setVisible(false);

        for (int i : ui.world.handler.gameData.tutorialShownList) {
            if (i == tutorialIndex) {
                // Mode 0 replays an already shown tutorial with a skip button; other modes do not
                // show it again.
                if (index == 0) {
                    skipBtn.setVisible(true);
                } else {
                    return false;
                }
                break;
            }
        }

        // Every tutorial restarts at step 0 of its processAction branch.
        subIndex = 0;

        switch (tutorialIndex) {
            case controlIndex:
                setBase(700, 700, "Introduction");

                info1.setSize(contentWidth - 80, areaHeight);
                info1.setPosition(40, areaY);
                info1.setText("Hello, newly appointed [YELLOW]Airport Controller![]\n\nYour job is very simple, You have to manage airport ground traffic.");
                info1.setVisible(true);
                // resetActors already set full alpha; info1 appears at once here instead of fading
                // in.
                info1.getColor().a = 1;

                setBtn("NEXT", controlIndex, 0);
                break;
            case bonusStarIndex:
                setBase(650, 640, "Bonus Star !!");

                info1.setSize(contentWidth - 80, areaHeight);
                info1.setPosition(40, areaY);
                info1.setText("You earn [YELLOW]Bonus Star[], if you finish level with [YELLOW]3 Stars[] and no crashes.");
                info1.setVisible(true);
                info1.getColor().a = 1;


                img6.setDrawable(skin.getDrawable("bonus_star"));
                img6.setSize(60, 60);
                // The corner icon sits 20 px from the left and 10 px below the panel's top, over
                // the title row.
                img6.setPosition(20, contentHeight - 10, Align.topLeft);
                popUpActor(img6, 0.5f, 0.4f, Interpolation.swingOut);

                setBtn("NEXT", bonusStarIndex, 0);
                break;

            case emergencyIndex:
                setBase(700, 680, "Emergency Service !!");

                info1.setSize(contentWidth - 80, areaHeight);
                info1.setPosition(40, areaY);
                info1.setText("There is always a chance of the Airplane getting broken down, after landing before visiting any station while moving.");
                info1.setVisible(true);
                info1.getColor().a = 1;


                img6.setDrawable(skin.getDrawable("emergency_icon"));
                img6.setSize(60, 60);
                img6.setPosition(20, contentHeight - 10, Align.topLeft);
                popUpActor(img6, 0.5f, 0.4f, Interpolation.swingOut);

                setBtn("NEXT", emergencyIndex, 0);
                break;

            default:
                return false;
        }

        // Slides the panel in; the NEXT button set above was given a zero delay, but it still
        // fades in over 0.2 s.
        show();

        return true;
    }


    /**
     * Lays out the panel for one tutorial. Example for 700 x 700: the title's top is at 692, so
     * its y is 632 and areaTop is 602; startBtn spans 40 to 140, so areaY is 160 and areaHeight is
     * 442.
     */
    private void setBase(float width, float height, String title) {
        // Cancels step timers and slides still queued from a previous tutorial, so none of them
        // can fire into the new one.
        contentGroup.clearActions();

        resetActors();

        contentWidth = width;
        contentHeight = height;

        contentGroup.setSize(contentWidth, contentHeight);
        bg.setSize(contentWidth, contentHeight);

        this.title.setText(title);
        this.title.setWidth(contentWidth);
        // The 60 px title hangs from 8 px below the panel's top.
        this.title.setPosition(0, contentHeight - 8, Align.topLeft);


        startBtn.setPosition(contentWidth / 2, 40, Align.bottom);

        areaY = startBtn.getTop() + 20;
        areaTop = this.title.getY() - 30;
        areaHeight = areaTop - areaY;
    }

    /**
     * Reuses startBtn as the button for every step: its name becomes nextIndex, which clicked
     * later parses. Clicks are enabled only once the button has faded in.
     */
    private void setBtn(String text, int nextIndex, float delay) {
        clickable = false;

        startBtn.setText(text);
        startBtn.setName(nextIndex + "");
        startBtn.clearActions();

        // The alpha goes to 0 before the button is made visible, so it never flashes at full
        // opacity after clicked faded and hid it.
        startBtn.getColor().a = 0;
        startBtn.setVisible(true);

        startBtn.addAction(sequence(
                Actions.delay(delay),
                fadeIn(0.2f),
                ActionX.setClickable(this, true)
        ));
    }

    /**
     * Clears the actor's earlier actions, then fades it in from transparent after the delay. It is
     * also used to re-fade a label that is already visible when its text changes.
     */
    private void fadeInActor(Actor actor, float delay, float duration) {
        actor.clearActions();
        actor.getColor().a = 0;
        actor.setVisible(true);
        actor.addAction(sequence(
                Actions.delay(delay),
                Actions.fadeIn(duration)
        ));
    }

    /**
     * Clears earlier actions and grows the actor from zero scale about its centre. Origin is taken
     * from the current size, so size must be set first; a null interpolation gives a linear scale.
     */
    private void popUpActor(Actor actor, float delay, float duration, Interpolation interpolation) {
        actor.clearActions();
        actor.setOrigin(Align.center);
        actor.setScale(0);
        actor.setVisible(true);
        actor.addAction(sequence(
                Actions.delay(delay),
                Actions.scaleTo(1, 1, duration, interpolation)
        ));
    }

    /**
     * Shrinks from the current scale and then hides. Clearing first also stops endless loops such
     * as the emergency blink.
     */
    private void popHideActor(Actor actor, float delay, float duration) {
        actor.clearActions();
        actor.setOrigin(Align.center);
        actor.addAction(sequence(
                Actions.delay(delay),
                Actions.scaleTo(0, 0, duration, Interpolation.swingIn),
                Actions.visible(false)
        ));
    }

    /**
     * Restores visibility, rotation, scale and alpha only; each step sets position, size and
     * drawable itself before showing an actor.
     */
    private void resetActors() {
        for (Actor actor : actors) {
            actor.clearActions();
            actor.setVisible(false);
            actor.setRotation(0);
            actor.setScale(1);
            actor.getColor().a = 1;
        }
    }


}
