/*
 * The tile for one service-station slot. From back to front it stacks a background, an arriving
 * background, a progress bar, an exiting background and the plane image. sizeChanged() sizes every
 * layer from the height; for example, h 100 gives a bg of 104, inner layers of 84 and a plane of
 * 80. setDrawable() moves between StationUi's arriving, service, exiting and empty states, either
 * with fades or at once.
 */
package com.belnenex.airportcontrol2.world.ui.layouts;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.SlidingImage;
import com.belnenex.airportcontrol2.world.ui.StationUi;

public class ServicePlatform extends GroupX
{public Image bg;
	Image arrivingBg, exitingBg;
	public SlidingImage progressBar;
	
	Image airplaneImage;
	
	public ServicePlatform(Drawable arrivingBgDrawable, Drawable exitingBgDrawable, TextureRegion progressRegion)
	{bg = new Image();
		bg.setPosition(0, -4);
		bg.setTouchable(Touchable.disabled);
		arrivingBg = new Image(arrivingBgDrawable);
		arrivingBg.setPosition(8, 8);
		arrivingBg.setTouchable(Touchable.disabled);
		
		exitingBg = new Image(exitingBgDrawable);
		exitingBg.setPosition(8, 8);
		exitingBg.setTouchable(Touchable.disabled);
		
		progressBar = new SlidingImage(progressRegion);
		progressBar.setPosition(8, 8);
		progressBar.setTouchable(Touchable.disabled);
		
		airplaneImage = new Image();
		airplaneImage.setSize(80, 80);
		airplaneImage.setPosition(10, 10);
		airplaneImage.setOrigin(Align.center);
		airplaneImage.setTouchable(Touchable.disabled);
		
		// Children are drawn in the order they are added, so exitingBg covers the progress bar
		// while the bar fades out.
		addActor(bg);
		addActor(arrivingBg);
		addActor(progressBar);
		addActor(exitingBg);
		addActor(airplaneImage);
	}
	
	@Override
	protected void sizeChanged()
	{float h = getHeight();
		
		bg.setSize(h + 4, h + 4);
		arrivingBg.setSize(h - 16, h - 16);
		exitingBg.setSize(h - 16, h - 16);
		progressBar.setSize(h - 16, h - 16);
		airplaneImage.setSize(h - 20, h - 20);
	}
	
	public void setDrawable(Drawable drawable, int type, boolean animate)
	{airplaneImage.clearActions();
		arrivingBg.clearActions();
		exitingBg.clearActions();
		progressBar.clearActions();
		
		if(animate)
		{if(type == StationUi.arrivingState)
		{airplaneImage.setVisible(true);
			airplaneImage.setDrawable(drawable);
			airplaneImage.getColor().a = 1;
			// The plane grows to 1.2 and back over 0.5 s.
			airplaneImage.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.25f), Actions.scaleTo(1f, 1f, 0.25f)));
		}
			else if(type == StationUi.emptyState) {airplaneImage.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false)));}
			
			arrivingBg.clearActions();
			exitingBg.clearActions();
			progressBar.clearActions();
			
			if(type == StationUi.arrivingState)
			{arrivingBg.setVisible(true);
				arrivingBg.getColor().a = 0;
				arrivingBg.addAction(Actions.fadeIn(0.5f));
				
				if(exitingBg.isVisible()) {exitingBg.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));}
			}
			else if(type == StationUi.serviceState)
			{progressBar.getColor().a = 1;
				progressBar.setVisible(true);
			}
			else if(type == StationUi.exitingState)
			{arrivingBg.setVisible(false);
				progressBar.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false)));
				exitingBg.setVisible(true);
				exitingBg.getColor().a = 0;
				exitingBg.addAction(Actions.fadeIn(0.5f));
			}
			else if(type == StationUi.emptyState)
			{exitingBg.addAction(Actions.sequence(Actions.sequence(Actions.fadeOut(0.25f), Actions.visible(false))));}
			
		}
		else
		{airplaneImage.setVisible(drawable != null);
			if(airplaneImage.isVisible())
			{airplaneImage.getColor().a = 1;
				airplaneImage.setDrawable(drawable);
			}
			
			progressBar.setVisible(type == StationUi.serviceState);
			if(progressBar.isVisible()) {progressBar.getColor().a = 1;}
			
			// The arriving background stays behind the progress bar during serviceState.
			arrivingBg.setVisible(type == StationUi.arrivingState || type == StationUi.serviceState);
			if(arrivingBg.isVisible()) {arrivingBg.getColor().a = 1;}
			
			exitingBg.setVisible(type == StationUi.exitingState);
			if(exitingBg.isVisible()) {exitingBg.getColor().a = 1;}
		}
	}
	
}
