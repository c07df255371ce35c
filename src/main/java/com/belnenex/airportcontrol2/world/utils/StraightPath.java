/*
 * Moves a point at unit speed along one axis toward an end. startNew must run first: it copies the
 * endpoints, resets progress and sets speed, heading and distance from a direction code. move then
 * shifts the stored start point by dt on each call until totalMoved covers the distance, and
 * moveBack reverses a step.
 */
package com.belnenex.airportcontrol2.world.utils;

import com.badlogic.gdx.math.Vector2;

public class StraightPath extends PathInterface {

    private float speedX, speedY;
    private Vector2 startPoint = new Vector2();
    private Vector2 endPoint = new Vector2();

    @Override
    public void startNew(Vector2 start, Vector2 end, int dir) {
        startPoint.set(start);
        endPoint.set(end);
        this.totalMoved = 0;

        // 0 heads toward +x (angle 0), 2 toward -x (180), 3 toward +y (90) and 1 toward -y (270);
        // any other code keeps the previous speed, angle and distance.
        switch (dir) {
            case 0:
            case 2:
                this.speedY = 0;
                this.speedX = dir == 0 ? 1 : -1;
                this.angle = dir == 0 ? 0 : 180;
                this.pathDistance = Math.abs(start.x - end.x);
                break;
            case 1:
            case 3:
                this.speedX = 0;
                this.speedY = dir == 3 ? 1 : -1;
                this.angle = dir == 3 ? 90 : 270;
                this.pathDistance = Math.abs(start.y - end.y);
                break;
        }
    }

    @Override
    public boolean move(Vector2 out, float dt) {
        if (this.pathDistance > this.totalMoved) {
            this.totalMoved += dt;
            startPoint.x += this.speedX * dt;
            startPoint.y += this.speedY * dt;
            out.set(startPoint);
            return false;
        }
        return true;
    }

    public void moveBack(float dt) {
        this.totalMoved -= dt;
        startPoint.x -= this.speedX * dt;
        startPoint.y -= this.speedY * dt;
    }

    public boolean getMovingState() {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public int size() {
        return 0;
    }
}
