/*
 * Shows a rich-text editor for one note, either a new note or an existing one picked by id, and
 * stores it through LitePal. newInstance puts the id into the arguments, onCreate reads it back,
 * onCreateView binds the editor, the formatting buttons and the bookmark button, and onResume
 * loads an existing note from the database. A negative id marks a new note, which is kept in the
 * new_note field and saved again on each save. A non-negative id is written with update, or
 * through a fresh find for the bookmark. Saves come from the menu check item or the home button,
 * and each save stores both the HTML and a tag-free plain-text copy.
 */
package android.feverdg.com.trycustomview.fragments;

import android.content.Context;
import android.feverdg.com.trycustomview.Note;
import android.feverdg.com.trycustomview.R;
import android.feverdg.com.trycustomview.Utilities;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

import jp.wasabeef.richeditor.RichEditor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.litepal.LitePal;

public class WriteLogFragment extends Fragment {
    private TextView created_time_text;
    private RichEditor mEditor;
    /**
     * These formatting buttons are bound in onCreateView, and each one only drives the editor, so
     * none of them touches the database.
     */
    private ImageButton undo_bn, redo_bn, h1_bn, h2_bn, h3_bn, h4_bn;
    private ImageButton indent_bn, out_dent_bn, li_bn, ul_bn;
    /**
     * The bookmark's background shows the note's levelUp flag: accent when it is set, gray when it
     * is not.
     */
    private ImageButton mark_up_button;
    /**
     * Counts the saves of a new note; it starts at 1.
     */
    private int save_bn_pressed_time = 1;
    /**
     * Used only when clicked_id is negative, and the same object is reused by every later save and
     * bookmark toggle.
     */
    private Note new_note = new Note(); //not save right away
    /**
     * Fixed when the fragment is made. It serves as a new note's creation date and is shown until
     * onResume puts a stored note's date in its place.
     */
    private final Date mDate = new Date();
    /**
     * Key under which newInstance stores the note id and onCreate reads it back.
     */
    private static final String ARG_CLICKED_NOTE_ID = "the_id_belonging_to_item_clicked";
    /**
     * Id of the note being edited, or a negative value for a new note.
     */
    private int clicked_id;


    public WriteLogFragment(){
    }//default constructor
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //use argument to get the clicked item's id
        clicked_id = getArguments().getInt(ARG_CLICKED_NOTE_ID);
        // Without this call onCreateOptionsMenu is not called, and the save item never appears.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_write_log_save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only null HTML blocks the save and shows a hint. Empty text that is still HTML goes on
        // to the switch.
        if(mEditor.getHtml() == null){
            Snackbar.make(mEditor, R.string.write_sth_before_save, Snackbar.LENGTH_SHORT).show();
        }else {
            switch (item.getItemId()) {
                case R.id.check_to_save:
                    hideSoftKeyboard();
                    saveNote();
                    break;
                // The home button also hides the keyboard and saves, so leaving this way keeps the
                // text.
                case android.R.id.home:
                    hideSoftKeyboard();
                    saveNote();
            }
        }
        // super is called for every item, whether it was saved or not, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
    private void hideSoftKeyboard() {
        // Needs the fragment to be attached, since getActivity() supplies both the system service
        // and the root view for the message.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The saved message is shown here, before saveNote runs, so it appears whichever branch
        // saveNote takes.
        Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.saved, Snackbar.LENGTH_SHORT).show();
    }
    private void saveNote() {
        // For an existing note, a fresh Note that carries only the new content is written to row
        // clicked_id with LitePal's update.
        if(clicked_id >= 0){
            Note need_saving_note = new Note();
            need_saving_note.setCreated_date(need_saving_note.getCreated_date());
            need_saving_note.setHtml_note_content(mEditor.getHtml());
            need_saving_note.setNote_content(getFormattedContent(mEditor));
            need_saving_note.update(clicked_id);
        }else if(save_bn_pressed_time == 1) {
            new_note.setCreated_date(mDate);
            new_note.setHtml_note_content(mEditor.getHtml());
            new_note.setNote_content(getFormattedContent(mEditor));
            new_note.save();
            save_bn_pressed_time++;
        } else{
            new_note.setCreated_date(mDate);
            new_note.setHtml_note_content(mEditor.getHtml());
            new_note.setNote_content(getFormattedContent(mEditor));
            new_note.save();
            save_bn_pressed_time++;
        }

    }
    /**
     * Builds the plain-text copy stored as note_content from the editor's current HTML. The
     * parameter hides the field of the same name.
     */
    private String getFormattedContent(RichEditor mEditor){
        //format the saved content
        String dirty_html = mEditor.getHtml();
        // prettyPrint(false) stops Jsoup from adding its own indentation and line breaks to the
        // output.
        Document.OutputSettings outputSettings = new Document.OutputSettings().prettyPrint(false);
        // Strips every tag with an empty allow list, keeps text only, drops blank or
        // whitespace-only lines, then removes the literal "&nbsp;" entities. For example,
        // "<p>Hi&nbsp;there</p>" becomes "Hithere", since the entity is deleted rather than turned
        // into a space.
        return Jsoup.clean(Jsoup.parse(dirty_html).body().html(),  "", Whitelist.none(), outputSettings).replaceAll("(?m)^[ \t]*\r?\n", "").replaceAll("&nbsp;", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View mFragmentView = inflater.inflate(R.layout.fragment_write_log, container, false);

        // Must be bound here, because onOptionsItemSelected, saveNote and onResume all read
        // mEditor.
        mEditor = mFragmentView.findViewById(R.id.mEditor); //find the editor
        mEditor.setPadding(16,8,16,8); //set some reasonable padding


        created_time_text = mFragmentView.findViewById(R.id.created_time_text);
        // Shows the fragment's own date at first. For an existing note, onResume replaces it with
        // the stored creation date.
        created_time_text.setText(Utilities.dateToString(mDate,false));


        //buttons
        h1_bn = mFragmentView.findViewById(R.id.h1);
        h2_bn = mFragmentView.findViewById(R.id.h2);
        h3_bn = mFragmentView.findViewById(R.id.h3);
        h4_bn = mFragmentView.findViewById(R.id.h4);
        redo_bn = mFragmentView.findViewById(R.id.redo);
        undo_bn = mFragmentView.findViewById(R.id.undo);
        indent_bn = mFragmentView.findViewById(R.id.indent);
        out_dent_bn = mFragmentView.findViewById(R.id.outdent);
        li_bn = mFragmentView.findViewById(R.id.li);
        ul_bn = mFragmentView.findViewById(R.id.ul);
        mark_up_button = mFragmentView.findViewById(R.id.level_up_mark);
        // The listeners are attached only after every button has been found above, since each
        // listener method reads these fields.
        setMarkUpBnListener();
        setBnOnClick();//set onclick
        return mFragmentView;
    }

    private void setMarkUpBnListener() {
        mark_up_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: mark_up_button clicked");
                // For an existing note, the note is reloaded from the database, its flag is
                // flipped and it is saved at once, apart from the save menu item.
                if(clicked_id >= 0){
                    Note need_saving_note = LitePal.find(Note.class, clicked_id);
                    if(!need_saving_note.isLevelUp()){
                        need_saving_note.setLevelUp(true);
                        mark_up_button.setBackground(getResources().getDrawable(R.drawable.ic_bookmark_accent_24dp));
                    }
                    else  {
                        need_saving_note.setLevelUp(false);
                        mark_up_button.setBackground(getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                    }
                    need_saving_note.save();
                }else {
                    // For a new note, the flag is flipped on new_note itself so a later saveNote
                    // keeps it, and the note is saved right away even if nothing was saved before.
                    if(!new_note.isLevelUp()){
                        new_note.setLevelUp(true);
                        mark_up_button.setBackground(getResources().getDrawable(R.drawable.ic_bookmark_accent_24dp));
                    }
                    else  {
                        new_note.setLevelUp(false);
                        mark_up_button.setBackground(getResources().getDrawable(R.drawable.ic_bookmark_gray_24dp));
                    }
                    // Saving a new note from the bookmark button writes the fixed creation date,
                    // and an empty plain-text content only before the note was first saved.
                    new_note.setCreated_date(mDate);
                    if (save_bn_pressed_time == 1) new_note.setNote_content("");
                    new_note.save();
                }
            }
        });
    }

    private void setBnOnClick() {
        undo_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.undo();
            }
        });

        redo_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.redo();
            }
        });

        li_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setNumbers();
            }
        });

        ul_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setBullets();
            }
        });

        indent_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setIndent();
            }
        });

        out_dent_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setOutdent();
            }
        });

        h1_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each heading button sets a level one below its label: h1 gives 2, h2 gives 3, h3
                // gives 4 and h4 gives 5.
                mEditor.setHeading(2); //set to largest is h2
            }
        });

        h2_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(3);
            }
        });

        h3_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(4);
            }
        });

        h4_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditor.setHeading(5);
            }
        });



    }
    @Override
    public void onResume() {
        super.onResume();
        // New notes only get a placeholder. Existing notes are read from the database on every
        // resume.
        if(clicked_id < 0) //just created a note
            mEditor.setPlaceholder(getResources().getString(R.string.click_to_note));
        else{
            // For an existing note, the bookmark turns accent only when levelUp is set. Otherwise
            // it keeps the background from the layout.
            Note note = LitePal.find(Note.class, clicked_id);
            if(note.isLevelUp()){
                mark_up_button.setBackground(getResources().getDrawable(R.drawable.ic_bookmark_accent_24dp));
            }
            // Loads the stored HTML into the editor on the first resume only, so edits not yet
            // saved stay when the user comes back.
            if (mEditor.getHtml() == null) mEditor.setHtml(note.getHtml_note_content());
            // Replaces the fragment's own time, set in onCreateView, with the note's stored
            // creation date.
            created_time_text.setText(Utilities.dateToString(note.getCreated_date(), false));
        }
    }

    /**
     * Callers pass a note id to edit that note, or a negative id to start a new one.
     */
    public static Fragment newInstance(int note_id) {
        Bundle args = new Bundle();
        args.putInt(ARG_CLICKED_NOTE_ID, note_id);
        Fragment fragment = new WriteLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
