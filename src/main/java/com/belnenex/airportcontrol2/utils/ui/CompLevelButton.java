/*
 * Lays out a level button inside a group of the same size: a four-digit flipping number on top,
 * then a rank line over a score line, all at fixed offsets. The index becomes the button's name,
 * and set() fills in the texts and colours.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.utils.NumberFormat;

public class CompLevelButton extends GroupX{
    private final Button btn;
    private final Label scoreLabel;
    private final Label rankLabel;
    public final FlippingNumberLabel label;

    public CompLevelButton(FlippingNumberCell.FlipNumberRegions numberRegions, Button.ButtonStyle btnStyle, ClickListener listener, int i, float width, float height) {
        setSize(width,height);
        btn = new Button(btnStyle);
        // A listener shared by several buttons can tell them apart by this name.
        btn.setName(i+"");
        btn.addListener(listener);
        btn.setSize(width, height);
        float pad = 24;

        scoreLabel = new Label("", Ui.rankStyle);
        scoreLabel.setSize(width - pad*3.5f - 30, 56);
        scoreLabel.setPosition(pad*3.5f,pad);
        scoreLabel.setAlignment(Align.center);
        scoreLabel.setColor(0.21f, 0.73f, 1, 1);
        scoreLabel.setFontScale(0.45f);

        rankLabel = new Label("", Ui.rankStyle);
        rankLabel.setSize(scoreLabel.getWidth(), 56);
        rankLabel.setPosition(scoreLabel.getX(), scoreLabel.getTop());
        rankLabel.setAlignment(Align.center);
        rankLabel.setColor(0.21f, 0.73f, 1, 1);
        rankLabel.setFontScale(0.5f);

        // The digits take the height left above the rank label, minus half a pad. With pad 24 the
        // rank label's top is 136, so a height of 300 gives 300 - 136 - 12 = 152.
        float ph = height - rankLabel.getTop() - pad/2;
        label = new FlippingNumberLabel(numberRegions, 4, 6);
        label.setSize(220,  ph);
        label.setPosition(btn.getWidth()/2 - 6, rankLabel.getTop() + 6, Align.bottom);
        // Disabled so taps over the digits reach btn beneath.
        label.setTouchable(Touchable.disabled);

        addActor(btn);
        addActor(label);
        addActor(scoreLabel);
        addActor(rankLabel);
    }

    /**
     * A score or rank of zero or less shows as "? ? ?". Disabled greys both labels; otherwise the
     * score turns white and the rank green, replacing the constructor's blue.
     */
    public void set(boolean disabled, int score, int rank) {
        btn.setDisabled(disabled);
        scoreLabel.setText(score <= 0 ? "? ? ?" : NumberFormat.addComma(score));
        if (disabled) {
            scoreLabel.setColor(0.5f,0.5f,0.5f,1);
        } else {
            scoreLabel.setColor(Color.WHITE);
        }

        rankLabel.setText(rank > 0 ? NumberFormat.addComma(rank) : "? ? ?");
        if (disabled) {
            rankLabel.setColor(0.5f,0.5f,0.5f,1);
        } else {
            rankLabel.setColor(0.2f,1,0.2f,1);
        }
    }
}
