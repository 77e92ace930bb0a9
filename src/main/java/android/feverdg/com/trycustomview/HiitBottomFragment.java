/*
 * A bottom sheet that lists every HiitPreset stored by LitePal and shows an empty-state prompt
 * when none exist. onCreateView loads all rows into hiitPresets, which the adapter holds by
 * reference. A tap reloads the chosen row by id, packs its minutes, seconds and sets into an
 * Intent, and hands it directly to the target fragment's onActivityResult before dismissing. A
 * long press asks for confirmation, then deletes the row from the database, the shared list and
 * the adapter in that order.
 */
package android.feverdg.com.trycustomview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import org.litepal.LitePal;

public class HiitBottomFragment extends BottomSheetDialogFragment {
    private RecyclerView hiitPresetRecyclerView;
    private ViewGroup anchorPromptContainer;
    private HiitPresetAdapter hiitPresetAdapter;
    /**
     * This is the same list object the adapter holds. Removing an item here changes what the
     * adapter reports, and click positions index straight into it.
     */
    private List<HiitPreset> hiitPresets;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.hiit_bottom_fragment_layout, container, false);
        hiitPresetRecyclerView = view.findViewById(R.id.hiit_preset_recycler_view);
        anchorPromptContainer = view.findViewById(R.id.anchor_prompt_container);
        // The prompt starts hidden and becomes visible only when the adapter reports zero items,
        // either at load time or after the last deletion.
        anchorPromptContainer.setVisibility(View.INVISIBLE);


        // Get data from db
        hiitPresets = LitePal.findAll(HiitPreset.class);

        // 初始化hiitPresetRecyclerView
        hiitPresetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hiitPresetRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        hiitPresetAdapter = new HiitPresetAdapter(hiitPresets);
        if (hiitPresetAdapter.getItemCount() == 0){
            anchorPromptContainer.setVisibility(View.VISIBLE);
        }
        hiitPresetRecyclerView.setAdapter(hiitPresetAdapter);
        hiitPresetAdapter.setMyOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Without a target fragment, a tap does nothing and the sheet stays open. The
                // caller must set one with setTargetFragment before showing this sheet.
                if (getTargetFragment() != null) {
                    // The row is re-read by its id instead of using the list entry directly, so
                    // the extras reflect what the database holds now.
                    HiitPreset hiitPreset = LitePal.find(HiitPreset.class, hiitPresets.get(position).getId());
                    Intent intent = new Intent();
                    final int mainIntervalMin = hiitPreset.getMainIntervalMin();
                    final int mainIntervalSec = hiitPreset.getMainIntervalSec();
                    final int breakIntervalMin = hiitPreset.getBreakIntervalMin();
                    final int breakIntervalSec = hiitPreset.getBreakIntervalSec();
                    final int sets = hiitPreset.getSets();
                    // The extra keys are string literals, not Constants entries. The receiving
                    // fragment must read exactly these names.
                    intent.putExtra("mainIntervalMin",mainIntervalMin);
                    intent.putExtra("mainIntervalSec",mainIntervalSec);
                    intent.putExtra("breakIntervalMin",breakIntervalMin);
                    intent.putExtra("breakIntervalSec",breakIntervalSec);
                    intent.putExtra("sets",sets);
                    // onActivityResult is called directly rather than routed through an activity.
                    // The target therefore handles the result synchronously, before the toast and
                    // before dismiss.
                    getTargetFragment().onActivityResult(Constants.HIIT_BOTTOM_FRAGMENT_2_HIIT_FRAGMENT_REQUEST_CODE,Activity.RESULT_OK,intent);
                    Toast.makeText(getContext(), R.string.set_successfully,Toast.LENGTH_SHORT).show();



                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(View view, final int position) {
                //  震动
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
                // hasVibrator guards devices without a vibrator. vibrate(50) gives a 50 ms pulse
                // as feedback for the long press.
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(50);
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.are_you_sure)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The steps run in order: delete by id, remove from the shared
                                // list, then notify the same position. This keeps the database,
                                // the list and the RecyclerView in step. notifyItemRemoved updates
                                // only that one row instead of rebinding everything.
                                LitePal.delete(HiitPreset.class, hiitPresets.get(position).getId());
                                hiitPresets.remove(position);
                                hiitPresetAdapter.notifyItemRemoved(position);
                                if (hiitPresetAdapter.getItemCount() == 0) {// 要考虑到如果都删除完了，没有存储的数据了，需要让anchor_prompt_container显示
                                    anchorPromptContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        })
                        .show();
            }
        });
        return view;
    }

    /**
     * No arguments are set on the fragment, because onCreateView reads everything it needs from
     * the database.
     */
    public static HiitBottomFragment newInstance() {
        return new HiitBottomFragment();
    }
}
