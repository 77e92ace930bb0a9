/*
 * Tests the training log tab and the WriteLog editor against the LitePal database. Notes are
 * either inserted directly through note() or written through the editor's menu items, and every
 * result is checked by querying LitePal rather than the screen alone. The list is read through
 * Ui.row, which lays it out by hand. The fixed screen qualifier gives every run the same layout.
 */
package android.feverdg.com.trycustomview;

import android.content.Intent;
import android.feverdg.com.trycustomview.Activities.MainActivity;
import android.feverdg.com.trycustomview.fragments.LogFragment;
import android.feverdg.com.trycustomview.fragments.WriteLog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9 and J10: the training log and writing its notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class LogTest {

    /**
     * Inserts a note straight into the database, bypassing the UI. Its date is a fixed instant,
     * 86,400,000 ms a day times 365 times 30 after the epoch, so the date texts compared below are
     * the same on every run.
     */
    private static Note note(String text, boolean bookmarked) {
        Note note = new Note();
        note.setCreated_date(new Date(86_400_000L * 365 * 30));
        note.setNote_content(text);
        note.setHtml_note_content("<p>" + text + "</p>");
        note.setLevelUp(bookmarked);
        // After save() the note carries its database id, which tests pass to WriteLog and to
        // LitePal.find.
        note.save();
        return note;
    }

    private static WriteLog write(Intent intent) {
        return Robolectric.buildActivity(WriteLog.class, intent).setup().get();
    }

    private static RichEditor editor(WriteLog activity) {
        return activity.findViewById(R.id.mEditor);
    }

    /** Puts html in the editor as typing does. */
    private static void type(WriteLog activity, String html) {
        // setHtml replaces the editor's whole content instead of sending keys; saving then reads
        // whatever html the editor holds.
        editor(activity).setHtml(html);
    }


    @Test
    public void logListsNotesOpensThemAndDeletesAfterConfirming() {
        // Insertion order fixes the list order: the second note is row 1, and its number text is
        // the 1-based "2".
        note("first", false);
        Note second = note("second", true);
        MainActivity main = Ui.main();
        LogFragment screen = Ui.tab(main, 2);
        View view = screen.requireView();
        RecyclerView list = view.findViewById(R.id.log_list);
        // The empty-log prompt is GONE as soon as there is at least one note.
        assertEquals(View.GONE, view.findViewById(R.id.prompt_constraint).getVisibility());
        // Ui.row measures the list and lays it out at 1000 by 2000 px, so a view holder exists for
        // the position.
        View row = Ui.row(list, 1);
        assertEquals("2", row.<TextView>findViewById(R.id.number_text).getText().toString());
        assertEquals("second", row.<TextView>findViewById(R.id.note_content_text).getText().toString());
        assertEquals(Utilities.dateToString(second.getCreated_date(), true),
                row.<TextView>findViewById(R.id.created_time_text).getText().toString());
        // Only the bookmarked note shows its mark; the other row's mark is INVISIBLE rather than
        // GONE, so it keeps its space.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark).getVisibility());
        assertEquals(View.INVISIBLE, Ui.row(list, 0).findViewById(R.id.mark).getVisibility());

        Ui.click(row);
        Intent opened = shadowOf(main).getNextStartedActivity();
        WriteLog page = write(opened);
        assertEquals("<p>second</p>", editor(page).getHtml());
        // The list row and the page format the same date with different flags, true in the list
        // and false here.
        assertEquals(Utilities.dateToString(second.getCreated_date(), false),
                page.<TextView>findViewById(R.id.created_time_text).getText().toString());

        // Deletes row 0 twice, and each confirmed delete drops the count to left: first 1, then 0.
        // The long press must not also count as a tap that opens a note.
        for (int left = 1; left >= 0; left--) {
            Ui.longClick(Ui.row(list, 0));
            Ui.confirm();
            assertEquals(left, LitePal.findAll(Note.class).size());
            assertNull("the long press opens no note", shadowOf(main).getNextStartedActivity());
        }
        // With no notes left, the prompt is VISIBLE again.
        assertEquals(View.VISIBLE, view.findViewById(R.id.prompt_constraint).getVisibility());
    }

    @Test
    public void newNoteIsStoredOnceAsPlainTextAndHtmlThenUpdatedInPlace() {
        MainActivity main = Ui.main();
        LogFragment screen = Ui.tab(main, 2);
        assertEquals(View.VISIBLE, screen.requireView().findViewById(R.id.prompt_constraint).getVisibility());
        // The toolbar's add item starts WriteLog; the intent is taken from the shadow and built by
        // hand.
        shadowOf(main).clickMenuItem(R.id.add_new_note);
        WriteLog page = write(shadowOf(main).getNextStartedActivity());

        type(page, "<h2>Squats</h2><ol><li>3&nbsp;sets</li></ol>");
        shadowOf(page).clickMenuItem(R.id.check_to_save);
        List<Note> notes = LitePal.findAll(Note.class);
        assertEquals(1, notes.size());
        // Traced: "<h2>Squats</h2>" gives "Squats\n", and "<li>3&nbsp;sets</li>" gives " 3sets\n"
        // with a leading space; the html is stored unchanged beside it.
        assertEquals("Squats\n 3sets\n", notes.get(0).getNote_content()); // tags and &nbsp; gone
        assertEquals("<h2>Squats</h2><ol><li>3&nbsp;sets</li></ol>", notes.get(0).getHtml_note_content());
        assertNotNull(notes.get(0).getCreated_date());

        // A second edit on the same page; leaving through home must update the row saved above,
        // not add one, so the count stays 1.
        type(page, "<p>Lunges</p>");
        assertTrue((page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(page).clickMenuItem(android.R.id.home);
        notes = LitePal.findAll(Note.class);
        assertEquals(1, notes.size());
        // A plain "<p>" paragraph leaves no trailing newline, unlike the heading and list item
        // above.
        assertEquals("Lunges", notes.get(0).getNote_content());
        assertEquals("<p>Lunges</p>", notes.get(0).getHtml_note_content());
    }

    @Test
    public void existingNoteIsUpdatedKeepingItsDateAndBookmark() {
        Note stored = note("old", true);
        ActivityController<WriteLog> controller = Robolectric.buildActivity(WriteLog.class,
                WriteLog.newIntent(Ui.main(), WriteLog.Aim.CHECK_NOTE, stored.getId())).setup();
        WriteLog page = controller.get();
        type(page, "<p>new</p>");
        // Leaving for another app and coming back must not reset the typed html to the stored one.
        controller.pause().stop().restart().resume(); // away to another app and back
        assertEquals("<p>new</p>", editor(page).getHtml());
        shadowOf(page).clickMenuItem(R.id.check_to_save);

        Note updated = LitePal.find(Note.class, stored.getId());
        assertEquals("new", updated.getNote_content());
        assertEquals("<p>new</p>", updated.getHtml_note_content());
        // Updating rewrites both content columns but keeps the original date and bookmark.
        assertEquals(stored.getCreated_date(), updated.getCreated_date());
        assertTrue(updated.isLevelUp());

        // On an existing note, tapping the mark writes the bookmark through at once, with no save
        // and no new row.
        Ui.click(page.findViewById(R.id.level_up_mark));
        assertFalse(LitePal.find(Note.class, stored.getId()).isLevelUp());
        assertEquals(1, LitePal.findAll(Note.class).size());
    }

    @Test
    public void bookmarkOfANewNoteIsStoredAndNothingWrittenIsNotSaved() {
        // WRITE_NOTE with id -1 opens a page for a new note.
        WriteLog page = write(WriteLog.newIntent(Ui.main(), WriteLog.Aim.WRITE_NOTE, -1));
        // Saving an empty editor shows the write_sth_before_save text and stores nothing; idle
        // lets that text appear.
        shadowOf(page).clickMenuItem(R.id.check_to_save);
        Ui.idle();
        assertNotNull(Ui.withText(page.getWindow().getDecorView(), page.getString(R.string.write_sth_before_save)));
        assertTrue(LitePal.findAll(Note.class).isEmpty());

        // Tapping the mark on an unsaved note already creates a bookmarked row. The save below
        // must update that row, so exactly one note remains.
        Ui.click(page.findViewById(R.id.level_up_mark));
        assertTrue(LitePal.findLast(Note.class).isLevelUp());
        type(page, "<p>pull-ups</p>");
        shadowOf(page).clickMenuItem(R.id.check_to_save);
        List<Note> notes = LitePal.findAll(Note.class);
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).isLevelUp());
        assertEquals("pull-ups", notes.get(0).getNote_content());

        // Unmarking after the save changes the bookmark of that same row and leaves its content
        // alone.
        Ui.click(page.findViewById(R.id.level_up_mark));
        Note saved = LitePal.findLast(Note.class);
        assertFalse(saved.isLevelUp());
        assertEquals("pull-ups", saved.getNote_content());
    }
}
