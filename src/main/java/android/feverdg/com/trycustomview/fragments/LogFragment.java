/*
 * Lists the notes stored with LitePal in a RecyclerView and lets the user open, add or delete
 * them. Each onResume reloads every Note from the database, builds a fresh adapter over that list
 * and scrolls to the row saved in the activity's preferences when a note was last opened. A tap
 * saves the row and opens WriteLog to check that note by id; a long press vibrates and asks for
 * confirmation before deleting. The adapter reads the fragment's notes field directly, and
 * removeData keeps that list, the database and the empty-list prompt in step.
 */
package android.feverdg.com.trycustomview.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.feverdg.com.trycustomview.Note;
import android.feverdg.com.trycustomview.OnItemClickListener;
import android.feverdg.com.trycustomview.R;
import android.feverdg.com.trycustomview.Utilities;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.litepal.LitePal;

public class LogFragment extends Fragment {

    /**
     * Preference key for the last tapped row, kept in the activity's private preferences so it
     * lasts after leaving and returning to this list.
     */
    private static final String CLICKED_POSITION = "log_list_item_clicked_position";
    private List<Note> notes;
    private RecyclerView logList;
    private myRecyclerViewAdapter recyclerViewAdapter;
    private ConstraintLayout prompt_constraint;
    private Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, which adds the add-note item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.log_fragment_in_viewpager_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.add_new_note:
                // An id of -1 marks a new note; WriteLog passes it on to
                // WriteLogFragment.newInstance.
                Intent intent = WriteLog.newIntent(getActivity(), WriteLog.Aim.WRITE_NOTE, -1);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up notes that were added or edited in WriteLog while
        // this fragment was stopped.
        notes = LitePal.findAll(Note.class);
        for(Note note:notes){
            Log.d("TAG", "onResume: note.is_levelUP "+note.isLevelUp());
        }
        updateUI();
        // With no notes, only the prompt is shown; otherwise the prompt is hidden and the rows are
        // drawn.
        if(recyclerViewAdapter.getItemCount()==0){
            prompt_constraint.setVisibility(View.VISIBLE);
        }else{
            recyclerViewAdapter.notifyDataSetChanged();
            prompt_constraint.setVisibility(View.GONE);
        }
    }

    /**
     * Uses logList, so it must run after onCreateView; because it replaces the adapter on each
     * call, the click listener is attached again each time as well.
     */
    private void updateUI(){
        recyclerViewAdapter = new myRecyclerViewAdapter(getActivity(),notes);
        logList.setAdapter(recyclerViewAdapter);
        // restore the position of the last opened note
        int position = getActivity()
                .getPreferences(Context.MODE_PRIVATE).getInt(CLICKED_POSITION,0);
        // With nothing saved, the default of 0 scrolls to the top.
        logList.getLayoutManager().scrollToPosition(position);
        recyclerViewAdapter.setMyOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is turned into the database id here because WriteLog looks the note up
                // by id, not by its row.
                int id = notes.get(position).getId();
                SharedPreferences.Editor editor = getActivity()
                        .getPreferences(Context.MODE_PRIVATE).edit();
                // apply writes in the background, so opening the note does not wait for the save.
                editor.putInt(CLICKED_POSITION,position);
                editor.apply();
                Intent intent = WriteLog.newIntent(getActivity(), WriteLog.Aim.CHECK_NOTE, id);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                // A 50 ms pulse, skipped on devices without a vibrator.
                if(vibrator.hasVibrator()) vibrator.vibrate(50);
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.are_you_sure)
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the row that was long-pressed when the dialog
                                // opened.
                                recyclerViewAdapter.removeData(position);
                            }
                        })
                        .show();

            }
        });
    }

    /**
     * Inner adapter, so it can reach the fragment's notes, prompt and activity; one instance is
     * made per updateUI call.
     */
    public class myRecyclerViewAdapter extends RecyclerView.Adapter<myRecyclerViewAdapter.myViewHolder>{

        class myViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            TextView note_content;
            TextView created_date;
            ConstraintLayout item_wrapper;
            ImageView mark_up;
            TextView number_text;

            myViewHolder(View view){
                super(view);
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                mark_up = view.findViewById(R.id.mark);
                // Starts hidden; onBindViewHolder then sets it for each note.
                mark_up.setVisibility(View.INVISIBLE);
                item_wrapper = view.findViewById(R.id.item_wrapper);
                number_text = view.findViewById(R.id.number_text);
                created_date = view.findViewById(R.id.created_time_text);
                note_content = view.findViewById(R.id.note_content_text);
            }

            void bind(Note note){
                String date = Utilities.dateToString(note.getCreated_date(),true);
                created_date.setText(date);
                String content = note.getNote_content();
                note_content.setText(content);

            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // position at bind time after a removal.
                myOnItemClickListener.onItemClick(view,getAdapterPosition());
            }

            @Override
            public boolean onLongClick(View view) {
                myOnItemClickListener.onItemLongClick(view,getAdapterPosition());
                // Consumed, so releasing the finger does not also open the note over the dialog.
                return true;
            }
        }

        private OnItemClickListener myOnItemClickListener;

        myRecyclerViewAdapter(Context context, List<Note> records){
        }

        /**
         * Deletes from the database by the note's id before removing it from the list, since
         * afterwards the index would point at the next note. notifyItemRemoved animates the
         * removal, then notifyDataSetChanged rebinds every row so the numbers shown as position+1
         * close the gap: deleting row 2 of 4 turns the old "3" and "4" into "2" and "3".
         */
        void removeData(int position){
            LitePal.delete(Note.class,notes.get(position).getId());
            notes.remove(position);
            recyclerViewAdapter.notifyItemRemoved(position);
            recyclerViewAdapter.notifyDataSetChanged();
            if(recyclerViewAdapter.getItemCount()==0)prompt_constraint.setVisibility(View.VISIBLE);
        }

        void setMyOnItemClickListener(OnItemClickListener l){
            myOnItemClickListener = l;
        }

        @Override
        public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.log_item,parent,false);
            return new myViewHolder(view);
        }

        @Override
        public void onBindViewHolder(myViewHolder holder, int position) {
            Note note = notes.get(position);
            // Both branches are needed because holders are recycled; a holder that showed the mark
            // for one note would otherwise keep it for a later one.
            if(note.isLevelUp()) holder.mark_up.setVisibility(View.VISIBLE);
            else holder.mark_up.setVisibility(View.INVISIBLE);
            holder.bind(note);
            // Numbers are 1-based, so position 0 shows "1".
            holder.number_text.setText(String.valueOf(position+1));
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's notes field, which removeData shrinks, not the list given to
            // the constructor.
            return notes.size();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log,container,false);
        prompt_constraint = view.findViewById(R.id.prompt_constraint);
        // Hidden until onResume knows whether the list is empty.
        prompt_constraint.setVisibility(View.GONE);
        logList = view.findViewById(R.id.log_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        logList.setLayoutManager(layoutManager);
        logList.setItemAnimator(new DefaultItemAnimator());
        logList.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        return view;
    }
}
