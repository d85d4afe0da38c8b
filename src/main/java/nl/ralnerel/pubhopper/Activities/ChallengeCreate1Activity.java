/*
 * First step of creating a challenge: the user enters a title, kept in a draft Challenge stored as
 * JSON under "mNewChallenge" in the default shared preferences. onCreate restores any draft title,
 * and the text watcher colours the next button by whether text is present. Tapping next runs the
 * validator; on success the title is saved into the draft and step 2 opens. Closing wipes the
 * draft, so the next run starts fresh.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.lang.reflect.Type;
import java.util.List;

import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.R;

/**
 * This activity is step 1 of the challenge creation
 * This activity lets the user pick a title for his/her challenge
 */
public class ChallengeCreate1Activity extends AppCompatActivity implements Validator.ValidationListener {

    private Context               mContext;
    private SharedPreferences     mSharedPrefs;
    private Validator             validator;
    /**
     * Draft passed to the later steps through shared preferences; it gets its title only when
     * validation succeeds.
     */
    private Challenge             mNewChallenge;

    //UI Elements
    @BindView(R.id.challenge_create1_close) ImageView mClose;
    /**
     * The validator rejects an empty name and shows this message on the field.
     */
    @BindView(R.id.challenge_create1_name) @NotEmpty(message = "Dit is een verplicht veld") EditText mName;
    @BindView(R.id.challenge_create1_next) TextView mNext;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_create1);
        mContext = this;
        ButterKnife.bind(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        String json = mSharedPrefs.getString("mNewChallenge", "");
        Type type = new TypeToken<Challenge>(){}.getType();
        // A missing or wiped draft string parses to null, which starts a new draft.
        mNewChallenge = new Gson().fromJson(json, type);
        if(mNewChallenge == null) {
            //There wasnt a challenge in shared prefs create new one
            mNewChallenge = new Challenge();
        } else {
            //There was a challenge load in the name if applicable
            if(mNewChallenge.getTitle() != null) {
                mName.setText(mNewChallenge.getTitle());
                // A restored title means the field already holds text, so next starts highlighted;
                // the watcher is added later and only reacts to later edits.
                mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
            }
        }
        //Set up validator
        validator = new Validator(this);
        validator.setValidationListener(this);
        
        // Closing writes an empty string rather than removing the key; Gson reads that back as
        // null, so step 1 starts a new draft next time.
        mClose.setOnClickListener(view -> {
            //Dont save
            mSharedPrefs.edit().putString("mNewChallenge", "").apply();
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
        });

        mNext.setOnClickListener(v -> {
            validator.validate();
        });

        //Highlight the next button while a name is entered
        mName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override public void afterTextChanged(Editable s) {
                // Green for any non-empty text, even whitespace; grey once the field is cleared.
                if(s.toString().length() > 0) {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    mNext.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_grey));
                }
            }
        });
    }

    /**
     * Back leaves the saved draft in place, unlike the close button.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void onValidationSucceeded() {
        //Save the name
        mNewChallenge.setTitle(mName.getText().toString());
        // The draft is saved before step 2 starts, because that step reads it from preferences.
        // finish removes this screen, and step 2's back button opens it afresh.
        mSharedPrefs.edit().putString("mNewChallenge", new Gson().toJson(mNewChallenge)).apply();
        Intent next = new Intent(mContext, ChallengeCreate2Activity.class);
        startActivity(next);
        finish();
    }

    @Override public void onValidationFailed(List<ValidationError> errors) {
        // An error on an EditText appears inline on that field; an error on any other view is
        // shown as a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
