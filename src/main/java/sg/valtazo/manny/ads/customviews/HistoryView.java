/*
 * Keeps a HistoryAdapter filled from DatabaseManager and reloads it each time the view is made
 * visible, so the list picks up workouts saved while it was hidden. Taps and long presses act on
 * the adapter's item at the pressed position.
 */
package sg.valtazo.manny.ads.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sg.valtazo.manny.ads.adapters.HistoryAdapter;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.models.History;

/**
 * History panel: lists the saved workouts each time it is shown; a tap opens HistoryDialog and a
 * long press removes the workout.
 */
public class HistoryView extends ListView {
    private HistoryAdapter adapter;

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new HistoryAdapter(context, new ArrayList<History>());
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                new HistoryDialog(getContext(), adapter.getItem(pos)).show();
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The workout is deleted from the database first and only then from the adapter.
                // Returning true consumes the long press, so the click listener does not also open
                // the dialog.
                DatabaseManager.getInstance().deleteWorkout(adapter.getItem(pos));
                adapter.remove(pos);
                return true;
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            adapter.update(DatabaseManager.getInstance().getHistories());
        }
        super.setVisibility(visibility);
    }
}
