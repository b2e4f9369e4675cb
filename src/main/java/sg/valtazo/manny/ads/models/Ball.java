package sg.valtazo.manny.ads.models;

import android.graphics.Bitmap;

import sg.valtazo.manny.ads.core.Constants;

/**
 * Bouncing ball with a fixed radius of 75 used by the game.
 */
public class Ball {
    public AVector position;
    public AVector velocity;
    public float r;
    public Bitmap bitmap;
    public int mainDrawable;

    public Ball(AVector position, AVector velocity, Bitmap bitmap, int mainDrawable) {
        this.position = position;
        this.velocity = velocity;
        this.r = Constants.BALL_RADIUS;
        this.bitmap = bitmap;
        this.mainDrawable = mainDrawable;
    }

    /**
     * Only one wall is handled per call, checked in the order right, left, bottom, top, so a
     * corner hit takes two calls.
     */
    public void checkBoundaryCollision(int xMax, int yMax) {
        if (position.x > xMax - r) {
            position.x = xMax - r;
            velocity.x *= -1;
        } else if (position.x < r) {
            position.x = r;
            velocity.x *= -1;
        } else if (position.y > yMax - r) {
            position.y = yMax - r;
            velocity.y *= -1;
        } else if (position.y < r) {
            position.y = r;
            velocity.y *= -1;
        }
    }


    public void update() {
        position.add(velocity);
    }

    /**
     * Equal-mass elastic collision: in the rotated frame the balls swap their velocity along the
     * line between them.
     */
    public void checkCollision(Ball other) {
        // Get distances between the balls components
        AVector bVect = AVector.sub(other.position, this.position);

        // Calculate magnitude of the vector separating the balls
        float bVectMag = bVect.mag();

        // Acts only when the circles overlap.
        if (bVectMag < this.r + other.r) {

            // Get angle of bVect
            double theta = bVect.heading();
            // Precalculate trig values
            float sine = (float) Math.sin(theta);
            float cosine = (float) Math.cos(theta);

            /* bTemp will hold rotated ball positions. You
            just need to worry about bTemp[1] position */
            AVector[] bTemp = {
                    new AVector(), new AVector()
            };

            /* this ball's position is relative to the other
            so you can use the vector between them (bVect) as the
            reference point in the rotation expressions.
            bTemp[0].x and bTemp[0].y will initialize
            automatically to 0.0, which is what you want
            since b[1] will rotate around b[0] */
            bTemp[1].x = cosine * bVect.x + sine * bVect.y;
            bTemp[1].y = cosine * bVect.y - sine * bVect.x;

            // rotate Temporary velocities
            AVector[] vTemp = {
                    new AVector(), new AVector()
            };

            vTemp[0].x = cosine * velocity.x + sine * velocity.y;
            vTemp[0].y = cosine * velocity.y - sine * velocity.x;
            vTemp[1].x = cosine * other.velocity.x + sine * other.velocity.y;
            vTemp[1].y = cosine * other.velocity.y - sine * other.velocity.x;

            /* Now that velocities are rotated, you can use 1D
            conservation of momentum equations to calculate
            the final velocity along the x-axis. */
            AVector[] vFinal = {
                    new AVector(), new AVector()
            };

            // final rotated velocity for b[0]
            vFinal[0].x = vTemp[1].x;
            vFinal[0].y = vTemp[0].y;

            // final rotated velocity for b[1]
            vFinal[1].x = vTemp[0].x;
            vFinal[1].y = vTemp[1].y;

            // hack to avoid clumping
            bTemp[0].x += vFinal[0].x;
            bTemp[1].x += vFinal[1].x;

            /* Rotate ball positions and velocities back
            Reverse signs in trig expressions to rotate
            in the opposite direction */
            // rotate balls
            AVector[] bFinal = {
                    new AVector(), new AVector()
            };

            bFinal[0].x = cosine * bTemp[0].x - sine * bTemp[0].y;
            bFinal[0].y = cosine * bTemp[0].y + sine * bTemp[0].x;
            bFinal[1].x = cosine * bTemp[1].x - sine * bTemp[1].y;
            bFinal[1].y = cosine * bTemp[1].y + sine * bTemp[1].x;

            // update balls to screen position
            other.position.x = this.position.x + bFinal[1].x;
            other.position.y = this.position.y + bFinal[1].y;
            this.position.add(bFinal[0]);
            // update velocities
            this.velocity.x = cosine * vFinal[0].x - sine * vFinal[0].y;
            this.velocity.y = cosine * vFinal[0].y + sine * vFinal[0].x;
            other.velocity.x = cosine * vFinal[1].x - sine * vFinal[1].y;
            other.velocity.y = cosine * vFinal[1].y + sine * vFinal[1].x;
        }
    }

    public boolean inside(float x, float y) {
        AVector other = new AVector(x, y);
        // Get distances between the balls components
        AVector bVect = AVector.sub(other, this.position);

        // Calculate magnitude of the vector separating the balls
        float bVectMag = bVect.mag();
        // The 50 extra pixels make touches near the edge still count.
        return bVectMag < this.r + 50;
    }
}
