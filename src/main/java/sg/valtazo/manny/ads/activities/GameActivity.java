/*
 * Builds the headerless game screen and links the AlarmGame view to a row of target indicators
 * through its listener: onCreate fills the row and onDone marks entries by the position it
 * reports. The views list joins the two callbacks, so onCreate must run before any onDone. Back is
 * swallowed, so the screen closes only after the last target.
 */
package sg.valtazo.manny.ads.activities;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.customviews.AlarmGame;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.Ball;
import sg.valtazo.manny.ads.receivers.AlarmReceiver;
import sg.valtazo.manny.ads.utils.PreferenceUtils;
import sg.valtazo.manny.ads.utils.SoundManager;

/**
 * Shows three target balls above the game; when the third is done it stops the sound, clears the
 * popup flag, releases what the alarm held and returns to MainActivity.
 */
public class GameActivity extends BaseActivity {
    /**
     * Indicator views, where index i holds ball i.
     */
    private List<View> views;

    @Override
    protected View initialView() {
        hideBar();

        final View v = getLayoutInflater().inflate(R.layout.activity_game, null);
        views = new ArrayList<>();
        // Circle size in pixels; spacers take half of it as width and all of it as height, so 60
        // px gives 30 x 60 spacers.
        final int width = getResources().getDimensionPixelSize(R.dimen.circle_object);

        final LinearLayout group = (LinearLayout) v.findViewById(R.id.group_circle);
        ((AlarmGame) v.findViewById(R.id.game)).setListener(new CommonInterfaces.GameListener() {
            @Override
            public void onDone(int pos) {
                // pos must be 0 to 2, the range onCreate filled; the circle is swapped for the
                // done image.
                views.get(pos).findViewById(R.id.img_none).setVisibility(View.VISIBLE);
                views.get(pos).findViewById(R.id.circle).setVisibility(View.GONE);
                // Only position 2 ends the game; earlier positions only change their indicator.
                if(pos == 2) {
                    v.findViewById(R.id.win_logo).setVisibility(View.VISIBLE);
                    SoundManager.getInstance().stop();
                    PreferenceUtils.setShowPopup(GameActivity.this, false);
                    AlarmReceiver.release(GameActivity.this);
                    // The 3000 ms delay keeps the win logo on screen before the game stops and
                    // this activity is replaced.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((AlarmGame)v.findViewById(R.id.game)).stop();
                            Intent intent = new Intent(GameActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }, 3000);
                }
            }

            @Override
            public void onCreate(List<Ball> balls) {
                // Reads only the first three balls, so the list must hold at least three.
                for(int i = 0; i < 3; i++) {
                    View view = getLayoutInflater().inflate(R.layout.item_circle, null);
                    ((ImageView) view.findViewById(R.id.circle)).setImageResource(balls.get(i).mainDrawable);
                    // Spacers go before every item but the first, giving item, gap, item, gap,
                    // item.
                    if(i != 0) {
                        View space = new View(GameActivity.this);
                        space.setLayoutParams(new LinearLayout.LayoutParams(width/2, width));
                        group.addView(space);
                    }

                    views.add(view);
                    group.addView(view);
                }
            }
        });

        return v;
    }

    /**
     * No super call, so back can't close the game.
     */
    @Override
    public void onBackPressed() {

    }
}
