/*
 * Lists alarms and hosts an add/edit view in the same layout, swapping the two by visibility.
 * Tapping an item edits it, and a long press enters a delete mode in which taps mark rows. Each
 * row's switch saves its alarm's on/off state at once. The editor's outcome comes back through
 * handleResult, whose code decides whether the item is saved and added at the top or updated in
 * place.
 */
package sg.valtazo.manny.ads.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.adapters.AlarmAdapter;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.AddEditAlarmView;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.AlarmItem;

public class HomeFragment extends Fragment {

    /**
     * Codes passed to the editor and checked in handleResult. Any other result code closes the
     * editor without saving.
     */
    private static final int REQUEST_ADD = 6346;
    private static final int REQUEST_EDIT = 2356;
    private View view;
    private ListView listView;
    private AlarmAdapter adapter;
    private AddEditAlarmView mainAlarmView;
    private View groupMain;
    private View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    private void initView(final View v) {
        listView = (ListView) v.findViewById(R.id.main_list);
        mainAlarmView = (AddEditAlarmView) v.findViewById(R.id.alarm_edit);
        groupMain = v.findViewById(R.id.group_main);
        empty = v.findViewById(R.id.no_object);
        // The adapter works on a copy of the stored list, so the adapter and the database are
        // updated by separate calls, as in onSwitch and handleResult.
        adapter = new AlarmAdapter(getActivity(), new ArrayList<>(DatabaseManager.getInstance().getAlarmItemList()),new CommonInterfaces.SwitchChanged(){

            @Override
            public void onSwitch(boolean checked,int pos) {
                // The switch changes the item in place, redraws the list, then writes the item to
                // the database.
                AlarmItem newItem = adapter.getItem(pos);
                newItem.setSwitchOn( checked);
                adapter.notifyDataSetChanged();
                DatabaseManager.getInstance().insertOrUpdate(newItem);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                AlarmItem newItem = adapter.getItem(pos);
                // In delete mode, a tap marks the row instead of opening the editor.
                if(adapter.isDeleting()){
                    adapter.setChecked(pos);
                }else{
                    addOrEditAlarm(newItem);
                }


            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
              // A long press only enters delete mode and shows the delete bar. Returning true
              // consumes the press, so no item click follows it.
              if(!adapter.isDeleting()){
                  adapter.setDelete(true);
                  v.findViewById(R.id.rlDelete).setVisibility(View.VISIBLE);
              }
                return true;
            }
        });
        v.findViewById(R.id.add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditAlarm(null);
            }
        });
        v.findViewById(R.id.add_alarm_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditAlarm(null);
            }
        });
        // Shows the empty panel or the list according to the starting count.
        updateAlarmList();
        v.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletelayout();
            }
        });
        v.findViewById(R.id.delete_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves delete mode, removes the marked items through the adapter, then checks
                // the count again so that deleting the last alarm shows the empty panel.
                deletelayout();
                adapter.handleDelete();
                updateAlarmList();

            }
        });
    }

    private void deletelayout() {
        view.findViewById(R.id.rlDelete).setVisibility(View.GONE);
        adapter.setDelete(false);
    }

    /**
     * Switches between the empty panel and the full list according to the adapter's count.
     */
    private void updateAlarmList() {
        if (adapter.getCount() == 0) {
            empty.setVisibility(View.VISIBLE);
            view.findViewById(R.id.list_full).setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            view.findViewById(R.id.list_full).setVisibility(View.VISIBLE);

        }
    }

    private void addOrEditAlarm(AlarmItem alarmItem) {
        // A null item means a new alarm and selects REQUEST_ADD. Otherwise REQUEST_EDIT is used.
        mainAlarmView.setupData(alarmItem, alarmItem == null ? REQUEST_ADD : REQUEST_EDIT);
        groupMain.setVisibility(View.GONE);
        mainAlarmView.setVisibility(View.VISIBLE);
    }

    /**
     * Always closes the editor and shows the list again. Only the two known codes save the item.
     */
    public void handleResult(AlarmItem item, int resultCode) {
        groupMain.setVisibility(View.VISIBLE);
        mainAlarmView.setVisibility(View.GONE);
        if (resultCode == REQUEST_ADD || resultCode == REQUEST_EDIT) {
            DatabaseManager.getInstance().insertOrUpdate(item);
            if (resultCode == REQUEST_ADD) {
                // New alarms go to the top, and the empty and full panels are checked again since
                // the list may have been empty.
                adapter.addFirst(item);
                updateAlarmList();

            } else {
                // Edits replace the matching item in the adapter by its id.
                adapter.updateWithId(item);
            }
        }
    }

    /**
     * Passes activity results through to the editor view.
     */
    public void handleDetailResult(int requestCode, Intent data) {
        mainAlarmView.handleDetailResult(requestCode,data);
    }
}
