/*
 * A compound view that shows either a minutes-and-seconds value or a plain count between two step
 * buttons, with a title above. The constructors read the pickerTypeDate and pickerTitle
 * attributes, inflate the layout into this view and wire the increase, decrease and centre-value
 * clicks. The buttons and the dialog opened by tapping the value all change the same time or count
 * field and then call updateTime to redraw the text. Which field is live is fixed by typeDate at
 * construction: time in date mode, count otherwise.
 */
package sg.valtazo.manny.ads.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.models.TimeSpan;

public class ValuePicker extends LinearLayout {

    /**
     * Kept so that getPicker and getNumber can build views and the dialog after construction.
     */
    private Context context;
    private DecimalFormat decimalFormat;
    private TextView titleTv, preValueTv, postValueTv;
    /**
     * Only one of time and count is used, chosen by typeDate; time is created only in date mode,
     * while count starts at 3 in count mode and the buttons keep it within 1 to 100.
     */
    private TimeSpan time;
    private boolean typeDate;
    private String title;
    private int count;

    public ValuePicker(Context context) {
        super(context);
    }

    public ValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ValuePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads the attributes through the context field, so that field has to be set first; the mode
     * defaults to date when the attribute is absent.
     */
    private void init(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ValuePicker);
        typeDate = typedArray.getBoolean(R.styleable.ValuePicker_pickerTypeDate, true);
        title = typedArray.getString(R.styleable.ValuePicker_pickerTitle);
        typedArray.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        // Two-digit pattern: 5 becomes "05", and values of 100 or more print in full.
        decimalFormat = new DecimalFormat("00");
        this.context = context;
        // this.context is assigned on the line above because init(attrs) reads it.
        init(attrs);
        // Inflating with this as root attaches the layout to this view, so v is this view and the
        // lookups below search its new children.
        View v = inflate(context, R.layout.layout_picker, this);
        titleTv = (TextView) v.findViewById(R.id.title_picker);
        preValueTv = (TextView) v.findViewById(R.id.pre_value);
        postValueTv = (TextView) v.findViewById(R.id.post_value);

        titleTv.setText(title);
        if (typeDate) {
            time = new TimeSpan(0, 5);
            updateTime();
        } else {
            // Count mode starts at 3 and hides the separator and the second field, leaving one
            // number.
            preValueTv.setText(String.valueOf(3));
            count = 3;
            v.findViewById(R.id.center).setVisibility(GONE);
            postValueTv.setVisibility(GONE);
        }
        v.findViewById(R.id.inc_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops at 100 rather than wrapping: from 100 a tap leaves 100.
                if (typeDate)
                    time.increase();
                else
                    count = count == 100 ? 100 : count + 1;
                updateTime();
            }
        });
        v.findViewById(R.id.des_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count stops at 1: from 1 a tap leaves 1.
                if (typeDate)
                    time.decrease();
                else
                    count = count == 1 ? 1 : count - 1;
                updateTime();
            }
        });
        v.findViewById(R.id.main_value).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getNumber();
            }
        });
    }


    /**
     * Both modes redraw through here; in date mode both fields are zero-padded, so 3 minutes 7
     * seconds shows "03" and "07".
     */
    private void updateTime() {
        if (typeDate) {
            preValueTv.setText(decimalFormat.format(time.getMinutes()));
            postValueTv.setText(decimalFormat.format(time.getSecond()));
        } else {
            preValueTv.setText(String.valueOf(count));
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns a new TimeSpan built from the current minutes and seconds, so changes the caller
     * makes to it do not reach this picker's time. It reads time, which exists only in date mode.
     */
    public TimeSpan getTime() {
        return new TimeSpan(time.getMinutes(), time.getSecond());
    }

    /**
     * isMin picks the column: the minute column runs 0 to 999 and the second column 0 to 59, while
     * in count mode the single column runs 1 to 100 whatever isMin is.
     */
    private NumberPicker getPicker(int value, boolean isMin) {
        NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMaxValue(typeDate ? isMin ? 999 : 59 : 100);
        numberPicker.setMinValue(typeDate ? 0 : 1);
        // The starting value lies inside the range set above, as the buttons keep a count to 1..100.
        numberPicker.setValue(value);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value is changed by scrolling rather than by typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        return numberPicker;
    }

    /**
     * Builds a fresh dialog on each tap of the value: two side-by-side pickers for minutes and
     * seconds in date mode, one for the count otherwise, each centred in a RelativeLayout of the
     * height_number_picker height.
     */
    private void getNumber() {
        RelativeLayout minuteLayout = new RelativeLayout(context);
        NumberPicker min = null, sec = null;
        LinearLayout main;
        if (typeDate) {
            RelativeLayout secondLayout = new RelativeLayout(context);
            // Width 0 with weight 1 splits the row evenly between the two columns; both layouts
            // share this one params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    context.getResources().getDimensionPixelSize(R.dimen.height_number_picker), 1);
            minuteLayout.setLayoutParams(params);
            secondLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            min = getPicker(time.getMinutes(), true);
            sec = getPicker(time.getSecond(), false);
            minuteLayout.addView(min, numPicerParams);
            secondLayout.addView(sec, numPicerParams);

            main = new LinearLayout(context);
            main.setOrientation(HORIZONTAL);
            main.addView(minuteLayout);
            main.addView(secondLayout);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.height_number_picker));
            minuteLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            numPicerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            min = getPicker(count, true);
            minuteLayout.addView(min, numPicerParams);

            main = new LinearLayout(context);
            main.setOrientation(HORIZONTAL);
            main.addView(minuteLayout);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Select the time");
        alertDialogBuilder.setView(main);
        // Final copies let the anonymous listener below read the pickers; finalSec stays null in
        // count mode, where it is not read.
        final NumberPicker finalMin = min;
        final NumberPicker finalSec = sec;
        // Not cancelable, so only Set or Cancel closes the dialog; Cancel leaves time and count
        // unchanged.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set copies the picker values into the live field and then redraws the
                        // text.
                        if (typeDate)
                            time.setTime(finalMin.getValue(), finalSec.getValue());
                        else
                            count = finalMin.getValue();
                        updateTime();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
