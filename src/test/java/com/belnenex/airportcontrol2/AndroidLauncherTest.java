/*
 * Boots AndroidLauncher under Robolectric with the graphics shadow and runs frames until splash
 * and loading have passed, then checks that the Handler's current screen is its home screen.
 */
package com.belnenex.airportcontrol2;

import static org.junit.Assert.assertSame;

import com.belnenex.airportcontrol2.handlers.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    @Test
    public void startsThroughTheSplashToTheHomeScreen() {
        AndroidGame game = new AndroidGame();
        Handler handler = game.untilHome();
        assertSame(handler.homeScreen, handler.getCurrentScreen());
    }
}
