/*
 * Badges tab inside a host activity that shows the signed-in user's badges in a three-column grid,
 * or a sign-up prompt when no login is stored. The login lives as JSON under "mLogin" in the
 * default shared preferences. Each method re-reads it instead of keeping a copy, so a token
 * written by refreshToken is picked up by the next request. onCreateView makes the first choice
 * between grid and prompt, and onResume makes it again. onResume also redraws the toolbar profile
 * from the cached "mUser" and calls getMe to fetch a fresh user, which repaints the profile when
 * it returns.
 */
package nl.ralnerel.pubhopper.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.BadgeRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Badge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BadgesFragment extends Fragment {
    @BindView(R.id.badges_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.badges_need_account)
    LinearLayout mNeedAccount;
    @BindView(R.id.badges_sign_up)
    TextView mSignUp;

    /**
     * These three views belong to the host activity's toolbar; setLayout assigns them, and
     * fillProfile needs them to be set before it runs.
     */
    private RoundedImageView mProfile;
    private TextView mCredits;
    private RelativeLayout mCreditsLayout;

    private Context mContext;
    private SharedPreferences mSharedPrefs;

    private API_interface api;

    /**
     * Holds the last successful badge list, and the grid adapter is built directly on it.
     */
    private List<Badge> mBadges;
    /**
     * Limits the fallback from a failed badge request to a single token refresh for the lifetime
     * of this fragment instance.
     */
    private boolean triedRefresh = false;


    public BadgesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badges, container, false);


        // The host activity serves as the context, so Gson parsing, toasts and intents all depend
        // on the fragment being attached.
        mContext = requireActivity();
        // Binds against the freshly inflated fragment view; at this point the view is not yet
        // attached to the activity.
        ButterKnife.bind(this, view);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        api = ServiceGenerator.createService(API_interface.class);


        setLayout();

        String json = mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        setLayout();

        // With a stored login the badges are requested; otherwise the sign-up prompt is shown, and
        // it opens registration with a slide-up animation.
        if (mLogin != null) {
            getBadges();
        } else {
            mNeedAccount.setVisibility(View.VISIBLE);

            mSignUp.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }

        return view;
    }

    private void setLayout() {
        // These views live in the host MainActivity's toolbar, not in this fragment's layout.
        mCreditsLayout = requireActivity().findViewById(R.id.toolbar_credits_layout);
        mCredits = requireActivity().findViewById(R.id.toolbar_credits);

        mProfile = requireActivity().findViewById(R.id.toolbar_profile);
    }


    /**
     * Sends the stored access token to the badge endpoint and fills the grid on success. Any other
     * status triggers at most one token refresh, and a successful refresh calls this method again.
     */
    private void getBadges() {
        String json = mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        if (mLogin != null) {
            // The stored access token is sent as a Bearer authorization header.
            Call<List<Badge>> call = api.getMyBadges("Bearer " + mLogin.getAccessToken());
            call.enqueue(new Callback<List<Badge>>() {
                @Override
                public void onResponse(Call<List<Badge>> call, Response<List<Badge>> response) {
                    if (response.code() == 200) {
                        mBadges = response.body();

                        BadgeRecyclerAdapter badgeAdapter = new BadgeRecyclerAdapter(mContext, mBadges);
                        // Three columns per row, so seven badges fill rows of 3, 3 and 1.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

                        mRecycler.setLayoutManager(gridLayoutManager);
                        mRecycler.setAdapter(badgeAdapter);

                    } else {
                        if (!triedRefresh) {
                            refreshToken();
                            // The flag is set right after the request is queued, before the
                            // asynchronous refresh can call back into getBadges, so a second
                            // failure there does not refresh again.
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<Badge>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Exchanges the current access token for a new login, saves it under "mLogin", and retries the
     * badge request. On failure it shows an error toast, using the server's JSON "message" field
     * when the error body provides one.
     */
    private void refreshToken() {
        String json = mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        if (mLogin != null) {
            Call<Login> call = api.refreshToken("Bearer " + mLogin.getAccessToken());
            call.enqueue(new Callback<Login>() {
                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200) {
                        Login mLogin = response.body();
                        if (mLogin != null) {
                            String login = new Gson().toJson(mLogin);
                            // apply updates the in-memory preferences at once, so the getBadges
                            // call that follows already reads the new token.
                            mSharedPrefs.edit().putString("mLogin", login).apply();

                            getBadges();
                        }
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                // The error body is read as text and parsed as a JSON object; when
                                // either step throws, the exception is only printed and no toast
                                // appears.
                                String jsonResponse = response.errorBody().string();
                                Toasty.error(mContext, new JSONObject(jsonResponse).getString("message")).show();

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toasty.error(mContext,"Something went wrong").show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext,"Something went wrong").show();
                }
            });
        }
    }

    /**
     * Draws the toolbar profile from the cached "mUser" JSON: it loads the avatar when present,
     * shows the credits and profile views, and makes both open the profile screen. Without a
     * cached user all three toolbar views are hidden.
     */
    private void fillProfile() {
        String json = mSharedPrefs.getString("mUser", "");
        java.lang.reflect.Type type = new TypeToken<User>() {}.getType();
        User mUser = new Gson().fromJson(json, type);

        if (mUser != null) {
            if (mUser.getAvatarImage() != null && mUser.getAvatarImage().length() > 0) {
                Picasso.get().load(mUser.getAvatarImage()).into(mProfile);
            }

            mCreditsLayout.setVisibility(View.VISIBLE);
            mCredits.setVisibility(View.VISIBLE);
            mProfile.setVisibility(View.VISIBLE);
            mProfile.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                // A click that arrives after the fragment has been detached starts nothing.
                if (isAdded()) {
                    startActivity(intent);
                }
            });

            mCreditsLayout.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                if (isAdded()) {
                    startActivity(intent);
                }
            });
        } else {
            mCreditsLayout.setVisibility(View.GONE);
            mCredits.setVisibility(View.GONE);
            mProfile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached user is drawn first so the toolbar fills in at once; getMe then refreshes the
        // cache and draws it again.
        fillProfile();

        getMe();

        String json = mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(json, type);

        if (mLogin != null) {
            // The user may have signed up from the prompt since the tab was opened.
            mNeedAccount.setVisibility(View.GONE);
            // Badges are requested again on every resume, so the grid reflects the current server
            // state.
            getBadges();
        } else {
            mNeedAccount.setVisibility(View.VISIBLE);

            mSignUp.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }
    }

    /**
     * Fetches the current user with the stored token and caches it as JSON under "mUser". The
     * toolbar is repainted only on a 200 response that contains a user; every other outcome leaves
     * the existing cache as it is.
     */
    private void getMe() {
        String jsonLogin = mSharedPrefs.getString("mLogin", "");
        java.lang.reflect.Type type = new TypeToken<Login>() {}.getType();
        Login mLogin = new Gson().fromJson(jsonLogin, type);

        if (mLogin != null) {
            Call<UserResponse> call = api.getUserMe( "Bearer " + mLogin.getAccessToken());
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    if (response.code() == 200) {
                        UserResponse userResponse = response.body();
                        if (userResponse != null) {
                            if (userResponse.getUser() != null) {
                                String myUser = new Gson().toJson(userResponse.getUser());
                                mSharedPrefs.edit().putString("mUser", myUser).apply();

                                fillProfile();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {

                }
            });
        }
    }

}
