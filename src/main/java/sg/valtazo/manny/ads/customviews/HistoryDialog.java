/*
 * Cancelable dialog that shows one History record's title, set count and its work, rest and total
 * durations, with a button that dismisses it.
 */
package sg.valtazo.manny.ads.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import sg.valtazo.manny.ads.R;
import sg.valtazo.manny.ads.models.History;

public class HistoryDialog extends Dialog {

    public HistoryDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor fills the content; the other two leave the dialog without a layout.
     */
    public HistoryDialog(Context context, History history) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        init(history);
    }

    public HistoryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private void init(History history) {
        setCancelable(true);
        setContentView(R.layout.layout_info_history);
        // A transparent window background lets the layout draw its own shape; content is set first
        // because findViewById searches it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.title)).setText(history.getTitle());
        ((TextView) findViewById(R.id.sets)).setText(history.getCount());
        ((TextView) findViewById(R.id.workout)).setText(history.getWork().getFormat());
        ((TextView) findViewById(R.id.rest)).setText(history.getRest().getFormat());
        ((TextView) findViewById(R.id.total)).setText(history.getTotal().getFormat());
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
