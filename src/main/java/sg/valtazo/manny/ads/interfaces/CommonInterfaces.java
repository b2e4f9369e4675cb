package sg.valtazo.manny.ads.interfaces;

import java.util.List;

import sg.valtazo.manny.ads.models.Ball;
import sg.valtazo.manny.ads.models.ZoneInfo;

/**
 * Container for the callback interfaces shared across the app.
 */
public class CommonInterfaces {
    public interface ZoneLoaderListener {
        void onCompleted(ZoneInfo zoneInfo);
    }

    /**
     * onCreate hands over the balls when a game starts; onDone reports each ball tapped away by
     * its place in the tapping order, from 0.
     */
    public interface GameListener {
        void onDone(int pos);

        void onCreate(List<Ball> balls);
    }

    public interface DataLoaderListener {
        void onDone();
    }

    public interface WheelClockListener {
        void onChanged(int value);
    }

    public interface SwitchChanged {
        /**
         * Reports a switch change together with the list position of the item it belongs to.
         */
        void onSwitch(boolean isOn, int pos);
    }
}
