/*
 * Row of seven toggle letters, Monday first and indexed 0 to 6, that keeps a list of selected days
 * and draws a rounded bar behind each run of consecutive selected days. Tapping a letter toggles
 * its index and redraws every bar; reset replaces the list and redraws the same way. The list is
 * shared by reference both ways: reset keeps the list it is given, and getListDays returns the
 * live list after sorting it.
 */
package sg.valtazo.manny.ads.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.valtazo.manny.ads.R;

public class RepeatView extends RelativeLayout {
    private final static String[] DAY_CHAR = {"M", "T", "W", "T", "F", "S", "S"};
    private Context context;
    /**
     * Pixel sizes from dimens: width is the slot for one day, circle the bar height and the bar
     * length for a single day.
     */
    private int width, circle;
    private RelativeLayout bgLayout;
    private List<Integer> listDays;

    public RepeatView(Context context) {
        super(context);
        init(context);
    }

    public RepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        listDays = new ArrayList<>();
        circle = context.getResources().getDimensionPixelSize(R.dimen.width_height_circle_repeat);
        width = context.getResources().getDimensionPixelSize(R.dimen.width_repeat);
        View view = inflate(context, R.layout.layout_repeat, this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout fullList = (LinearLayout) view.findViewById(R.id.full_list);
        bgLayout = (RelativeLayout) view.findViewById(R.id.bg_layout);
        for (int i = 0; i < 7; i++) {
            View v = inflater.inflate(R.layout.item_date, null);
            TextView date = (TextView) v.findViewById(R.id.date_item);
            date.setText(DAY_CHAR[i]);
            int day = i;
            date.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Searches by value and removes by index, since remove(int) on this list would
                    // read day as a position.
                    if (listDays.contains(day)) {
                        for (int j = 0; j < listDays.size(); j++) {
                            if (listDays.get(j) == day) {
                                listDays.remove(j);
                                break;
                            }
                        }
                    } else listDays.add(day);
                    bgLayout.removeAllViews();
                    int count = 0;
                    // Counts consecutive selected days and draws a bar when a run ends at an
                    // unselected day, or with j + 1 = 7 when it reaches Sunday. For days 0, 1, 2
                    // and 4, j = 3 calls draw(3, 3) and j = 5 calls draw(1, 5).
                    for (int j = 0; j < 7; j++) {
                        if (listDays.contains(j)) {
                            count++;
                        } else if (j != 0 && count != 0) {
                            draw(count, j);
                            count = 0;
                        }
                        if (j == 6 && count != 0) draw(count, j + 1);
                    }
                }
            });
            fullList.addView(v);
        }
    }

    /**
     * j is the index just after the run, so the run starts at j - count. The bar spans count - 1
     * slot widths plus one circle and is centred in its first slot; draw(3, 3) makes it 2 * width
     * + circle long at x = (width - circle) / 2.
     */
    private void draw(int count, int j) {
        View line = new View(context);
        line.setLayoutParams(new LayoutParams((count - 1) * width + circle, circle));
        line.setBackgroundResource(R.drawable.circle_repeat);
        line.setX(width * (j - count) + (width - circle) / 2);
        bgLayout.addView(line);
    }

    public List<Integer> getListDays() {
        // Sorts in place, so the caller receives this view's own list in day order.
        Collections.sort(listDays);
        return listDays;
    }

    /**
     * Keeps the given list itself, so later taps change that list.
     */
    public void reset(List<Integer> listDays) {
        this.listDays = listDays;
        bgLayout.removeAllViews();
        int count = 0;
        for (int j = 0; j < 7; j++) {
            if (listDays.contains(j)) {
                count++;
            } else if (j != 0 && count != 0) {
                draw(count, j);
                count = 0;
            }
            if (j == 6 && count != 0) draw(count, j + 1);
        }
    }
}
