/*
 * Creates and owns the libGDX pools for airplanes, stations, runways, icons, paths, vectors and
 * animations, so game objects are reused rather than allocated during play. The factories capture
 * the world and atlas regions looked up once, so each airplane or icon made by a pool shares those
 * regions. fillPools pre-allocates objects. The free methods clear an object's references to other
 * pooled objects and return each object to its matching pool; freeAll also empties the world's
 * lists.
 */
package com.belnenex.airportcontrol2.world.helper;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.belnenex.airportcontrol2.utils.animations.InOutAnimationX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.entities.Airplane;
import com.belnenex.airportcontrol2.world.entities.LandingRunway;
import com.belnenex.airportcontrol2.world.entities.Runway;
import com.belnenex.airportcontrol2.world.entities.Station;
import com.belnenex.airportcontrol2.world.entities.TakeoffRunway;
import com.belnenex.airportcontrol2.world.entities.TowingStation;
import com.belnenex.airportcontrol2.world.render.sprite.BrokenIconSprite;
import com.belnenex.airportcontrol2.world.utils.PathInterface;
import com.belnenex.airportcontrol2.world.utils.SplinePath;
import com.belnenex.airportcontrol2.world.utils.StraightPath;

public class PoolHandler {
    public final Pool<Vector2> vector2Pool;
    public final Pool<Airplane> airplanePool;
    public final Pool<Station> stationPool;
    public final Pool<TowingStation> towingStationPool;
    public final Pool<LandingRunway> landingRunwayPool;
    public final Pool<TakeoffRunway> takeoffRunwayPool;
    public final Pool<BrokenIconSprite> brokenIconSpritePool;
    public final Pool<SplinePath> splinePathPool;
    public final Pool<StraightPath> straightPathPool;
    public final Pool<InOutAnimationX> inOutAnimationXPool;

    public PoolHandler(final GameWorld world) {

        // Both regions are looked up once here and captured by the factories below, instead of
        // being looked up per object.
        final TextureRegion alertBGRegion = world.atlas.findRegion("collision_alert_circle");
        final TextureRegion brokenIconSpriteRegion = world.atlas.findRegion("emergency_logo");

        // The second argument is the most free objects a pool keeps; objects freed beyond that are
        // dropped and not reused.
        vector2Pool = new Pool<Vector2>(150,200) {
            @Override
            protected Vector2 newObject() {
                return new Vector2();
            }
        };

        airplanePool = new Pool<Airplane>(24,32) {
            @Override
            protected Airplane newObject() {
                return new Airplane(world,alertBGRegion);
            }
        };

        stationPool = new Pool<Station>(8,8) {
            @Override
            protected Station newObject() {
                return new Station(world);
            }
        };

        towingStationPool = new Pool<TowingStation>(4,4) {
            @Override
            protected TowingStation newObject() {
                // Towing stations and spline paths are given the shared vector pool, so they draw
                // their vectors from the same 200-object limit.
                return new TowingStation(world, vector2Pool);
            }
        };

        landingRunwayPool = new Pool<LandingRunway>(4,4) {
            @Override
            protected LandingRunway newObject() {
                return new LandingRunway(world);
            }
        };

        takeoffRunwayPool = new Pool<TakeoffRunway>(4,4) {
            @Override
            protected TakeoffRunway newObject() {
                return new TakeoffRunway(world);
            }
        };

        brokenIconSpritePool = new Pool<BrokenIconSprite>(4,4) {
            @Override
            protected BrokenIconSprite newObject() {
                return new BrokenIconSprite(brokenIconSpriteRegion);
            }
        };

        splinePathPool = new Pool<SplinePath>(12,16) {
            @Override
            protected SplinePath newObject() {
                return new SplinePath(vector2Pool);
            }
        };

        straightPathPool =  new Pool<StraightPath>(12,16) {
            @Override
            protected StraightPath newObject() {
                return new StraightPath();
            }
        };

        // Uses the global reflection-based pool for InOutAnimationX, which is shared with any
        // other code that calls Pools.get for the same class.
        inOutAnimationXPool = Pools.get(InOutAnimationX.class);
    }

    /**
     * Pre-creates fewer objects than each pool's maximum, so later frees still fit within the
     * limit.
     */
    public void fillPools() {
        vector2Pool.fill(120);
        airplanePool.fill(16);
        stationPool.fill(4);
        towingStationPool.fill(2);
        landingRunwayPool.fill(2);
        takeoffRunwayPool.fill(2);
        brokenIconSpritePool.fill(4);
        splinePathPool.fill(8);
        straightPathPool.fill(8);
        inOutAnimationXPool.fill(16);
    }

    /**
     * Frees each animation and the path before the airplane itself and stores the null returned,
     * so a reused airplane carries no old animations, path or connection.
     */
    public void freeAirplane(Airplane a) {
        a.connection = null;
        a.vipTimerAni = freeInOutAnimationX(a.vipTimerAni);
        a.pausedBtnAni = freeInOutAnimationX(a.pausedBtnAni);
        a.collisionAni = freeInOutAnimationX(a.collisionAni);
        if (a.path != null) a.path = freePath(a.path);
        airplanePool.free(a);
    }

    /**
     * Does not clear the array; the caller must do that, as freeAll does.
     */
    public void freeAirplanes(Array<Airplane> airplanes) {
        for(Airplane a : airplanes) {
            freeAirplane(a);
        }
    }

    /**
     * Each list is freed before it is cleared, because the loops iterate over those same lists.
     */
    public void freeAll(GameWorld world) {
        freeAirplanes(world.airplanes);

        stationPool.freeAll(world.stations);

        for(Runway r : world.runways) {
            // Any runway that is not a LandingRunway must be a TakeoffRunway, or the cast throws.
            if(r instanceof LandingRunway)
                landingRunwayPool.free((LandingRunway) r);
            else
                takeoffRunwayPool.free((TakeoffRunway) r);
        }

        for(TowingStation tS : world.towingStations){
            // freeSrc runs before the station goes back to its pool.
            tS.freeSrc();
            towingStationPool.free(tS);
        }

        world.airplanes.clear();
        world.stations.clear();
        world.runways.clear();
        world.towingStations.clear();
    }

    /**
     * Always returns null so callers can write path = freePath(path). Spline paths are reset
     * before they are freed. Any other path must be a StraightPath, or the cast throws.
     */
    public PathInterface freePath(PathInterface path) {
        if(path == null) return null;
        if(path instanceof SplinePath) {
            path.reset();
            splinePathPool.free((SplinePath)path);
        } else {
            straightPathPool.free((StraightPath) path);
        }
        return null;
    }

    /**
     * Returns null so the caller's field can be cleared in the same assignment; a null animation
     * is ignored.
     */
    public InOutAnimationX freeInOutAnimationX(InOutAnimationX ani) {
        if (ani != null) inOutAnimationXPool.free(ani);
        return null;
    }
}
