/*
 * Shows the popup panel for one `TowingStation`. `open` binds the station and stores itself in
 * `station.stationUi`, paints each slot as open or locked with its vehicle's progress, places the
 * unlock button and cost, then calls `show`. `setLevelData`, which runs for each level, hides the
 * panel, unbinds any station, writes the service time and centres the visible slots on the panel.
 * `groupX` is added to the stage once in `prepare` and only toggled visible afterwards, so its
 * visibility also serves as the "panel is open" test in `screenSizeChanged` and `moveyUpdated`.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.TowingStation;
import com.belnenex.airportcontrol2.world.ui.layouts.TowingPlatform;

public class TowingStationUi extends UiX
{
	
	private GroupX contentGroup;
	private Image visibleBg,bg,addBtn;
	private Label serviceTimeLabel,slotCost;
	private Image slotMoneyIcon;
	
	private TowingStation station;
	private TowingPlatform[] slots;
	
	private static final int closeIndex=1,
							 addSlotIndex=2;
	/**
	 * Slot actors are named 20 and 21; `processAction` subtracts 20 to get the vehicle index.
	 */
	private static final int slotIndex=20;
	
	/**
	 * Field initialisers run after `super(ui)` returns, so `skin` must already be set by that
	 * constructor.
	 */
	public Drawable	slotOpenBg=skin.getDrawable("slot_bg"),
					slotLockedBg=skin.getDrawable("slot_bg_locked");
	
	public TowingStationUi(UiHandler ui) {
		super(ui);
	}

	@Override
	public void prepare()
	{
		
		// The panel stays hidden until `open` is called.
		groupX.setVisible(false);
		contentGroup=new GroupX();
		// With `childrenOnly`, the full-screen group itself ignores taps, so taps outside the
		// panel reach `visibleBg` and close the panel.
		contentGroup.setTouchable(Touchable.childrenOnly);
		contentGroup.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());
		
		visibleBg=new Image(skin.getDrawable("black"));
		visibleBg.setName(""+closeIndex);
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		visibleBg.addListener(this);
		
		bg=new Image(skin.getDrawable("popup_bg"));
		// Id 0 makes taps on the panel body do nothing instead of falling through to the
		// backdrop's close.
		bg.setName("0");
		bg.setSize(720, 400);
		// The +4/-4 offset is matched by the -4 used when centring the slots in `setLevelData`.
		bg.setPosition(viewport.getWorldWidth()/2+4, viewport.getWorldHeight()/2-4, Align.center);
		bg.addListener(this);
		
		Image icon=new Image(skin.getDrawable("emergency_icon"));
		icon.setTouchable(Touchable.disabled);
		icon.setSize(56, 56);
		icon.setPosition(bg.getX()+4, bg.getTop()-12,Align.topLeft);
		
		
		Label title=new Label("Emergency Service Station",skin);
		title.setSize(bg.getWidth()-4, 60);
		title.setPosition(bg.getX(), bg.getTop()-8,Align.topLeft);
		title.setTouchable(Touchable.disabled);
		title.setAlignment(Align.center);
		title.setFontScale(1.35f);
		
		groupX.addActor(visibleBg);
		contentGroup.addActor(bg);
		contentGroup.addActor(icon);
		contentGroup.addActor(title);
		
		slots=new TowingPlatform[2];
		// The slot row sits 30 units, plus the 140 slot height and another 16, below the bottom of
		// the title.
		float slotY=title.getY()-30-140-16;
		
		TextureRegion progress=skin.getRegion("platform_progress_bg");
		Drawable arrived=skin.getDrawable("platform_arrived_bg");
		Drawable cancel=skin.getDrawable("cancel_vehicle_icon");
		
		for (int i = 0; i < slots.length; i++) 
		{
			TowingPlatform slot=new TowingPlatform(arrived,progress,cancel);
			slot.setName(""+(i+slotIndex));
			slot.setSize(140,140);
			slot.setY(slotY);
			slot.addListener(this);
			contentGroup.addActor(slot);
			slots[i]=slot;
		}
		
		addBtn=new Image(skin.getDrawable("slot_unlock_btn"));
		addBtn.setName(""+addSlotIndex);
		addBtn.setSize(140,140);
		addBtn.addListener(this);
		addBtn.setY(slotY);
		
		slotCost=new Label("10",skin);
		slotCost.setTouchable(Touchable.disabled);
		slotCost.setAlignment(Align.right);
		slotCost.setY(addBtn.getY()-4, Align.top);
		slotCost.setColor(1, 1, 0, 0.9f);
		
		slotMoneyIcon=new Image(skin.getDrawable("money_icon"));
		slotMoneyIcon.setTouchable(Touchable.disabled);
		slotMoneyIcon.setSize(46, 38);
		slotMoneyIcon.setY(slotCost.getY());
		
		
		
		Image serviceTimeIcon=new Image(skin.getDrawable("service_time_icon"));
		serviceTimeIcon.setTouchable(Touchable.disabled);
		serviceTimeIcon.setSize(68, 68);
		serviceTimeIcon.setPosition(bg.getX()+10, bg.getY()+12);
		
		serviceTimeLabel=new Label("",skin);
		serviceTimeLabel.setSize(100, serviceTimeIcon.getHeight());
		serviceTimeLabel.setPosition(serviceTimeIcon.getRight()+10, serviceTimeIcon.getY()+serviceTimeIcon.getHeight()/2,Align.left);
		serviceTimeLabel.setTouchable(Touchable.disabled);
		serviceTimeLabel.setAlignment(Align.left);
		serviceTimeLabel.setFontScale(1.2f);
		
		
		contentGroup.addActor(addBtn);
		contentGroup.addActor(slotCost);
		contentGroup.addActor(slotMoneyIcon);
		contentGroup.addActor(serviceTimeIcon);
		contentGroup.addActor(serviceTimeLabel);
		
		groupX.addActor(contentGroup);
		
		ui.addActor(groupX);
	}

	@Override
	public void show() 
	{
		groupX.setVisible(true);
		contentGroup.setPosition(viewport.getWorldWidth()/2, viewport.getWorldHeight()/2,Align.center);
		
		//visibleBg
		visibleBg.clearActions();
		visibleBg.getColor().a=0;
		visibleBg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
		visibleBg.addAction(Actions.alpha(0.4f, 0.5f));
	}
	
	@Override
	public void hide(int id) 
	{
		// `hide` expects a bound station, and clears the back-reference that `open` set.
		station.stationUi=null;
		station=null;
		groupX.setVisible(false);
	}
	
	@Override
	public void screenSizeChanged(int width, int height) {
		
		if(groupX.isVisible())
			show();
		
	}

	@Override
	public void clicked(InputEvent event, float x, float y) 
	{
		int id=Integer.parseInt(event.getListenerActor().getName());
		
		if(id==0)
			return;
		
		ui.sound.play(SoundHandler.clickSound);
		processAction(id);
	}

	@Override
	public void processAction(int id) 
	{
		if(id>=slotIndex)
		{
			// The slot id minus 20 gives the vehicle index.
			TowingStation.Vehicle v=station.vehicles[id-slotIndex];
			
			// Only an unlocked vehicle that is moving can be freed; its slot is then redrawn.
			if(v.unlocked && v.moving)
			{
				v.free();
				updateVehicleSlot(v);
			}
			
		}
		else
		{
			switch (id) {
			
			case closeIndex:
				hide(0);
				break;
				
				
			case addSlotIndex:
				if(station.openSlot())
				{
					// After a successful `openSlot`, the slot at `openSlots-1` is repainted as
					// open.
					slots[station.openSlots-1].bg.setDrawable(slotOpenBg);
					updateOpenSlotBtn();
				}
				break;

			}
		}
	}
	
	@Override
	public void setLevelData(LevelData data) {
		
		groupX.setVisible(false);
		
		if(station!=null)
		{
			station.stationUi=null;
			station=null;
		}
		
		// service time shown in seconds with one decimal
		int time=data.serviceTime[4];
		sb.appendClear(time/60);
		int sec=time%60;
		sb.append('.').append(sec/6);
		serviceTimeLabel.setText(sb.append("[SKY] Sec[]"));
		
		
		
		int total=data.totalSlots[4];
		
		float slotSize=slots[0].getWidth();
		
		float slotMargin=20;
		
		float w=total*(slotSize)+(total-1)*slotMargin;
		
		// x is the start of the row, centred on the panel (offset by its
		// 4-unit shift). With 2 slots, w=2*140+20=300.
		float x=bg.getX()+bg.getWidth()/2-4-w/2;
		
		
		// `setVisible` runs before the break, so the first slot past `total` is hidden.
		for(int i=0;i<slots.length;i++)
		{
			TowingPlatform slot=slots[i];
			
			slot.setVisible(i<total);
			
			if(!slot.isVisible())
				break;
			
			slot.setX(x);
			x+=slotSize+slotMargin;
		}
		
		
	}
	
	public void open(TowingStation station)
	{
		this.station=station;
		station.stationUi=this;
		
		for(int i=0;i<slots.length;i++)
		{
			// Slot visibility here follows the station's own `totalSlots`.
			boolean loadData=i<station.totalSlots;
			
			TowingPlatform slot=slots[i];
			
			slot.setVisible(loadData);
			
			if(loadData)
			{
				slot.bg.setDrawable(i<station.openSlots?slotOpenBg:slotLockedBg);
				
				updateVehicleSlot(station.vehicles[i]);
			}
			
		}
		
		updateOpenSlotBtn();
		
		show();
	}
	
	public void updateVehicleSlot(TowingStation.Vehicle v)
	{
		TowingPlatform slot=slots[v.index];
		
		// The progress fraction is (taskTime-timer)/taskTime, and the float cast keeps it
		// fractional. For example, a taskTime of 300 and a timer of 75 give 0.75.
		slot.updateDrawable(v.moving,v.timer>0, (float)(station.taskTime-v.timer)/station.taskTime);
	}
	
	private void updateOpenSlotBtn()
	{
		// The cost shows whenever a locked slot remains, but the button follows
		// `newSlotAvailable`, so the cost can appear without the button.
		boolean nextSlotAvailable=station.openSlots<station.totalSlots;
		
		addBtn.setVisible(station.newSlotAvailable);
		slotMoneyIcon.setVisible(nextSlotAvailable);
		slotCost.setVisible(nextSlotAvailable);
		
		
		if(nextSlotAvailable)
		{	
			// `openSlots` indexes the first locked slot. The money icon is right-aligned to that
			// slot's right edge, and the cost ends 10 units left of the icon.
			TowingPlatform nextSlot=slots[station.openSlots];
			
			slotCost.setText(NumberFormat.addComma(station.openSlotCost));
			
			
			slotMoneyIcon.setX(nextSlot.getRight(), Align.right);
			slotCost.setX(slotMoneyIcon.getX()-10, Align.right);
			
			if(addBtn.isVisible())
			{
				addBtn.setPosition(nextSlot.getX(), nextSlot.getY());
				
				// The blink loop starts only when no action is running, so repeated calls from
				// `moneyUpdated` do not stack loops.
				if(addBtn.getActions().size<=0)
				{
					addBtn.getColor().a=0;
					addBtn.addAction(Actions.forever(Actions.sequence
							(
									Actions.fadeIn(0.25f), Actions.delay(0.3f),
							Actions.fadeOut(0.25f), Actions.delay(0.2f)
							)));
				}
			}
			else
				addBtn.clearActions();
		
		}
		else
		{
			addBtn.clearActions();
		}
		
	}
	
	public void moneyUpdated()
	{
		// `updateOpenSlotBtn` reads `station`, so it only runs while the panel is open.
		if(groupX.isVisible())
			updateOpenSlotBtn();
	}

}
