/*
 * Shows a header title, title and text passed as the "headerTitle", "title" and "text" Intent
 * extras, each set only when present, so an absent extra leaves the layout's own text. The back
 * arrow acts like the system back button.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import nl.ralnerel.pubhopper.R;

public class VenueInfoActivity extends AppCompatActivity {
    @BindView(R.id.pub_info_back)
    ImageView mBack;
    @BindView(R.id.pub_info_header_title)
    TextView mHeaderTitle;
    @BindView(R.id.pub_info_title)
    TextView mTitle;
    @BindView(R.id.pub_info_text)
    TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_info);

        ButterKnife.bind(this);

        final Intent intent = getIntent();
        if (intent.hasExtra("headerTitle")) {
            mHeaderTitle.setText(intent.getStringExtra("headerTitle"));
        }
        if (intent.hasExtra("title")) {
            mTitle.setText(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("text")) {
            mText.setText(intent.getStringExtra("text"));
        }


        mBack.setOnClickListener(view -> onBackPressed());
    }
}
