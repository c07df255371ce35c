/*
 * The tile for one towing-station slot: a background, an arriving background, a progress bar and a
 * centred cancel image. updateDrawable() sets each layer's visibility from two flags on every
 * call, with no animation.
 */
package com.belnenex.airportcontrol2.world.ui.layouts;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.SlidingImage;

public class TowingPlatform extends GroupX
{public Image bg, cancelImg;
	Image arrivingBg;
	public SlidingImage progressBar;
	
	public TowingPlatform(Drawable arrivingBgDrawable, TextureRegion progressRegion, Drawable cancelDrawable)
	{bg = new Image();
		bg.setPosition(0, -4);
		bg.setTouchable(Touchable.disabled);
		
		arrivingBg = new Image(arrivingBgDrawable);
		arrivingBg.setPosition(8, 8);
		arrivingBg.setTouchable(Touchable.disabled);
		
		progressBar = new SlidingImage(progressRegion);
		progressBar.setPosition(8, 8);
		progressBar.setTouchable(Touchable.disabled);
		
		cancelImg = new Image(cancelDrawable);
		cancelImg.setTouchable(Touchable.disabled);
		
		addActor(bg);
		addActor(arrivingBg);
		addActor(progressBar);
		addActor(cancelImg);
	}
	
	@Override
	protected void sizeChanged()
	{float h = getHeight();
		
		bg.setSize(h + 4, h + 4);
		arrivingBg.setSize(h - 16, h - 16);
		progressBar.setSize(h - 16, h - 16);
		
		// Example: h 100 gives a cancel icon of 68, centred at (width − 68)/2 and 16 from the
		// bottom.
		float s = h - 16 - 16;
		cancelImg.setSize(s, s);
		cancelImg.setPosition((getWidth() - s)/2, (getHeight() - s)/2);
	}
	
	public void updateDrawable(boolean arrivingEnabled, boolean progressEnabled, float sliderPercent)
	{arrivingBg.setVisible(arrivingEnabled || progressEnabled);
		progressBar.setVisible(progressEnabled);
		if(progressBar.isVisible()) {progressBar.setSlidePercent(sliderPercent);}
		
		// The cancel icon follows only arrivingEnabled, whatever progressEnabled is.
		cancelImg.setVisible(arrivingEnabled);
	}
}
