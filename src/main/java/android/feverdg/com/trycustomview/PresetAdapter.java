/*
 * A RecyclerView adapter that shows BodyWeightPreset rows. Each row shows the exercise interval,
 * break interval and sets as plain numbers, the pattern text, and the two level strings, with a
 * placeholder resource replacing a missing level. Like the HIIT adapter, it forwards taps and long
 * presses with the adapter position to one OnItemClickListener, which must be set first. A null
 * list counts as zero items.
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

public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {
    /**
     * The list is held by reference. The owner changes it and must then notify the adapter.
     */
    private List<BodyWeightPreset> presetData;
    private OnItemClickListener myOnItemClickListener;

    public void setMyOnItemClickListener(OnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public PresetAdapter(List<BodyWeightPreset> presetData) {
        this.presetData = presetData;
    }

    @NonNull
    @Override
    public PresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_layout_body_weight_preset_item_layout, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetViewHolder holder, int position) {

        // String.valueOf is required here. setText(int) would treat the number as a string
        // resource id instead of showing it.
        holder.exerciseIntervalPreset.setText(String.valueOf(presetData.get(position).getExerciseInterval()));
        holder.breakIntervalPreset.setText(String.valueOf(presetData.get(position).getBreakInterval()));
        holder.setsPreset.setText(String.valueOf(presetData.get(position).getSets()));
        holder.patternPreset.setText(presetData.get(position).getPattern());
        // String.valueOf turns a null level into the text "null", which the check below replaces
        // with R.string.isNull. A level stored as the literal text "null" is replaced the same
        // way.
        String levelOneText = String.valueOf(presetData.get(position).getLevelOne());
        Resources resources = holder.itemView.getContext().getResources();
        holder.mLevelOneText.setText(levelOneText.equals("null") ? resources.getString(R.string.isNull) : levelOneText);
        String levelTwoText = String.valueOf(presetData.get(position).getLevelTwo());
        holder.mLevelTwoText.setText(levelTwoText.equals("null") ? resources.getString(R.string.isNull) : levelTwoText);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero instead of throwing. onBindViewHolder only runs for positions
        // below this count, so it never reads a null list.
        return presetData == null ? 0 : presetData.size();
    }

    @SuppressLint("NonConstantResourceId")
    class PresetViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener,View.OnLongClickListener {
        TextView patternPreset;
        TextView exerciseIntervalPreset;
        TextView breakIntervalPreset;
        TextView setsPreset;
        TextView mLevelOneText;
        TextView mLevelTwoText;


        /**
         * The prompt labels are looked up once here. onBindViewHolder never changes them.
         */
        TextView promptPattern;
        TextView promptMain;
        TextView promptBreak;
        TextView promptSets;

        PresetViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            promptPattern = view.findViewById(R.id.prompt_pattern);
            patternPreset = view.findViewById(R.id.pattern_value);
            promptMain = view.findViewById(R.id.prompt_exercise_interval);
            exerciseIntervalPreset = view.findViewById(R.id.exercise_interval_text);
            promptBreak = view.findViewById(R.id.prompt_break_interval);
            breakIntervalPreset = view.findViewById(R.id.text_break_interval);
            promptSets = view.findViewById(R.id.prompt_sets);
            setsPreset = view.findViewById(R.id.text_sets);
            mLevelOneText = view.findViewById(R.id.level_one_text);
            mLevelTwoText = view.findViewById(R.id.level_two_text);
        }

        @Override
        public void onClick(View view) {
            // There is no null check on the listener, and the position may be NO_POSITION while a
            // row removal is still pending.
            myOnItemClickListener.onItemClick(view,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            myOnItemClickListener.onItemLongClick(view,getAdapterPosition());
            // Consumed like the HIIT adapter, so no click follows the long press.
            return true;
        }
    }
}
