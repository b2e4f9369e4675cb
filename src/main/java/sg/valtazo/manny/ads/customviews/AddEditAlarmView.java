/*
 * Full-screen form for creating or editing one alarm: setupData loads an AlarmItem, or a fresh one
 * set to now, into the hour and minute wheels, AM/PM toggles, label, repeat days and sound name.
 * The save button writes the widget state back into that item and hands it to MainActivity. The
 * wheels only drive the hour and minute labels through their listeners, and save reads those
 * labels, not the wheels. The 10, 15 and 20 minute shortcuts overwrite labels, wheels and AM/PM
 * together. Choosing a sound starts SoundActivity for a result that is shown only once it is
 * passed to handleDetailResult. The hosting context must be a MainActivity, since close and save
 * cast it.
 */
package sg.valtazo.manny.ads.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.activities.MainActivity;
import sg.valtazo.manny.ads.activities.SoundActivity;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.AlarmItem;
import sg.valtazo.manny.ads.models.AlarmTime;
import sg.valtazo.manny.ads.utils.ResourceUtils;

public class AddEditAlarmView extends RelativeLayout implements View.OnClickListener {
    /**
     * Request code for SoundActivity; handleDetailResult ignores every other code.
     */
    private static final int REQUEST_SOUND = 9456;
    /**
     * The item being edited; setupData must run before save, which dereferences it. Save sets
     * fields on this object, so an item passed to setupData is itself changed.
     */
    private AlarmItem alarmItem;
    private CustomScrollView customScrollView;
    private TextView soundText;
    private RepeatView repeatView;
    private EditText mainLabel;
    private WheelClock wheelHour, wheelMin;
    /**
     * Two-digit minute formatter, so 5 is shown as 05.
     */
    private Format format;
    private TextView hourBtn, minBtn, amBtn, pmBtn;
    private View pick10, pick15, pick20;
    private Context context;
    /**
     * Code given to setupData and passed back unchanged to handleResult on save.
     */
    private int requestCode;
    /**
     * Only the AM/PM click handlers change this; recheckAll and setTimeFromNow fire them with
     * performClick so the flag and the button colours stay in step.
     */
    private boolean isAm = true;

    public AddEditAlarmView(Context context) {
        super(context);
        init(context);
    }

    public AddEditAlarmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddEditAlarmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires every listener; all three constructors call it,
     * so the fields are set before any public method runs.
     */
    private void init(Context context) {
        this.context = context;
        View v = inflate(context, R.layout.layout_add_edit, this);
        format = new DecimalFormat("00");
        v.findViewById(R.id.close_btn).setOnClickListener(this);
        v.findViewById(R.id.save_alarm).setOnClickListener(this);
        customScrollView = (CustomScrollView) v.findViewById(R.id.scroll);
        soundText = (TextView) v.findViewById(R.id.sound_text);
        mainLabel = (EditText) v.findViewById(R.id.label_edit);
        repeatView = (RepeatView) v.findViewById(R.id.repeatview);
        soundText.setOnClickListener(this);
        amBtn = (TextView) v.findViewById(R.id.am_main);
        pmBtn = (TextView) v.findViewById(R.id.pm_main);
        hourBtn = (TextView) v.findViewById(R.id.hour_main);
        minBtn = (TextView) v.findViewById(R.id.min_main);
        amBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                amBtn.setTextColor(Color.WHITE);
                pmBtn.setTextColor(Color.parseColor("#C5CAEA"));
                isAm = true;
            }
        });
        pmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                amBtn.setTextColor(Color.parseColor("#C5CAEA"));
                pmBtn.setTextColor(Color.WHITE);
                isAm = false;
            }
        });
        wheelHour = (WheelClock) v.findViewById(R.id.wheelhour);
        wheelMin = (WheelClock) v.findViewById(R.id.wheelmin);
        // Hour labels stay unpadded, so 7 rather than 07, while minutes go through format; save
        // stores both strings as they stand.
        wheelHour.setScrollView(customScrollView, new CommonInterfaces.WheelClockListener() {
            @Override
            public void onChanged(int value) {
                hourBtn.setText(value + "");
            }
        });
        wheelMin.setScrollView(customScrollView, new CommonInterfaces.WheelClockListener() {
            @Override
            public void onChanged(int value) {
                minBtn.setText(format.format(value));
            }
        });
        pick10 = v.findViewById(R.id.min_btn10);
        pick15 = v.findViewById(R.id.min_btn15);
        pick20 = v.findViewById(R.id.min_btn20);
        pick10.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset() runs before the highlight so only the tapped shortcut stays red.
                setTimeFromNow(10);
                reset();
                pick10.setBackgroundResource(R.drawable.min_pick_red);
            }
        });
        pick15.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeFromNow(15);
                reset();
                pick15.setBackgroundResource(R.drawable.min_pick_red);
            }
        });
        pick20.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setTimeFromNow(20);
                reset();
                pick20.setBackgroundResource(R.drawable.min_pick_red);
            }
        });
    }

    /**
     * Puts all three shortcut buttons back to the plain background; setupData calls it so an edit
     * opens with no shortcut highlighted.
     */
    private void reset() {
        pick10.setBackgroundResource(R.drawable.min_pick);
        pick15.setBackgroundResource(R.drawable.min_pick);
        pick20.setBackgroundResource(R.drawable.min_pick);
    }

    /**
     * Sets both wheels and labels to now plus min minutes in 12-hour form, for example 11:55 plus
     * 10 gives "12" and "05", and AM/PM to that time's half of the day.
     */
    private void setTimeFromNow(int min) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, min);
        // Pattern h gives the 12-hour value 1..12 and m the minute 0..59 without padding, so the
        // minute is parsed and reformatted for its label.
        String hour = new SimpleDateFormat("h", Locale.ENGLISH).format(now.getTime());
        String minu = new SimpleDateFormat("m", Locale.ENGLISH).format(now.getTime());
        hourBtn.setText(hour);
        minBtn.setText(format.format(Integer.parseInt(minu)));
        wheelHour.setValue(Integer.parseInt(hour));
        wheelMin.setValue(Integer.parseInt(minu));
        (now.get(Calendar.AM_PM) == Calendar.AM ? amBtn : pmBtn).performClick();
    }

    /**
     * With null data, builds a new item named Alarm at the current time with the first sound of
     * the full list; otherwise edits the given item. The wheels are set from the item's hour and
     * minute strings, which must parse as integers.
     */
    public void setupData(AlarmItem data, int requestCode) {
        this.requestCode = requestCode;
        if (data == null) {
            Date now = new Date();
            alarmItem = new AlarmItem(now.getTime(), "Alarm", ResourceUtils.getFullSoundList(context).get(0), new AlarmTime(now), true, "", false);
        } else {
            alarmItem = data;
        }
        wheelHour.setValue(Integer.parseInt(alarmItem.getDate().getHour()));
        wheelMin.setValue(Integer.parseInt(alarmItem.getDate().getMinutes()));
        // recheckAll runs after the wheels are set, so the labels finish holding the item's own
        // strings.
        recheckAll();
        reset();
    }

    /**
     * Pushes every field of alarmItem into the widgets; the repeat view is given a copy of the
     * item's day list, so toggles reach the item only on save.
     */
    private void recheckAll() {
        hourBtn.setText(alarmItem.getDate().getHour());
        minBtn.setText(alarmItem.getDate().getMinutes());
        if (alarmItem.getDate().isAM()) {
            amBtn.performClick();
        } else {
            pmBtn.performClick();
        }
        soundText.setText(alarmItem.getSoundName());
        repeatView.reset(new ArrayList<>(alarmItem.getSelectedDay()));
        mainLabel.setText(alarmItem.getName());
    }

    /**
     * requestCode is the one the detail screen was started with; for REQUEST_SOUND the picked
     * sound comes in the "data" extra.
     */
    public void handleDetailResult(int requestCode, Intent data) {
        // For REQUEST_SOUND, data must carry extras; the picked name replaces the sound label and
        // reaches the item only on save.
        if (requestCode == REQUEST_SOUND) {
            soundText.setText(data.getExtras().getString("data"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close reports a null item with code 0, not the stored requestCode.
            case R.id.close_btn:
                ((MainActivity) context).handleResult(null, 0);
                break;
            // Save rebuilds the time from the visible labels and the AM/PM flag, sets wasPlay to
            // false, and stores the repeat view's own sorted day list, so the item and the view
            // share that list.
            case R.id.save_alarm:
                alarmItem.setDate(new AlarmTime(hourBtn.getText().toString(), minBtn.getText().toString(), isAm ? "AM" : "PM"));
                alarmItem.setWasPlay(false);
                alarmItem.setName(mainLabel.getText().toString());
                alarmItem.setSelectedDay(repeatView.getListDays());
                alarmItem.setSoundName(soundText.getText().toString());
                ((MainActivity) context).handleResult(alarmItem, requestCode);
                break;
            // The current sound name goes out as the data extra so the picker receives it.
            case R.id.sound_text:
                Intent sound = new Intent(context, SoundActivity.class);
                sound.putExtra("data", soundText.getText().toString());
                ((Activity) context).startActivityForResult(sound, REQUEST_SOUND);
                break;
        }
    }
}
