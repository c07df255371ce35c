/*
 * Level-select button built as a square group that holds the button, a three-digit flipping number
 * near its top, a star image near its bottom and a 64-pixel bonus star centred near its lower
 * right corner. The overlays ignore touch, so taps reach btn, whose name is i as a string.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class LevelButton extends GroupX {
    public final Button btn;
    public final FlippingNumberLabel label;
    public final Image starImage;
    public final Image bonusStar;

    public LevelButton(FlippingNumberCell.FlipNumberRegions numberRegions, Button.ButtonStyle btnStyle, Drawable star, Drawable bonusStar2, ClickListener listener, int i) {
        btn = new Button(btnStyle);
        btn.setName(i+"");
        btn.addListener(listener);
        // The height is taken from the width as well, so the group is square whatever the button's
        // height.
        setSize(btn.getWidth(), btn.getWidth());

        label = new FlippingNumberLabel(numberRegions, 3, 6);
        label.setSize(174, 112);
        label.setPosition(btn.getWidth()/2 - 6, btn.getTop() - 4, Align.top);
        label.setTouchable(Touchable.disabled);

        starImage = new Image(star);
        starImage.setPosition(btn.getWidth()/2 - 6, 28, Align.bottom);
        starImage.setTouchable(Touchable.disabled);

        this.bonusStar = new Image(bonusStar2);
        this.bonusStar.setSize(64, 64);
        this.bonusStar.setPosition(btn.getRight() - 20, 20, Align.center);
        this.bonusStar.setTouchable(Touchable.disabled);

        addActor(btn);
        addActor(label);
        addActor(starImage);
        addActor(this.bonusStar);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
