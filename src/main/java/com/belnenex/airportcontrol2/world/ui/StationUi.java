/*
 * Runs the popup panel for a single Station. It shows the station's name and icon, a row of up to
 * four service platforms with the airplane in each slot and its service progress, a button to
 * unlock the next slot, and an upgrade panel with the cost and the resulting service time. prepare
 * builds the actor tree once, and open then binds a station, links it back through
 * station.stationUi, lays out the platforms and calls show. While the panel is visible, update
 * polls progress every frame, and updateSlot and moneyUpdated are refreshes pushed in from
 * outside. hide and setLevelData clear the link on both sides.
 */
package com.belnenex.airportcontrol2.world.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.ui.layouts.ServicePlatform;

public class StationUi extends UiX {

    /**
     * Display states handed to ServicePlatform.setDrawable; open uses arrivingState for any
     * occupied slot whose airplane is neither being serviced nor exiting.
     */
    public static final int arrivingState=0,serviceState=1,exitingState=2,emptyState=3;

    /**
     * Action codes are stored as actor names and parsed back in clicked; each platform is named
     * slotIndex+i, so any action of 100 or more addresses a slot.
     */
    private static final int upgradeIndex=3, closeIndex=1, addSlotIndex =2, slotIndex=100;
    /**
     * Indexed by station.type, which also selects the "task_icon_" drawable in open, so type has
     * to be 0 to 3.
     */
    private static final String[] names={"Boarding Station", "Warehouse Station", "Maintenance Station", "Fueling Station"};

    private Image visibleBg, bg, stationIcon, upgradeIcon[], addBtn, slotMoneyIcon;
    private Label stationName, upgradeCost, upgradedServiceTime, noUpgradeLabel, slotCost, upgradeDoneLabel,
            serviceTimeLabel;
    private Button upgradeBtn;
    private GroupX upgradeGroup, contentGroup;

    private ServicePlatform slots[];

    /**
     * Indexed by airplane.textureIndex, so that index has to be 0 to 6.
     */
    private final Drawable airplaneDrawables[]={skin.getDrawable("airplane_0"), skin.getDrawable("airplane_1"),
            skin.getDrawable("airplane_2"), skin.getDrawable("airplane_3"), skin.getDrawable("airplane_4"),
            skin.getDrawable("airplane_5"), skin.getDrawable("airplane_6")};


    public Drawable slotOpenBg= skin.getDrawable("slot_bg"), slotLockedBg= skin.getDrawable("slot_bg_locked");

    /**
     * Bound station, or null while the panel is hidden; this UI and station.stationUi are always
     * set and cleared together.
     */
    private Station station;

    public StationUi(UiHandler ui) {
        super(ui);
    }

    @Override
    public void prepare()
    {
        // Stays hidden until open is called.
        groupX.setVisible(false);
        contentGroup=new GroupX();
        // childrenOnly stops the full-screen content group from catching touches itself, so taps
        // on empty space fall through to the backdrop.
        contentGroup.setTouchable(Touchable.childrenOnly);
        contentGroup.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());

        // Full-screen dim backdrop named closeIndex, so tapping anywhere outside the panel closes
        // it.
        visibleBg=new Image(skin.getDrawable("black"));
        visibleBg.setName(""+closeIndex);
        visibleBg.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());
        visibleBg.addListener(this);

        bg=new Image(skin.getDrawable("popup_bg"));
        // Name "0" is ignored by clicked; taps on the panel body land here instead of on the
        // backdrop, so they do nothing and make no sound.
        bg.setName("0");
        bg.setSize(720,560);
        // The +4/-4 offset is matched by the -4 in the platform-row centring in open.
        bg.setPosition(viewport.getWorldWidth()/2+4,viewport.getWorldHeight()/2-4, Align.center);
        bg.addListener(this);

        stationIcon=new Image();
        stationIcon.setTouchable(Touchable.disabled);
        stationIcon.setSize(60,60);
        stationIcon.setPosition(bg.getX(),bg.getTop()-10, Align.topLeft);

        stationName=new Label("",skin);
        stationName.setSize(bg.getWidth()-4,60);
        stationName.setPosition(bg.getX(),bg.getTop()-8, Align.topLeft);
        stationName.setTouchable(Touchable.disabled);
        stationName.setAlignment(Align.center);
        stationName.setFontScale(1.35f);

        groupX.addActor(visibleBg);
        contentGroup.addActor(bg);
        contentGroup.addActor(stationIcon);
        contentGroup.addActor(stationName);

        float y=stationName.getY()-30;

        //***** PLATFORMS & Slots AVAILABLE OR LOCKED *******
        slots=new ServicePlatform[4];
        // The platform row sits 186 px below the bottom of the title label.
        y-=156;
        TextureRegion progressBg= skin.getRegion("platform_progress_bg");
        Drawable arrivalBg= skin.getDrawable("platform_arrived_bg");
        Drawable exitingBg= skin.getDrawable("platform_exiting_bg");

        ServicePlatform servicePlatform;
        for(int i=0; i<slots.length; i++){
            servicePlatform=new ServicePlatform(arrivalBg, exitingBg, progressBg);
            // Name i+100; processAction subtracts slotIndex to get back to station.slots[i].
            servicePlatform.setName(""+(i+slotIndex));
            servicePlatform.setSize(140,140);
            servicePlatform.setTouchable(Touchable.enabled);
            servicePlatform.addListener(this);
            // Only Y is fixed here; X is set in open, because the row is centred on the station's
            // totalSlots.
            servicePlatform.setY(y);
            slots[i]=servicePlatform;
            contentGroup.addActor(slots[i]);
        }
        // updateOpenSlotBtn moves this button over the first locked platform.
        addBtn=new Image(skin.getDrawable("slot_unlock_btn"));
        addBtn.setName(""+ addSlotIndex);
        addBtn.setSize(140,140);
        addBtn.addListener(this);
        addBtn.setY(y);

        // Placeholder text; updateOpenSlotBtn and updateUpgradeUi overwrite it with
        // station.openSlotCost.
        slotCost=new Label("10",skin);
        slotCost.setTouchable(Touchable.disabled);
        slotCost.setAlignment(Align.right);
        slotCost.setY(addBtn.getY()-4, Align.top);
        slotCost.setColor(1,1,0,0.9f);

        slotMoneyIcon=new Image(skin.getDrawable("money_icon"));
        slotMoneyIcon.setTouchable(Touchable.disabled);
        slotMoneyIcon.setSize(46,38);
        slotMoneyIcon.setY(slotCost.getY());

        //****** GROUPS FOR UPGRADE *****
        upgradeGroup=new GroupX(false);
        upgradeGroup.setSize(440,120);
        // The upgrade panel hangs 16 px below the slot-cost label.
        upgradeGroup.setPosition(viewport.getWorldWidth()/2,slotCost.getY()-16, Align.top);

        upgradeBtn=new Button(skin,"upgrade");
        upgradeBtn.setName(""+upgradeIndex);
        // The button is 4 px larger than its group and shifted down 4 px, so it frames the
        // contents.
        upgradeBtn.setSize(upgradeGroup.getWidth()+4,upgradeGroup.getHeight()+4);
        upgradeBtn.setPosition(0,-4);
        upgradeBtn.addListener(this);

        upgradeIcon=new Image[2];
        upgradeIcon[0]=new Image(skin.getDrawable("upgrade_available"));
        upgradeIcon[0].setTouchable(Touchable.disabled);
        upgradeIcon[0].setPosition(15,upgradeGroup.getHeight()-15,Align.topLeft);

        upgradeIcon[1]=new Image(skin.getDrawable("upgrade_available"));
        upgradeIcon[1].setTouchable(Touchable.disabled);
        upgradeIcon[1].setPosition(upgradeGroup.getWidth()-15,upgradeGroup.getHeight()-15,Align.topRight);

        Label upgradeLabel=new Label("Upgrade : ",skin);
        upgradeLabel.setHeight(50);
        upgradeLabel.setAlignment(Align.right);
        upgradeLabel.setPosition(upgradeGroup.getWidth()/2+50,upgradeGroup.getHeight()-5,Align.topRight);
        upgradeLabel.setTouchable(Touchable.disabled);

        upgradeDoneLabel=new Label("0/0",skin);
        upgradeDoneLabel.setSize(100,upgradeLabel.getHeight()-5);
        upgradeDoneLabel.setAlignment(Align.left);
        upgradeDoneLabel.setPosition(upgradeLabel.getRight(),upgradeLabel.getY());
        upgradeDoneLabel.setTouchable(Touchable.disabled);

        Image serviceIcon=new Image(skin.getDrawable("service_time_icon"));
        serviceIcon.setSize(50,50);
        serviceIcon.setPosition(20,10);
        serviceIcon.setTouchable(Touchable.disabled);

        upgradedServiceTime=new Label("",skin);
        upgradedServiceTime.setSize(200,50);
        upgradedServiceTime.setAlignment(Align.left);
        upgradedServiceTime.setPosition(serviceIcon.getRight()+10,serviceIcon.getY());
        upgradedServiceTime.setTouchable(Touchable.disabled);

        Image costIcon=new Image(skin.getDrawable("money_icon"));
        costIcon.setSize(70,50);
        costIcon.setPosition(upgradeGroup.getWidth()-20,serviceIcon.getY(),Align.bottomRight);
        costIcon.setTouchable(Touchable.disabled);

        upgradeCost=new Label("",skin);
        upgradeCost.setSize(200,50);
        upgradeCost.setAlignment(Align.right);
        upgradeCost.setPosition(costIcon.getX()-10,costIcon.getY(),Align.bottomRight);
        upgradeCost.setTouchable(Touchable.disabled);

        upgradeGroup.addActor(upgradeBtn);
        upgradeGroup.addActor(upgradeIcon[0]);
        upgradeGroup.addActor(upgradeIcon[1]);
        upgradeGroup.addActor(upgradeLabel);
        upgradeGroup.addActor(upgradeDoneLabel);
        upgradeGroup.addActor(serviceIcon);
        upgradeGroup.addActor(upgradedServiceTime);
        upgradeGroup.addActor(costIcon);
        upgradeGroup.addActor(upgradeCost);

        // Fills the same rectangle as upgradeGroup; updateUpgradeUi shows one or the other.
        noUpgradeLabel=new Label("No Upgrade\nAvailable!",skin);
        noUpgradeLabel.setSize(upgradeGroup.getWidth(),upgradeGroup.getHeight());
        noUpgradeLabel.setAlignment(Align.center,Align.center);
        noUpgradeLabel.setPosition(upgradeGroup.getX(),upgradeGroup.getY());
        noUpgradeLabel.setTouchable(Touchable.disabled);

        // Reuses the local variable for a second, larger icon that shows the current service time
        // in the panel's bottom-left corner.
        serviceIcon=new Image(skin.getDrawable("service_time_icon"));
        serviceIcon.setTouchable(Touchable.disabled);
        serviceIcon.setSize(68,68);
        serviceIcon.setPosition(bg.getX()+10,bg.getY()+12);

        serviceTimeLabel=new Label("",skin);
        serviceTimeLabel.setSize(100,serviceIcon.getHeight());
        serviceTimeLabel.setPosition(serviceIcon.getRight()+10,serviceIcon.getY()+serviceIcon.getHeight()/2, Align.left);
        serviceTimeLabel.setTouchable(Touchable.disabled);
        serviceTimeLabel.setAlignment(Align.left);
        serviceTimeLabel.setFontScale(1.2f);

        // Add order is draw order, so upgradeGroup and serviceTimeLabel are drawn above the
        // earlier actors.
        contentGroup.addActor(addBtn);
        contentGroup.addActor(slotCost);
        contentGroup.addActor(slotMoneyIcon);
        contentGroup.addActor(serviceIcon);
        contentGroup.addActor(noUpgradeLabel);
        contentGroup.addActor(upgradeGroup);
        contentGroup.addActor(serviceTimeLabel);

        groupX.addActor(contentGroup);
        ui.addActor(groupX);
    }

    @Override
    public void show()
    {
        groupX.setVisible(true);
        // Re-centred on every show so a resized viewport is picked up.
        contentGroup.setPosition(viewport.getWorldWidth()/2,viewport.getWorldHeight()/2,Align.center);

        // Clearing and resetting alpha restarts the fade from 0 to 0.4 over half a second, even
        // when show runs again while already visible.
        visibleBg.clearActions();
        visibleBg.getColor().a=0;
        visibleBg.setSize(viewport.getWorldWidth(),viewport.getWorldHeight());
        visibleBg.addAction(Actions.alpha(0.4f,0.5f));
    }

    @Override
    public void hide(int action){
        // Stops the looping blinks; updateOpenSlotBtn and updateUpgradeValue restart them only
        // when no action is running.
        addBtn.clearActions();
        for(Image image:upgradeIcon) image.clearActions();
        // Dereferences station without a check, so hide expects a bound station.
        station.stationUi =null;
        station=null;
        groupX.setVisible(false);
    }

    @Override
    public void screenSizeChanged(int width, int height){
        // Re-layout happens only while visible; open lays the panel out anyway.
        if(groupX.isVisible()) show();
    }

    @Override
    public void clicked(InputEvent event,float x, float y)
    {
        // Every actor listening here has an integer name; any other name would make parseInt
        // throw.
        int action=Integer.parseInt(event.getListenerActor().getName());
        // Action 0 is the panel background: no sound and no action.
        if(action==0) return;
        ui.sound.play(SoundHandler.clickSound);
        processAction(action);
    }

    @Override
    public void processAction(int action)
    {
        // A slot tap shows the task icon of the airplane in that slot; an empty slot does nothing.
        if(action>=slotIndex) {
            Airplane airplane=station.slots[action-slotIndex];
            if(airplane!=null) ui.overlayUi.showTaskIcon(airplane);
            return;
        }

        switch (action){
            case closeIndex:
                hide(0);
                return;
            case addSlotIndex:
                // Only on success, and the code treats openSlots-1 as the slot just opened,
                // restyling it as open before refreshing the cost texts and the unlock button.
                if(station.openSlot()){
                    slots[station.openSlots-1].bg.setDrawable(slotOpenBg);
                    updateUpgradeUi();
                    updateOpenSlotBtn();
                }
                break;
            case upgradeIndex:
                // upgrade() returning false leaves the panel unchanged.
                if(station.upgrade()) updateUpgradeUi();
                break;
        }
    }

    @Override
    public void setClickable(boolean bool){
        clickable=bool;
    }

    @Override
    public void setLevelData(LevelData levelData){
        // Hides without calling hide, so any running blink actions are kept; they are cleared by
        // the next hide, or skipped by the size check when restarted.
        groupX.setVisible(false);
        if(station!=null){
            station.stationUi =null;
            station=null;
        }
    }

    @Override
    public void update()
    {
        // While visible, station is non-null, because open binds it before show.
        if(!groupX.isVisible())return;

        // Only open slots are polled, and only airplanes in service (stationZone) move their bar.
        for (int i = 0; i < station.openSlots; i++) {
            Airplane airplane=station.slots[i];
            // stationZone: airplane is being serviced
            if(airplane==null || airplane.state!=Airplane.stationZone) continue;
            // Fraction done is (serviceTime-taskTimer)/serviceTime; for example 300 and 120 give
            // 180/300 = 0.6.
            slots[i].progressBar.setSlidePercent((float) (station.serviceTime-airplane.taskTimer)/station.serviceTime);
        }
    }

    public void open(Station station){
        // Drops the previous station's back-reference so it no longer points at this panel.
        if(this.station!=null) this.station.stationUi =null;
        ui.sound.play(SoundHandler.clickSound);

        this.station = station;
        station.stationUi =this;
        stationName.setText(names[station.type]);
        stationIcon.setDrawable(skin.getDrawable("task_icon_"+station.type));

        int totalPlatform=station.totalSlots;
        // Centres the visible row: 3 platforms of 140 with 20 px gaps span 460, so x starts 230
        // left of the bg centre minus the 4 px offset.
        float width= slots[0].getWidth(), x=bg.getX()+bg.getWidth()/2-4-(totalPlatform*width+(totalPlatform-1)*20)/2;

        // Set here only if the group is still visible from a previous station; updateUpgradeUi
        // below sets it again.
        if(upgradeGroup.isVisible()) upgradeCost.setText(NumberFormat.addComma(station.upgradeCost));

        ServicePlatform servicePlatform; boolean shown; Airplane airplane; int state;
        for(int i = 0; i< slots.length; i++)
        {
            // Platforms beyond totalSlots are hidden and skipped before x advances, so they take
            // no room in the row.
            shown = i < station.totalSlots;
            servicePlatform=slots[i];
            servicePlatform.setVisible(shown);
            if(!shown) continue;

            servicePlatform.bg.setDrawable(i<station.openSlots? slotOpenBg:slotLockedBg);
            servicePlatform.setX(x);
            // The labelled block lets an empty slot break out of airplane setup while still
            // reaching the x advance.
            service:{
                airplane=station.slots[i];
                if(airplane ==null){
                    servicePlatform.setDrawable(null, -1,false);
                    break service;
                }
                // stationZone: servicing, waitingForExit / transitOut: exiting
                state =airplane.state ==Airplane.stationZone?serviceState:airplane.state == Airplane.waitingForExit||
                        airplane.state ==Airplane.transitOut ? exitingState:arrivingState;

                // Only an airplane being serviced shows progress; every other state resets the bar
                // to 0.
                servicePlatform.setDrawable(airplaneDrawables[station.slots[i].textureIndex], state,false);
                if(airplane.state ==Airplane.stationZone) servicePlatform.progressBar.setSlidePercent(
                        (float) (station.serviceTime-airplane.taskTimer)/station.serviceTime);
                else servicePlatform.progressBar.setSlidePercent(0);
            }
            // Advances one platform width plus the 20 px gap for each visible slot.
            x+=width+20;
        }
        // The unlock button is placed before show, using platform X values set in the loop above.
        updateOpenSlotBtn();
        updateUpgradeUi();
        show();
    }

    public void updateUpgradeUi(){
        if(station==null)return;
        setServiceTime(station.serviceTime, serviceTimeLabel);

        // Both are hidden first, then exactly one of three outcomes applies: no upgrades at all,
        // fully upgraded, or the upgrade panel.
        upgradeGroup.setVisible(false);
        noUpgradeLabel.setVisible(false);
        // The slot-cost text is refreshed only while it is shown, that is, while a locked slot
        // remains.
        if(slotCost.isVisible()) slotCost.setText(NumberFormat.addComma(station.openSlotCost));
        if(station.totalUpgrade<=0){
            noUpgradeLabel.setVisible(true);
            noUpgradeLabel.setText("No Upgrade\nAvailable!");
            noUpgradeLabel.setColor(.5f,.5f,.5f,.8f);
        }
        else if(station.totalUpgrade==station.upgradeDone){
            noUpgradeLabel.setVisible(true);
            // For example, 3 of 3 upgrades done reads "Fully Upgraded!!" then "3/3", shown in
            // green.
            noUpgradeLabel.setText(sb.appendClear("Fully Upgraded!!\n").append(station.upgradeDone).append('/').append(station.totalUpgrade));
            noUpgradeLabel.setColor(0,1,0,0.9f);
        }
        else{
            upgradeGroup.setVisible(true);
            updateUpgradeValue();
        }
    }

    /**
     * Does nothing while hidden, since open rebuilds every slot; index must be below 4, and the
     * caller supplies the state.
     */
    public void updateSlot(int index, Airplane airplane, int state){
        if(!groupX.isVisible()) return;
        ServicePlatform servicePlatform=slots[index];

        if(airplane==null){
            // An empty slot still passes the given state through to the platform.
            servicePlatform.setDrawable(null, state,true);
        }
        else{
            servicePlatform.setDrawable(airplaneDrawables[airplane.textureIndex], state,true);
            // The bar uses the same fraction as update, but only for serviceState; every other
            // state resets it to 0.
            servicePlatform.progressBar.setSlidePercent(state==serviceState?
                    (float)(station.serviceTime-airplane.taskTimer)/station.serviceTime:0);
        }
    }

    private void updateOpenSlotBtn(){
        // Visibility of the unlock button follows station.newSlotAvailable, while the cost and
        // money icon show whenever any slot is still locked.
        boolean anyLocked= station.openSlots < station.totalSlots;
        addBtn.setVisible(station.newSlotAvailable);
        slotMoneyIcon.setVisible(anyLocked);
        slotCost.setVisible(anyLocked);

        if (anyLocked){
            // The first locked slot is at index openSlots, which is below totalSlots here.
            ServicePlatform platform=slots[station.openSlots];
            slotCost.setText(NumberFormat.addComma(station.openSlotCost));

            // The money icon is right-aligned to the platform's right edge, with the cost text
            // right-aligned 10 px to its left.
            slotMoneyIcon.setX(platform.getRight(), Align.right);
            slotCost.setX(slotMoneyIcon.getX()-10, Align.right);

            if(addBtn.isVisible()){
                addBtn.setPosition(platform.getX(), platform.getY());
                // Starts the blink only when none is running, so repeated refreshes such as
                // moneyUpdated don't stack loops; alpha 0 makes it start from invisible.
                if(addBtn.getActions().size<=0){
                    addBtn.getColor().a=0;
                    addBtn.addAction(Actions.forever(Actions.sequence(
                            Actions.fadeIn(0.25f),Actions.delay(0.3f),Actions.fadeOut(0.25f),Actions.delay(0.2f))));
                }
            }
            else addBtn.clearActions();
        }
        else addBtn.clearActions();
    }

    /**
     * Writes seconds/60, a dot, and the remainder divided by 6 as one digit from 0 to 9; 150 gives
     * "2.5". "[SKY]" and "[]" are libGDX color-markup tags around " Sec".
     */
    private void setServiceTime(int seconds, Label label){
        sb.appendClear(seconds/60);
        int sec= seconds%60;
        sb.append('.').append(sec/6);
        label.setText(sb.append("[SKY] Sec[]"));
    }

    private void updateUpgradeValue(){
        // Skipped while the no-upgrade or fully-upgraded label is showing instead.
        if(!upgradeGroup.isVisible()) return;
        upgradeDoneLabel.setText(sb.appendClear(station.upgradeDone).append('/').append(station.totalUpgrade));
        upgradeCost.setText(NumberFormat.addComma(station.upgradeCost));
        // Integer math preview of the next upgrade: serviceTime 300 with upgradeIncrement 20 gives
        // 300-60 = 240, shown as "4.0".
        setServiceTime(station.serviceTime-station.serviceTime*station.upgradeIncrement/100, upgradedServiceTime);
        upgradeBtn.setDisabled(!station.upgradeAvailable);

        // The corner icons blink only while an upgrade is available; otherwise they are hidden and
        // their loop cleared.
        for (Image image : upgradeIcon){
            image.setVisible(station.upgradeAvailable);
            if(station.upgradeAvailable){
                if(image.getActions().size<=0)image.addAction(Actions.forever(Actions.sequence(
                        Actions.fadeIn(0.25f),Actions.delay(0.3f),Actions.fadeOut(0.25f),Actions.delay(0.2f))));
            }
            else image.clearActions();
        }
    }

    /**
     * Refreshes only the parts that depend on station flags: the unlock button and the upgrade
     * panel. Does nothing while hidden.
     */
    public void moneyUpdated(){
        if(!groupX.isVisible()) return;
        updateOpenSlotBtn();
        updateUpgradeValue();
    }
}
