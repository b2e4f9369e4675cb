/*
 * Shows alarms in a list, keeping a parallel list of selection flags for delete mode. getView
 * binds each alarm's repeat text, name, hour text and on/off switch, shows the selection icon only
 * while delete mode is on, and reports each switch toggle to the callback with the row position.
 * The list passed to the constructor is stored by reference, so addFirst, updateWithId and
 * handleDelete change the caller's list too. handleDelete deletes every flagged alarm from the
 * database and from the list, then clears all flags.
 */
package sg.valtazo.manny.ads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.AlarmItem;

public class AlarmAdapter extends ArrayAdapter<AlarmItem> {
    private List<AlarmItem> list;

    @Override
    public AlarmItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Holds one selection flag per row at the same index as its alarm; getView reads it by row
     * position, so it must have an entry for every row shown.
     */
    private List<Boolean> listChecked;

    private class ViewHolder {
        TextView dateWeek;
        TextView name;
        TextView hourText;
        TextView amPmText;
        ImageView select;
        View editLayout;
        View fullItem;
        View editBtn;
        View delBtn;
        SwitchButton mainSwitch;
    }
    private Context context;
    public AlarmAdapter(Context context, List<AlarmItem> list, CommonInterfaces.SwitchChanged callback) {
        super(context, 0,  list);
        this.list = list;
        this.context = context;
        this.isDelete = false;
        this.callback = callback;
        // Starts with one false flag per alarm, so nothing is selected when the adapter is
        // created.
        listChecked = new ArrayList<>();
        for(AlarmItem item: list) {
            listChecked.add(false);
        }
    }

    /**
     * Sets every flag back to false without changing how many flags there are.
     */
    private void reset() {
        for(int i = 0 ; i < listChecked.size(); i++) {
            listChecked.set(i, false);
        }
    }

    /**
     * Delete mode: when true, each row shows its selection icon.
     */
    private boolean isDelete;

    private CommonInterfaces.SwitchChanged callback;

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_alarm, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.dateWeek = (TextView) convertView.findViewById(R.id.date);
            mViewHolder.hourText = (TextView) convertView.findViewById(R.id.hour_text);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name_alarm);
            mViewHolder.amPmText = (TextView) convertView.findViewById(R.id.ampm_text);
            mViewHolder.select = (ImageView) convertView.findViewById(R.id.select_btn);
            mViewHolder.editLayout = convertView.findViewById(R.id.layout_button);
            mViewHolder.fullItem = convertView.findViewById(R.id.full_layout);
            mViewHolder.editBtn = convertView.findViewById(R.id.edit_btn);
            mViewHolder.delBtn = convertView.findViewById(R.id.del_btn);
            mViewHolder.mainSwitch = (SwitchButton) convertView.findViewById(R.id.switch_on_off);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        AlarmItem mItem = getItem(position);
        mViewHolder.dateWeek.setText(mItem.repeatText());
        mViewHolder.name.setText(mItem.getName());
        mViewHolder.select.setVisibility(isDelete ? View.VISIBLE : View.GONE);
        mViewHolder.select.setImageResource(listChecked.get(position) ? R.drawable.ic_select : R.drawable.ic_non_select);
        mViewHolder.hourText.setText(mItem.getDate().getHourText());
        // Uses the helper that drops the old listener first, so setting the stored on/off state
        // does not trigger a listener left on a recycled view by another row.
        setChecked(mViewHolder.mainSwitch, mItem.getIsOn());
        // A fresh listener is attached on every bind so that it holds this row's position rather
        // than the row the recycled view showed before.
        mViewHolder.mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton compoundButton, boolean b) {
                if(callback != null) {
                    // b is the switch's new checked state, and position is the row index at bind
                    // time.
                    callback.onSwitch(b, position);
                }
            }
        });
        return convertView;
    }

    private void setChecked(SwitchButton btn, boolean checked)
    {
        // Without clearing the listener, setChecked would call onSwitch with the previous row's
        // position whenever a recycled view changes state.
        btn.setOnCheckedChangeListener(null);
        btn.setChecked(checked);
    }

    public void addFirst(AlarmItem item) {
        // The item and its flag both go to index 0, so existing flags stay with their alarms.
        list.add(0, item);
        listChecked.add(0, false);
        notifyDataSetChanged();
    }

    public void updateWithId(AlarmItem alarmItem) {
        for(int i=0; i<list.size(); i++) {
            // Replaces only the first alarm whose id matches; if none matches, the list stays the
            // same but the view is still refreshed.
            if(list.get(i).getId() == alarmItem.getId()){
                list.set(i, alarmItem);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public boolean isDeleting() {
        return this.isDelete;
    }

    /**
     * Flips the flag for one row, for example false to true, and redraws so the row's icon
     * switches between the selected and unselected images.
     */
    public void setChecked(int pos) {
        listChecked.set(pos, !listChecked.get(pos));
        notifyDataSetChanged();
    }

    public void handleDelete() {
        // Selected alarms are gathered first so that removing them does not shift indexes during
        // the scan; with flags [true, false, true] over alarms A, B, C, it gathers A and C and
        // leaves B.
        List<AlarmItem> myList = new ArrayList<>();
        for(int i=0; i<listChecked.size(); i++) {
            if(listChecked.get(i)) {
                myList.add(list.get(i));
            }
        }
        for(AlarmItem item: myList) {
            DatabaseManager.getInstance().delete(item);
            // List.remove(Object) removes the first element equal to the item, not an index.
            list.remove(item);
        }
        reset();
        notifyDataSetChanged();
    }
}
