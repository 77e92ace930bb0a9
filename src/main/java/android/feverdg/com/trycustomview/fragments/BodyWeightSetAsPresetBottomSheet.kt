/*
 * Shows the newest stored BodyWeightPreset in a bottom sheet and lets the user file it under a
 * two-part name, level one and level two. On start it reads that preset and every LevelOneData row
 * from LitePal, then fills the first spinner with level-one names. Picking a name loads the
 * presets that carry it and fills the second spinner with their distinct level-two names. Picked
 * names are copied into the two edit texts, which are checked live and again on save for a trimmed
 * length of 1 to 20. Save writes both names onto the newest preset, and cancel deletes that
 * preset. A SharedPreferences flag keeps the hint panel hidden once it has been dismissed.
 */
package android.feverdg.com.trycustomview.fragments

import android.content.Context
import android.content.SharedPreferences
import android.feverdg.com.trycustomview.BodyWeightPreset
import android.feverdg.com.trycustomview.LevelOneData
import android.feverdg.com.trycustomview.R
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputLayout

import org.litepal.LitePal

class BodyWeightSetAsPresetBottomSheet: BottomSheetDialogFragment() {
    private lateinit var mShowExerciseText: TextView
    private lateinit var mShowBreakText: TextView
    private lateinit var mShowSets: TextView
    private lateinit var mLevelOneInputLayout: TextInputLayout
    private lateinit var mLevelTwoInputLayout: TextInputLayout

    private lateinit var mLevelOneSpinner: Spinner
    private lateinit var mLevelTwoSpinner: Spinner

    private lateinit var mPromptWrapper: LinearLayout
    private lateinit var mGotItBtn: Button

    private var showPromptWrapper = true
    /**
     * Key in the "sp_for_prompt_wrapper" preferences; a missing key reads as true, so the hint
     * panel shows until Got it is pressed.
     */
    private val PROMPT_WRAPPER_VISIBLE = "prompt_wrapper_visible"

    private lateinit var mSaveLevelsBtn: Button
    private lateinit var mCancelLevelsBtn: Button

    private lateinit var mSetLevelOneEditText: EditText
    private lateinit var mSetLevelTwoEditText: EditText

    private lateinit var levelOneDataList: List<LevelOneData>
    private lateinit var levelOneStrings: ArrayList<String>

    /**
     * Level-one name last picked in the first spinner, used as the argument of the preset query.
     */
    private var mLevelOneRecorder: String = ""
    private val bodyWeightPresetDataList = ArrayList<BodyWeightPreset>()

    /**
     * Deduplicated copy of levelTwoStringList that backs the second spinner's adapter; it is
     * cleared and refilled on each level-one pick.
     */
    private val distinctLevelTwoStrings = ArrayList<String>()
    /**
     * Every non-null levelTwo of the matching presets, duplicates included.
     */
    private val levelTwoStringList = ArrayList<String>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  inflater.inflate(R.layout.bottom_sheet_bodyweight_set_preset_levels, container)
        // Must run before any listener is set or any view is touched, because every view field is
        // lateinit and reading it unset throws.
        findViewById(view)

        val sp = requireContext().getSharedPreferences("sp_for_prompt_wrapper",Context.MODE_PRIVATE)
        // The editor is handed to the button listeners so Got it can persist the hidden state.
        val editor = sp.edit()

        // Only false after Got it has been pressed once, so the panel stays hidden on later
        // openings.
        if(!sp.getBoolean(PROMPT_WRAPPER_VISIBLE, true)) {
            mPromptWrapper.visibility = View.GONE
        }

        setEditTextListeners()
        setBtnListeners(editor)

        return view
    }

    /**
     * Wires Got it and Cancel; the Save listener is set in onStart instead.
     */
    private fun setBtnListeners(spEditor: SharedPreferences.Editor) {
        mGotItBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
               mPromptWrapper.visibility = View.GONE
               spEditor.putBoolean(PROMPT_WRAPPER_VISIBLE,false)
                spEditor.apply()
            }

        })

        mCancelLevelsBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel treats the newest preset as the one under review and deletes it by id, so
                // that preset survives only if the user saves levels.
                val newestPreset = LitePal.findLast(BodyWeightPreset::class.java)
                LitePal.delete(BodyWeightPreset::class.java,newestPreset.id)
                Toast.makeText(context,R.string.canceled ,Toast.LENGTH_SHORT).show()
                dismiss()
            }
        })
    }

    /**
     * Live checks use the same rules as validateInput, so the error shown while typing matches
     * what Save will reject.
     */
    private fun setEditTextListeners() {
        //设置输入监听
        mSetLevelOneEditText.addTextChangedListener(object:  TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // trim { it <= ' ' } drops leading and trailing characters up to the space code,
                // control characters included. For example "  Push  " trims to "Push", length 4,
                // which clears the error.
                if(s.toString().trim { it <= ' ' }.length < 1)
                {
                    mLevelOneInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
                } else if (s.toString().trim { it <= ' ' }.length > 20 ) {
                    mLevelOneInputLayout.error = resources.getString(R.string.text_length_should_smaller_than_20)
                } else {
                    mLevelOneInputLayout.error = null
                }
            }

        })

        // Check again for empty input when the field loses focus
        mSetLevelOneEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // A field that was never typed into fires no afterTextChanged, so leaving it empty
                // is caught here instead; only the empty case is checked.
                val finalString: String = mSetLevelOneEditText.editableText.toString().trim { it <= ' ' }
                if(finalString.length < 1){
                    mLevelOneInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
                }
            }
        }

        // Same 1 to 20 trimmed-length rule for level two, with its own layout's error.
        mSetLevelTwoEditText.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if(s.toString().trim { it <= ' ' }.length < 1)
                {
                    mLevelTwoInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
                } else if (s.toString().trim { it <= ' ' }.length > 20 ) {
                    mLevelTwoInputLayout.error = resources.getString(R.string.text_length_should_smaller_than_20)
                } else {
                    mLevelTwoInputLayout.error = null
                }
            }

        })

        mSetLevelTwoEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val finalString: String = mSetLevelTwoEditText.editableText.toString().trim { it <= ' ' }
                if(finalString.length < 1){
                    mLevelTwoInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
                }
            }
        }
    }

    private fun findViewById(view: View?) {
        // The view comes from onCreateView's inflate call; the !! throws if it is null.
        mShowExerciseText = view!!.findViewById(R.id.show_exercise_text)
        mShowBreakText = view.findViewById(R.id.show_break_text)
        mShowSets = view.findViewById(R.id.show_sets_text)
        mLevelOneInputLayout = view.findViewById(R.id.level_one_text_input_layout)
        mLevelTwoInputLayout = view.findViewById(R.id.level_two_text_input_layout)

        mLevelOneSpinner = view.findViewById(R.id.level_one_spinner)
        mLevelTwoSpinner = view.findViewById(R.id.level_two_spinner)

        mSetLevelOneEditText = view.findViewById(R.id.set_level_one_edit_text)
        mSetLevelTwoEditText = view.findViewById(R.id.set_level_two_edit_text)

        mPromptWrapper = view.findViewById(R.id.prompt_wrapper)
        mGotItBtn = view.findViewById(R.id.got_it_btn)

        mSaveLevelsBtn = view.findViewById(R.id.save_levels_btn)
        mCancelLevelsBtn = view.findViewById(R.id.cancel_levels_btn)
    }

    /**
     * Runs each time the sheet becomes visible, so the labels, the spinners and the Save listener
     * are rebuilt from the database every time.
     */
    override fun onStart() {
        super.onStart()
        val newestPreset = LitePal.findLast(BodyWeightPreset::class.java)
        showBounceAnimation(newestPreset)

        levelOneDataList = LitePal.findAll(LevelOneData::class.java)

        levelOneStrings = ArrayList()
        for(data: LevelOneData in levelOneDataList) {
            // Null names are skipped so the adapter holds only real strings.
            if(data.levelOne != null)
                levelOneStrings.add(data.levelOne!!)
        }

        val adapterLevelOne = ArrayAdapter<String>(
            this.requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            levelOneStrings
        )

        adapterLevelOne.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        mLevelOneSpinner.adapter = adapterLevelOne
        // Once the list is non-empty, the spinner's initial selection also calls this, so the
        // fields open prefilled with the first name and its level-two choices.
        mLevelOneSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                //Remember the selected LevelOne
                val itemAtPosition = mLevelOneSpinner.getItemAtPosition(position)
                mLevelOneRecorder = itemAtPosition.toString()
                //Get the database data from LevelOne
                bodyWeightPresetDataList.clear()
                // Exact string match on levelOne; names are trimmed on save, so a trimmed pick
                // finds the presets saved under it.
                bodyWeightPresetDataList.addAll(
                    LitePal.where("levelOne = ?",mLevelOneRecorder).find(
                    BodyWeightPreset::class.java
                ))
                //get LevelTwo Data
                levelTwoStringList.clear()
                for(presets: BodyWeightPreset in bodyWeightPresetDataList)
                {
                    presets.levelTwo?.let { levelTwoStringList.add(it) }
                }

                distinctLevelTwoStrings.clear()

                // toMutableSet keeps first-seen order while dropping repeats. For example
                // ["Easy","Hard","Easy"] becomes ["Easy","Hard"].
                distinctLevelTwoStrings.addAll(levelTwoStringList.toMutableSet().toMutableList())

                val adapterLevelTwo = ArrayAdapter<String>(
                    requireContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    distinctLevelTwoStrings
                )
                adapterLevelTwo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                // A fresh adapter replaces the old one, and its own selection then fills the
                // level-two edit text.
                mLevelTwoSpinner.adapter = adapterLevelTwo

                // The items are the strings from levelOneStrings, so the cast holds; setText
                // triggers the TextWatcher, which re-checks the length.
                mSetLevelOneEditText.setText(itemAtPosition as String)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        mLevelTwoSpinner.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Copies the picked level-two name into its edit text, where the TextWatcher
                // checks it.
                mSetLevelTwoEditText.setText(mLevelTwoSpinner.getItemAtPosition(position) as String)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


        //监听保存
        mSaveLevelsBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing is written unless both fields pass.
                if(validateInput()) {
                    val newestPreset = LitePal.findLast(BodyWeightPreset::class.java)
                    val finalString: String = mSetLevelOneEditText.text.toString().trim { it <= ' ' }
                    // The preset keeps the same trimmed level one as the level list below, so
                    // choosing that level later finds it.
                    newestPreset.levelOne = finalString
                    newestPreset.levelTwo = mSetLevelTwoEditText.text.toString()
                    newestPreset.save()
                    // levelOneStrings holds the names read in onStart, so a listed name is not
                    // stored twice; a new name gets a LevelOneData row and appears in the first
                    // spinner next time.
                    if(levelOneStrings.contains(finalString)) {
                        //Already Exists
                        this@BodyWeightSetAsPresetBottomSheet.dismiss()
                    }else{
                        val saveLevelOneData =  LevelOneData()
                        saveLevelOneData.levelOne = finalString
                        saveLevelOneData.save()
                        this@BodyWeightSetAsPresetBottomSheet.dismiss()
                    }
                }
            }

        })
    }

    /**
     * Checks level one, then level two, and returns false at the first failure, setting only that
     * field's error. For example an empty level one with a 25-character level two shows only the
     * level-one error.
     */
    private fun validateInput(): Boolean {
        //one

        val finalStringOne: String = mSetLevelOneEditText.editableText.toString().trim { it <= ' ' }
        if(finalStringOne.length < 1 )
        {
            mLevelOneInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
            return false;
        }

        if(finalStringOne.length > 20 )
        {
            mLevelOneInputLayout.error = resources.getString(R.string.text_length_should_smaller_than_20)
            return false;
        }


        //two

        val finalStringTwo: String = mSetLevelTwoEditText.editableText.toString().trim { it <= ' ' }
        if(finalStringTwo.length < 1 )
        {
            mLevelTwoInputLayout.error = resources.getString(R.string.text_length_should_bigger_than_0)
            return false;
        }

        if(finalStringTwo.length > 20 )
        {
            mLevelTwoInputLayout.error = resources.getString(R.string.text_length_should_smaller_than_20)
            return false;
        }

        return true
    }

    /**
     * The bounce starts at once, while the three numbers are written 400 ms later through a
     * Handler on the calling thread's looper, so they appear partway through the bounce.
     */
    private fun showBounceAnimation(newestPreset: BodyWeightPreset) {
        val bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce_animation)
        val mainThread = Handler()
        mainThread.postDelayed(object : Runnable{
            override fun run() {
                mShowExerciseText.text = newestPreset.exerciseInterval.toString()
                mShowBreakText.text = newestPreset.breakInterval.toString()
                mShowSets.text = newestPreset.sets.toString()
            }

        },400)

        // One Animation instance is shared by all three labels, so they bounce in step.
        mShowExerciseText.startAnimation(bounceAnimation)
        mShowBreakText.startAnimation(bounceAnimation)
        mShowSets.startAnimation(bounceAnimation)
    }
}
