/*
 * Binds a list of TimerOption values to plain TextView rows built in code. The row whose adapter
 * position equals the constructor's selected index is drawn bold on a yellow background. A click
 * hands that row's TimerOption to the SelectCallback.
 */
package a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import d.SelectCallback;
import e.TimerOption;

import java.util.List;

// One row a timer option; the preselected row stands out, and a tap hands its option on.
public final class TimerOptionAdapter extends RecyclerView.Adapter<TimerOptionAdapter.Row> {
    private final List<TimerOption> options;
    private final SelectCallback callback;
    private final Activity activity;
    /**
     * Compared with the adapter position, not with minutes, so a negative or out-of-range value
     * highlights no row.
     */
    private final int selected;

    public TimerOptionAdapter(List<TimerOption> options, SelectCallback callback, Activity activity, int selected) {
        this.options = options;
        this.callback = callback;
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(activity);
        text.setPadding(32, 24, 32, 24);
        text.setTextColor(Color.BLACK);
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        final TimerOption option = options.get(position);
        TextView text = (TextView) row.itemView;
        text.setText(option.label);
        boolean isSelected = position == selected;
        // Both branches set typeface and background, because a recycled row can still carry the
        // highlight from the position it showed before.
        text.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        text.setBackgroundColor(isSelected ? Color.rgb(255, 224, 130) : Color.TRANSPARENT);
        // The listener captures the option bound at this moment, so a recycled row reports its
        // current item and not an old one.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelect(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public Row(View itemView) {
            super(itemView);
        }
    }
}
