/*
 * Runs at most one weather effect at a time for the current level. setLevelData loads the roll
 * chance, interval, durations and per-type weights. While no effect runs, update counts down the
 * interval and then rolls against the current chance. On success it starts an effect chosen by
 * weight; on failure it restarts the interval, optionally with a higher chance. A running effect
 * gets update and draw calls until it calls stop, which restores the base chance and the interval.
 */
package com.belnenex.airportcontrol2.world.weather;

import com.badlogic.gdx.math.MathUtils;
import com.belnenex.airportcontrol2.utils.SpriteBatchX;
import com.belnenex.airportcontrol2.utils.math.MathX;
import com.belnenex.airportcontrol2.world.GameWorld;
import com.belnenex.airportcontrol2.world.data.LevelData;

public class WeatherHandler {

    private final GameWorld world;
    private final WeatherEffect[] weathers;
    /**
     * Weights indexed like weathers: rain, cloud, storm.
     */
    private final int[] chances;

    /**
     * addOn makes each failed roll raise the chance by the base chance.
     */
    private boolean weatherOn, effectOn, addOn;
    private WeatherEffect currentEffect;
    private int totalChance, weatherChance, weatherCurrentChance, interval, timer;
    private int duration, durationAddOn;

    public WeatherHandler(GameWorld world) {
        this.world = world;

        weathers = new WeatherEffect[]{
                new RainEffect(world),
                new CloudEffect(world),
                new StormEffect(world)
        };

        chances = new int[weathers.length];
    }

    public void setLevelData(LevelData data) {

        // A new level never keeps an effect running.
        effectOn = false;

        // weather data
        weatherOn = data.weatherChance > 0;

        if (!weatherOn)
            return;

        weatherCurrentChance = weatherChance = data.weatherChance;
        interval = data.weatherInterval;
        addOn = data.weatherChanceAddOn;
        timer = interval;

        duration = data.weatherDuration;
        durationAddOn = data.weatherDurationAddOn;

        // duration must be > 0
        // if it's <= 0, just assume its 1500
        if (duration <= 0)
            duration = 1500;

        // The effect length is duration plus a random 0 to durationAddOn ticks, e.g. 1500 to 1800
        // when both defaults apply.
        if (durationAddOn <= 0)
            durationAddOn = 300;

        // chances data
        totalChance = 0;

        // data.weatherTypeChance may hold at most three entries, one per effect, or arraycopy
        // throws.
        System.arraycopy(data.weatherTypeChance, 0, chances, 0, data.weatherTypeChance.length);

        if (weatherOn) {
            for (int i : data.weatherTypeChance)
                totalChance += i;

            // All-zero weights leave nothing to pick, so weather stays off.
            if (totalChance == 0)
                weatherOn = false;
        }
    }

    public void update() {
        if (!weatherOn)
            return;

        if (effectOn) {
            currentEffect.update();
        }
        else {
            timer--;

            if (timer <= 0) {
                // trigger chance
                int num = MathUtils.random(100);

                // fire it is
                if (num <= weatherCurrentChance) {

                    // generate which weather

                    currentEffect = weathers[MathX.getRandomChanceIndex(chances, totalChance)];

                    currentEffect.start(duration + MathUtils.random(durationAddOn));

                    effectOn = true;
                }
                else {
                    timer = interval;

                    // E.g. a base of 20 gives 20, 40, 60 on successive failures, until an effect
                    // starts and stop resets it.
                    if (addOn)
                        weatherCurrentChance += weatherChance;
                }
            }
        }
    }

    public void draw(SpriteBatchX batch, boolean moving, float delta) {
        if (effectOn)
            currentEffect.draw(batch, moving);
    }

    /**
     * Called by the running effect once it has nothing left to draw; the next roll waits a full
     * interval.
     */
    public void stop() {
        effectOn = false;
        weatherCurrentChance = weatherChance;
        timer = interval;
    }
}
