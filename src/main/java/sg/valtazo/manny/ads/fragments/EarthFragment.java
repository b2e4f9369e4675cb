/*
 * Shows saved time zones in a horizontal list and adds zones reported by SubEarthFragment,
 * rejecting any that the adapter refuses.
 */
package sg.valtazo.manny.ads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.adapters.ZoneAdapter;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.ZoneInfo;

public class EarthFragment extends Fragment {

    private ZoneAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_earth, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyler);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty. update() fills it from DatabaseManager's saved zones, and it must
        // run after onCreateView, because adapter is only set here.
        adapter = new ZoneAdapter(new ArrayList<ZoneInfo>());
        recyclerView.setAdapter(adapter);
        // Registers on the SubEarthFragment instance each time this view is built, so zone results
        // from there land in this adapter.
        SubEarthFragment.getInstance().setListener(new CommonInterfaces.ZoneLoaderListener() {
            @Override
            public void onCompleted(ZoneInfo info) {
                // A false return from add shows a toast. Otherwise the list scrolls to its last
                // position.
                if (!adapter.add(info)) {
                    Toast.makeText(getActivity(), "Already exist", Toast.LENGTH_SHORT).show();
                } else {
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });

    }

    public void update() {
        adapter.update(DatabaseManager.getInstance().getSavedZones());
    }
}
