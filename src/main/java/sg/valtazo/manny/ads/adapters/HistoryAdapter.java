/*
 * Shows history entries as rows of date, sets and time. The constructor copies the given list into
 * its own ArrayList, and getItem, getCount, remove(int) and update all work on that copy rather
 * than on the list passed to the superclass. Each change calls notifyDataSetChanged so the list
 * view redraws.
 */
package sg.valtazo.manny.ads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.models.History;

public class HistoryAdapter extends ArrayAdapter<History> {
    private List<History> list;

    @Override
    public History getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    private class ViewHolder {
        TextView date;
        TextView hours;
        TextView sets;
    }
    private Context context;
    public HistoryAdapter(Context context, List<History> list) {
        super(context, 0,  list);
        // The copy means later changes to the caller's list do not show up here until update is
        // called.
        this.list = new ArrayList<>(list);
        this.context = context;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_history, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.date = (TextView) convertView.findViewById(R.id.date_show);
            mViewHolder.sets = (TextView) convertView.findViewById(R.id.sets_show);
            mViewHolder.hours = (TextView) convertView.findViewById(R.id.hour_show);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        History mItem = getItem(position);
        mViewHolder.date.setText(mItem.getDate());
        mViewHolder.sets.setText(mItem.getSets());
        mViewHolder.hours.setText(mItem.getTime());
        return convertView;
    }

    /**
     * Removes by position and throws IndexOutOfBoundsException if pos is out of range; a call with
     * a History object resolves instead to ArrayAdapter's remove(T), which works on the
     * superclass's list, not this copy.
     */
    public void remove(int pos) {
        this.list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the copy in place, keeping the same list object that getItem and getCount
     * read.
     */
    public void update(List<History> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
