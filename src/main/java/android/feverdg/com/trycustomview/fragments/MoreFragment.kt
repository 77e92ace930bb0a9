/*
 * A menu screen that wires taps to a donation sheet, a web page, a sound picker, a Q&A destination
 * and a reminder dialog, and shows a check-in count. A donate prompt is hidden once an int flag in
 * the "PREFERENCE_DONATE_LAYOUT" preferences is nonzero, and its button writes that flag as 1. The
 * check-in count reaches the screen in two ways: through onActivityResult from the reminder
 * dialog, which is targeted with request code 2, and through onResume, which reads a separate
 * preferences file. Every view is looked up in onCreateView, so the later callbacks depend on it
 * having run first.
 */
package android.feverdg.com.trycustomview.fragments

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.feverdg.com.trycustomview.Constants
import android.feverdg.com.trycustomview.R
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class MoreFragment : Fragment() {

    private var donatePromptLayout:ConstraintLayout?=null
    private var donatePromptTextButton:Button?=null
    private var mDonateCard:ConstraintLayout?=null
    private lateinit var mDonateText:TextView

    private lateinit var checkBeforeFetchingAdText:TextView
    private var showCheckInNum:TextView?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_more,container,false)

        // get saved layout status
        val sharedPref = requireActivity().getSharedPreferences(
            "PREFERENCE_DONATE_LAYOUT", Context.MODE_PRIVATE)

        // The default of 0 applies when the key was never written, so the prompt is visible until
        // its button is pressed.
        val savedInt = sharedPref.getInt(getString(R.string.sf_for_donate_prompt_layout),0)


        Log.d("savedInt ", savedInt.toString())


        mDonateCard = rootView.findViewById(R.id.card_for_donate)
        // Each tap builds a new DonateFragment and shows it modally under the tag
        // "donateFragment".
        mDonateCard!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                val modalDonate = DonateFragment()
                modalDonate.show(requireFragmentManager(),"donateFragment")
            }
        })

        donatePromptLayout = rootView.findViewById(R.id.donatePromptLayout)

        // Any nonzero stored value hides the prompt; the null check skips this when the layout has
        // no such view.
        if (savedInt != 0 && donatePromptLayout!=null){
            donatePromptLayout!!.visibility = View.GONE
        }

        donatePromptTextButton = rootView.findViewById(R.id.donatePromptTextButton)

        donatePromptTextButton!!.setOnClickListener (object:View.OnClickListener{
            override fun onClick(v: View?) {

                // Writes 1 under the same key read above, so later onCreateView calls hide the
                // prompt; apply() saves in the background without blocking.
                val editor = sharedPref.edit()

                editor.putInt(getString(R.string.sf_for_donate_prompt_layout),1)

                editor.apply()

                // Hides the prompt immediately as well, without waiting for the screen to be
                // rebuilt.
                if (donatePromptLayout!=null)
                    donatePromptLayout!!.visibility=View.GONE

            }
        })

        val qaText = rootView.findViewById<TextView>(R.id.question_and_answer_text)
        val reminderText = rootView.findViewById<TextView>(R.id.reminder_text)

        showCheckInNum = rootView.findViewById(R.id.show_check_in_num)
        // It stays hidden until a positive count arrives through onActivityResult or onResume.
        showCheckInNum!!.visibility = View.INVISIBLE


        rootView.findViewById<TextView>(R.id.load_web_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Swaps the activity's more_fragment_container for a new LoadWebFragment and adds
                // the change to the back stack, so Back restores the previous content.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.more_fragment_container,LoadWebFragment())
                    .addToBackStack(null)
                    .commit()

            }
        })


        val changeSoundEffectText:TextView = rootView.findViewById(R.id.change_sound_effect_text)
        changeSoundEffectText.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {

                val changeSoundEffectBottomSheet = ChangeSoundEffectBottomSheet()

                changeSoundEffectBottomSheet.show(requireFragmentManager(),"changeSoundEffectBottomSheet")
            }
        })


        qaText.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {

                // Uses the navigation graph action, so this tap only works while the fragment is
                // hosted by a NavController.
                findNavController().navigate(R.id.action_moreFragment_to_QAFragment)

            }
        })


        reminderText.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {

                val dialog = CheckInDialogFragment()

                // Request code 2 connects the dialog's result to the matching branch in
                // onActivityResult.
                dialog.setTargetFragment(this@MoreFragment,2)

                dialog.show(requireFragmentManager(),"TAG_for_showing_pick_reminder_dialog ")

            }
        })
        return rootView
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode!= RESULT_OK)
            return

        when(requestCode) {

            2 -> {

                // The extra key is the one the dialog puts in its result intent; a missing extra
                // gives 0 and nothing is shown.
                val theCheckInNum = data!!.getIntExtra(CheckInDialogFragment.SAVED_CHECK_IN_NUM,0)

                // A count of zero or less leaves the label as it was. With a count of 3, the
                // check_in_num format string is filled with 3 and shown.
                if (theCheckInNum > 0){
                    showCheckInNum!!.visibility = View.VISIBLE
                    val msgText = String.format(
                        resources.getString(R.string.check_in_num),
                        theCheckInNum
                    )

                    showCheckInNum!!.text = msgText

                }
            }
        }

    }


    override fun onResume() {
        super.onResume()

        // Re-read on every resume so the count stays current after the dialog saves a new value.
        val msgForHasCheckedIn = requireActivity()
            .getSharedPreferences(Constants.NAME_FOR_SP_IN_SIGN_IN_DIALOG,Context.MODE_PRIVATE)
            .getInt(Constants.NUMBER_OF_SIGN_IN,0)

        // If the stored count is 0 or missing, the label keeps whatever state it already had.
        if (msgForHasCheckedIn>0){
            showCheckInNum!!.visibility = View.VISIBLE

            val msgText = String.format(
                resources.getString(R.string.check_in_num),
                msgForHasCheckedIn
            )

            showCheckInNum!!.text = msgText
        }

    }


}
