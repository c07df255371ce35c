/*
 * Runs a towing station: the player drags a path from the station to a broken airplane, and one of
 * the station's vehicles follows that path, repairs the airplane and comes back into service.
 * setData loads level values and places the start point, slot icons and logo for one of four
 * facing directions. touchDown, drag and dragStop form one gesture that builds a SplinePath on the
 * chosen vehicle and either dispatches it or discards it. The world calls update each tick to move
 * dispatched vehicles, detect collisions and count down repair time, and the draw and vertex
 * methods render the station and its vehicles in separate passes. availableVehicleCount is shared
 * state: dispatching lowers it, and finishing or freeing a vehicle raises it.
 */
package com.belnenex.airportcontrol2.world.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.graphics.LineRenderer;
import com.belnenex.airportcontrol2.utils.math.RectX;
import com.belnenex.airportcontrol2.values.StationNames;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;
import com.belnenex.airportcontrol2.world.render.VerticesGenerator;
import com.belnenex.airportcontrol2.world.ui.TowingStationUi;
import com.belnenex.airportcontrol2.world.utils.Collidable;
import com.belnenex.airportcontrol2.world.utils.RadialProgressBar;
import com.belnenex.airportcontrol2.world.utils.SplinePath;
import com.belnenex.airportcontrol2.world.utils.TouchHandler;

/**
 * Acts as a touch target for building paths and as a Collidable whose dispatched vehicles block
 * other entities.
 */
public class TowingStation extends Entity implements TouchHandler, Collidable {
    //sprites constants and regions
    static final int logoSize = 42;

    //station position and logs,etc
    public final Vector2 slotIconPos;
    public final Vector2 logoPos;
    private final TextureRegion radialBg;
    private final Vector2 startPoint;
    public final Vehicle[] vehicles;
    private final RadialProgressBar radialProgressBar;

    //world ref
    GameWorld world;
    public TowingStationUi stationUi;


    //Data and touch board
    private final Vector2 lastPoint;
    private final Vector2 startV;
    private final RectX touchArea;
    TowingStationData data;
    /**
     * openSlots also serves as the index of the next vehicle that openSlot unlocks, so it must
     * stay below vehicles.length while slots remain to be opened.
     */
    public int totalSlots, openSlots;
    public int openSlotCost, taskTime;
    public int movingSpeed;
    /**
     * True from touchDown until the first path point outside the station is recorded, which means
     * the vehicle has no path yet.
     */
    private boolean startNew;

    //other
    public boolean newSlotAvailable;
    /**
     * holding is true only while a gesture owns activeVehicle, and pointer records which touch
     * pointer started that gesture so that other fingers are ignored.
     */
    private boolean holding;
    private Vehicle activeVehicle;
    private int availableVehicleCount;
    private int pointer;

    public TowingStation(GameWorld world, Pool<Vector2> vector2Pool) {
        this.world = world;
        touchArea = new RectX();
        startPoint = new Vector2();
        lastPoint = new Vector2();
        startV = new Vector2();

        //region set and vehicles
        slotIconPos = new Vector2();
        logoPos = new Vector2();
        // All vehicles share these atlas regions, and each Vehicle wraps them in its own Sprites.
        TextureAtlas.AtlasRegion vehicleBody = world.atlas.findRegion("vehicle");
        TextureAtlas.AtlasRegion vehicleBodyRed = world.atlas.findRegion("collision_alert_circle");
        TextureAtlas.AtlasRegion vehicleShadow = world.atlas.findRegion("vehicle_shadow");
        TextureAtlas.AtlasRegion vehicleLight = world.atlas.findRegion("vehicle_light");
        radialProgressBar = new RadialProgressBar(world.atlas.findRegion("radial_green"));
        radialBg = world.atlas.findRegion("radial_red");
        // Two vehicles are created up front, and unlocking a slot only flips flags on an existing
        // one.
        vehicles = new Vehicle[]{
                new Vehicle(0, this, vector2Pool, vehicleBody,
                        vehicleBodyRed, vehicleShadow, vehicleLight),
                new Vehicle(1, this, vector2Pool, vehicleBody,
                        vehicleBodyRed, vehicleShadow, vehicleLight),
        };
    }

    public TowingStation setData(TowingStationData stationData, LevelData levelData) {
        super.setData(stationData);
        data = stationData;
        // StationNames.towing picks this station type's entry in every per-station level array, the
        // same index used for StationNames.colors.
        totalSlots = levelData.totalSlots[StationNames.towing];
        openSlots = levelData.openSlots[StationNames.towing];
        openSlotCost = levelData.slotBaseCost[StationNames.towing];
        movingSpeed = 2;
        taskTime = levelData.serviceTime[StationNames.towing];
        availableVehicleCount = levelData.openSlots[StationNames.towing];
        // The first availableVehicleCount vehicles start unlocked and idle. Resetting moving and
        // airplane and freeing each path clears any state left from an earlier level.
        for (int i = 0; i < vehicles.length; i++) {
            vehicles[i].available = vehicles[i].unlocked = i < availableVehicleCount;
            vehicles[i].moving = false;
            vehicles[i].airplane = null;
            vehicles[i].freeSrc();
        }
        // Half the length of the slot-icon row, used to center it on the station: n icons 52 wide
        // with 4-unit gaps take 56n-4 units, so 2 slots give (112-4)/2 = 54.
        float beltSize = (totalSlots * 56 - 4) / 2f;
        touchArea.set(x, y, w, h);
        // Direction 0 puts the path start 50 units inside the right edge, 2 mirrors it on the
        // left, 1 puts it near the bottom and 3 near the top, and the icon row and logo follow the
        // same side.
        switch (stationData.direction) {
            case 0:
                startPoint.set(x + w - 50, y + h / 2f);
                slotIconPos.set(x + 12, y + h / 2f - beltSize);
                logoPos.set(x + w - 40 - logoSize, y + h / 2f - logoSize / 2f);
                break;
            case 1:
                startPoint.set(x + w / 2f, y + 50);
                slotIconPos.set(x + w / 2f - beltSize, y + h - 12 - 52);
                logoPos.set(x + w / 2f - logoSize / 2f, y + 40);
                break;
            case 2:
                startPoint.set(x + 50, y + h / 2f);
                slotIconPos.set(x + w - 12 - 52, y + h / 2f - beltSize);
                logoPos.set(x + 40, y + h / 2f - logoSize / 2f);
                break;
            case 3:
                startPoint.set(x + w / 2f, y + h - 50);
                slotIconPos.set(x + w / 2f - beltSize, y + 12);
                logoPos.set(x + w / 2f - logoSize / 2f, y + h - 40 - logoSize);
                break;
        }
        return this;
    }

    /**
     * Advances every vehicle once per tick, passing along the world's collidables so vehicles can
     * stop when they hit something.
     */
    public void update(Array<Collidable> entities) {
        for (Vehicle vehicle : vehicles) vehicle.update(entities);
    }

    /**
     * A tap anywhere handled by this station opens its management UI.
     */
    @Override
    public boolean tap(Vector2 v, boolean insideRadius) {
        world.ui.towingStationUi.open(this);
        return true;
    }

    @Override
    public boolean touchDown(Vector2 v, int p, boolean insideRadius) {
        // A touch inside the station is always consumed, even when no vehicle is free, so it
        // cannot reach entities underneath.
        if (touchArea.contain(v)) {
            if (availableVehicleCount > 0) {
                activeVehicle = null;
                holding = false;
                // Picks the first vehicle that is both unlocked and idle, clears any leftover
                // path, and arms a new gesture from startPoint.
                for (Vehicle vehicle : vehicles) {
                    if (vehicle.available && vehicle.unlocked) {
                        activeVehicle = vehicle;
                        activeVehicle.freeSrc();
                        activeVehicle.moving = false;
                        holding = true;
                        startNew = true;
                        pointer = p;
                        lastPoint.set(startPoint);
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void touchCanceled() {
        activeVehicle = null;
        holding = false;
    }

    /**
     * Grows the held vehicle's path as the finger moves, checking each sampled point for a broken
     * airplane or for a path correction that cancels the gesture.
     */
    @Override
    public boolean drag(Vector2 v, int p) {
        if (holding && pointer == p && activeVehicle != null) {
            // While the finger is still over the station, nothing is recorded.
            if (touchArea.contain(v)) {
                return true;
            } else {
                // path points are placed every 30 units along the drag
                int steps = (int) (lastPoint.dst(v) / 30f);
                float ang = MathUtils.atan2(v.y - lastPoint.y, v.x - lastPoint.x);
                float stepX = MathUtils.cos(ang) * 30f;
                float stepY = MathUtils.sin(ang) * 30f;

                // Example: lastPoint (0,0) and v (95,0) give steps 3, so v is moved back to (30,0)
                // and points (30,0), (60,0) and (90,0) are checked. A move shorter than 60 units
                // is checked once at the finger itself.
                if (steps == 0) steps = 1;
                if (steps > 1) {
                    v.set(lastPoint);
                    v.x += stepX;
                    v.y += stepY;
                }
                for (int i = 0; i < steps; i++) {
                    startV.set(v);
                    // startV is a scratch copy, so the hit test and path calls cannot disturb v,
                    // which the loop advances by one step each pass.
                    Airplane airplaneHit = world.checkBrokenAirplaneConnection(startV);
                    if (airplaneHit != null) { //airplane
                        // If the first point outside the station already lands on an airplane, the
                        // path must be started before closePath can finish it.
                        if (startNew) {
                            lastPoint.set(activeVehicle.startNew(startPoint, startV, false));
                            startNew = false;
                        }
                        // The path ends at the airplane's center, and the vehicle is marked busy
                        // and moving, with one fewer vehicle left to hand out.
                        activeVehicle.closePath(airplaneHit.centerV);
                        activeVehicle.airplane = airplaneHit;
                        activeVehicle.isCollided = false;
                        activeVehicle.available = false;
                        activeVehicle.moving = true;
                        activeVehicle.timer = taskTime;
                        availableVehicleCount--;
                        holding = false;
                        // The connect effect runs before activeVehicle is cleared because it takes
                        // the vehicle as an argument.
                        world.renderHandler.pathTrailEffect.splineConnectEffect(activeVehicle, StationNames.towing);
                        activeVehicle = null;
                        return false;
                    }
                    // If the path corrector reports true, the gesture ends and the partial path is
                    // freed, so the vehicle stays available.
                    if (world.pathCorrector.pathCorrection(activeVehicle, startV)) {
                        holding = false;
                        activeVehicle.freeSrc();
                        activeVehicle = null;
                        return false;
                    }
                    // The path starts at the first sampled point outside the station, and points
                    // still inside it leave lastPoint at startPoint.
                    if (startNew) {
                        if (touchArea.contain(startV)) {
                            lastPoint.set(startPoint); //dont change anything
                        } else {
                            lastPoint.set(activeVehicle.startNew(startPoint, startV, false));
                            startNew = false;
                        }
                    } else if (startV.dst(lastPoint) >= 30f) {
                        // Later points are added only when they are at least 30 units from the
                        // previous one, which keeps spacing even when drag events arrive close
                        // together.
                        lastPoint.set(activeVehicle.add(startV, false));
                    }
                    v.add(stepX, stepY);
                }
                // Called once after all of this event's points are added, rather than once per
                // point.
                activeVehicle.updatePoint();
            }
            return true;
        }
        return false;
    }

    /**
     * Lifting the finger without reaching an airplane discards the path and leaves the vehicle
     * available.
     */
    @Override
    public void dragStop(int p) {
        if (holding) {
            holding = false;
            activeVehicle.freeSrc();
            activeVehicle = null;
        }
    }

    /**
     * Only dispatched vehicles (unlocked and not available) count as obstacles, and each is tested
     * with its 27-unit circle.
     */
    @Override
    public boolean checkCollision(Circle circle) {
        for (Vehicle vehicle : vehicles)
            if (vehicle.unlocked
                    && !vehicle.available && vehicle.circle.overlaps(circle))
                return true;
        return false;
    }

    /**
     * Draws the path being dragged, highlighted as active, and the paths of dispatched vehicles
     * until their destination is reached, after which the line disappears.
     */
    public void drawPaths(LineRenderer lineRenderer, float delta) {
        for (Vehicle vehicle : vehicles)
            if (vehicle.unlocked)
                if ((vehicle.available && activeVehicle == vehicle)
                        || (!vehicle.available && !vehicle.destReached))
                    vehicle.draw(lineRenderer, activeVehicle == vehicle, delta);
    }

    public void drawVehiclesShadow(SpriteBatch batch) {
        for (Vehicle vehicle : vehicles) vehicle.drawShadow(batch);
    }

    public void drawVehicles(SpriteBatch batch) {
        for (Vehicle vehicle : vehicles) vehicle.drawVehicle(batch);
    }

    public void drawLights(SpriteBatch batch) {
        for (Vehicle vehicle : vehicles) vehicle.drawLight(batch);
    }

    /**
     * Releases every vehicle's path and drops its airplane reference without changing availability
     * or counts.
     */
    public void freeSrc() {
        for (Vehicle vehicle : vehicles) {
            vehicle.freeSrc();
            vehicle.airplane = null;
        }
    }

    /**
     * Draws the entry base at a direction-specific offset from the station's corner. Directions 1
     * and 3 swap the region's width and height because the base is drawn rotated.
     */
    public void drawEntryBase(SpriteBatchX batch, TextureRegion base) {
        float x = this.x, y = this.y;
        float w = base.getRegionWidth(), h = base.getRegionHeight();
        switch (direction) {
            case 0:
                x += 118f;
                y += 28f;
                break;
            case 1:
            case 3:
                h = base.getRegionWidth();
                x += 28f;
                if (direction == 1) {
                    y = this.y;
                    w = base.getRegionHeight();
                    batch.drawX(base, x, y, w, h, false, false, true, true);
                } else {
                    y = y + 118;
                    w = base.getRegionHeight();
                    batch.drawX(base, x, y, w, h, false, false, true, false);
                }
                return;
            case 2:
                x = this.x;
                y += 28f;
                batch.drawX(base, x, y, w, h, true, true, false, false);
                return;
        }
        batch.drawX(base, x, y, w, h, false, false, false, false);
    }

    /**
     * Places the base light like drawEntryBase but mirrored against the far edge for directions 1
     * and 2, and returns the next free index in vertices.
     */
    public int insertBaseLight(float[] vertices, int idx, TextureRegion base) {
        float x = this.x, y = this.y;
        float w = base.getRegionWidth(), h = base.getRegionHeight();
        switch (direction) {
            case 0:
                x += 118f;
                y += 11f;
                break;
            case 1:
            case 3:
                h = base.getRegionWidth();
                x += 11f;
                if (direction == 1) {
                    // Example: with a station height of 300 and a rotated height of 40, the light
                    // sits at y + 300 - 118 - 40 = y + 142.
                    y += this.h - 118f - h;
                    w = base.getRegionHeight();
                    idx = VerticesGenerator.insert(vertices, idx, base, x, y, w, h,
                            false, false, true, true);
                } else {
                    y += 118f;
                    w = base.getRegionHeight();
                    idx = VerticesGenerator.insert(vertices, idx, base, x, y, w, h,
                            false, false, true, false);
                }
                return idx;
            case 2:
                x += this.w - 118f - w;
                y += 11f;
                idx = VerticesGenerator.insert(vertices, idx, base, x, y, w, h,
                        true, true, false, false);
                return idx;
        }
        idx = VerticesGenerator.insert(vertices, idx, base, x, y, w, h,
                false, false, false, false);
        return idx;
    }

    /**
     * The four booleans passed to VerticesGenerator.insert are, in order, flipX, flipY, rotate and
     * invOrder. Direction 2 flips both axes, 1 and 3 rotate, and only 1 also inverts the order.
     */
    public int insertTopVertices(float[] vertices, int idx, TextureRegion base, TextureRegion logo) {
        boolean flipX = false, flipY = false, rotate = false, invOrder = false;
        switch (direction) {
            case 1:
                rotate = invOrder = true;
                break;
            case 2:
                flipX = flipY = true;
                break;
            case 3:
                rotate = true;
                break;
        }
        idx = VerticesGenerator.insert(vertices, idx, base, x, y, w, h,
                flipX, flipY, rotate, invOrder);
        // The logo is written after the base so that it follows it in the vertex array.
        idx = VerticesGenerator.insert(vertices, idx, logo, logoPos.x, logoPos.y, logoSize, logoSize);
        return idx;
    }

    /**
     * Uses the same direction-to-flag mapping as insertTopVertices so that the fixed light lines
     * up with the station body.
     */
    public int insertFixedLightVertices(float[] vertices, int idx, TextureRegion fixedLight) {
        boolean flipX = false, flipY = false, rotate = false, invOrder = false;
        switch (direction) {
            case 1:
                rotate = invOrder = true;
                break;
            case 2:
                flipX = flipY = true;
                break;
            case 3:
                rotate = true;
                break;
        }
        idx = VerticesGenerator.insert(vertices, idx, fixedLight, x, y, w, h,
                flipX, flipY, rotate, invOrder);
        return idx;
    }

    /**
     * Caches the result in newSlotAvailable so the UI can read it without passing money again.
     */
    public boolean checkNewSlotAvailability(int money) {
        newSlotAvailable = openSlots < totalSlots && money >= openSlotCost;
        return newSlotAvailable;
    }

    /**
     * Unlocks the next vehicle in index order and charges openSlotCost, and does nothing when
     * every slot is open or the world reports too little money.
     */
    public boolean openSlot() {
        if (openSlots >= totalSlots) return false;
        if (world.hasMoney(openSlotCost, true)) {
            // Example: with openSlots 1, vehicles[1] is unlocked and made available, openSlots
            // becomes 2 and one more vehicle can be dispatched.
            vehicles[openSlots].unlocked = true;
            vehicles[openSlots].available = true;
            openSlots++;
            availableVehicleCount++;
            world.addMoney(-openSlotCost);
            return true;
        }
        return false;
    }

    /**
     * A towing vehicle that follows its inherited spline path to a broken airplane, waits there
     * for the station's task time, and then becomes available again.
     */
    public static class Vehicle extends SplinePath {
        //sprites
        final Sprite sprite;
        final Sprite shadowSprite;
        final Sprite collideSprite;
        final Sprite lightSprite;
        /**
         * Collision circle of radius 27 that follows centerV, a little larger than the 50-unit
         * sprite.
         */
        final Circle circle;
        public final int index;
        public int timer;
        final Vector2 centerV;
        public boolean available, unlocked, moving;
        int collideAnimationStat;
        float collideAlpha;
        public boolean isCollided;
        public Airplane airplane;
        private final TowingStation station;

        Vehicle(int index, TowingStation station, Pool<Vector2> vector2Pool, TextureRegion region, TextureRegion
                collideRegion, TextureRegion shadowRegion, TextureRegion lightRegion) {
            super(vector2Pool);
            this.index = index;
            this.station = station;
            circle = new Circle(0, 0, 27f);
            centerV = new Vector2();
            sprite = new Sprite(region);
            sprite.setSize(50, 50);
            sprite.setOriginCenter();

            // The shadow and alert sprites copy the body sprite's 50-unit size and centered
            // origin, then swap in their own regions.
            shadowSprite = new Sprite(sprite);
            shadowSprite.setRegion(shadowRegion);
            collideSprite = new Sprite(sprite);
            collideSprite.setRegion(collideRegion);
            lightSprite = new Sprite();
            lightSprite.setSize(100, 100);
            lightSprite.setOriginCenter();
            lightSprite.setRegion(lightRegion);
            // The path takes the towing color from the same StationNames index that the station
            // uses for level data.
            setHoldingColor(StationNames.colors[StationNames.towing]);
        }

        /**
         * Only dispatched vehicles do work: while moving they step along the path, and once parked
         * they count the repair timer down.
         */
        void update(Array<Collidable> entities) {
            if (unlocked && !available) {
                if (moving) {
                    // The position before the step is kept so that a collision can undo it.
                    float prevX = centerV.x, prevY = centerV.y;
                    boolean destReached = move(centerV, station.movingSpeed);
                    circle.setPosition(centerV);
                    for (int i = 0; i < entities.size; i++) {
                        Collidable collidable = entities.get(i);
                        // The station itself is skipped because its checkCollision would report
                        // this same vehicle.
                        if (collidable != station) {
                            if (collidable.checkCollision(circle)) {
                                // On a hit the position and circle return to the previous point
                                // and the path is stepped back, so the vehicle never ends a tick
                                // overlapping another entity.
                                centerV.set(prevX, prevY);
                                circle.setPosition(prevX, prevY);
                                moveBack(station.movingSpeed);
                                if (!isCollided) {
                                    collideSprite.setCenter(prevX, prevY);
                                    isCollided = true;
                                    collideAnimationStat = 0;
                                    collideAlpha = 0;
                                }
                                // Touching the target airplane counts as arrival, and the loop
                                // goes on to check the remaining collidables.
                                if (collidable == airplane) {
                                    destReached = true;
                                    continue;
                                }
                                // Any other obstacle leaves the vehicle moving and its sprites
                                // where they were, so it tries again next tick.
                                return;
                            }
                        }
                    }
                    if (isCollided) isCollided = false;
                    sprite.setRotation(angle);
                    sprite.setCenter(centerV.x, centerV.y);
                    shadowSprite.setRotation(angle);
                    // The shadow is offset by (+4,-4) from the body to suggest height.
                    shadowSprite.setCenter(centerV.x + 4, centerV.y - 4);
                    lightSprite.setRotation(angle);
                    lightSprite.setCenter(centerV.x, centerV.y);
                    if (destReached) {
                        moving = false;
                        // The countdown starts at taskTime - 1 on arrival. For example, with
                        // taskTime 3 it runs 2, 1, 0 and the repair finishes on the second parked
                        // tick.
                        timer = station.taskTime - 1;
                    }
                } else {
                    // Refreshes this vehicle's slot in the station UI on each countdown tick, but
                    // only once the UI has been assigned.
                    timer--;
                    if (station.stationUi != null) station.stationUi.updateVehicleSlot(this);
                    // When the timer runs out the airplane is marked repaired with brokenState -1,
                    // its reward rises by 500, the vehicle returns to the pool and the broken icon
                    // is removed.
                    if (timer <= 0) {
                        airplane.brokenState = -1;
                        airplane.tasks.reward += 500;
                        available = true;
                        station.availableVehicleCount++;
                        station.world.renderHandler.taskIconRenderer.removeBrokenIconSprite(airplane);
                    }
                }
            }
        }

        void drawVehicle(SpriteBatch batch) {
            if (unlocked && !available) {
                sprite.draw(batch);
                // The progress ring appears only while parked. The sweep is 360 * timer /
                // taskTime, so timer 150 of 300 shows 180 degrees.
                if (!moving && timer >= 0) {
                    batch.draw(station.radialBg, centerV.x - 32, centerV.y - 32, 64, 64);
                    // Negative size drawn from the top-right corner (+32,+32) covers the same
                    // 64-unit box as the red background, mirrored on both axes.
                    station.radialProgressBar.draw(batch, centerV.x + 32, centerV.y + 32, -64, -64,
                            360 * (float) timer / (float) station.taskTime);
                }
            }
        }

        /**
         * Draws the pulsing collision alert under the shadow while isCollided is set, then the
         * shadow itself.
         */
        void drawShadow(SpriteBatch batch) {
            if (unlocked && !available) {
                if (isCollided) {
                    // Alpha rises and falls by 0.03 per draw and is clamped at 1 and 0, so each
                    // half of the pulse takes 34 frames.
                    if (collideAnimationStat == 0) {
                        collideAlpha += 0.03f;
                        if (collideAlpha >= 1f) {
                            collideAlpha = 1f;
                            collideAnimationStat = 1;
                        }
                    } else {
                        collideAlpha -= 0.03f;
                        if (collideAlpha <= 0f) {
                            collideAlpha = 0f;
                            collideAnimationStat = 0;
                        }
                    }
                    collideSprite.draw(batch, collideAlpha);
                }
                shadowSprite.draw(batch);
            }
        }

        /**
         * The light pass draws the vehicle light and repeats the progress ring so it stays visible
         * in that pass.
         */
        void drawLight(SpriteBatch batch) {
            if (unlocked && !available) {
                lightSprite.draw(batch);
                if (!moving && timer >= 0) {
                    station.radialProgressBar.draw(batch, centerV.x + 32, centerV.y + 32, -64, -64,
                            360 * (float) timer / (float) station.taskTime);
                }
            }
        }

        /**
         * Returns the vehicle to the station at once and sets the airplane's brokenState to 1.
         * airplane must be non-null here or the last line throws.
         */
        public void free() {
            available = true;
            moving = false;
            timer = 0;
            station.availableVehicleCount++;
            airplane.brokenState = 1;
        }
    }
}
