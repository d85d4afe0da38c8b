/*
 * Second registration screen, whose wired actions are all navigation. Close finishes it with a
 * slide-down exit, back returns to the previous screen, and next opens Register3Activity.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.ralnerel.pubhopper.R;

public class Register2Activity extends AppCompatActivity {
    private Context mContext;
    private SharedPreferences mSharedPrefs;

    @BindView(R.id.register2_close)
    ImageView mClose;
    @BindView(R.id.register2_step_back)
    TextView mBack;
    @BindView(R.id.register2_question)
    ImageView mInfo;
    @BindView(R.id.register2_question2)
    ImageView mInfo2;
    @BindView(R.id.register2_drink)
    TextView mDrink;
    @BindView(R.id.register2_interest)
    RecyclerView mInterest;
    @BindView(R.id.register2_button_next)
    TextView mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        mContext = this;
        // Binding must follow setContentView so that the views it looks up exist.
        ButterKnife.bind(this);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        mClose.setOnClickListener(view -> {
            finish();
            // Called directly after finish, so closing plays bottom_down on this screen while the
            // screen below uses nothing.
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        mBack.setOnClickListener(view -> onBackPressed());

        mNext.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, Register3Activity.class);
            // This screen is not finished here, so going back from Register3Activity returns to
            // it.
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
