/*
 * Feeds a RecyclerView with rows that each show one LevelOneData text. Taps and long presses on a
 * row are passed to an OnItemClickListener set after construction, together with the row's adapter
 * position.
 */
package android.feverdg.com.trycustomview.Adapters;

import android.feverdg.com.trycustomview.LevelOneData;
import android.feverdg.com.trycustomview.OnItemClickListener;
import android.feverdg.com.trycustomview.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LevelOnePresetsAdapter extends RecyclerView.Adapter<LevelOnePresetsAdapter.LevelOnePresetsViewHolder> {
    /**
     * Held by reference, so changes to the caller's list show up after the adapter is notified. A
     * null list simply yields zero rows.
     */
    private List<LevelOneData> levelOneDataList;
    private OnItemClickListener mOnItemClickListener;
    public void setMyOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public LevelOnePresetsAdapter(List<LevelOneData> mLevelOneDataList) {
        levelOneDataList = mLevelOneDataList;
    }
    @Override
    public LevelOnePresetsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.recycler_layout_level_one_data_list, parent, false);
        return new LevelOnePresetsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelOnePresetsViewHolder holder, int position) {
        // Only the getLevelOne() text is bound. Recycled holders just get their text overwritten.
        holder.mLevelOneChooseText.setText(levelOneDataList.get(position).getLevelOne());
    }

    @Override
    public int getItemCount() {
        return levelOneDataList == null ? 0 : levelOneDataList.size();
    }
    /**
     * Non-static inner class, so its handlers can reach the adapter's mOnItemClickListener
     * directly. The holder registers itself for both click kinds on the whole row view.
     */
    class LevelOnePresetsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mLevelOneChooseText;
        LevelOnePresetsViewHolder(View viewLevelOneLayout) {
            super(viewLevelOneLayout);
            mLevelOneChooseText = viewLevelOneLayout.findViewById(R.id.level_one_choose_text);
            viewLevelOneLayout.setOnClickListener(this);
            viewLevelOneLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition reports the row's current place in the adapter, which may differ
            // from the position it was bound at.
            mOnItemClickListener.onItemClick(view, getAdapterPosition());

        }
        @Override
        public boolean onLongClick(View view) {
            mOnItemClickListener.onItemLongClick(view, getAdapterPosition());
            // Consumed, so releasing the finger does not also fire onClick.
            return true;
        }

    }
}
