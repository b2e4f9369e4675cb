/*
 * Hosts the HIIT screen, switching by visibility between a main prompt, the workout view and the
 * history view. It stores itself in a static field when its view is created, so WorkoutView can
 * call reset() to return to the main prompt. back() closes history directly, but lets the workout
 * view decide first when that view is showing.
 */
package sg.valtazo.manny.ads.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.core.DatabaseManager;
import sg.valtazo.manny.ads.customviews.HistoryView;
import sg.valtazo.manny.ads.customviews.WorkoutView;

public class HIITFragment extends Fragment{
    /**
     * Set in onCreateView. It is null until the first view is built and holds the newest instance
     * after that.
     */
    private static HIITFragment _instance;
    private WorkoutView workoutView;
    private HistoryView historyView;
    private View historyBtn;
    private TextView ready;
    private View main;

    public static HIITFragment getInstance(){
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _instance = this;
        View view = inflater.inflate(R.layout.fragment_hiit, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        workoutView = (WorkoutView)v.findViewById(R.id.workout);
        historyView = (HistoryView) v.findViewById(R.id.history);
        main = v.findViewById(R.id.main_layout);
        historyBtn = v.findViewById(R.id.history_btn);
        ready = (TextView) v.findViewById(R.id.text_ready);
        v.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetText();
                main.setVisibility(View.GONE);
                // Showing the workout view goes through its setVisibility override, which resets
                // the play/pause icon.
                workoutView.setVisibility(View.VISIBLE);

            }
        });

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no saved histories, the history button hides itself and the prompt text
                // changes instead of opening an empty list. resetText undoes both.
                if (DatabaseManager.getInstance().getHistories().size() == 0 ) {
                    historyBtn.setVisibility(View.GONE);
                    ready.setText("No history saved\nWould you live to start now?");
                } else {
                    resetText();
                    main.setVisibility(View.GONE);
                    historyView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    private void resetText() {
        historyBtn.setVisibility(View.VISIBLE);
        ready.setText("Ready to start your\nHIIT Workout now ?");
    }


    /**
     * Returns to the main prompt by hiding both child views. WorkoutView calls this through
     * getInstance().
     */
    public void reset(){
        main.setVisibility(View.VISIBLE);
        workoutView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
    }

    /**
     * For the workout view, resets only when WorkoutView.back() returns true, meaning its setup
     * panel is showing. Its other cases switch panels or show a dialog themselves.
     */
    public void back(){
        if(workoutView.getVisibility() == View.VISIBLE){
            if(workoutView.back()){
                reset();
            }
        }else if(historyView.getVisibility() == View.VISIBLE){
            reset();
        }
    }
}
