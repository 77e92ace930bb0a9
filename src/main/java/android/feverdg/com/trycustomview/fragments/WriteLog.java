/*
 * Activity that hosts a WriteLogFragment for either writing a new note or checking an existing
 * one. Callers build its intent with newIntent, which stores the Aim and the note id as extras,
 * and onCreate reads them back to choose the fragment's argument.
 */
package android.feverdg.com.trycustomview.fragments;

import android.content.Context;
import android.content.Intent;
import android.feverdg.com.trycustomview.R;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

public class WriteLog extends AppCompatActivity {

    private static final String EXTRA_AIM = "jump_aim";
    private static final String EXTRA_CLICKED_ID = "clicked_id";

    public enum Aim{
        CHECK_NOTE,
        WRITE_NOTE,
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_log_);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager has already restored the fragment, so
        // a new one is added only when the container is empty.
        Fragment fragment = fragmentManager.findFragmentById(R.id.write_log_fragment_container);
        if(fragment==null){
            final Serializable jump_aim = getIntent().getSerializableExtra(EXTRA_AIM);
            if(jump_aim.equals(Aim.WRITE_NOTE)){
                fragment = WriteLogFragment.newInstance(-1);
            }else if(jump_aim.equals(Aim.CHECK_NOTE)){
                // Falls back to 0 if the intent carries no id.
                final int clicked_id = getIntent().getIntExtra(EXTRA_CLICKED_ID, 0);
                fragment = WriteLogFragment.newInstance(clicked_id);
            }
            fragmentManager.beginTransaction()
                    .add(R.id.write_log_fragment_container,fragment)
                    .commit();
        }
    }
    /**
     * The id is stored even for WRITE_NOTE, where onCreate ignores it and uses -1.
     */
    public static Intent newIntent(Context context,Aim aim ,int clicked_id){
        Intent intent = new Intent(context,WriteLog.class);
        intent.putExtra(EXTRA_AIM,aim);
        intent.putExtra(EXTRA_CLICKED_ID,clicked_id);
        return intent;
    }
}
