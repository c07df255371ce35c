/*
 * Shows an mm:ss clock as four digit cells and a divider image. Each digit cell is a
 * SlidingVerticalImage that rolls between frames from the skin's "sliding_number" region array.
 * setCellSize must be called to size and lay out the five children from left to right inside a
 * margin. setTime splits a second count into four digits and hands each cell the frame at that
 * digit's index. The roll direction comes from comparing the new time with the last one.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

public class SlidingClock extends GroupX {
    private final SlidingVerticalImage[] minuteCells;
    private final SlidingVerticalImage[] secondCells;
    private final Image dividerImg;
    /**
     * Frames are looked up by digit value, so index 0 through 9 must exist; the first frame is
     * also every cell's starting image.
     */
    private final Array<TextureRegion> regions;
    /**
     * Starts at 0, so a first setTime(0) is ignored.
     */
    private int lastTime;

    public SlidingClock(Skin skin, float slidingTime) {
        regions = skin.getRegions("sliding_number");
        TextureRegion region = regions.get(0);
        minuteCells = new SlidingVerticalImage[]{new SlidingVerticalImage(region, slidingTime), new SlidingVerticalImage(region, slidingTime)};
        secondCells = new SlidingVerticalImage[]{new SlidingVerticalImage(region, slidingTime), new SlidingVerticalImage(region, slidingTime)};
        dividerImg = new Image(skin.getDrawable("clock_divider"));

        addActor(minuteCells[0]);
        addActor(minuteCells[1]);
        addActor(dividerImg);
        addActor(secondCells[0]);
        addActor(secondCells[1]);
    }

    public void setCellSize(float width, float height, float divWidth, float divHeight, float gap) {
        minuteCells[0].setSize(width, height);
        minuteCells[1].setSize(width, height);
        secondCells[0].setSize(width, height);
        secondCells[1].setSize(width, height);
        dividerImg.setSize(divWidth, divHeight);

        // The gap becomes a margin on both sides. With width 20, divWidth 6 and gap 2, the doubled
        // gap is 4, the clock is 86 wide and height + 4 tall, and the first cell sits at (2, 2).
        gap *= 2;
        setSize(width * 4 + divWidth + gap, height + gap);

        minuteCells[0].setPosition(gap / 2, gap / 2);
        minuteCells[1].setPosition(gap / 2 + width, gap / 2);

        float mid = gap / 2 + width * 2;
        // Centres the divider vertically against the digit cells, whatever its own height is.
        dividerImg.setPosition(mid, gap / 2 + height / 2 - dividerImg.getHeight() / 2);

        mid += dividerImg.getWidth();
        secondCells[0].setPosition(mid, gap / 2);
        secondCells[1].setPosition(mid + width, gap / 2);
    }

    public void setTime(int time, boolean sliding) {
        if (time < 0) time = 0;
        // Wraps to under an hour, so 3725 becomes 125. That gives indices 125/600 = 0, 125/60 = 2,
        // 5/10 = 0 and 5, which reads 02:05.
        time %= 3600;
        if (time == lastTime) return;
        // An increase rolls new digits down from the top; a decrease, or a wrap past the hour,
        // rolls them up from the bottom.
        boolean fromTop = lastTime < time;
        lastTime = time;
        minuteCells[0].setInRegion(regions.get(time / 600), sliding, fromTop);
        int current = time % 600;
        minuteCells[1].setInRegion(regions.get(current / 60), sliding, fromTop);
        current %= 60;
        secondCells[0].setInRegion(regions.get(current / 10), sliding, fromTop);
        current %= 10;
        secondCells[1].setInRegion(regions.get(current), sliding, fromTop);
    }
}
