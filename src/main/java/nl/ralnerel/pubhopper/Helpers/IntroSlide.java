/*
 * One intro-screen slide with a title, a description and one of two images. The constructor that
 * takes values stores them in the fragment's arguments, and onCreateView reads them back from
 * there, so a slide recreated through the empty constructor shows the same content.
 */
package nl.ralnerel.pubhopper.Helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.dreierf.materialintroscreen.SlideFragment;

import nl.ralnerel.pubhopper.R;

public class IntroSlide extends SlideFragment {
    private String mTitle;
    private String mDescription;
    private String mImage;
    private Context mContext;

    public TextView title;
    public TextView text;
    public ImageView image;

    /**
     * The framework re-creates a slide (after a rotation, say) with this constructor; the texts
     * come back from the arguments.
     */
    public IntroSlide() {
    }

    public IntroSlide(Context context, String title, String description, String image) {
        mTitle = title;
        mDescription = description;
        mImage = image;
        mContext = context;
        Bundle arguments = new Bundle();
        // The array holds title, description and image in that order, matching indices 0, 1 and 2
        // read in onCreateView.
        arguments.putStringArray("slide", new String[]{title, description, image});
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_intro, container, false);
        // requireArguments throws IllegalStateException when no arguments were set, so the empty
        // constructor works only for instances restored with their arguments.
        String[] slide = requireArguments().getStringArray("slide");
        mTitle = slide[0];
        mDescription = slide[1];
        mImage = slide[2];
        mContext = requireContext();

        title = view.findViewById(R.id.intro_title);
        text = view.findViewById(R.id.intro_description);
        image = view.findViewById(R.id.intro_image);

        // A null or empty text leaves the layout's own text in place.
        if (mTitle != null && mTitle.length() > 0) {
            title.setText(mTitle);
        }

        if (mDescription != null && mDescription.length() > 0) {
            text.setText(mDescription);
        }

        // Only the exact value "map" selects the map image, and any other value shows the cup
        // image; a null value throws NullPointerException here.
        if (mImage.equals("map")) {
            image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.intro_map_small));
        } else {
            image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.intro_cup_small));
        }

        return view;
    }

    @Override
    public int backgroundColor() {
        // Returns a color resource id, and the same color serves the buttons.
        return R.color.colorGroenigTransparent;
    }

    @Override
    public int buttonsColor() {
        return R.color.colorGroenigTransparent;
    }
}
