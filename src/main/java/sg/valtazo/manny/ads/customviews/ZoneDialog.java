/*
 * Shows a small transparent dialog, with no dimming behind it, giving one zone's name, current
 * time and description, and reports back through the listener when its plus button is tapped.
 */
package sg.valtazo.manny.ads.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.interfaces.CommonInterfaces;
import sg.valtazo.manny.ads.models.ZoneInfo;

public class ZoneDialog extends Dialog {
    public ZoneDialog(Context context) {
        super(context);
    }

    public ZoneDialog(Context context, ZoneInfo info, final CommonInterfaces.DataLoaderListener  listener) {
        // Only this constructor fills in the layout. The other two leave the dialog without
        // content.
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        init(info, listener);

    }



    public ZoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    private void init(ZoneInfo info,final CommonInterfaces.DataLoaderListener  listener) {
        setCancelable(true);
        setContentView(R.layout.layout_info_zone);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0);
        ((TextView) findViewById(R.id.city)).setText(info.getNational());
        ((TextView) findViewById(R.id.current_time)).setText(info.getCurrentTime());
        // The description is split at ')'. For "(UTC+1) Extra", desc[0] is "(UTC+1" and gets its
        // ')' back, while desc[1] is " Extra". A description with no text after its first ')'
        // yields a one-element array.
        String[] desc = info.getDesc().split("\\)");
        ((TextView) findViewById(R.id.time_zone)).setText(desc[0] + ")");
        ((TextView) findViewById(R.id.time_zone_more)).setText(desc[1]);
        findViewById(R.id.plus_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling onDone, so the listener runs with the dialog already
                // closed.
                dismiss();
                listener.onDone();
            }
        });
    }
}
