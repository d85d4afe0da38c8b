/*
 * Third registration screen that shows a terms text and a switch. It handles two actions: close
 * finishes the screen with a slide-down exit, and back returns to the previous registration
 * screen.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.ralnerel.pubhopper.R;

public class Register3Activity extends AppCompatActivity {
    private Context mContext;
    private SharedPreferences mSharedPrefs;

    @BindView(R.id.register3_close)
    ImageView mClose;
    @BindView(R.id.register3_step_back)
    TextView mBack;
    @BindView(R.id.register3_terms)
    TextView mTerms;
    @BindView(R.id.register3_switch)
    SwitchCompat mSwitch;
    @BindView(R.id.register3_button_next)
    TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        mContext = this;
        // Must follow setContentView, since the views are looked up in that layout.
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mClose.setOnClickListener(view -> {
            // The transition is set right after finish, so this screen leaves with bottom_down
            // while the one below uses nothing.
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        mBack.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
