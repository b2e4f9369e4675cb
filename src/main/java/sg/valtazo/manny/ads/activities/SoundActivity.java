/*
 * Lets the user choose an alarm sound. The list comes from ResourceUtils, the caller's current
 * sound in "data" is marked by its position, tapping a row selects and previews it, and back
 * returns the adapter's current entry as "data" with RESULT_OK.
 */
package sg.valtazo.manny.ads.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.adapters.SoundAdapter;
import sg.valtazo.manny.ads.utils.GeneralUtils;
import sg.valtazo.manny.ads.utils.ResourceUtils;
import sg.valtazo.manny.ads.utils.SoundManager;

public class SoundActivity extends BaseActivity{
    @Override
    protected View initialView() {
        setTitle("Sound");
        View v = getLayoutInflater().inflate(R.layout.activity_sound, null);
        final List<String> list = ResourceUtils.getFullSoundList(this);
        final SoundAdapter adapter = new SoundAdapter(this, list);
        ListView listView = (ListView) v.findViewById(R.id.list_sound);
        listView.setAdapter(adapter);
        adapter.setIndex(GeneralUtils.getPosition(getIntent().getStringExtra("data"), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.setIndex(i);
                // A tap only previews through the shared SoundManager; the choice is returned only
                // by back.
                SoundManager.getInstance().playSound(adapter.getItem(i));
            }
        });
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview stops before the result is sent.
                SoundManager.getInstance().stop();
                Bundle bundle = new Bundle();
                bundle.putString("data", adapter.getCurrent());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        // Stops any preview when the screen leaves the foreground, so it doesn't play on behind
        // other screens.
        SoundManager.getInstance().stop();
        super.onPause();
    }
}
