/*
 * Keeps one process-wide instance, made by initial() and holding the application context, and at
 * most one MediaPlayer. playSound() releases any current player before building the next, and
 * stop() ends playback by releasing it. getInstance() returns null until initial() has run, which
 * checkNull() reports.
 */
package sg.valtazo.manny.ads.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays one sound at a time from res/raw, looping until stop; "Bell" plays raw/bell.
 */
public class SoundManager {
    private static SoundManager soundManager;
    private Context context;
    private MediaPlayer mediaPlayer;

    public static void initial(Context context) {
        soundManager = new SoundManager();
        soundManager.context = context.getApplicationContext();
    }

    public static boolean checkNull() {
        return soundManager == null;
    }

    public static SoundManager getInstance() {
        return soundManager;
    }

    public void playSound(String name) {
        stop();
        mediaPlayer = new MediaPlayer();
        // The alarm stream, which SettingsContentObserver keeps at full volume while the popup shows.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            // Lowercasing uses English rules so the device language cannot change letters, and
            // spaces become underscores; for example "Chime" gives .../raw/chime.
            mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName()
                    + "/raw/" + name.toLowerCase(Locale.ENGLISH).replace(" ", "_")));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // On a read failure the error is only printed: no sound plays, and the unstarted
            // player stays held until the next stop().
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
