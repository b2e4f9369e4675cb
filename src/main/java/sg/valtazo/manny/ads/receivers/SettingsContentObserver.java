package sg.valtazo.manny.ads.receivers;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import sg.valtazo.manny.ads.utils.PreferenceUtils;

/**
 * Watches the system settings; while the alarm popup shows, a volume change is put back to full
 * on the alarm stream.
 */
public class SettingsContentObserver extends ContentObserver {
    private Context context;

    public SettingsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // This runs for any settings change, not only volume. Outside the popup nothing is done,
        // so the user's volume is left alone.
        if (PreferenceUtils.popupIsShowing(context)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Flag 0 sets the volume without showing the volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
        }
    }
}
