/*
 * Shows the signed-in user's challenges in a list with all, won and expired sub tabs, plus a
 * keyword search driven by the host activity's toolbar. The login is stored as JSON under "mLogin"
 * in the default shared preferences, and each network method reads it again, so a token saved by
 * refreshToken is picked up on the next call. getChallenges loads the full list into mChallenges,
 * and fillRecycler filters it by mTab. A non-200 reply triggers one refreshToken, which saves the
 * new login and calls getChallenges again. searchChallenges fetches the same list and filters it
 * on the device into mSearchResults. onResume also fills the toolbar profile from the cached
 * "mUser" and then from getMe.
 */
package nl.ralnerel.pubhopper.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.ChallengeRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Challenge;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.Model.UserResponse;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengesFragment extends Fragment {

    @BindView(R.id.challenges_sub_all)
    TextView mSubAll;
    @BindView(R.id.challenges_sub_won)
    TextView mSubWon;
    @BindView(R.id.challenges_sub_expired)
    TextView mSubExpired;
    @BindView(R.id.challenges_start)
    TextView mStart;
    @BindView(R.id.challenges_sub_title)
    TextView mSubTitle;
    @BindView(R.id.challenges_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.challenges_need_account)
    LinearLayout mNeedAccount;
    @BindView(R.id.challenges_sign_up)
    TextView mSignUp;

    private Context mContext;
    private API_interface api;
    private SharedPreferences mSharedPrefs;

    /**
     * Full list from the last 200 reply of getChallenges, or null until one arrives. The won,
     * expired and default tabs are all filtered from it.
     */
    private List<Challenge> mChallenges;
    /**
     * Set only by searchChallenges and read only when mTab is "search".
     */
    private List<Challenge> mSearchResults;
    /**
     * Holds "joined", "all", "won", "expired" or "search". fillRecycler treats every value other
     * than won, expired and search like "all".
     */
    private String mTab;
    private EditText mSearch;
    private RelativeLayout mCreditsLayout;
    private TextView mCredits;
    private RoundedImageView mProfile;

    /**
     * Limits getChallenges to one token refresh per run of failures. It is reset on the next 200
     * reply.
     */
    private boolean triedRefresh = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_challenges, container, false);

        // requireActivity throws if the fragment is not attached. That cannot happen here, because
        // onCreateView runs while it is attached.
        mContext = requireActivity();
        // Must run before setLayout, which puts listeners on the bound tab views and would find
        // them null otherwise.
        ButterKnife.bind(this, view);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        api = ServiceGenerator.createService(API_interface.class);

        setLayout();

        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        // login is null when nothing usable is stored, and this selects the sign-up branch below.
        Login login = new Gson().fromJson(json, type);

        // No branch in fillRecycler matches "joined", so the first fill uses the default branch
        // and lists the challenges that are not expired.
        mTab = "joined";
        setLayout();

        if (login != null) {
            getChallenges();
        } else {
            // A signed-out user gets the account prompt in place of the start button and the tabs
            // subtitle.
            mStart.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.GONE);
            mNeedAccount.setVisibility(View.VISIBLE);

            mSignUp.setOnClickListener(v -> {
                Intent mIntent = new Intent(mContext, RegisterActivity.class);
                startActivity(mIntent);
                // Called directly after startActivity, so the slide-up animation applies to
                // opening RegisterActivity.
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }

        return view;
    }

    private void setLayout() {
        ImageView mClear;

        // These views live in MainActivity's toolbar, not in this fragment's layout.
        mSearch = requireActivity().findViewById(R.id.toolbar_search);
        mClear = requireActivity().findViewById(R.id.toolbar_search_clear);
        mCreditsLayout = requireActivity().findViewById(R.id.toolbar_credits_layout);
        mCredits = requireActivity().findViewById(R.id.toolbar_credits);
        mProfile = requireActivity().findViewById(R.id.toolbar_profile);

        // Only the keyboard's search action is handled. Returning true consumes it even when the
        // text is empty, so nothing else reacts. Other actions return false and keep their default
        // handling.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearch.getText().toString().length() > 0) {
                    searchChallenges(mSearch.getText().toString());
                    hideKeyboard(requireActivity());
                }

                return true;
            }
            return false;
        });

        // Clearing returns to the "all" tab, which refills from the cached mChallenges without a
        // new request.
        mClear.setOnClickListener(v -> {
            mSearch.setText("");
            hideKeyboard(requireActivity());
            selectSub("all");
        });

        mSubAll.setOnClickListener(v -> selectSub("all"));

        mSubWon.setOnClickListener(v -> selectSub("won"));

        mSubExpired.setOnClickListener(v -> selectSub("expired"));

        mStart.setOnClickListener(v -> {
            Intent mIntent = new Intent(mContext, ChallengeCreate1Activity.class);
            startActivity(mIntent);
            requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        });
    }

    /**
     * The parameter shadows the field. It is copied into this.mTab first because fillRecycler
     * reads the field. A value with no case below, such as "search", leaves all three tabs grey.
     */
    private void selectSub(@NonNull String mTab) {
        this.mTab = mTab;

        mSubAll.setBackground(null);
        mSubWon.setBackground(null);
        mSubExpired.setBackground(null);

        mSubAll.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubWon.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubExpired.setTextColor(getResources().getColor(R.color.colorGreyMenu));

        Drawable yellow = getResources().getDrawable(R.drawable.yellow_rounded);

        switch (mTab) {
            case "expired":
                mSubExpired.setBackground(yellow);
                mSubExpired.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "won":
                mSubWon.setBackground(yellow);
                mSubWon.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "all":
                mSubAll.setBackground(yellow);
                mSubAll.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
        }

        fillRecycler();
    }

    /**
     * The adapter is removed first so that an empty result leaves a blank list and not the
     * previous tab's items. Example: challenges A(winner 1, expired 1), B(expired 0) and C(expired
     * null) give A on "won", A on "expired", and B and C on "all".
     */
    private void fillRecycler() {
        mRecycler.setAdapter(null);

        List<Challenge> mList = new ArrayList<>();

        if ("search".equals(mTab)) {
            // mTab becomes "search" only after mSearchResults has been assigned, so mList is not
            // null here.
            mList = mSearchResults;
        } else if ("won".equals(mTab) && mChallenges != null && mChallenges.size() > 0) {
            for (Challenge ch : mChallenges) {
                // getWinner returns a reference type, so the null check has to come first.
                // Otherwise comparing with 1 would unbox null and throw.
                if (ch.getWinner() != null && ch.getWinner() == 1) {
                    mList.add(ch);
                }
            }
        } else if ("expired".equals(mTab) && mChallenges != null && mChallenges.size() > 0) {
            for (Challenge ch : mChallenges) {
                if (ch.getExpired() != null && ch.getExpired() == 1) {
                    mList.add(ch);
                }
            }
        } else if (mChallenges != null && mChallenges.size() > 0) {
            for (Challenge ch : mChallenges) {
                // A null expired flag counts as not expired. The || short-circuit means a null
                // value is never unboxed.
                if (ch.getExpired() == null || ch.getExpired() == 0) {
                    mList.add(ch);
                }
            }
        }

        // When nothing matches, the recycler stays empty because the adapter was removed above. A
        // new layout manager is set on each fill.
        if (mList.size() > 0) {
            ChallengeRecyclerAdapter mAdapt = new ChallengeRecyclerAdapter(mContext, mList);

            LinearLayoutManager mLinear = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);

            mRecycler.setLayoutManager(mLinear);
            mRecycler.setAdapter(mAdapt);
        }
    }

    private void getChallenges() {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            // The stored access token is sent as a Bearer Authorization header. Retrofit delivers
            // the callback on the main thread, so it can touch views and fields directly.
            api.getChallenges("Bearer " + login.getAccessToken()).enqueue(new Callback<List<Challenge>>() {
                @Override
                public void onResponse(@NonNull Call<List<Challenge>> call, @NonNull Response<List<Challenge>> response) {
                    if (response.code() == 200) {
                        // A token that expires again later gets its own refresh.
                        triedRefresh = false;
                        mChallenges = response.body();

                        // A null or empty body is stored but does not redraw the list.
                        if (mChallenges != null && mChallenges.size() > 0) {
                            fillRecycler();
                        }
                    } else {
                        // Any non-200 code, not only an expired token, starts one refresh. The
                        // flag stops a second failure after the refresh from looping through
                        // refreshToken again.
                        if (!triedRefresh) {
                            refreshToken();
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Challenge>> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Requests the full challenge list again and matches the keyword on the device. The check is
     * case-insensitive and looks for it as a substring in the nickname, title, description or
     * venue name, so "bar" matches the venue "Oude Bar". A challenge is added once even if several
     * fields match.
     */
    private void searchChallenges(@NonNull String keyword) {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.getChallenges("Bearer " + login.getAccessToken()).enqueue(new Callback<List<Challenge>>() {
                @Override
                public void onResponse(@NonNull Call<List<Challenge>> call, @NonNull Response<List<Challenge>> response) {
                    if (response.code() == 200) {
                        List<Challenge> challenges = response.body();

                        if (challenges != null && challenges.size() > 0) {
                            mSearchResults = new ArrayList<>();

                            for (Challenge ch : challenges) {
                                if ((ch.getNickname() != null && ch.getNickname().toLowerCase().contains(keyword.toLowerCase()))
                                        || (ch.getTitle() != null && ch.getTitle().toLowerCase().contains(keyword.toLowerCase()))
                                        || (ch.getDescription() != null && ch.getDescription().toLowerCase().contains(keyword.toLowerCase()))
                                        || (ch.getVenueName() != null && ch.getVenueName().toLowerCase().contains(keyword.toLowerCase()))) {
                                    mSearchResults.add(ch);
                                }
                            }

                            // The tab switches to "search" even when no challenge matched. The
                            // list is then cleared without a toast, because the toast appears only
                            // for an empty server list or a non-200 reply.
                            mTab = "search";

                            fillRecycler();
                        } else {
                            Toast.makeText(mContext, "Geen challenges gevonden", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Unlike getChallenges, a failed search does not try to refresh the token.
                        Toast.makeText(mContext, "Geen challenges gevonden", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<Challenge>> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Exchanges the stored access token for a new login. apply writes to the in-memory preferences
     * at once, so the getChallenges call that follows already reads the new token.
     */
    private void refreshToken() {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.refreshToken("Bearer " + login.getAccessToken()).enqueue(new Callback<Login>() {
                @Override
                public void onResponse(@NonNull Call<Login> call, @NonNull Response<Login> response) {
                    if (response.code() == 200) {
                        Login newLogin = response.body();

                        if (newLogin != null) {
                            Gson gson = new Gson();
                            String json = gson.toJson(newLogin);
                            mSharedPrefs.edit().putString("mLogin", json).apply();

                            getChallenges();
                        }
                    } else {
                        // Expects a JSON error body with a "message" key. If reading or parsing
                        // fails, the error is only logged and no toast appears.
                        if (response.errorBody() != null) {
                            try {
                                String json = response.errorBody().string();
                                JSONObject jObjError = new JSONObject(json);
                                Toasty.error(mContext, jObjError.getString("message")).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    }

                }

                @Override
                public void onFailure(@NonNull Call<Login> call, @NonNull Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * Fills the toolbar's profile area from the user cached under "mUser". It hides the area when
     * none is cached. The avatar is loaded only when its URL is not empty.
     */
    private void fillProfile() {
        String json = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>() {
        }.getType();
        User user = new Gson().fromJson(json, type);

        if (user != null) {
            if (user.getAvatarImage() != null && user.getAvatarImage().length() > 0) {
                Picasso.get().load(user.getAvatarImage()).into(mProfile);
            }

            mCreditsLayout.setVisibility(View.VISIBLE);
            mCredits.setVisibility(View.VISIBLE);
            mProfile.setVisibility(View.VISIBLE);

            mProfile.setOnClickListener(v -> {
                Intent mIntent = new Intent(mContext, ProfileActivity.class);

                // startActivity on a fragment that is not attached throws, so the click is ignored
                // after the fragment has been detached.
                if (isAdded()) {
                    startActivity(mIntent);
                }
            });

            mCreditsLayout.setOnClickListener(v -> {
                Intent mIntent = new Intent(mContext, ProfileActivity.class);

                if (isAdded()) {
                    startActivity(mIntent);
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

        // The cached user is shown at once, and getMe then updates the cache and calls fillProfile
        // again with fresh data.
        fillProfile();
        getMe();

        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(json, type);

        // The same login check as in onCreateView, repeated so that signing in or out while away
        // shows up on return. On first display both methods request the challenges.
        if (login != null) {
            mStart.setVisibility(View.VISIBLE);
            mSubTitle.setVisibility(View.VISIBLE);
            mNeedAccount.setVisibility(View.GONE);
            getChallenges();
        } else {
            mStart.setVisibility(View.GONE);
            mSubTitle.setVisibility(View.GONE);
            mNeedAccount.setVisibility(View.VISIBLE);

            mSignUp.setOnClickListener(v -> {
                Intent mIntent = new Intent(mContext, RegisterActivity.class);
                startActivity(mIntent);
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }
    }

    private static void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, a new View is used so that hideSoftInputFromWindow still has a
            // view to take a window token from.
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getMe() {
        String json = mSharedPrefs.getString("mLogin", "");
        Type type = new TypeToken<Login>() {
        }.getType();
        Login login = new Gson().fromJson(json, type);

        if (login != null) {
            api.getUserMe("Bearer " + login.getAccessToken()).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // A 200 reply with a user overwrites the "mUser" cache. Other codes and
                    // failures are ignored, and no token refresh is tried.
                    if (response.code() == 200) {
                        UserResponse user = response.body();

                        if (user != null && user.getUser() != null) {
                            Gson gson = new Gson();
                            String json = gson.toJson(user.getUser());

                            mSharedPrefs.edit().putString("mUser", json).apply();

                            fillProfile();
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
