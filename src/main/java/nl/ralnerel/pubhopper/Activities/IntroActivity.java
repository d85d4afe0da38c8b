/*
 * Shows two welcome slides. Each time the activity stops, it opens RegisterActivity with a
 * bottom-up animation, until this has happened three times, counted in the "mIntroRegister"
 * preference.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;

import nl.ralnerel.pubhopper.Helpers.IntroSlide;
import nl.ralnerel.pubhopper.R;

public class IntroActivity extends MaterialIntroActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        addSlide(new IntroSlide(this, "Welkom bij Pubhopper", "Vind, ontdek en beleef jouw favoriete pubs en cafés die aan je wensen voldoen. Gerangschikt op basis van jouw locatie!", "map"));
        addSlide(new IntroSlide(mContext, "Daag je vrienden uit", "Ga challenges aan met je vrienden, familie of collega's. Wie checkt het vaakst in en wint die prijs?", "cup"));

    }

    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        int reg = prefs.getInt("mIntroRegister", 0);
        // The count starts at 0, so the first three stops store 1, 2 and 3; after that reg reads 3
        // and no register screen opens.
        if(reg < 3) {

            /*- start register activity */

            startActivity(new Intent(mContext, RegisterActivity.class));
            overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

            /*- increment register count */

            prefs.edit().putInt("mIntroRegister", ++reg).apply();
        }
    }
}
