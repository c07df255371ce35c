/*
 * An actor that loops a firework show on two sides of the screen, using eight rockets. show()
 * spaces out their first launches by 0.2 s, and act() relaunches each rocket as soon as it has
 * faded out. Launches switch between the left and right x and move through four vertical bands of
 * the given height, which is centred on the world. draw() and act() do nothing after reset() until
 * show() is called again.
 */
package com.belnenex.airportcontrol2.world.ui.layouts;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.handlers.SoundHandler;

public class FireWork extends Actor
{private final Array<TextureRegion> regions;
	private final FireWorkData[] fireworks;
	
	private float leftX, rightX;
	private boolean lastSideLeft;
	private int slot;
	private boolean running;
	
	private float slotHeight, slotYOffset;
	
	public FireWork(Skin skin, SoundHandler sound)
	{regions = skin.getRegions("firework");
		fireworks = new FireWorkData[8];
		for(int i = 0; i < fireworks.length; i++) {fireworks[i] = new FireWorkData(sound);}
	}
	
	public void reset() {running = false;}
	
	public void show(Viewport viewport, float leftX, float rightX, float sideHeight)
	{this.leftX = leftX;
		this.rightX = rightX;
		
		running = true;
		
		// Example: sideHeight 400 in a world 600 high gives bands 100 tall starting at y 100, so
		// band 2 covers y 300 to 400.
		slotHeight = sideHeight/4;
		slotYOffset = (viewport.getWorldHeight() - sideHeight)/2;
		slot = 0;
		lastSideLeft = true;
		// The first launch delays are 0.2, 0.4 … 1.6 s.
		float time = 0;
		for(FireWorkData firework : fireworks)
		{time += 0.2f;
			start(firework, time);
		}
	}
	
	@Override
	public void act(float delta)
	{super.act(delta);
		
		if(!running) {return;}
		
		for(FireWorkData firework : fireworks) {if(firework.update(delta)) {start(firework, 0);}}
	}
	
	private void start(FireWorkData data, float delay)
	{float sideX = lastSideLeft ? leftX : rightX;
		data.set(sideX, slotYOffset + MathUtils.random(slot*slotHeight, slotHeight*(slot + 1)), lastSideLeft, regions.random(), delay);
		
		// The band moves on after each left launch: L0, R1, L1, R2, L2, R3, L3, R0, then the cycle
		// repeats.
		lastSideLeft = !lastSideLeft;
		
		if(!lastSideLeft)
		{slot++;
			if(slot >= 4) {slot = 0;}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{if(!running) {return;}
		for(FireWorkData firework : fireworks) {firework.draw(batch);}
	}
	
	private static class FireWorkData
	{private static final float fadeOutTime = 0.5f;
		private static final int totalParticles = 21, minParticles = 10, maxParticles = 14;
		
		private float x, y;
		private float vX, vY;
		private TextureRegion region;
		private float timer;
		private int stat; // 0 : waiting, 1 : flying, 2 : exploded, 3 : fading out
		private float size;
		private float alpha;
		private int particlesCount;
		private final float[] partX, partY, partVX, partVY;
		private final SoundHandler sound;
		
		private FireWorkData(SoundHandler sound)
		{this.sound = sound;
			
			partX = new float[totalParticles];
			partY = new float[totalParticles];
			
			partVX = new float[totalParticles];
			partVY = new float[totalParticles];
		}
		
		private void set(float x, float y, boolean directionLeft, TextureRegion region, float timer)
		{this.x = x;
			this.y = y;
			this.region = region;
			
			alpha = 1;
			
			stat = 0;
			size = MathUtils.random(25, 30);
			
			int particlesCount = MathUtils.random(minParticles, maxParticles);
			
			this.timer = timer;
			
			// directionLeft gives a negative x speed. Every particle adds 5% of the rocket's
			// velocity, so the burst drifts with the rocket.
			vX = MathUtils.random(400f, 800f)*(directionLeft ? -1f : 1f);
			vY = MathUtils.random(-100f, 100f);
			
			float angleStep = 360f/particlesCount;
			
			// The int cast rounds the ring speed down to a whole number from 120 to 139. The inner
			// ring uses 0.6 of it, for example 130 becomes 78.
			float r = (int) MathUtils.random(120f, 140f);
			
			float angle = MathUtils.random(10f);
			
			int i = 0;
			
			while(i < particlesCount)
			{partVX[i] = vX*0.05f + (float) Math.sin(angle*MathUtils.degRad)*r;
				partVY[i] = vY*0.05f + (float) Math.cos(angle*MathUtils.degRad)*r;
				angle += angleStep;
				i++;
			}
			
			int innerCount = particlesCount/2;
			
			angleStep = 360f/innerCount;
			r *= 0.6f;
			
			angle += MathUtils.random(20f);
			
			i = particlesCount;
			particlesCount += innerCount;
			
			
			while(i < particlesCount)
			{partVX[i] = vX*0.05f + (float) Math.sin(angle*MathUtils.degRad)*r;
				partVY[i] = vY*0.05f + (float) Math.cos(angle*MathUtils.degRad)*r;
				angle += angleStep;
				i++;
			}
			
			this.particlesCount = particlesCount;
		}
		
		private boolean update(float delta)
		{switch(stat)
		{case 0:
		{timer -= delta;
			
			if(timer <= 0)
			{stat = 1;
				this.timer = MathUtils.random(0.2f, 0.6f);
			}
			
			break;
		}
			case 1:
			{x += vX*delta;
				y += vY*delta;
				
				timer -= delta;
				
				if(timer <= 0)
				{timer = MathUtils.random(1f, 1.2f);
					// All particles start at the burst point. Alpha starts at 0 so the burst fades
					// in.
					for(int i = 0; i < particlesCount; i++) {partX[i] = x; partY[i] = y;}
					alpha = 0;
					stat = 2;
					
					sound.play(SoundHandler.fireworkSound);
				}
				
				break;
			}
			case 2:
			case 3:
			{for(int i = 0; i < particlesCount; i++) {partX[i] += partVX[i]*delta; partY[i] += partVY[i]*delta;}
				
				timer -= delta;
				
				if(timer <= 0) {stat = 3;}
				
				if(stat == 3)
				{alpha -= delta/fadeOutTime;
					
					// True is returned only after the fade-out, which tells act() to relaunch this
					// rocket.
					if(alpha <= 0) {return true;}
				}
				else
				{if(alpha < 1)
				{alpha += delta*2;
					
					if(alpha > 1) {alpha = 1;}
				}
			}
			}
		}
			
			return false;
		}
		
		private void draw(Batch batch)
		{switch(stat)
		{case 1:
			batch.draw(region, x, y, size/2, size/2);
			break;
			case 2:
			case 3: {
			batch.setColor(1, 1, 1, alpha);
			for(int i = 0; i < particlesCount; i++) {batch.draw(region, partX[i], partY[i], size, size);}
			// The batch colour goes back to opaque white so other actors are not tinted.
			batch.setColor(1, 1, 1, 1);
				
		}
		}
		}
	}
}
