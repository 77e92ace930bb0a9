/*
 * Shared static values used across the app. They include request codes passed to onActivityResult
 * between fragments, SharedPreferences names and keys, skin names, and splash and banner position
 * IDs. They also include the extra keys that carry a body-weight preset from a bottom sheet to the
 * exercise fragment.
 */
package android.feverdg.com.trycustomview;

public class Constants {
    public static int BOTTOM_SHEET_FRAGMENT_2_EXERCISE_FRAGMENT_REQUEST_CODE = 20;
    public static int ONLY_FOR_CHECKED_PATTERN_BOTTOM_SHEET_FRAGMENT_TO_EXERCISE_FRAGMENT_REQUEST_CODE = 21;
    /**
     * HiitBottomFragment passes this code to its target fragment's onActivityResult, together with
     * RESULT_OK and the chosen preset's values.
     */
    public static int HIIT_BOTTOM_FRAGMENT_2_HIIT_FRAGMENT_REQUEST_CODE = 30;

    public static int REQUEST_CODE_ASK_FOR_PERMISSION_TO_MORE_FRAGMENT = 30;

    // 要用到的SharedPreferences的name属性：
    public static final String NUMBER_OF_SIGN_IN = "the number of sign-in";
    /**
     * These strings are the stored names themselves. Changing one means data already saved under
     * the old string is no longer found under the new one.
     */
    public static final String TIME_BLOCKER_CLICKED = "block_ad被点击的次数";
    public static final String LAST_CLICK_TIME = "the time the last click happened, which is presented by Long ";
    public static final String NAME_FOR_SP_IN_SIGN_IN_DIALOG = "name for sp in sign in dialog fragment";
    public static String SP_4_APP_OPEN_TIMES = "SP_4_APP_OPEN_TIMES";

    // 皮肤的名字
    public static final String RED_SKIN = "red skin color";
    /**
     * Skin names are plain strings, so any code comparing against them must use these constants
     * and not retyped text.
     */
    public static final String DEFAULT_SKIN = "default skin color";

    // SplashPosID
    public final static String SplashPosID = "YOUR_SPLASH_POS_ID";

    // AppId
    public final static String APPID = "YOUR_APP_ID";
    // BannerPosID
    public final static String BannerPosID = "YOUR_BANNER_POS_ID";
    /**
     * Each banner constant is a distinct position ID string, and callers choose between them by
     * name.
     */
    public final static String BannerPosID_2 = "YOUR_BANNER_POS_ID_2";

    public final static String BannerPosID_5 = "YOUR_BANNER_POS_ID_5";
    public final static String BannerPosID_3 = "YOUR_BANNER_POS_ID_3";
    public final static String BannerPosID_4 = "YOUR_BANNER_POS_ID_4";

    public final static String BannerPosID_6 = "YOUR_BANNER_POS_ID_6";
    public final static String BannerPosID_7 = "YOUR_BANNER_POS_ID_7";
    public final static String BannerPosID_8 = "YOUR_BANNER_POS_ID_8";

    public final static String BannerPosID_9 = "YOUR_BANNER_POS_ID_9";
    public final static String BannerPosID_10 = "YOUR_BANNER_POS_ID_10";

    // String for Bottom Fragment to ExerciseFragment
    public final static String KEY_EXERCISE_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT = "KEY_EXERCISE_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT";
    /**
     * The sender and the receiver must both use these constants for the preset extras. The break
     * key's value does not mirror its constant's name, so retyping the string by hand would not
     * match.
     */
    public final static String KEY_BREAK_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT = "BREAK_BOTTOM_SHEET_2_EXERCISE_FRAGMENT_KEY";
    public final static String KEY_SETS_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT = "KEY_SETS_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT";
    public static String KEY_CHOSEN_PATTERN_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT = "KEY_CHOSEN_PATTERN_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT";
}
