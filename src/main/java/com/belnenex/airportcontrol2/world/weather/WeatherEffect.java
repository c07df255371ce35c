/*
 * Base for effects run by WeatherHandler: started with a tick count, then given update and draw
 * calls until the effect calls weatherHandler.stop.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.world.GameWorld;

public abstract class WeatherEffect {

    GameWorld world;

    public WeatherEffect(GameWorld world) {
        this.world = world;
    }
    
    abstract void start(int duration);

    abstract void update();

    abstract void draw(SpriteBatchX batch, boolean moving);
}
