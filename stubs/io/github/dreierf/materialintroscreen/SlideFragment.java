package io.github.dreierf.materialintroscreen;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for material-intro-screen's slide (not served by any registry): a fragment that names
 * its background and button colours as colour resources.
 */
public class SlideFragment extends Fragment {
    public int backgroundColor() {
        return android.R.color.black;
    }

    public int buttonsColor() {
        return android.R.color.darker_gray;
    }
}
