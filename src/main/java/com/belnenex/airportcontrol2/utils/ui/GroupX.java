/*
 * Group with its transform turned off, so children are drawn offset rather than through a pushed
 * matrix.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GroupX extends Group {
    public GroupX() {
        setTransform(false);
    }

    public GroupX(boolean visible) {
        setVisible(visible);
        setTransform(false);
    }
}
