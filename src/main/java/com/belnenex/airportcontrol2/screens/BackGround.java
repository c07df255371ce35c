/*
 * Draws the animated backdrop: a dimmed background image cropped to the viewport's aspect ratio,
 * five planes crossing the world with shadows and twin trails, and eight drifting clouds on top.
 * draw advances the planes in ticks of about 1/60 s but moves the clouds by the raw frame delta.
 * Planes and clouds respawn through resetFlight and resetCloud, which both read the world
 * rectangle in area. For that reason sizeChanged has to run before either is used, and area only
 * matches the viewport as of its last call.
 */
package com.belnenex.airportcontrol2.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.math.RectX;

public class BackGround {

    private final Array<TextureAtlas.AtlasRegion> regions;
    private final Array<TextureAtlas.AtlasRegion> shadows;
    private final Array<TextureAtlas.AtlasRegion> cloudRegions;
    private final RectX area;
    private final Flight[] flights;
    private final Cloud[] clouds;
    TextureRegion bgRegion;
    Handler handler;
    private float updateTimer;
    /**
     * Round-robin position in cloudRegions, so clouds that respawn one after another cycle through
     * every cloud image.
     */
    private int cloudIndex;


    public BackGround(Handler handler){
        this.handler=handler;
        TextureAtlas atlas=handler.assets.get("atlas/game_src.atlas",TextureAtlas.class);
        regions=atlas.findRegions("airplane");
        shadows=atlas.findRegions("airplane_shadow");
        cloudRegions=atlas.findRegions("bg_cloud");
        TextureAtlas.AtlasRegion trail=atlas.findRegion("trail");

        area =new RectX();
        bgRegion=new TextureRegion((Texture)handler.assets.get("textures/main_bg.jpg"));
        // This must come before the clouds are built, because resetCloud reads area.
        sizeChanged();
        flights=new Flight[5];
        for(int i=0;i< flights.length; i++){
            // Flight i waits i*60 ticks, about i seconds, before it first appears. It is 1.2 +
            // 0.1*i times the base size and speed, so the last flight is 1.6 times and 96 units
            // wide.
            flights[i]=new Flight(i*60, 1.2f+i*.1f, trail);
        }
        clouds=new Cloud[8];
        for(int i=0; i< clouds.length; i++){
            Cloud cloud=new Cloud();
            resetCloud(cloud);
            // Clouds rise at speed units per second, so lowering cloud i by speed*i keeps it below
            // the screen for about i seconds and staggers their entry.
            float shift=cloud.speed*i;
            cloud.x-=shift;
            cloud.y-=shift;
            clouds[i]=cloud;
        }

    }

    public void draw(SpriteBatch batch,float delta){
        updateTimer+=delta;
        // At most one tick runs per frame, so a long frame does not make the planes jump ahead.
        if(updateTimer>=.016f){
            updateTimer-=.0167f;
            for(Flight f:flights)
                f.update();
        }
        batch.setProjectionMatrix(handler.viewport.getCamera().combined);
        batch.begin();
        // Layer order: the dimmed background, half-transparent shadows, trails (drawLine sets its
        // own colour), planes at full colour, then semi-transparent clouds over everything.
        batch.setColor(.7f,.7f,.7f,1);
        batch.draw(bgRegion,0,0,handler.viewport.getWorldWidth(),handler.viewport.getWorldHeight());
        batch.setColor(1,1,1,.5f);
        for(Flight f:flights){
            f.drawShadow(batch);
        }
        for(Flight f:flights){
            f.drawLine(batch);
        }
        batch.setColor(1,1,1,1);
        for(Flight f:flights){
            f.draw(batch);
        }
        batch.setColor(.7f,.7f,.7f,.6f);
        for(Cloud c:clouds){
            c.draw(batch,delta);
        }

        batch.end();
    }

    private class Cloud{
        TextureRegion region;
        float h,w;
        float x,y;
        float tx;
        float ty;
        float speed;

        void draw(SpriteBatch batch, float delta) {

            float dist=speed*delta;
            x-=dist;
            y+=dist;
            // A cloud is recycled once it is fully past the left edge or reaches the top, and it
            // skips drawing in that frame.
            if(x<tx||y>ty){
                resetCloud(this);
                return;
            }
            batch.draw(region,x,y,w,h);
        }
    }

    /**
     * Starts the cloud just below the bottom edge at a random x from 100 to 100 + 0.6 of the world
     * width. It is scaled 3 to 4 times and moves at 45 to 60 units per second.
     */
    private void resetCloud(Cloud c){
        c.region=cloudRegions.get(cloudIndex++);
        if(cloudIndex>=cloudRegions.size){
            cloudIndex=0;
        }
        float scl=MathUtils.random(3f,4f);
        c.w=c.region.getRegionWidth()*scl;
        c.h=c.region.getRegionHeight()*scl;
        c.x=100+MathUtils.random(area.xEnd*.6f);
        c.y=-c.h;
        c.ty=area.yEnd;
        c.tx=area.x-c.w;
        c.speed=45+ MathUtils.random(15);
    }

    private class Flight{
        TextureRegion region,shadow,trailRegion;
        float w,h;
        float speed;
        float multiplier;
        int timer;
        float x,y,angle;
        float xs,ys;
        Vector2 trail1Pos,trail2Pos;
        float trailH;
        /**
         * 0 waits for timer to run out, 1 flies across the area, and 2 fades the trails before
         * waiting again.
         */
        int stat;
        float alpha;

        Flight(int start,float mlt,TextureRegion trailRegion){
            stat=0;
            timer=start;
            multiplier=mlt;
            speed=1.5f*multiplier;
            this.trailRegion=trailRegion;
            w=60f*multiplier;
            h=60f*multiplier;
            trail1Pos=new Vector2();
            trail2Pos=new Vector2();
        }

        /**
         * Velocity per tick is speed along angle. The trail anchors sit 20 units left and 14 units
         * right of the plane centre, and drawLine uses matching origins so that both trails rotate
         * about that centre.
         */
        void reset(float x,float y,float angle){
            this.x=x;
            this.y=y;
            this.angle=angle;
            xs= MathUtils.cosDeg(this.angle)*speed;
            ys=MathUtils.sinDeg(this.angle)*speed;
            trail1Pos.set(x+w/2-20,y+h/2);
            trail2Pos.set(x+w/2+14,y+h/2);
            trailH=0;
            alpha=1;
        }

        void update() {
            if(stat==0){
                timer--;
                if(timer<=0)resetFlight(this);
            }else if(stat==1){
                x+=xs;
                y+=ys;
                // The trail grows by the distance the plane covers each tick, so it stretches from
                // the spawn point to the plane.
                trailH+=speed;
                if(!area.overlap(x,y,w,h)) {
                    stat=2;
                    alpha=1;
                }
            }else {
                // Trails fade over 50 ticks (1 / 0.02), then the plane waits 30 to 60 ticks before
                // it respawns.
                alpha-=.02f;
                if (alpha <= 0) {
                    stat = 0;
                    timer = MathUtils.random(30, 60);
                }
            }
        }

        void drawShadow(SpriteBatch batch){
            if(stat==1){
                // The shadow is offset 12 units right and down; the -90 turns an upward-facing
                // sprite to face the heading.
                batch.draw(shadow,x+12,y-12,w/2,h/2,w,h,1,1,angle-90,false);
            }
        }

        void drawLine(SpriteBatch batch){
            batch.setColor(.8f,.8f,.8f,alpha);
            if(stat==1){
                batch.draw(trailRegion,trail1Pos.x,trail1Pos.y,20,0,6,trailH,1,1,angle-90,false);
                batch.draw(trailRegion,trail2Pos.x,trail2Pos.y,-14,0,6,trailH,1,1,angle-90,false);
            }else if(stat==2) {
                batch.draw(trailRegion,trail1Pos.x,trail1Pos.y,20,0,6,trailH,1,1,angle-90,false);
                batch.draw(trailRegion,trail2Pos.x,trail2Pos.y,-14,0,6,trailH,1,1,angle-90,false);
            }
        }

        void draw(SpriteBatch batch){
            if(stat==1){
                batch.draw(region,x,y,w/2,h/2,w,h,1,1,angle-90,false);
            }
        }
    }

    private void resetFlight(Flight f){
        // The shadow is taken at the same index as the plane image, so the two atlas lists must be
        // in matching order.
        int index= MathUtils.random(regions.size-1);
        f.region=regions.get(index);
        f.shadow=shadows.get(index);
        f.stat=1;
        // edge picks the entry side (left, bottom, right, top), and spread widens the heading by up
        // to 120 degrees: from the left it is -60 to 60. Spawn points stay 200 units clear of the
        // corners.
        int edge= MathUtils.random(3);
        int spread= MathUtils.random(120);
        switch (edge){
            case 0:
                // Left and bottom spawns start a full sprite size outside the edge, and right and
                // top spawns start at the far edge, so every plane enters from off screen.
                f.reset(-f.w, MathUtils.random(200,area.yEnd-200),spread-60);
                break;
            case 1:
                f.reset(MathUtils.random(200,area.xEnd-200),-f.h,spread+30);
                break;
            case 2:
                f.reset(area.xEnd,MathUtils.random(200,area.yEnd-200),spread+120);
                break;
            case 3:
                f.reset(MathUtils.random(200,area.xEnd-200),area.yEnd,spread+210);
                break;
        }
    }

    /**
     * Also resizes area to the world, truncated to whole units. The texture is cropped from its
     * top-left corner to the viewport's aspect ratio, so it fills the world without stretching.
     * For example, a 1024x1024 texture on a 1920x1080 world has ratio 1 < 1.78, so the region
     * height becomes 1024*1080/1920 = 576. Equal ratios keep the whole texture.
     */
    public void sizeChanged() {
        float worldWidth=handler.viewport.getWorldWidth();
        float worldHeight=handler.viewport.getWorldHeight();
        int width=bgRegion.getTexture().getWidth();
        int height=bgRegion.getTexture().getHeight();
        area.set(0,0,(int)worldWidth,(int)worldHeight);
        float textureRatio=width/(float)height;
        float viewportRatio=worldWidth/worldHeight;
        bgRegion.setRegion(0,0,width,height);
        if(textureRatio<viewportRatio){
            bgRegion.setRegionHeight((int)(width*worldHeight/worldWidth));
        }else if(textureRatio>viewportRatio){
            bgRegion.setRegionWidth((int)(height*worldWidth/worldHeight));
        }
    }
}
