/*
 * Static factories for the game's custom scene2d actions. Each one gets a pooled instance from
 * libGDX Actions.action, which also records the pool so the action goes back to it once finished.
 * It then configures the instance through a setter whose return value becomes the factory's
 * result. The overloads without a duration pass 0. Actions that take an ActionHandler get it
 * unchanged, along with an int id or process value.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionProcess;
import com.belnenex.airportcontrol2.utils.ui.actions.ClickableAction;
import com.belnenex.airportcontrol2.utils.ui.actions.FlipDelayAction;
import com.belnenex.airportcontrol2.utils.ui.actions.FlippingCellDelayAction;
import com.belnenex.airportcontrol2.utils.ui.actions.HideAction;
import com.belnenex.airportcontrol2.utils.ui.actions.LevelButtonUpdateAction;
import com.belnenex.airportcontrol2.utils.ui.actions.RemoveActorActionX;
import com.belnenex.airportcontrol2.utils.ui.actions.SetDrawableAction;
import com.belnenex.airportcontrol2.utils.ui.actions.SetVisibleAction;
import com.belnenex.airportcontrol2.utils.ui.actions.TransformAction;

public class ActionX {
    /**
     * Shorthand for an immediate change: forwards a duration of 0.
     */
    public static TransformAction transform(boolean transform) {
        return transform(transform,0);
    }

    public static TransformAction transform(boolean transform, float duration) {
        return Actions.action(TransformAction.class).setTransform(transform,duration);
    }

    public static ClickableAction setClickable(ActionHandler handler, boolean clickable){
        return setClickable(handler, clickable, 0);
    }
    public static ClickableAction setClickable(ActionHandler handler, boolean clickable,float duration){
        return Actions.action(ClickableAction.class).setClickable(handler,clickable,duration);
    }

    public static ActionProcess setProcess(ActionHandler handler, int process){
        return setProcess(handler,process,0);
    }

    public static ActionProcess setProcess(ActionHandler handler, int process, float duration) {
        return Actions.action(ActionProcess.class).setClickProcess(handler,process,duration);
    }

    /**
     * No zero-duration overload exists for setVisible, so callers always pass a duration.
     */
    public static SetVisibleAction setVisible(boolean visible, float duration) {
        return Actions.action(SetVisibleAction.class).setVisible(visible,duration);
    }

    /**
     * The handler, id, visibility flag and duration all go to HideAction.setHide unchanged.
     */
    public static HideAction setHide(ActionHandler handler, int id,boolean visible, float duration) {
        return Actions.action(HideAction.class).setHide(handler,id,visible,duration);
    }

    public static SetDrawableAction setDrawable(Drawable drawable, float duration) {
        return Actions.action(SetDrawableAction.class).setDrawable(drawable,duration);
    }

    public static SetDrawableAction setDrawable(Drawable drawable) {
        return setDrawable(drawable,0);
    }

    public static FlipDelayAction setFlipLabelDelay(int n, float delay) {
        return Actions.action(FlipDelayAction.class).setNumber(n,delay);
    }

    /**
     * FlippingNumberLabel.setNumber uses this for each changed digit after the first when
     * animating. With three changed cells, the first is set directly and the other two get delays
     * of 0.08 and 0.16 seconds.
     */
    public static FlippingCellDelayAction setFlipCellDelay(int n, boolean reverse, float delay) {
        return Actions.action(FlippingCellDelayAction.class).set(n,reverse,delay);
    }

    /**
     * Wraps a ButtonUpdater and a button id into a pooled action.
     */
    public static LevelButtonUpdateAction levelButtonUpdate(LevelButtonUpdateAction.ButtonUpdater b, int id) {
        return Actions.action(LevelButtonUpdateAction.class).setButton(b,id);
    }

    /**
     * Unlike the scene2d removeActor action, this one carries a handler, an id and a delay, which
     * all go to setTimer.
     */
    public static RemoveActorActionX removeActor(ActionHandler handler, int id, float delay) {
        return Actions.action(RemoveActorActionX.class).setTimer(handler,id,delay);
    }
}
