/*
 * Backs a RecyclerView of saved time zones, each row showing the city name, time, date and the
 * text from chenh(). The adapter keeps its own copy of the zones. add stores a zone in the
 * database and the list only if its city name is not already there, and each row's close button
 * deletes its zone from both. A runnable posted in the constructor reposts itself every second and
 * redraws all rows when the clock's seconds field is zero, so the shown times change about once
 * per minute.
 */
package sg.valtazo.manny.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.models.ZoneInfo;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.CustomViewHolder> {
    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so the
     * runnable runs on that thread.
     */
    private Handler handler = new Handler();
    // Ticks every second and refreshes the list when a new minute starts
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A redraw happens only on a tick that falls within second zero, about once each
            // minute.
            if(Calendar.getInstance().get(Calendar.SECOND) == 0) {
                notifyDataSetChanged();
            }
            handler.postDelayed(this, 1000);
        }
    };
    private List<ZoneInfo> items = new ArrayList<>();

    public ZoneAdapter(List<ZoneInfo> items) {
        this.items.addAll(items);
        // The first tick runs one second after construction.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone, parent, false);
        return new CustomViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.handle(items.get(position));
    }

    /**
     * Returns true only when no stored zone has exactly the same city name under String.equals,
     * which is case-sensitive; for example, adding a second "Tokyo" gets false.
     */
    private boolean isValid(String city) {
        for(ZoneInfo item: items) {
            if(item.getCityName().equals(city)) {
                return false;
            }
        }
        return true;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextView title, times, dates, chenh;
        private View close;
        private Context mContext;
        private CustomViewHolder(View itemView, Context context) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.citys);
            this.times = (TextView) itemView.findViewById(R.id.times);
            this.dates = (TextView) itemView.findViewById(R.id.dates);
            this.chenh = (TextView) itemView.findViewById(R.id.chenh);
            this.close = itemView.findViewById(R.id.ic_close_btn);
            this.mContext = context;
        }

        public void handle(final ZoneInfo item) {
            // The click listener is set again on every bind so it captures the zone now shown in
            // this recycled holder.
            this.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatabaseManager.getInstance().deleteZone(item);
                    // Removes the first zone equal to this item, then redraws the whole list.
                    items.remove(item);
                    notifyDataSetChanged();
                }
            });
            this.title.setText(item.getCityName());
            this.times.setText(item.getTimeReal());
            this.dates.setText(item.getDateReal());
            this.chenh.setText(item.chenh());

        }
    }

    /**
     * Replaces the in-memory zones only; the database is not touched.
     */
    public void update(List<ZoneInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Returns false and changes nothing when the city is already listed; otherwise it saves the
     * zone, appends it and returns true.
     */
    public boolean add(ZoneInfo item) {
        if(isValid(item.getCityName())) {
            DatabaseManager.getInstance().insertZone(item);
            items.add(item);
            notifyDataSetChanged();
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
