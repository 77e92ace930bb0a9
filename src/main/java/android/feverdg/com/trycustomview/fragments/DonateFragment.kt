/*
 * A bottom sheet that shows four donation amount options and a QR image. Tapping an option stores
 * its amount, highlights that option's text while graying the other three, and swaps the image for
 * the matching drawable. The option views are bound in onCreateView, so clicks are only handled
 * after it has run, and the sheet opens with the first option's image and its text in red.
 */
package android.feverdg.com.trycustomview.fragments

import android.feverdg.com.trycustomview.R
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DonateFragment : BottomSheetDialogFragment(),View.OnClickListener{

    /**
     * These four views are lateinit and assigned in onCreateView; reading any of them before then
     * throws.
     */
    private lateinit var mOption1Yuan:TextView
    private lateinit var mOption2Yuan:TextView
    private lateinit var mOption5Yuan:TextView
    private lateinit var mOption10Yuan:TextView
    /**
     * Nullable but dereferenced with !! in onClick, which is safe only because it is assigned in
     * onCreateView before any listener is attached.
     */
    private var mDonateQRCode:ImageView? = null
    /**
     * Holds the amount of the last tapped option (1, 2, 5 or 10) and stays 0 until the first tap.
     */
    private var colorRecorder:Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_layout_donate,container,false)

        mOption1Yuan = rootView.findViewById(R.id.option_1_yuan)
        mOption2Yuan = rootView.findViewById(R.id.option_2_yuan)
        mOption5Yuan = rootView.findViewById(R.id.option_5_yuan)
        mOption10Yuan = rootView.findViewById(R.id.option_10_yuan)

        mDonateQRCode = rootView.findViewById(R.id.donate_QR_code_image)

        // The initial image is the first option's, matching the first option being highlighted on
        // the next line.
        mDonateQRCode!!.setImageDrawable(resources.getDrawable(R.drawable.yuan_1))

        mOption1Yuan.setTextColor(Color.RED)

//        Select one of the option
        mOption1Yuan.setOnClickListener(this)
        // The fragment handles all four clicks itself, and onClick tells them apart by view id.
        mOption2Yuan.setOnClickListener(this)
        mOption5Yuan.setOnClickListener(this)
        mOption10Yuan.setOnClickListener(this)

        return rootView
    }

    /**
     * An id outside the four options matches no branch and changes nothing. For example, tapping
     * option_5_yuan stores 5, colors the 5 option with the accent color and the others gray, then
     * shows yuan_5.
     */
    override fun onClick(view: View) {
        when(view.id){
            R.id.option_1_yuan->{
                colorRecorder = 1
                setOptionColors(colorRecorder)
                mDonateQRCode!!.setImageDrawable(resources.getDrawable(R.drawable.yuan_1))
            }
            R.id.option_2_yuan->{
                colorRecorder = 2
                setOptionColors(colorRecorder)
                mDonateQRCode!!.setImageDrawable(resources.getDrawable(R.drawable.yuan_2))
            }
            R.id.option_5_yuan->{
                colorRecorder = 5
                setOptionColors(colorRecorder)
                mDonateQRCode!!.setImageDrawable(resources.getDrawable(R.drawable.yuan_5))
            }
            R.id.option_10_yuan->{
                colorRecorder = 10
                setOptionColors(colorRecorder)
                mDonateQRCode!!.setImageDrawable(resources.getDrawable(R.drawable.yuan_10))
            }
        }

    }

    /**
     * Highlights the option whose amount equals the argument and sets the other three to a default
     * color; any value other than 1, 2, 5 or 10 leaves every color unchanged.
     */
    private fun setOptionColors(colorRecorder : Int){


        when(colorRecorder){
            // Unlike the other branches, this one parses literal hex strings instead of reading
            // color resources.
            1->{
                mOption1Yuan.setTextColor(Color.parseColor("#cf1d56"))
                mOption2Yuan.setTextColor(Color.parseColor("#4d3726"))
                mOption5Yuan.setTextColor(Color.parseColor("#4d3726"))
                mOption10Yuan.setTextColor(Color.parseColor("#4d3726"))
            }
            2->{
                mOption2Yuan.setTextColor(resources.getColor(R.color.colorAccent))
                mOption1Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption5Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption10Yuan.setTextColor(resources.getColor(R.color.default_gray))
            }
            5->{
                mOption5Yuan.setTextColor(resources.getColor(R.color.colorAccent))
                mOption2Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption1Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption10Yuan.setTextColor(resources.getColor(R.color.default_gray))
            }
            10->{
                mOption10Yuan.setTextColor(resources.getColor(R.color.colorAccent))
                mOption2Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption5Yuan.setTextColor(resources.getColor(R.color.default_gray))
                mOption1Yuan.setTextColor(resources.getColor(R.color.default_gray))
            }
        }
    }

}
