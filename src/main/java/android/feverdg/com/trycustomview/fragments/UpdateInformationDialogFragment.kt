/*
 * A dialog that shows update information and cannot be dismissed by tapping outside it. Only the
 * close icon dismisses it.
 */
package android.feverdg.com.trycustomview.fragments

import android.feverdg.com.trycustomview.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment

class UpdateInformationDialogFragment : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val rootView = inflater.inflate(R.layout.dialog_fragment_update_information,container,false)

        // The safe call skips this when the fragment is not backed by a dialog.
        dialog?.setCanceledOnTouchOutside(false)


        val oldUpdate:TextView = rootView.findViewById(R.id.textView4)
        val updateTitle:TextView = rootView.findViewById(R.id.textView5)

        // Converts literal backslash-n sequences in the view's text into real line breaks.
        val oldUpdateText = oldUpdate.text.toString().replace("\\n","\n")

        val updateTitleText = updateTitle.text.toString().replace("\\n","\n")

        val closeIcon:ImageView = rootView.findViewById(R.id.close_update_information_dialog)

        closeIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes the dialog; the safe call does nothing when no dialog exists.
                dialog?.dismiss()
            }
        })

        return rootView
    }
}
