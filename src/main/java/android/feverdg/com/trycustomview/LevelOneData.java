/*
 * A LitePal-backed record holding a single levelOne string, read and written through one getter
 * and one setter.
 */
package android.feverdg.com.trycustomview;

import org.litepal.crud.LitePalSupport;

public class LevelOneData extends LitePalSupport {
    private String levelOne;

    public String getLevelOne() {
        return levelOne;
    }

    public void setLevelOne(String levelOne) {
        this.levelOne = levelOne;
    }
}
