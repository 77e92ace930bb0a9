/*
 * The callback both preset adapters invoke with the pressed view and its adapter position, for
 * taps and for long presses.
 */
package android.feverdg.com.trycustomview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
    void onItemLongClick(View view,int position);
}
