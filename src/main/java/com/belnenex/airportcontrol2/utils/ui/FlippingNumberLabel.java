/*
 * Shows a non-negative number on a row of flipping digit cells over a rod. setNumber sends each
 * changed digit to its cell and staggers the animated changes. The cells belong to no group, so
 * act and draw drive them here, and draw re-places them whenever the label's drawn position
 * changes.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FlippingNumberLabel extends Actor {
    private final TextureRegion bgRode;
    private final FlippingNumberCell[] cells;
    private final int[] lastDigits;
    private int lastNumber = -1;
    /**
     * Divisors per digit, most significant first; the final 0 means the remainder is taken as it
     * is. A label uses the last cells.length entries, so it can have at most four cells.
     */
    private static final int[] range = new int[] {1000,100,10,0};
    private float lastX,lastY;
    public int pad;

    public FlippingNumberLabel(FlippingNumberCell.FlipNumberRegions numberRegions, int digitCount, int pad) {
        this.pad = pad;
        bgRode = numberRegions.bgRode;
        cells = new FlippingNumberCell[digitCount];
        lastDigits = new int[digitCount];
        for (int i = 0; i < digitCount; i++) {
            cells[i] = new FlippingNumberCell(numberRegions);
        }
    }

    private void checkPositionChanged(float x, float y) {
        if (lastX != x || lastY != y) {
            lastX = x;
            lastY = y;
            float tx = x + pad;
            float W = getWidth();
            float ww = (W - pad*(cells.length + 1))/cells.length;
            float dx = ww+pad;
            for (FlippingNumberCell f : cells) {
                f.setPosition(tx, lastY);
                tx += dx;
            }
        }
    }

    @Override
    protected void sizeChanged() {
        float h = getHeight()-pad*2;
        float w = getWidth();
        // Each cell is (width - pad*(count+1))/count wide, with a pad between cells. Width 174,
        // pad 6 and three cells give 50-wide cells at x+6, x+62 and x+118.
        float ww = (w - pad*(cells.length + 1))/cells.length;
        float tx = getX() + pad;
        float y = getY();
        float dx = ww+pad;
        for (FlippingNumberCell f : cells) {
            f.setPosition(tx, y);
            f.setSize(ww, h);
            tx += dx;
        }
    }

    public void setNumber(int number, boolean withAnim) {
        if (number < 0) number = 0;
        if (number == lastNumber) return;
        boolean reverse = number < lastNumber;
        lastNumber = number;
        int n;
        // Digits beyond the range wrap away: with three cells, 1234 gives 12 % 10 = 2, then 3 and
        // 4, showing 234.
        int j = range.length - cells.length;
        float t = 0;
        for (int i = 0; i < cells.length; i++) {
            int r = range[j++];
            if (r==0) {
                n = number;
            } else {
                n = number/r;
                number = number%r;
            }
            if (n >= 10) n%=10;
            if (n != lastDigits[i]) {
                lastDigits[i] = n;

                // Clearing first cancels any delayed flip still pending from an earlier call.
                cells[i].clearActions();
                // The first changed digit flips at once and each later changed one 0.08 s after
                // the previous; without animation every cell is set at once.
                if (withAnim && t != 0) {
                    cells[i].addAction(ActionX.setFlipCellDelay(n,reverse,t));
                } else cells[i].setNumber(n,reverse, withAnim);
                t += 0.08f;
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (FlippingNumberCell f : cells) {
            f.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        checkPositionChanged(x, y);

        batch.setColor(1,1,1, parentAlpha);
        batch.draw(bgRode, x+pad+2, y+getHeight()/2 - 9,getWidth()-pad*2 -4, 6);

        for (FlippingNumberCell f : cells)
            f.draw(batch,parentAlpha);
    }
}
