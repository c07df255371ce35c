/*
 * Abstract base for the panels built by UiHandler, each a click listener with its own GroupX. The
 * skin, viewport and string builder all come from the handler; the builder is shared, so its
 * contents must not be kept between calls.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.utils.StringBuilderX;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.data.LevelData;

/**
 * Base class for all ui components in the UiHandler
 */

public abstract class UiX extends ClickListener implements ActionHandler
{UiHandler ui;
	Skin skin;
	Viewport viewport;
	public GroupX groupX;
	
	public final StringBuilderX sb;
	
	public boolean clickable;
	
	public UiX(UiHandler ui)
	{this.ui = ui;
		skin = ui.skin;
		viewport = ui.viewport;
		
		groupX = new GroupX();
		
		sb = ui.sb;
		
		// prepare() runs inside this constructor, before any subclass field initializers, so a
		// subclass's prepare() must not depend on its own initialized fields.
		prepare();
	}
	
	@Override
	public void setClickable(boolean b) {clickable = b;}
	
	public void update(){}
	
	public abstract void prepare();
	
	public void setLevelData(LevelData levelData){}
	
	public abstract void screenSizeChanged(int width, int height);
	
	public abstract void show();
	public abstract void hide(int action);
}
