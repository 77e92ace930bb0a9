/*
 * A LitePal-backed note with a creation date, plain and HTML forms of its content, and a level-up
 * flag. Every field except id has a setter.
 */
package android.feverdg.com.trycustomview;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class Note extends LitePalSupport {
    private int id;
    private Date created_date;
    private String note_content;
    private String html_note_content;
    /**
     * The flag defaults to false until setLevelUp is called. Its accessors follow the boolean bean
     * naming style, isLevelUp and setLevelUp.
     */
    private boolean isLevelUp = false;

    public boolean isLevelUp() {
        return isLevelUp;
    }

    public void setLevelUp(boolean levelUp) {
        isLevelUp = levelUp;
    }

    public String getHtml_note_content() {
        return html_note_content;
    }

    public void setHtml_note_content(String html_note_content) {
        this.html_note_content = html_note_content;
    }

    public int getId() {
        return id;
    }

    public Date getCreated_date() {
        return created_date;
    }

    public String getNote_content() {
        return note_content;
    }

    public void setCreated_date(Date created_date) {
        this.created_date = created_date;
    }

    public void setNote_content(String note_content) {
        this.note_content = note_content;
    }
}
