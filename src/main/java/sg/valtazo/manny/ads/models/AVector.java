package sg.valtazo.manny.ads.models;

/**
 * Two-dimensional vector used for ball positions and velocities.
 */
public class AVector {
    public float x, y;

    public AVector() {
    }

    public AVector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void add(AVector other) {
        x += other.x;
        y += other.y;
    }

    /**
     * Returns a new vector a - b and leaves both inputs unchanged.
     */
    public static AVector sub(AVector a, AVector b) {
        return new AVector(a.x - b.x, a.y - b.y);
    }

    public float mag() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle of the vector in radians, measured from the positive x axis.
     */
    public float heading() {
        // The result lies between -pi and pi. atan2 gives 0 for (0, 0).
        return (float) Math.atan2(y, x);
    }
}
