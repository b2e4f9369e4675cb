/*
 * Picks the days an alarm repeats on. The caller passes the current days as a "data" string, seven
 * rows toggle check marks check_btn0 to check_btn6, and back turns the visible marks into a new
 * "data" string returned with RESULT_OK. The marks' visibility is the only place the selection is
 * held.
 */
package sg.valtazo.manny.ads.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.utils.GeneralUtils;

public class RepeatActivity extends BaseActivity {
    /**
     * Kept so initCheckIcon can search the content, which is not attached to the activity until
     * initialView returns.
     */
    private View v;

    @Override
    protected View initialView() {
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("data", buildData());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        setTitle("Repeat");

        v = getLayoutInflater().inflate(R.layout.activity_repeat, null);
        initCheckIcon();

        for(int i = 0; i < 7; i++) {
            final int index = i;
            // Row every_i toggles check_btn i; by the time of a tap the content is attached, so an
            // activity-wide lookup finds it.
            v.findViewById(getResources().getIdentifier("every_" + index, "id", getPackageName()))
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = findViewById(getResources().
                            getIdentifier("check_btn" + index, "id", getPackageName()));
                    if(view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return v;
    }

    private void initCheckIcon() {
        String data = getIntent().getStringExtra("data");
        List<Integer> resultList = GeneralUtils.convertToListInt(data);

        // Each value must match a check_btn id in the layout.
        for(int i : resultList) {
            v.findViewById(getResources().
                    getIdentifier("check_btn" + i, "id", getPackageName())).setVisibility(View.VISIBLE);
        }
    }

    private String buildData() {
        List<Integer> list = new ArrayList<>();
        // Days come out in ascending order, so marks on 1 and 3 give [1, 3].
        for(int i = 0; i < 7; i++) {
            if (
                    findViewById(getResources().
                            getIdentifier("check_btn" + i, "id", getPackageName())).getVisibility()
                    == View.VISIBLE
                    ) {
                list.add(i);
            }
        }
        // Nothing selected means every day
        if(list.size() == 0) for(int i = 0; i < 7; i++) list.add(i);
        return GeneralUtils.convertIntegerToString(list);
    }
}
