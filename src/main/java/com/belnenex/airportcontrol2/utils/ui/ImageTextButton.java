/*
 * Text button that draws an icon on its left or right edge and pads the label away from that side.
 * The four-argument setSize must be called for the icon to get a size and a place.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ImageTextButton extends TextButton {
    private final Drawable drawable;
    private final int align;
    private float iconSize;
    private float horzPad,vertPad;

    public ImageTextButton(String text, Skin skin, String styleName, Drawable icon, int align, int labelAlign) {
        super(text, skin, styleName);
        this.drawable = icon;
        this.align = align;
        getLabel().setAlignment(labelAlign);
    }

    public ImageTextButton(String text, Skin skin, Drawable icon, int align, int labelAlign) {
        super(text, skin);
        this.drawable = icon;
        this.align = align;
        getLabel().setAlignment(labelAlign);
    }

    public void setSize(float W, float H, float iconSize, float pad) {
        super.setSize(W,H);
        this.iconSize = iconSize;
        vertPad = (H-iconSize)/2;
        horzPad = pad;
        // The label is pushed off the icon side by the icon plus 2.2 pads: an icon of 60 and a pad
        // of 20 give 104, and the label cell gets the width minus that.
        pad = iconSize + pad*2.2f;
        // Any align other than Align.left puts the icon on the right.
        if (align == Align.left) {
            padLeft(pad);
        } else padRight(pad);
        getLabelCell().width(getWidth() - pad);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        TextButtonStyle style = getStyle();
        float iconSize = this.iconSize;

        float x = getX() + (align== Align.left ? horzPad : getWidth() - iconSize - horzPad);
        float y = getY() + vertPad + 4;
        // Like the text, the icon shifts by the pressed offset, but not while the button is
        // disabled.
        if (isPressed() && !isDisabled()) {
            x += style.pressedOffsetX;
            y += style.pressedOffsetY;
        }
        Color fontColor;
        // When disabled, the icon takes the alpha of the style's disabled font colour; otherwise
        // it is drawn opaque.
        if (isDisabled()) {
            fontColor =  getStyle().disabledFontColor;
        }else {
            fontColor =  Color.WHITE;
        }
        batch.setColor(1, 1, 1, fontColor.a * parentAlpha);
        drawable.draw(batch, x, y, iconSize, iconSize);
    }
}
