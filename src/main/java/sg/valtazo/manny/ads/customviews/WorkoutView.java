/*
 * Runs an interval workout timer inside one view. A setup panel collects the number of sets and
 * the work and rest durations, and a running panel counts them down. Starting shows a five-second
 * ready countdown driven by one runnable. After it, a simulated play click starts a second
 * runnable that ticks once a second through work and rest phases. Both runnables post to one
 * Handler and share the count, phase and TimeSpan fields, so pausing, restarting and leaving all
 * depend on removing pending callbacks. Each dialog choice that ends the session hands control
 * back to HIITFragment.reset().
 */
package sg.valtazo.manny.ads.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.fragments.HIITFragment;
import sg.valtazo.manny.ads.models.History;
import sg.valtazo.manny.ads.models.TimeSpan;

public class WorkoutView extends FrameLayout {

    /**
     * Seconds left in the ready countdown. Start sets it to 5, and handleStartAfter5Seconds takes
     * one off each second.
     */
    private int countDown = 5;
    private ImageView playPause;
    private ImageView btnLeft;
    private ImageView btnRight;

    /**
     * Created when the view is constructed, so it posts to that thread's looper. Both the
     * countdown steps and the workout ticks run through it.
     */
    private Handler handler = new Handler();
    private Context context;
    private TextView infoTxt;
    private TextView elapsedTxt;
    private TextView setTxt;
    private TextView timeTxt;
    /**
     * True during a work phase and false during rest. handleResult flips it when a phase runs out.
     */
    private boolean isWorking;
    private ValuePicker mainCount;
    private TimeSpan work;
    private TimeSpan rest;
    /**
     * Time left in the current phase, rebuilt from work or rest at each phase change. elapsed
     * counts up across the whole session.
     */
    private TimeSpan current;
    private TimeSpan elapsed;
    /**
     * Sets still to finish. Only the end of a work phase decrements it, so rests don't count.
     */
    private int count;
    /**
     * Whether workout ticks are running. The play/pause listener toggles it, including its
     * simulated clicks, and the start click sets it back to false.
     */
    private boolean isPlaying;
    private View setup;
    private View sub;

    public WorkoutView(Context context) {
        super(context);
        init(context);
    }

    public WorkoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WorkoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        final View v = inflate(context, R.layout.layout_workout, this);
        setup = v.findViewById(R.id.setup_layout);
        sub = v.findViewById(R.id.sub_layout);
        setTxt = (TextView) v.findViewById(R.id.set_value);
        timeTxt = (TextView) v.findViewById(R.id.time_value);
        infoTxt = (TextView) v.findViewById(R.id.info_value);
        elapsedTxt = (TextView) v.findViewById(R.id.elapsed);
        mainCount = (ValuePicker) v.findViewById(R.id.sets_picker);
        playPause = (ImageView) v.findViewById(R.id.btn_pause);
        btnLeft = (ImageView) v.findViewById(R.id.left_btn);
        btnRight = (ImageView) v.findViewById(R.id.right_btn);
        v.findViewById(R.id.btn_start).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker values are read once here. Changing a picker affects nothing until start
                // is pressed again.
                count = mainCount.getCount();
                work = ((ValuePicker) v.findViewById(R.id.work_picker)).getTime();
                rest = ((ValuePicker) v.findViewById(R.id.rest_picker)).getTime();
                elapsed = new TimeSpan(0, 0);
                current = new TimeSpan(work.getMinutes(), work.getSecond());
                isWorking = true;
                // isPlaying is false here so that the play click at the end of the countdown flips
                // it to true and posts the first tick.
                isPlaying = false;
                countDown = 5;
                setTxt.setText("");
                timeTxt.setText(countDown + "");
                infoTxt.setText("READY");
                elapsedTxt.setText("Elapsed: " + elapsed.getFormat());
                // Controls stay disabled during the ready countdown. handleStartAfter5Seconds
                // enables them again when it reaches zero.
                btnLeft.setEnabled(false);
                playPause.setEnabled(false);
                btnRight.setEnabled(false);
                setup.setVisibility(GONE);
                sub.setVisibility(VISIBLE);

                // The first countdown step fires after one second, while the display already shows
                // 5.
                handler.postDelayed(runnableStartAfter5Seconds, 1000);
            }
        });
        v.findViewById (R.id.left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer keeps running while this dialog is open. Yes only closes it.
                AlertDialog myAlertDialog =new  AlertDialog.Builder(context).create();
                myAlertDialog.setMessage("Do you want to continue?");
                myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isPlaying){
                            // Pausing removes the pending workout tick. The start click below only
                            // resets fields and would leave that tick queued.
                            playPause.performClick();
                        }
                        // Simulates the start button, which rereads the pickers and runs the
                        // five-second countdown again.
                        v.findViewById(R.id.btn_start).performClick();
                    }
                });

                myAlertDialog.setCanceledOnTouchOutside(true);
                myAlertDialog.show();
            }
        });
        v.findViewById (R.id.right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog myAlertDialog =new  AlertDialog.Builder(context).create();
                myAlertDialog.setMessage("Do you want to continue?");
                myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                myAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isPlaying){
                            playPause.performClick();
                        }
                        // Pausing first leaves no tick queued. The view then shows setup and lets
                        // HIITFragment hide this view and show its main screen.
                        setup.setVisibility(VISIBLE);
                        sub.setVisibility(GONE);
                        HIITFragment.getInstance().reset();
                    }
                });

                myAlertDialog.setCanceledOnTouchOutside(true);
                myAlertDialog.show();
            }
        });


        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming waits a full second before the next tick, so any part of a second in
                // progress at pause time is dropped.
                isPlaying = !isPlaying;
                playPause.setImageResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_start);
                if (isPlaying) {
                    handler.postDelayed(runnable, 1000);
                } else {
                    handler.removeCallbacks(runnable);
                }
            }
        });

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handleResult();
        }
    };
    private Runnable runnableStartAfter5Seconds = new Runnable() {
        @Override
        public void run() {
            handleStartAfter5Seconds();
        }
    };

    /**
     * Counts 5 down to 0, one step per second, showing 4, 3, 2, 1 and 0. It then enables the
     * controls and clicks play, which sets isPlaying and posts the first workout tick one second
     * later.
     */
    private void handleStartAfter5Seconds() {
        Log.e("WorkoutView", "handleStartAfter5Seconds");
        countDown--;
        timeTxt.setText(countDown + "");
        if (countDown > 0) {
            handler.postDelayed(runnableStartAfter5Seconds, 1000);
        } else {
            btnLeft.setEnabled(true);
            playPause.setEnabled(true);
            btnRight.setEnabled(true);
            playPause.performClick();
            handler.removeCallbacks(runnableStartAfter5Seconds);
        }
    }

    /**
     * One workout tick. With 2 sets: work runs down and count goes 2→1, and the phase flips to
     * rest. Rest runs down with count unchanged. Work runs again and count goes 1→0, which stops
     * ticking and shows the save dialog, so no rest follows the last set.
     */
    private void handleResult() {
        elapsed.increase();
        // While current.decrease() returns true, the phase continues and the next tick is queued.
        if (current.decrease()) {
            update();
            handler.postDelayed(runnable, 1000);
        } else {
            // If count is already 0 here, nothing is reposted, so the timer stops without showing
            // a dialog.
            if (count != 0) {
                if (isWorking) {
                    count--;
                }
                if (count == 0) {
                    update();
                    success();
                } else {

                    isWorking = !isWorking;
                    current = new TimeSpan(isWorking ? work.getMinutes() : rest.getMinutes(), isWorking ? work.getSecond() : rest.getSecond());
                    update();
                    handler.postDelayed(runnable, 1000);
                }
            }
        }
    }

    /**
     * Both answers return to setup and reset the fragment, but only Yes stores a History row. A
     * touch outside the dialog does not dismiss it.
     */
    private void success() {
        AlertDialog myAlertDialog =new  AlertDialog.Builder(context).create();
        myAlertDialog.setMessage("Do you want to save history ?");
        myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The saved set count comes from the picker because count has run down to 0 by
                // now. The timestamp is the moment Yes is tapped.
                DatabaseManager.getInstance().insertWorkout(new History(new Date().getTime(), mainCount.getCount(), work.getFull(), rest.getFull()));
                setup.setVisibility(VISIBLE);
                sub.setVisibility(GONE);
                HIITFragment.getInstance().reset();
            }
        });
        myAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setup.setVisibility(VISIBLE);
                sub.setVisibility(GONE);
                HIITFragment.getInstance().reset();
            }
        });

        myAlertDialog.setCanceledOnTouchOutside(false);

        myAlertDialog.show();
    }

    /**
     * Refreshes all four labels from count, current, isWorking and elapsed. It runs after each
     * tick that changes them.
     */
    private void update() {
        setTxt.setText(String.valueOf(count));
        timeTxt.setText(current.getFormat());
        infoTxt.setText(isWorking ? "WORKING NOW" : "REST NOW");
        elapsedTxt.setText("Elapsed: " + elapsed.getFormat());
    }

    /**
     * The screen is gone: pending countdown and workout ticks go with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Each time the view is shown, the play/pause icon is reset to the start image, whatever
        // state it was left in.
        if(visibility == VISIBLE){
            playPause.setImageResource(R.drawable.ic_start);
        }
        super.setVisibility(visibility);
    }

    /**
     * Back handling for HIITFragment. Returns true only when the setup panel is showing, which
     * tells the caller to reset the fragment. In every other case the view handles back itself and
     * returns false.
     */
    public boolean back() {

        if (setup.getVisibility() == VISIBLE) {
            return true;
        } else {
            // Not playing covers the ready countdown and a paused session. Cancelling the
            // countdown runnable is enough, because pausing has already removed the workout tick.
            if (!isPlaying) {
                handler.removeCallbacks(runnableStartAfter5Seconds);
                setup.setVisibility(VISIBLE);
                sub.setVisibility(GONE);
                return false;
            } else {
                AlertDialog myAlertDialog =new  AlertDialog.Builder(context).create();
                myAlertDialog.setMessage("Do you want to continue?");
                myAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isPlaying is checked again when No is tapped. If it has become false by
                        // then, No does nothing.
                        if(isPlaying){
                            WorkoutView.this.playPause.performClick();
                            setup.setVisibility(VISIBLE);
                            sub.setVisibility(GONE);
                            HIITFragment.getInstance().reset();
                        }
                    }
                });

                myAlertDialog.setCanceledOnTouchOutside(true);
                myAlertDialog.show();
                return false;

            }
        }
    }
}
