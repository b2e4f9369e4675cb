/*
 * Lists sound names and marks the one at index as the current choice. getView hides the divider
 * above the first row and shows the check mark only on the row whose position equals index.
 * setIndex moves the mark and redraws, and getCurrent returns the name at index, which starts at
 * the first entry.
 */
package sg.valtazo.manny.ads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sg.valtazo.manny.ads.R;

public class SoundAdapter extends ArrayAdapter<String> {
    private List<String> list;

    /**
     * Position of the selected sound; it is not range-checked against the list.
     */
    private int index;
    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    /**
     * With an empty list, or an index past the end, getItem throws IndexOutOfBoundsException.
     */
    public String getCurrent() {
        return getItem(index);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    private class ViewHolder {
        TextView name;
        View checkBtn;
        View topLine;
    }
    private Context context;
    public SoundAdapter(Context context, List<String> list) {
        super(context, 0, list);
        this.list = list;
        this.context = context;
        index = 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_sound_list, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.topLine = convertView.findViewById(R.id.top_line);
            mViewHolder.checkBtn = convertView.findViewById(R.id.check_btn);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        String mItem = getItem(position);
        // Both branches set visibility because a recycled view keeps its old state; a view that
        // was row 0 and is reused for row 3 would otherwise keep its divider hidden.
        if(position == 0) {
            mViewHolder.topLine.setVisibility(View.GONE);
        }
        else {
            mViewHolder.topLine.setVisibility(View.VISIBLE);
        }
        // Only the row equal to index shows the check, and every other row hides it for the same
        // recycling reason.
        if(index == position) {
            mViewHolder.checkBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewHolder.checkBtn.setVisibility(View.GONE);
        }
        mViewHolder.name.setText(mItem);
        return convertView;
    }

    /**
     * For example, setIndex(2) moves the check mark to the third row after the redraw.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }
}
