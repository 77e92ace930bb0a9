/*
 * Shows a bottom sheet for browsing, picking and deleting body-weight presets stored with LitePal,
 * filtered by a pattern ("2-1-2-1" or "2-1-2") kept in the "spForCheckedPattern" preferences under
 * "patternString". onCreateView inflates the layout, loads groups and presets, wires a group grid
 * and a preset list, and ends with setListener, which opens those preferences. onStart then reads
 * the preferences, sets res, checks the saved pattern's radio button and refills the list. Tapping
 * a group narrows the list to that group and pattern, while tapping a preset sends its exercise
 * interval, break interval and sets to the target fragment through onActivityResult and closes the
 * sheet. Long presses delete after a confirm dialog, and switching the radio group saves the new
 * pattern and reports it to the target fragment.
 */
package android.feverdg.com.trycustomview.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.feverdg.com.trycustomview.Adapters.LevelOnePresetsAdapter;
import android.feverdg.com.trycustomview.BodyWeightPreset;
import android.feverdg.com.trycustomview.Constants;
import android.feverdg.com.trycustomview.LevelOneData;
import android.feverdg.com.trycustomview.OnItemClickListener;
import android.feverdg.com.trycustomview.PresetAdapter;
import android.feverdg.com.trycustomview.R;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class BodyWeightPresetBottomSheet extends BottomSheetDialogFragment {
    /**
     * Every later update clears and refills this list or removes from it in place, so the object
     * handed to PresetAdapter at construction is always the one being changed.
     */
    private List<BodyWeightPreset> presets;
    private RecyclerView presetRecyclerView;
    private PresetAdapter bodyWeightPresetAdapter;
    private TextView mPresetsSelectionHelperText;
    //定义一个判断数据库中是否存在数据的容器，不存在时显示提示信息
    private ViewGroup anchorPromptContainer;
    //全局Resources对象
    private Resources res;

    //定义一些内部的控件
    private RadioGroup choose_animation_pattern;
    private RadioButton pattern_2_1_2_1;
    private RadioButton pattern_2_1_2;

    //定义专为切换模式记录选择的那个数据的SharedPreference
    private SharedPreferences spForCheckedPattern;
    /**
     * Created together with spForCheckedPattern in setListener, and only written from the radio
     * group listener.
     */
    private SharedPreferences.Editor spForCheckedPatternEditor;
    //下面是声明一级组别选择的recyclerview控件

    private RecyclerView mLevelOneChoiceRecyclerView;
    //下面是所有组别 即为所有的LeverOneData实体类 的集合。
    private List<LevelOneData> levelOneDataList;
    //将LevelOneData转换为String类型的List的对象
    private List<String> levelOneStrings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the custom bottom sheet theme
        // to take effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViewsById must run before anything below uses the list, text, prompt or radio views.
        View view = inflater.inflate(R.layout.preset_bottom_sheet_fragment, container, false);
        findViewsById(view);
        // This first load holds every preset whatever its pattern; onStart replaces it with only
        // the saved pattern's presets before the sheet is shown.
        presets = LitePal.findAll(BodyWeightPreset.class);

        //下面从数据库中所有的实体类LevelOneData中获取所有的保存在数据库中的分组名称
        levelOneStrings = new ArrayList<>();
        levelOneDataList = LitePal.findAll(LevelOneData.class);
        for (int i = 0; i < levelOneDataList.size(); i++) {
            LevelOneData levelOneData = levelOneDataList.get(i);
            //在这将一个分组名称放入字符串容器之中
            levelOneStrings.add(levelOneData.getLevelOne());
        }
        // Logs how many groups were read from the database.
        Log.d("ATG", "levelOneDataList.size  " + levelOneDataList.size());

        mLevelOneChoiceRecyclerView = view.findViewById(R.id.level_one_choice_recycler_view);
        //将布局管理器设置为瀑布流形式。
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        mLevelOneChoiceRecyclerView.setLayoutManager(layoutManager1);
        //给mLevelOneChoiceRecyclerView设置一个瀑布流的adapter
        LevelOnePresetsAdapter levelOnePresetsAdapter = new LevelOnePresetsAdapter(levelOneDataList);
        mLevelOneChoiceRecyclerView.setAdapter(levelOnePresetsAdapter);
        // The click handlers read spForCheckedPattern and res only when a tap happens, after
        // setListener and onStart have set them.
        levelOnePresetsAdapter.setMyOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击一级分组item
                String thisLevelOne = levelOneDataList.get(position).getLevelOne();
                //必须先得判断当前是哪种模式下的。
                String patternString1 = spForCheckedPattern.getString("patternString", "2-1-2-1");
                // Same query for either pattern, differing only in the pattern value; any other
                // stored value leaves the list unchanged and only re-notifies. Example: group
                // "Legs" with 4 matching 2-1-2-1 presets formats the helper text with "2-1-2-1  "
                // plus the group text around "Legs" and the count 4.
                if (patternString1.equals("2-1-2-1")) {
                    List<BodyWeightPreset> newPresets = LitePal.where("levelOne = ? and pattern = ?", thisLevelOne, "2-1-2-1").find(BodyWeightPreset.class);
                    int countAll = newPresets.size();
                    String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text),
                            "2-1-2-1  " + res.getString(R.string.main_class_text) + thisLevelOne + res.getString(R.string.class_showed_text), countAll);
                    mPresetsSelectionHelperText.setText(str);
                    presets.clear();
                    presets.addAll(newPresets);
                } else if (patternString1.equals("2-1-2")) {
                    List<BodyWeightPreset> newPresets = LitePal.where("levelOne = ? and pattern = ?", thisLevelOne, "2-1-2").find(BodyWeightPreset.class);
                    int countAll = newPresets.size();
                    String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text),
                            "2-1-2  " + res.getString(R.string.main_class_text) + thisLevelOne + res.getString(R.string.class_showed_text), countAll);
                    mPresetsSelectionHelperText.setText(str);
                    presets.clear();
                    presets.addAll(newPresets);
                }
                bodyWeightPresetAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Gives a 50 ms buzz as feedback for the long press, but only when the device has
                // a vibrator.
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(50);
                }
                new android.app.AlertDialog.Builder(getActivity()).setTitle(R.string.are_you_sure_delete_level_one).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the group at the position captured when the long press happened,
                        // once the user confirms.
                        String levelOne = levelOneDataList.get(position).getLevelOne();
                        LitePal.deleteAll(LevelOneData.class, "LevelOne = ?", levelOne);
                        levelOneDataList.clear();
                        // Refills the same list object in place after deleting, then notifies its
                        // adapter.
                        levelOneDataList.addAll(LitePal.findAll(LevelOneData.class));
                        levelOnePresetsAdapter.notifyDataSetChanged();

                        // Removes every preset in the deleted group, whatever its pattern, and
                        // then shows all presets of the current pattern rather than a single
                        // group.
                        LitePal.deleteAll(BodyWeightPreset.class, "levelOne = ?", levelOne);
                        presets.clear();
                        if (spForCheckedPattern.getString("patternString", "2-1-2-1").equals("2-1-2-1")) {
                            presets.addAll(LitePal.where("pattern = ?", "2-1-2-1").find(BodyWeightPreset.class));
                            bodyWeightPresetAdapter.notifyDataSetChanged();
                            String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), "2-1-2-1 " + res.getString(R.string.all_body_weight_presets_showed), presets.size());
                            mPresetsSelectionHelperText.setText(str);
                        } else if (spForCheckedPattern.getString("patternString", "2-1-2-1").equals("2-1-2")) {
                            presets.addAll(LitePal.where("pattern = ?", "2-1-2").find(BodyWeightPreset.class));
                            bodyWeightPresetAdapter.notifyDataSetChanged();
                            String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), "2-1-2 " + res.getString(R.string.all_body_weight_presets_showed), presets.size());
                            mPresetsSelectionHelperText.setText(str);
                        }
                        // The prompt is only shown here; this path never hides it again.
                        if (bodyWeightPresetAdapter.getItemCount() == 0) {
                            anchorPromptContainer.setVisibility(View.VISIBLE);
                        }

                    }
                }).show();
            }
        });


        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        presetRecyclerView.setLayoutManager(layoutManager);
        presetRecyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), LinearLayout.HORIZONTAL));
        bodyWeightPresetAdapter = new PresetAdapter(presets);
        presetRecyclerView.setAdapter(bodyWeightPresetAdapter);
        bodyWeightPresetAdapter.setMyOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a target fragment there is nowhere to deliver the values, so the tap
                // does nothing.
                if (getTargetFragment() != null) {
                    //点击之，我就要将相关信息预设一下。
                    BodyWeightPreset selectedPreset = LitePal.find(BodyWeightPreset.class, presets.get(position).getId());
                    //接下里就要进行数据传递了
                    Intent intent = new Intent();
                    intent.putExtra(Constants.KEY_EXERCISE_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT, selectedPreset.getExerciseInterval());
                    intent.putExtra(Constants.KEY_BREAK_INTERVAL_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT, selectedPreset.getBreakInterval());
                    intent.putExtra(Constants.KEY_SETS_BOTTOM_SHEET_TO_EXERCISE_FRAGMENT, selectedPreset.getSets());
                    // The result goes straight to the target fragment's onActivityResult with this
                    // request code. That fragment reads the extras under the same Constants keys.
                    getTargetFragment().onActivityResult(Constants.BOTTOM_SHEET_FRAGMENT_2_EXERCISE_FRAGMENT_REQUEST_CODE, Activity.RESULT_OK, intent);
                    Toast.makeText(getContext(), R.string.set_successfully, Toast.LENGTH_SHORT).show();
                    // Closes the sheet once the values are delivered.
                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(50);
                }
                new android.app.AlertDialog.Builder(getActivity()).setTitle(R.string.are_you_sure).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the database row first, then removes the same position from the
                        // list, so list and adapter stay aligned for notifyItemRemoved.
                        LitePal.delete(BodyWeightPreset.class, presets.get(position).getId());
                        presets.remove(position);
                        bodyWeightPresetAdapter.notifyItemRemoved(position);
                        // The count comes from a fresh query over the whole pattern, not from the
                        // list on screen. If a group filter shows 3 of 10 presets and one is
                        // deleted, the text shows 9 together with the "all shown" wording.
                        String patternString = spForCheckedPattern.getString("patternString", "2-1-2-1");
                        if (patternString.equals("2-1-2-1")) {
                            List<BodyWeightPreset> allPresets2_1_2_1 = LitePal.where("pattern = ?", "2-1-2-1").find(BodyWeightPreset.class);
                            int countAll2_1_2_1 = allPresets2_1_2_1.size();
                            String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), countAll2_1_2_1);
                            mPresetsSelectionHelperText.setText(str);
                        } else if (patternString.equals("2-1-2")) {
                            List<BodyWeightPreset> allPresets2_1_2 = LitePal.where("pattern = ?", "2-1-2").find(BodyWeightPreset.class);
                            int countAll2_1_2 = allPresets2_1_2.size();
                            String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), countAll2_1_2);
                            mPresetsSelectionHelperText.setText(str);
                        }

                        // Shows the empty prompt once the last visible item is gone.
                        if (bodyWeightPresetAdapter.getItemCount() == 0) {
                            anchorPromptContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }).show();
            }
        });
        setListener();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // res has to be set before setChecked below, because checking a radio button can run the
        // radio group listener, which formats text with res.
        res = getResources();

        //先看一下这个sp值得情况
        Log.d("BOTTOMSHEET", "onCreateView: 打开底部弹窗时选中的模式为：" + spForCheckedPattern.getString("patternString", "2-1-2-1"));

        //先选中sp中选定的，再进行列表的加载和更新。

        if (spForCheckedPattern.getString("patternString", "2-1-2-1").equals("2-1-2-1")) {
            // If this button was not already checked, this fires the listener from setListener,
            // which also reloads the list and reports the pattern to the target fragment before
            // the branch below runs.
            pattern_2_1_2_1.setChecked(true);
            int countAll2_1_2_1 = LitePal.where("pattern = ?", "2-1-2-1").find(BodyWeightPreset.class).size();
            // With no saved presets for the pattern, the prompt is shown, the count 0 is written
            // and the list is emptied so items from before leave the screen.
            if (countAll2_1_2_1 == 0) {
                anchorPromptContainer.setVisibility(View.VISIBLE);
                String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), "2-1-2-1" + res.getString(R.string.all_body_weight_presets_showed), countAll2_1_2_1);
                mPresetsSelectionHelperText.setText(str);
                presets.clear();
                //为了清除刚刚切换出去之前的原有的的项目。
                bodyWeightPresetAdapter.notifyDataSetChanged();
            } else {
                Log.d("BOTTOMSHEET", "清掉之前打印一下presets的元素个数: " + presets.size());
                //这里的清掉，指的是presets的元素全都清除。再根据新读取的内容，进行数据的刷新。
                presets.clear();
                presets.addAll(LitePal.where("pattern = ?", "2-1-2-1").find(BodyWeightPreset.class));
                String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), presets.size());
                mPresetsSelectionHelperText.setText(str);
                // The notify is posted to the RecyclerView's message queue and runs later on the
                // UI thread, not right here.
                presetRecyclerView.post(callNotifyDataSetChanged);
            }

        } else if (spForCheckedPattern.getString("patternString", "2-1-2-1").equals("2-1-2")) {
            pattern_2_1_2.setChecked(true);
            // Unlike the 2-1-2-1 branch, the empty case here leaves the helper text as it was.
            if (LitePal.where("pattern = ?", "2-1-2").find(BodyWeightPreset.class).size() == 0) {
                anchorPromptContainer.setVisibility(View.VISIBLE);
                presets.clear();
                bodyWeightPresetAdapter.notifyDataSetChanged();
            } else {
                //sp中取数，因为这是要设置数据，所以先清空数据集
                presets.clear();
                presets.addAll(LitePal.where("pattern = ?", "2-1-2").find(BodyWeightPreset.class));
                String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), presets.size());
                mPresetsSelectionHelperText.setText(str);
                presetRecyclerView.post(callNotifyDataSetChanged);
            }
            // Shows the prompt whenever the adapter is empty after the load above.
            if (bodyWeightPresetAdapter.getItemCount() == 0) {
                anchorPromptContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    //findViewById
    private void findViewsById(View view) {
        presetRecyclerView = view.findViewById(R.id.preset_recycler_view);
        mPresetsSelectionHelperText = view.findViewById(R.id.body_weight_presets_selection_helper_text);
        anchorPromptContainer = view.findViewById(R.id.anchor_prompt_container);
        // Starts hidden; later code shows it when a list becomes empty, and the radio group
        // listener hides it again.
        anchorPromptContainer.setVisibility(View.INVISIBLE);
        choose_animation_pattern = view.findViewById(R.id.choose_animation_pattern);
        pattern_2_1_2_1 = view.findViewById(R.id.pattern_2_1_2_1);
        pattern_2_1_2 = view.findViewById(R.id.pattern_2_1_2);
    }

    private void setListener() {
        // Sets up the preferences that onStart and all click handlers read, so this method has to
        // run before onStart.
        spForCheckedPattern = getContext().getSharedPreferences("spForCheckedPattern", Context.MODE_PRIVATE);
        spForCheckedPatternEditor = spForCheckedPattern.edit();
        choose_animation_pattern.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches save the pattern with apply, reload the presets for it, update the
                // helper text and the empty prompt, and send the pattern to the target fragment
                // under the key "CheckedPatternAlone".
                if (group.getCheckedRadioButtonId() == R.id.pattern_2_1_2_1) {
                    //选中
                    pattern_2_1_2_1.setChecked(true);
                    //这里填的是选中的pattern_2_1_2_1，要记录其选中状态，则记录此状态。
                    spForCheckedPatternEditor.putString("patternString", "2-1-2-1");
                    spForCheckedPatternEditor.apply();

                    presets.clear();
                    presets.addAll(LitePal.where("pattern = ?", "2-1-2-1").find(BodyWeightPreset.class));
                    bodyWeightPresetAdapter.notifyDataSetChanged();
                    //设置要显示的提示文字。
                    String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), presets.size());
                    mPresetsSelectionHelperText.setText(str);

                    //这里要根据适配器来判断，而不要根据presets中内容来决定
                    if (bodyWeightPresetAdapter.getItemCount() == 0) {
                        anchorPromptContainer.setVisibility(View.VISIBLE);
                    } else {
                        anchorPromptContainer.setVisibility(View.GONE);
                    }
                    //将选中的模式回传给目标Fragment
                    Intent intent = new Intent();
                    intent.putExtra("CheckedPatternAlone", "2-1-2-1");
                    // Sends the pattern with a request code of its own, separate from the one used
                    // to deliver a picked preset.
                    getTargetFragment().onActivityResult(Constants.ONLY_FOR_CHECKED_PATTERN_BOTTOM_SHEET_FRAGMENT_TO_EXERCISE_FRAGMENT_REQUEST_CODE, Activity.RESULT_OK, intent);
                } else if (group.getCheckedRadioButtonId() == R.id.pattern_2_1_2) {
                    pattern_2_1_2.setChecked(true);
                    spForCheckedPatternEditor.putString("patternString", "2-1-2");
                    spForCheckedPatternEditor.apply();

                    presets.clear();
                    presets.addAll(LitePal.where("pattern = ?", "2-1-2").find(BodyWeightPreset.class));
                    String str = String.format(res.getString(R.string.body_weight_presets_selection_helper_text), res.getString(R.string.all_body_weight_presets_showed), presets.size());
                    mPresetsSelectionHelperText.setText(str);
                    bodyWeightPresetAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("CheckedPatternAlone", "2-1-2");
                    getTargetFragment().onActivityResult(Constants.ONLY_FOR_CHECKED_PATTERN_BOTTOM_SHEET_FRAGMENT_TO_EXERCISE_FRAGMENT_REQUEST_CODE, Activity.RESULT_OK, intent);

                    if (bodyWeightPresetAdapter.getItemCount() == 0) {
                        anchorPromptContainer.setVisibility(View.VISIBLE);
                    } else {
                        anchorPromptContainer.setVisibility(View.GONE);
                    }


                }
            }
        });


    }


    //新建实例方法
    public static BottomSheetDialogFragment newInstance() {
        // Creates the sheet without any arguments; the caller sets the target fragment that
        // receives the results.
        return new BodyWeightPresetBottomSheet();
    }

    //通知适配器数据集已变化。
    private Runnable callNotifyDataSetChanged = new Runnable() {
        @Override
        public void run() {
            bodyWeightPresetAdapter.notifyDataSetChanged();
        }
    };


}
