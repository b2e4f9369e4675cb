/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package sg.valtazo.manny.ads;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "sg.valtazo.manny.alarm.ads.permission.C2D_MESSAGE";
    }
}
