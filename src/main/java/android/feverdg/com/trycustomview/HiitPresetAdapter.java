/*
 * A RecyclerView adapter that renders HiitPreset rows, showing the main interval, break interval
 * and sets through formatted string resources. Taps and long presses on an item are forwarded,
 * with its adapter position, to a single OnItemClickListener. The list is held by reference, so
 * the owner edits it and calls the notify methods itself.
 */
package android.feverdg.com.trycustomview;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HiitPresetAdapter extends RecyclerView.Adapter<HiitPresetAdapter.HiitPresetViewHolder> {
    /**
     * Must not be null, because getItemCount calls size() on it without a check.
     */
    private List<HiitPreset> hiitPresets;

    public HiitPresetAdapter(List<HiitPreset> hiitPresets) {
        this.hiitPresets = hiitPresets;

    }
    /**
     * Must be set before the user can tap an item, because the view holder calls it without a null
     * check.
     */
    private OnItemClickListener myOnItemClickListener;

    void setMyOnItemClickListener(OnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    @NonNull
    @Override
    public HiitPresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hiit_preset_recyclerview_item_layout, parent, false);
        return new HiitPresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HiitPresetViewHolder holder, int position) {
        Resources resources = holder.itemView.getResources();
        // Each interval template takes minutes and then seconds. A preset of 1 min 30 s therefore
        // fills the main placeholder with 1 and 30, and the surrounding text comes from the string
        // resource.
        holder.hiitMainIntervalValue.setText(
                String.format(resources.getString(R.string.str_hiit_preset_main_interval_placeholder), hiitPresets.get(position).getMainIntervalMin(), hiitPresets.get(position).getMainIntervalSec())
        );
        holder.hiitBreakIntervalValue.setText(
                String.format(resources.getString(R.string.str_hiit_preset_break_interval_placeholder), hiitPresets.get(position).getBreakIntervalMin(),hiitPresets.get(position).getBreakIntervalSec())
        );
        // The sets template takes a single integer argument, such as 8.
        holder.hiitSetsValue.setText(
                String.format(resources.getString(R.string.str_hiit_preset_sets_placeholder),hiitPresets.get(position).getSets())
        );
    }

    @Override
    public int getItemCount() {
        return hiitPresets.size();
    }


    @SuppressLint("NonConstantResourceId")
    class HiitPresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView hiitMainIntervalValue;
        TextView hiitBreakIntervalValue;
        TextView hiitSetsValue;

        HiitPresetViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            hiitMainIntervalValue = view.findViewById(R.id.hiit_main_interval_value);
            hiitBreakIntervalValue = view.findViewById(R.id.hiit_break_interval_value);
            hiitSetsValue = view.findViewById(R.id.hiit_sets_value);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may return RecyclerView.NO_POSITION (-1) while a removal is
            // pending, and the listener receives that value unchanged.
            myOnItemClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            myOnItemClickListener.onItemLongClick(view, getAdapterPosition());
            // Consumed, so the normal click does not fire afterwards.
            return true;
        }
    }
}
