/*
 * A LitePal-backed record of a saved HIIT preset. It stores the main and break intervals as
 * separate minute and second fields, plus a set count. HiitPresetAdapter formats these values for
 * display, and HiitBottomFragment reloads a row by getId and copies each value into Intent extras.
 */
package android.feverdg.com.trycustomview;

import org.litepal.crud.LitePalSupport;

public class HiitPreset extends LitePalSupport {
    /**
     * id has no setter here. HiitBottomFragment relies on getId to find and delete a row.
     */
    private int id;
    private int mainIntervalMin;
    private int mainIntervalSec;
    private int breakIntervalMin;
    private int breakIntervalSec;
    private int sets;

    public void setMainIntervalMin(int mainIntervalMin) {
        this.mainIntervalMin = mainIntervalMin;
    }

    public void setMainIntervalSec(int mainIntervalSec) {
        this.mainIntervalSec = mainIntervalSec;
    }

    public void setBreakIntervalMin(int breakIntervalMin) {
        this.breakIntervalMin = breakIntervalMin;
    }

    public void setBreakIntervalSec(int breakIntervalSec) {
        this.breakIntervalSec = breakIntervalSec;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getId() {
        return id;
    }

    public int getMainIntervalMin() {
        return mainIntervalMin;
    }

    public int getMainIntervalSec() {
        return mainIntervalSec;
    }

    public int getBreakIntervalMin() {
        return breakIntervalMin;
    }

    public int getBreakIntervalSec() {
        return breakIntervalSec;
    }

    public int getSets() {
        return sets;
    }
}
