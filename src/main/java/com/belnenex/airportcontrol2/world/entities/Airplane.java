/*
 * Models one plane as it moves through a one-bit-per-state machine: fly zone, landing, the
 * touch-driven play zone, stations, and then takeoff. init places the plane at a landing runway's
 * entry start point and hands it to that Connection. The Connection's handle calls move the plane
 * between states through setState and startNewPath. Each tick, update advances the plane along its
 * current path, stops it on overlap with another Collidable, and calls connection.handle when the
 * path ends or while the plane waits. touchDown, drag, dragStop and tap build, correct, pause or
 * resume the path. Paths and animations are taken from and returned to world.pools.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.animations.InOutAnimationX;
import com.belnenex.airportcontrol2.utils.graphics.LineRenderer;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.render.TaskIconRenderer;
import com.belnenex.airportcontrol2.world.utils.Collidable;
import com.belnenex.airportcontrol2.world.utils.PathInterface;
import com.belnenex.airportcontrol2.world.utils.SplinePath;
import com.belnenex.airportcontrol2.world.utils.StraightPath;
import com.belnenex.airportcontrol2.world.utils.TouchHandler;

public class Airplane implements TouchHandler, Collidable{
    private final GameWorld world;

    public int textureIndex;

    //------------------------------------//

    public static final int flyZone=1<<0;
    public static final int landing=1<<1;
    public static final int landingOut=1<<2;
    public static final int playZoneIn=1<<3;
    public static final int playZone=1<<4;
    public static final int transitIn=1<<5;
    public static final int waitingForEntry=1<<6;
    public static final int stationZone=1<<7;
    public static final int waitingForExit=1<<8;
    public static final int transitOut=1<<9;//512
    public static final int takeoff=1<<10;
    public static final int flyingAway=1<<11;
    public static final int drawTaskIconState=landingOut|playZoneIn|playZone; //28
    /**
     * Masks are tested with (state & mask)!=0, so each mask matches any of its listed single-bit
     * states.
     */
    public static final int waitingState=waitingForExit|waitingForEntry|flyZone; //321
    public static final int fastSpeedState=flyingAway|takeoff|landing; //3074
    private static final int drawOnTopState=fastSpeedState|flyZone;//3075
    public static final int collidingState=transitOut|waitingForEntry|transitIn|playZone|playZoneIn|landingOut; //Collidable objects //636
    public static final int drawVipTimerState=takeoff|playZone|playZoneIn|landingOut|landing; //Draw vip timer on them//1054
    public static final int vipNotUpdatingState = flyingAway|takeoff|flyZone; //3073
    public static final int notDrawingState=stationZone|flyZone; //129

    /**
     * Written by setState, which also derives collidable, notTouchable, drawable, the icon, the
     * VIP timer, the speed and drawOnTop. touchDown writes it directly, but it only runs from
     * playZone or playZoneIn, and those two states derive identical flags.
     */
    public int state;
    /**
     * Counted down by update while the plane is stopped in stationZone; connection.handle is
     * called once it reaches zero.
     */
    public int taskTimer;
    public boolean isPaused;

    public boolean moving;
    /**
     * Units per tick passed to path.move and path.moveBack: 4 in fastSpeedState, 2 otherwise. It
     * also multiplies the per-tick scale step.
     */
    private int movingSpeed;
    public boolean drawable;
    public boolean collidable;
    public boolean notTouchable;

    /**
     * VIP countdown in update ticks, starting at serveTime; it is not decremented in
     * vipNotUpdatingState.
     */
    public int timer;
    public int serveTime;
    public boolean isVip;
    public boolean drawVipTimer;
    public boolean drawOnTop;

    public boolean iconBlinked;
    public float iconChangeTime;

    public final Circle circle;
    /**
     * Last point added to the path while dragging; drag samples new points outward from here.
     */
    private final Vector2 lastPoint;
    public final Vector2 centerV;
    /**
     * Scratch copy of each sampled drag point, handed to the world checks and the path.
     */
    private final Vector2 startV;
    public PathInterface path;
    public Connection connection;

    public int index;
    public float angle;

    /**
     * True when the next drag should start a fresh spline path from centerV instead of extending
     * the current one.
     */
    private boolean startNew;
    private boolean holding;
    /**
     * Pointer id recorded by touchDown; drag and dragStop ignore other pointers.
     */
    private int touchPointer;

    /**
     * The Collidable that last blocked this plane. Another plane compares it with itself to detect
     * a mutual, head-on block.
     */
    public Collidable collidePlane;
    public boolean isCollided;
    public InOutAnimationX collisionAni;

    public final Sprite sprite,shadowSprite;
    public final Sprite lightSprite,lightBlinkSprite,collisionSprite;
    /**
     * Chooses which light sprite drawLight shows; it flips every 30 drawLight calls.
     */
    boolean blinkOn;
    private int blinkTimer;

    /**
     * Per-tick scaling toward scaleTarget. The step is scaleChange*movingSpeed, set up by setScale
     * and applied in update.
     */
    private float scale,scaleChange,scaleTarget;
    private boolean scaleIncrement,scalingOn;

    public InOutAnimationX pausedBtnAni,vipTimerAni;

    //------------------------------------//

    public int brokenState; //0 - not broken
    /**
     * Set on both planes when a crash is reported, so the same pair is not reported again.
     */
    private boolean isCrashed;

    public final Tasks tasks;

    //------------------------------------//

    private static final Color stopColor=new Color(Color.ORANGE),crashColor=new Color(0.8f,0.22f,0.14f,1);
    /**
     * Squared radius (64 units) compared against squared distance in checkContains, which avoids a
     * square root.
     */
    private static final float maxTouchRadius=64*64;

    //------------------------------------//

    public Airplane(GameWorld world, TextureRegion collisionRegion){
        // Pooled or per-flight objects are left null here and are created in init, setPaused,
        // setCollided and the path methods.
        this.world =world;
        this.tasks=new Tasks();
        // Radius 36 is half the 72-unit sprite size. This circle is used for tap hits and
        // collisions.
        circle=new Circle(0,0,36);
        lastPoint=new Vector2();
        centerV=new Vector2();
        startV=new Vector2();

        sprite=new Sprite();
        sprite.setSize(72,72);
        sprite.setOriginCenter();

        shadowSprite=new Sprite();
        shadowSprite.setSize(72,72);
        shadowSprite.setOriginCenter();
        shadowSprite.setAlpha(0.6f);


        lightSprite=new Sprite();
        // Light sprites are twice the plane size; their regions are not set here.
        lightSprite.setSize(144,144);
        lightSprite.setOriginCenter();
        // Copies lightSprite's size and origin; drawLight alternates between the two sprites.
        lightBlinkSprite=new Sprite(lightSprite);

        collisionSprite=new Sprite(collisionRegion);
        collisionSprite.setSize(74,74);
    }

    //------------------------------------//

    public void init(int index, LandingRunway connection, boolean isVip, int serveTime){
        // Prepares a pooled or reused plane for a new flight, so every per-flight flag is reset.
        // It requires a LandingRunway. It ends in flyZone by calling handle; if the runway is
        // busy, update keeps calling handle each tick, because flyZone is in waitingState.
        this.index=index;

        this.connection=connection;

        this.isVip=isVip;
        this.serveTime =serveTime;
        timer= serveTime;

        //---------------------------------//

        centerV.set(connection.entryStartPoint);
        lastPoint.set(centerV);
        circle.setPosition(centerV);

        // Points the sprites along the runway's landing direction before the first path exists.
        updatePosition(centerV.x,centerV.y,connection.getAngle());
        if(isVip){
            // Reuses the VIP animation if one is left from a previous flight, otherwise takes one
            // from the pool.
            if(vipTimerAni==null)vipTimerAni=world.pools.inOutAnimationXPool.obtain();
            vipTimerAni.set(30f,0.3f,0.2f,36f,0.3f,0.2f);
        }

        tasks.reset();
        brokenState=0;
        holding=false;
        moving=false;
        blinkOn=false;
        collidePlane=null;
        isCrashed=false;

        // setCollided and setPaused act only on a change, so these calls release animations still
        // held from a previous flight.
        setCollided(false);
        setPaused(false);
        setState(flyZone);
        connection.handle(this); //fly zone to landing process handler
    }

    //------------------------------------//
    // pause/unpause plane

    private void setPaused(boolean isPaused) {
        // Returning on no change keeps the animation from being restarted or freed twice.
        if(this.isPaused==isPaused)return;
        this.isPaused=isPaused;
        if(isPaused){
            if(pausedBtnAni==null)pausedBtnAni=world.pools.inOutAnimationXPool.obtain();
            pausedBtnAni.set(0,0.25f,0.3f,1,0.25f,0.2f);
        }else{
            pausedBtnAni=world.pools.freeInOutAnimationX(pausedBtnAni);
        }
    }

    //------------------------------------//
    // Touch Handler interface methods

    @Override
    public boolean tap(Vector2 touchPoint, boolean insideRadius) {
        // insideRadius chooses the 36-unit circle test; otherwise the looser 64-unit checkContains
        // is used. A tap on a moving plane pauses it. A tap on a stopped plane resumes it only if
        // its path still has points to follow. Either way the tap is consumed.
        if (!notTouchable&&(insideRadius?circle.contains(touchPoint):checkContains(touchPoint))) {
            startNew=false;
            holding=false;
            if(moving){ //pause
                moving=false;
                setPaused(true);
            }else if(path!=null&&path.pathAvailable()){ //unpause
                moving=true;
                setPaused(false);
            }
            return true;
        }
        return false;
    }

    @Override
    public void touchCanceled() {
        holding=false;
    }

    @Override
    public boolean touchDown(Vector2 touchPoint, int pointer,boolean insideRadius) {
        if (!notTouchable&&(insideRadius?circle.contains(touchPoint):checkContains(touchPoint))) {
            // Moves a playZoneIn plane into playZone so that it can be held and drawn.
            if(state!=playZone)state=playZone;
            touchPointer = pointer;
            holding = true;
            startNew = true;
            // Drag sampling restarts from the plane's centre.
            lastPoint.set(centerV);
            world.handler.sounds.vibrate(SoundHandler.vibrateTap);
            return true;
        }
        return false;
    }

    @Override
    public boolean drag(Vector2 touchPoint, int pointer) {
        // Only the pointer that started the hold can extend the path.
        if(holding&&!notTouchable&&touchPointer==pointer){
            if(startNew||path!=null) {
                // Number of 30-unit steps between the last path point and the finger. For example,
                // a finger 95 units away gives 3 steps.
                int interpol = (int)(lastPoint.dst(touchPoint) / 30f);
                float interpolStepAngle= MathUtils.atan2(touchPoint.y - lastPoint.y, touchPoint.x - lastPoint.x);
                float interpolStepDX= MathUtils.cos(interpolStepAngle)*30f;
                float interpolStepDY= MathUtils.sin(interpolStepAngle)*30f;
                // A move shorter than 30 units is still processed once, at the raw touch point.
                if(interpol==0)interpol=1;
                // With several steps, sampling restarts one step from lastPoint. At 95 units the
                // samples fall at 30, 60 and 90 along the line. Note that the caller's touchPoint
                // vector is modified.
                if(interpol>1){
                    touchPoint.set(lastPoint);
                    touchPoint.x += interpolStepDX;
                    touchPoint.y += interpolStepDY;
                }
                for(int i=0;i<interpol;i++){
                    startV.set(touchPoint);
                    // A sample reaching a connection entry finishes the path. Dragging ends, the
                    // plane resumes, a connect effect plays, and false is returned.
                    if(world.checkPathConnection(this,startV)){ //check connection with entry point
                        moving=true;
                        setPaused(false);
                        holding =false;
                        world.renderHandler.pathTrailEffect.splineConnectEffect(path,connection.getColorType()); //connection line color
                        return false;
                    }else {
                        // The path corrector can also end the drag. After that the plane moves
                        // only if a path remains and reports a moving state.
                        if(world.pathCorrector.pathCorrection(path,startV)){ //path corrector
                            holding =false;
                            if (path != null) {
                                path.updatePoint();
                                moving = path.getMovingState();
                            } else {
                                moving = false;
                            }
                            return false;
                        } else {
                            if (startNew) {
                                // While the finger stays within the plane's own circle, no path is
                                // started.
                                if (circle.contains(startV)) { //if we are moving inside the plane reset path start
                                    moving = false;
                                    lastPoint.set(centerV);
                                } else {
                                    // Leaving the circle starts a spline from the centre; the
                                    // point it returns becomes the next sampling origin.
                                    lastPoint.set(startNewPath(centerV, startV)); //create new path from point at center
                                    if(connection!=null)connection=null; //not needed anymore, will be building path by station or airport entry
                                    startNew = false;
                                    moving = true;
                                    setPaused(false);
                                }
                            }else if (startV.dst(lastPoint) >= 30f) { //if we are following path
                                lastPoint.set(path.add(startV, false));
                            }
                        }
                    }
                    // Advances to the next 30-unit sample along the drag line.
                    touchPoint.add(interpolStepDX,interpolStepDY);
                }
                if (path != null) {
                    moving = path.getMovingState(); //reduce moving if path dosen't contain points to drag
                    path.updatePoint();
                }
                // True tells the caller the drag was consumed and the hold continues.
                return true;
            }
        }
        return false;
    }

    @Override
    public void dragStop(int pointer) {
        // Ignored unless the plane is held in playZone by the same pointer.
        if(holding&&state==playZone&&touchPointer==pointer){
            startNew=false;
            holding=false;
        }
    }

    //------------------------------------//
    // path methods

    public void startNewPath(Vector2 p1, Vector2 p2, int direction){
        // Straight-path overload, used by runways for fixed moves. A spline is released first so
        // that a StraightPath can be reused or obtained.
        if(path instanceof SplinePath) path =world.pools.freePath(path);
        if(path==null) path =world.pools.straightPathPool.obtain();
        path.startNew(p1,p2,direction);
        moving=true;
    }

    /**
     * Spline overload, used for finger-drawn paths. It returns the last point added, which drag
     * stores as lastPoint.
     */
    public Vector2 startNewPath(Vector2 p1, Vector2 p2){
        if(path instanceof StraightPath) path=world.pools.freePath(path);
        if(path==null)path=world.pools.splinePathPool.obtain();
        // The path line is coloured by the plane's current task.
        path.setHoldingColor(StationNames.colors[tasks.currentTask]);

        Vector2 corner=world.pathCorrector.cornerEntryCorrection(p1); //station entry corner points
        // When p1 lies at a station-entry corner, the path goes through that corner first and p2
        // is appended after it.
        if(corner!=null){path.startNew(p1, corner, true);return path.add(p2, false);}
        return path.startNew(p1,p2,false);
    }

    //------------------------------------//

    public void update(Array<Collidable> collidableArray){
        // Runs once per tick. The VIP countdown comes first, so it continues even for a broken
        // plane. When it expires, VIP status and its animation are dropped and the world is told
        // the plane is late.
        if(isVip) //vip timer runs only outside the fly zone and takeoff states
            if((state&vipNotUpdatingState)==0)
                if(--timer<=0){
                    isVip=false;
                    drawVipTimer=false;
                    vipTimerAni=world.pools.freeInOutAnimationX(vipTimerAni);
                    world.airplaneLate(this);
                }

        // A broken plane neither moves nor calls its connection.
        if(brokenState>0)return;

        if(moving){
            // The previous position is saved so that a blocked move can be undone.
            float lastX=centerV.x;
            float lastY=centerV.y;

            // changePath is true once the path end has been reached.
            boolean changePath = path.move(centerV, movingSpeed);
            circle.setPosition(centerV);

            // Tests every Collidable except this plane. The first overlap stops the move.
            if(collidable) {    //update collision
                for (int i = 0; i < collidableArray.size; i++) {
                    Collidable collidable=collidableArray.get(i);
                    if (collidable != this&& collidable.checkCollision(circle)) {
                        centerV.set(lastX, lastY); //return to let circle be collided and avoid = position
                        circle.setPosition(lastX,lastY);
                        // Rewinds the path by the same distance that move advanced it.
                        path.moveBack(movingSpeed);
                        updatePosition(lastX,lastY,path.angle);

                        // Only the first tick of a collision records the blocker and its colour;
                        // later blocked ticks just return.
                        if(!isCollided){
                            collidePlane=collidable;

                            //update collision sprite
                            collisionSprite.setCenter(lastX,lastY);
                            setCollided(true);
                            if(collidable instanceof Airplane){
                                Airplane otherPlane=(Airplane)collidable;
                                if(otherPlane.isCollided&&otherPlane.collidePlane==this){  //crashed
                                    setCollideSpriteColor(crashColor);
                                    otherPlane.setCollideSpriteColor(crashColor);
                                }else{
                                    setCollideSpriteColor(stopColor);
                                }
                                if(!(isCrashed&&otherPlane.isCrashed)) { //ignore already crashed collisions
                                    // A crash needs world.checkBroken, both planes in playZone,
                                    // and each plane blocked by the other. It is reported at the
                                    // midpoint; for example, planes at (100,200) and (140,220)
                                    // crash at (120,210).
                                    if (world.checkBroken && state == playZone && otherPlane.state == playZone && otherPlane.isCollided && otherPlane.collidePlane == this) { //crashed
                                        isCrashed = true;
                                        otherPlane.isCrashed = true;
                                        world.airplaneCrash((centerV.x+otherPlane.centerV.x)/2, (centerV.y+otherPlane.centerV.y)/2);
                                    }
                                }
                            }else{
                                setCollideSpriteColor(stopColor);
                            }
                        }
                        // Returning skips scaling and the path-end check. moving stays true, so
                        // the move is retried next tick.
                        return;
                    }
                }
            }
            // The collision clears as soon as a move succeeds without overlap.
            if(isCollided)setCollided(false);

            updatePosition(centerV.x,centerV.y,path.angle);

            //update scale
            if(scalingOn){
                // The step grows with speed. For example, at speed 4 with scaleChange 0.004, scale
                // drops by 0.016 per tick, so going from 1.4 to 1 takes 25 ticks.
                if(scaleIncrement){
                    scale+=scaleChange*movingSpeed;
                    if(scale>=scaleTarget){
                        scale=scaleTarget;
                        scalingOn=false;
                    }
                } else {
                    scale-=scaleChange*movingSpeed;
                    if(scale<=scaleTarget){
                        scale=scaleTarget;
                        scalingOn=false;
                    }
                }
                sprite.setScale(scale);
                shadowSprite.setScale(scale);
                lightSprite.setScale(scale);
                lightBlinkSprite.setScale(scale);
            }

            // The path is freed and the next drag starts fresh. A connection may now move the
            // plane on, and its handle may assign a new path.
            if (changePath) {   //reached path end
                moving=false;
                path=world.pools.freePath(path); //free path
                startNew=true;
                if (connection != null) //update when path end found
                    connection.handle(this); //might have found station entry and consume this path, which will prevent after checks.
            }
        }else{
            // A stopped plane in stationZone counts down taskTimer. In waitingState it polls its
            // connection every tick.
            if(connection!=null){
                if (state == stationZone) {
                    if (--taskTimer <= 0) {
                        connection.handle(this);
                    }
                }else if((state&waitingState)!=0)
                    connection.handle(this);
            }
        }
    }

    /**
     * Acts only on a change. Clearing a collision also forgets the blocker and returns the
     * animation to the pool.
     */
    private void setCollided(boolean collided){
        if(collided==isCollided)return;
        isCollided=collided;
        if(collided){
            if(collisionAni==null)collisionAni=world.pools.inOutAnimationXPool.obtain();
            collisionAni.set(0,0.5f,0.3f,1,0.5f,0.2f);
        }else {
            collidePlane=null;
            collisionAni=world.pools.freeInOutAnimationX(collisionAni);
        }
    }

    private void setCollideSpriteColor(Color color){
        // Keeps the current alpha, which drawShadow sets from collisionAni each frame.
        collisionSprite.setColor(color.r,color.g,color.b,collisionSprite.getColor().a);
    }

    @Override
    public boolean checkCollision(Circle circle){ //Collidable interface method
        // Other planes call this from their own update to test circle overlap.
        return this.circle.overlaps(circle);
    }

    public void drawPath(LineRenderer renderer,float delta){
        // Paths are drawn only in playZone; holding changes how path.draw renders them.
        if(state==playZone){
            if(path != null)
                path.draw(renderer,holding,delta);
        }
    }

    //------------------------------------//
    // OTHER methods

    public void setState(int state){
        // Derives every state-dependent flag at once. Only playZone and playZoneIn stay touchable;
        // stationZone and flyZone are hidden.
        this.state=state;
        collidable=(state&collidingState)!=0;
        notTouchable=state!=playZone&&state!=playZoneIn;
        drawable=(state&notDrawingState)==0;

        tasks.showIcon((state& drawTaskIconState)!=0);
        drawVipTimer=isVip&&((state&drawVipTimerState)!=0||(state==transitIn&&(connection instanceof TakeoffRunway)));
        //if it was vip out of station, put vip timer back on rumway
        movingSpeed=(state& fastSpeedState)!=0?4:2;

        // Fast states and flyZone are flagged to draw above the others.
        drawOnTop=(state & drawOnTopState)!=0;
    }

    private boolean checkContains(Vector2 point){
        // Squared distance against 64*64. For example, dx 40 and dy 50 give 4100, which is just
        // outside 4096.
        float dx = centerV.x-point.x;
        float dy = centerV.y-point.y;
        return (dx * dx + dy * dy) <= maxTouchRadius;
    }

    /**
     * Light sprites are only rotated here; drawLight centres them. The shadow sits at (+4,-4) and
     * moves a further (scale-1)*60 each way; for example, scale 1.5 adds (30,-30).
     */
    private void updatePosition(float x,float y,float angle){
        this.angle=angle;
        circle.setPosition(x,y);
        sprite.setRotation(angle);
        sprite.setCenter(x,y);
        shadowSprite.setRotation(angle);
        shadowSprite.setCenter(x+4,y-4);
        if(scale!=1f)shadowSprite.translate((scale-1f)*60,-(scale-1f)*60);
        lightSprite.setRotation(angle);
        lightBlinkSprite.setRotation(angle);
    }

    public int getTaskIconIndex(float delta) {
        // The icon blinks only while the plane is stopped in playZone or playZoneIn. Every 0.65 s
        // it switches to currentTask+6 and back.
        if (!moving && (state == playZone || state == playZoneIn)){
            iconChangeTime-=delta;
            if(iconChangeTime<=0){
                iconChangeTime= 0.65f;
                iconBlinked=!iconBlinked;
            }
            return iconBlinked?tasks.currentTask+6:tasks.currentTask;
        }else return tasks.currentTask;
    }

    public void drawLight(SpriteBatch batch){
        if(!drawable)return;
        // Counts down per call, not per second, and toggles the light every 30 calls.
        if(--blinkTimer<=0){
            blinkTimer= 30;
            blinkOn=!blinkOn;
        }
        // The collision sprite is drawn here at half of its current alpha, on top of its
        // shadow-pass draw.
        if(isCollided)collisionSprite.draw(batch,0.5f);
        Sprite sprite=blinkOn?lightSprite:lightBlinkSprite;
        sprite.setCenter(centerV.x,centerV.y);
        sprite.draw(batch);
    }

    public void drawShadow(SpriteBatch batch, float delta){
        if(!drawable)return;
        // collisionAni is never null here, because setCollided(true) obtains it.
        if(isCollided){
            collisionSprite.setAlpha(collisionAni.updateValue(delta));
            collisionSprite.draw(batch);
        }
        shadowSprite.draw(batch);
    }

    public void draw(SpriteBatch batch){
        if(drawable)
            sprite.draw(batch);
    }

    //------------------------------------//
    // scale

    public void setScale(float startScale,float scaleChange,float scaleTarget) {
        // A scaleChange of 0 turns scaling off and leaves the previous scale values in place.
        // Otherwise the direction comes from comparing start with target.
        scalingOn=scaleChange!=0;
        if(scalingOn) {
            this.scale=startScale;
            this.scaleChange=scaleChange;
            this.scaleTarget=scaleTarget;
            scaleIncrement=startScale<scaleTarget;
        }
    }

    //------------------------------------//

    public static class Tasks{
        /**
         * Index of the plane's current task; it selects the path colour and the icon.
         */
        public int currentTask;
        /**
         * Fixed capacity of 5 task slots, reused across flights.
         */
        public final int[] taskList;
        public int reward;
        public int totalTasks;
        public int taskDone;

        public boolean drawIcon;
        private float animTimer;
        public float iconSize;
        private int animState;
        private boolean showing;

        private Tasks() {
            animState=0;/*
            -1 - nothing
            0 - scaling down
            1 - scaling up
            */
            taskList = new int[5];
        }

        private void showIcon(boolean showIt){
            // Acts only on a change. Hiding an icon that is not being drawn does nothing. Showing
            // starts the timer at 0 to grow the icon; hiding starts it at 1 to shrink it.
            if(showIt==showing)return;
            showing=showIt;
            if(drawIcon||showIt){
                animState=showIt?1:0;
                drawIcon=true;
                animTimer=showIt?0:1;
            }
        }

        /**
         * Called per frame with seconds elapsed. Shrinking is linear and takes 1/8 s. Growing
         * takes 1/5 s through swingOut, which overshoots past full size before settling.
         */
        public float updateAnim(float delta){
            switch (animState){
                case -1: return iconSize;
                case 0:
                    animTimer-=delta*8f;
                    if(animTimer<=0){
                        animState=-1;
                        iconSize=0;
                        drawIcon=false;
                    }else
                        iconSize=animTimer*TaskIconRenderer.TASK_ICON_SIZE;
                    break;
                case 1:
                    animTimer+=delta*5f;
                    if(animTimer>=1){
                        animState=-1;
                        iconSize=TaskIconRenderer.TASK_ICON_SIZE;
                    }else
                        iconSize=Interpolation.swingOut. apply(animTimer)*TaskIconRenderer.TASK_ICON_SIZE;
                    break;
            }
            return iconSize;
        }

        /**
         * Hides the icon at once, with no shrink animation.
         */
        private void reset(){
            showing=false;
            drawIcon=false;
            animState=-1;
            iconSize=0;
        }

    }

}
