/*
 * Static helpers for the UI. It holds shared label styles and two reusable string builders, places
 * one actor relative to another, and prunes touch handling from actor trees. It also keeps one
 * lazily created LeaderBoardUi. setStyle must run with a skin before the style fields are read,
 * because they stay null until then.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.screens.ui.LeaderBoardUi;
import com.belnenex.airportcontrol2.utils.StringBuilderX;

public class Ui {
    public static Label.LabelStyle labelStyle;
    public static Label.LabelStyle titleStyle;
    public static Label.LabelStyle titleNoColor;
    public static Label.LabelStyle rankStyle;
    /**
     * Both builders are static and shared by every caller, with an initial capacity of 240.
     */
    public static StringBuilderX sb = new StringBuilderX(240);
    public static StringBuilderX sb2 = new StringBuilderX(240);
    private static LeaderBoardUi leaderBoardUi;

    public static void setStyle(Skin skin) {
        labelStyle = skin.get(Label.LabelStyle.class);
        titleStyle = skin.get("title", Label.LabelStyle.class);
        titleNoColor = skin.get("title_default", Label.LabelStyle.class);
        rankStyle = skin.get("rank", Label.LabelStyle.class);
    }

    /**
     * Puts actor's align point on src's sAlign point. For example, center to center centres actor
     * over src.
     */
    public static void pos(Actor src, int sAlign, Actor actor, int align) {
        actor.setPosition(src.getX(sAlign), src.getY(sAlign), align);
    }

    public static void pos(Actor src, int sAlign, Actor actor, int align, float x, float y) {
        actor.setPosition(src.getX(sAlign) + x, src.getY(sAlign) + y, align);
    }

    /**
     * Disables touch on actors that cannot react. A leaf without listeners becomes disabled. A
     * group without listeners becomes childrenOnly if some child still takes input, otherwise
     * disabled. It returns whether the group or something below it still handles input; an already
     * disabled group returns false and is left unvisited.
     */
    public static boolean refactorTouchable(Group actor) {
        Touchable touch = actor.getTouchable();
        if (touch == Touchable.disabled) return false;

        // An empty group with no listeners can never handle input.
        if (!actor.hasChildren() && actor.getListeners().size == 0) {
            actor.setTouchable(Touchable.disabled);
            return false;
        }

        boolean hasEnabledTouchableChild = false;
        for (Actor child:
                actor.getChildren()) {

            Touchable childTouch = child.getTouchable();
            if (childTouch == Touchable.disabled) continue;

            if (child instanceof Group){
                // Recurses first, so nested groups are pruned before this group decides what it
                // is.
                if(!refactorTouchable((Group) child)) continue;
            } else if (child.getListeners().size == 0){
                child.setTouchable(Touchable.disabled);
                continue;
            }

            hasEnabledTouchableChild = true;
        }

        // A group with its own listeners keeps its touchable setting and reports true, though its
        // children were still pruned above.
        if (actor.getListeners().size == 0){
            actor.setTouchable(hasEnabledTouchableChild? Touchable.childrenOnly : Touchable.disabled);
        } else return true;

        return hasEnabledTouchableChild;
    }

    public static LeaderBoardUi getLeaderBoardUi(Handler handler) {
        // Built once on the first call; the handler passed on later calls is ignored.
        if (leaderBoardUi == null) leaderBoardUi = new LeaderBoardUi(handler);
        return leaderBoardUi;
    }
}
