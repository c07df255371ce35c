/*
 * Shows a 20-box loading bar while the handler loads assets. The first two frames only clear the
 * screen, the third frame calls handler.create(), and later frames call handler.loadAssets() each
 * time.
 */
package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ScreenUtils;
import com.belnenex.airportcontrol2.handlers.Handler;

public class SplashScreen extends ScreenX {

    private int renderCall;
    private boolean draw;
    private TextureRegion empty, full;

    public SplashScreen(Handler handler) {
        super(handler);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        renderCall += 1;
        ScreenUtils.clear(0, 0, 0, 1, false);
        // The frame after the batch first exists loads the bar texture, and the frames after that
        // draw the bar. For example, progress 0.55 fills (int)(20 * 0.55) = 11 boxes.
        if(renderCall>3){
            if(draw){
                float progress = handler.assets.getProgress();
                int fullNo = (int)(20*progress);
                int totalBox = 20;
                int spacing = 41;
                // The bar is 20 * 41 - 8 = 812 px wide, because the last box has no 8 px gap after
                // it. It is centred horizontally, and y centres the 66 px height.
                float startX = handler.viewport.getWorldWidth()/2 - ((totalBox*spacing)-8)/2f;
                float y = handler.viewport.getWorldHeight()/2-33;
                handler.batch.setProjectionMatrix(handler.viewport.getCamera().combined);
                handler.batch.begin();
                for(int i = 0; i < totalBox; i++){
                    handler.batch.draw(i < fullNo ? full : empty, startX, y, 33, 66);
                    startX += spacing;
                }
                handler.batch.end();
            }else if(handler.batch != null){
                draw = true;
                // A single texture holds both cells: the empty one at x 0 and the full one at x
                // 33. Disposing through empty therefore frees both.
                Texture texture = new Texture(Gdx.files.internal("textures/loading_texture.png"));
                empty = new TextureRegion(texture);
                empty.setRegion(0, 0, 33, 66);

                full = new TextureRegion(texture);
                full.setRegion(33, 0, 33, 66);
            }

            if(handler.loadAssets()){
                empty.getTexture().dispose();
            }
        }else if(renderCall == 3){
            handler.create();
        }

    }

    @Override
    public void screenSizeChanged(int width, int height) {

    }

}
