/*
 * Animates one split-flap digit drawn as two halves, with the cell twice as high as a digit
 * region. setNumber either swaps both halves at once or starts a flip. In a flip, act first folds
 * a deformable flap showing the old half shut (state 1), then unfolds the new opposite half (state
 * 2), while draw adds a shadow that fades with the flap. Forward flips start from the top half,
 * reverse ones from the bottom. A call that arrives mid-flip is queued as one pending digit and
 * started when the flip ends.
 */
package com.belnenex.airportcontrol2.utils.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.utils.graphics.DeformSprite;
import com.belnenex.airportcontrol2.utils.math.InterpolationX;

public class FlippingNumberCell extends Actor {
    /**
     * Digit regions are indexed directly by digit, so each array needs ten entries for the 0 to 9
     * that setNumber allows.
     */
    public static class FlipNumberRegions {
        public final TextureRegion bgRode;
        private final Array<TextureRegion> numberTop;
        private final Array<TextureRegion> numberBottom;
        private final TextureRegion topShadow;
        private final TextureRegion bottomShadow;

        public FlipNumberRegions(Skin skin) {
            bgRode = skin.getRegion("flip_number_bg_rode");
            numberTop = skin.getRegions("flip_number_top");
            numberBottom = skin.getRegions("flip_number_bottom");
            topShadow = skin.getRegion("flip_number_top_shadow");
            bottomShadow = skin.getRegion("flip_number_bottom_shadow");
        }

        public TextureRegion getTopRegion(int i) {
            return numberTop.get(i);
        }

        public TextureRegion getBottomRegion(int i) {
            return numberBottom.get(i);
        }

        public TextureRegion getShadow(boolean top) {
            if (top) return topShadow;
            return bottomShadow;
        }
    }

    private final FlipNumberRegions regions;
    private TextureRegion top;
    private TextureRegion bottom;
    private final DeformSprite flippingSprite;
    private TextureRegion shadow;
    /**
     * flipProgress runs from 1 to 0 while the flap folds and from 0 to 1 while it unfolds; it also
     * sets the shadow's alpha.
     */
    private float flipProgress;
    private float widthValue;
    /**
     * widthMax is 0.6 of the cell width, set in sizeChanged. widthValue, from 0 to 1, scales how
     * much of it is added to the flap's width.
     */
    private float widthMax;
    private int state;
    private int currentCounter;
    private int nextCounter;
    public float speed;
    public float startSpeed;
    boolean isFlipping;
    boolean hasNext;
    boolean isReverse;
    boolean nextReverseState;

    public FlippingNumberCell(FlipNumberRegions regions) {
        this.regions = regions;
        this.top = regions.getTopRegion(0);
        this.bottom = regions.getBottomRegion(0);
        // The sprite must exist before setSize, because setSize calls sizeChanged, which resizes
        // the sprite and sets widthMax.
        flippingSprite = new DeformSprite(top);
        setSize(top.getRegionWidth(),top.getRegionHeight()*2);
        flippingSprite.setSize(getWidth(),getHeight()/2);
        startSpeed = 4;
        speed = 2;
    }

    @Override
    protected void sizeChanged() {
        flippingSprite.setSize(getWidth(), getHeight()/2);
        widthMax = getWidth()*0.6f;
    }

    public void setNumber(int i, boolean reverse, boolean anim) {
        // Wrapping is a single step: 10 and any larger value become 0, and any negative value
        // becomes 9.
        if (i > 9) i = 0;
        if (i < 0) i = 9;
        // currentCounter already holds the target once a flip starts. Asking for that digit again
        // drops any queued digit, so the flip ends there.
        if (i == currentCounter) {
            if (hasNext) hasNext = false;
            return;
        }

        // Instant change: both halves are swapped and any flip in progress stops, so draw then
        // skips the flap.
        if (!anim) {
            currentCounter = i;
            if (isFlipping) isFlipping = false;
            if (hasNext) hasNext = false;
            top = regions.getTopRegion(i);
            bottom = regions.getBottomRegion(i);
            return;
        }

        // Only one digit is queued: calls for 5 and then 7 during one flip leave only 7, with its
        // direction, to follow.
        if (isFlipping) {
            nextCounter = i;
            hasNext = true;
            nextReverseState = reverse;
            return;
        }

        isReverse  =reverse;
        startFlipping(i);
    }

    /**
     * The flap takes the old half while the static half beneath switches to the new digit at once.
     * The other static half keeps the old digit until state 2 ends.
     */
    private void startFlipping(int next) {
        currentCounter = next;
        flipProgress = 1;
        widthValue = 0;
        isFlipping = true;
        state =  1;
        shadow = regions.getShadow(!isReverse);

        if (isReverse) {
            flippingSprite.setPosition(getX(), getY(), true);
            flippingSprite.setRegion(bottom);
            bottom = regions.getBottomRegion(next);
        } else {
            flippingSprite.setPosition(getX(), getY()+getHeight()/2, true);
            flippingSprite.setRegion(top);
            top = regions.getTopRegion(next);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isFlipping) return;

        // A reverse flip runs both phases at startSpeed. A forward flip uses startSpeed, then speed.
        // With the defaults 4 and 2, a forward flip takes 0.25 s plus 0.5 s, and a reverse flip
        // 0.25 s plus 0.25 s.
        if (isReverse) {
            float f;
            f  = delta*startSpeed;
            switch (state) {
                case 1: //travel 1->0
                    flipProgress -= f;
                    widthValue += f;
                    // At the fold point the flap moves to the top half and takes the new top
                    // region, starting flat at full extra width; for example, a 100-wide cell gets
                    // a 160-wide flap.
                    if (flipProgress <= 0) {
                        state = 2;
                        flipProgress = 0;
                        widthValue = 1;
                        flippingSprite.setPosition(getX(), getY()+getHeight()/2, true);
                        flippingSprite.setDeformHeight(0, 2);
                        flippingSprite.setDeformWidth(getWidth()+widthMax, 2);
                        flippingSprite.setRegion(regions.getTopRegion(currentCounter));
                    } else {
                        flippingSprite.setDeformWidth(getWidth()+widthValue*widthMax, 4);
                        flippingSprite.setDeformHeight(flipProgress*getHeight()/2, 4);
                    }
                    break;
                case 2: //show new
                    flipProgress += f;
                    widthValue -= f;
                    if (flipProgress >= 1) {
                        // The static top half keeps the old digit until the flap has fully
                        // unfolded over it.
                        top = regions.getTopRegion(currentCounter);

                        // A queued digit starts straight away with its own direction, and
                        // startFlipping resets state to 1.
                        if (hasNext) {
                            isReverse = nextReverseState;
                            hasNext = false;
                            startFlipping(nextCounter);
                        } else
                            isFlipping  = false;
                    } else {
                        flippingSprite.setDeformWidth(getWidth()+widthValue*widthMax, 2);
                        flippingSprite.setDeformHeight(flipProgress*getHeight()/2, 2);
                    }
                    break;
            }
        } else {
            float f;
            switch (state) {
                case 1: //travel 1->0
                    f = delta*startSpeed;
                    flipProgress -= f;
                    widthValue += f;
                    if (flipProgress <= 0) {
                        state = 2;
                        flipProgress = 0;
                        widthValue = 1;
                        flippingSprite.setPosition(getX(), getY(), true);
                        flippingSprite.setDeformHeight(0, 4);
                        flippingSprite.setDeformWidth(getWidth()+widthMax, 4);
                        flippingSprite.setRegion(regions.getBottomRegion(currentCounter));
                    } else {
                        flippingSprite.setDeformWidth(getWidth()+widthValue*widthMax, 2);
                        flippingSprite.setDeformHeight(flipProgress*getHeight()/2, 2);
                    }
                    break;
                case 2: //show new
                    f = delta*speed;
                    flipProgress += f;
                    widthValue -= f;
                    if (flipProgress >= 1) {
                        bottom = regions.getBottomRegion(currentCounter);

                        if (hasNext) {
                            isReverse = nextReverseState;
                            hasNext = false;
                            startFlipping(nextCounter);
                        } else isFlipping = false;
                    } else {
                        // The forward unfold shapes both height and width with singleBounce, while
                        // the fold and both phases of a reverse flip change them linearly.
                        flippingSprite.setDeformWidth(getWidth()+(1-InterpolationX.singleBounce.apply(1-widthValue))*widthMax, 4);
                        flippingSprite.setDeformHeight(InterpolationX.singleBounce.apply(flipProgress)*getHeight()/2, 4);
                    }
                    break;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1,1,1,parentAlpha);
        float w = getWidth();
        float h = getHeight()/2;
        float x = getX();
        float y = getY();
        batch.draw(top, x, y+h, w, h);
        batch.draw(bottom, x, y, w, h);
        if (!isFlipping) return;

        // The shadow's alpha follows flipProgress, so it is strongest when the flap is fully open
        // and vanishes at the fold point.
        batch.setColor(1,1,1,flipProgress*parentAlpha);
        // In state 1 the shadow and flap sit on the half the flip started from; in state 2 they
        // sit on the opposite half, matching where act placed the flap.
        if (state == 1) {
            batch.draw(shadow, x, isReverse ? y : y+h, w, h);
            flippingSprite.setPosition(x, !isReverse ? y+h : y, false);
        } else {
            batch.draw(shadow, x, isReverse ? y+h : y, w, h);
            flippingSprite.setPosition(x, isReverse ? y+h : y, false);
        }
        batch.setColor(1,1,1,parentAlpha);
        flippingSprite.draw(batch);
    }

    @Override
    protected void positionChanged() {

    }
}
