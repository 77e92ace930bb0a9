/*
 * A LitePal-backed record of a saved body-weight workout preset. It holds the exercise and break
 * intervals, a set count, a pattern string and two level strings. The setters fill a row before it
 * is saved, and PresetAdapter reads the getters to show each stored preset.
 */
package android.feverdg.com.trycustomview;

import org.litepal.crud.LitePalSupport;

public class BodyWeightPreset extends LitePalSupport {
    /**
     * id has no setter, so code in this class never assigns it. getId is the only way to read it.
     */
    private int id;
    private int exerciseInterval;
    private int breakInterval;
    private int sets;
    private String pattern;

    public void setExerciseInterval(int exerciseInterval) {
        this.exerciseInterval = exerciseInterval;
    }

    public void setBreakInterval(int breakInterval) {
        this.breakInterval = breakInterval;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setLevelOne(String levelOne) {
        this.levelOne = levelOne;
    }

    public void setLevelTwo(String levelTwo) {
        this.levelTwo = levelTwo;
    }

    /**
     * levelOne and levelTwo stay null if never set. PresetAdapter then shows a placeholder string
     * instead of them.
     */
    private String levelOne;
    private String levelTwo;

    public int getExerciseInterval() {
        return exerciseInterval;
    }

    public int getBreakInterval() {
        return breakInterval;
    }

    public int getSets() {
        return sets;
    }

    public String getPattern() {
        return pattern;
    }

    public String getLevelOne() {
        return levelOne;
    }

    public String getLevelTwo() {
        return levelTwo;
    }
    public int getId(){
        return id;
    }
}
