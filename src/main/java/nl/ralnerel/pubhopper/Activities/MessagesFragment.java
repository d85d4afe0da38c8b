/*
 * Shows the signed-in user's notifications in four tabs: inbox, notifications, challenges and
 * archive, all filled from one server fetch. onCreateView binds the views, builds the API service
 * and calls getNotifications. That method reads the login stored as JSON, requests the list with
 * its access token and splits the result into per-tab lists, which fillRecycler turns into an
 * adapter for the current tab. openMenu stores a notification id and expands a bottom sheet; its
 * delete and archive buttons send a status through updateNotification, which fetches the list
 * again on success. A non-200 fetch starts one token refresh, which stores the new login and
 * fetches again.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.ralnerel.pubhopper.Adapters.NotificationRecyclerAdapter;
import nl.ralnerel.pubhopper.Helpers.API_interface;
import nl.ralnerel.pubhopper.Helpers.ServiceGenerator;
import nl.ralnerel.pubhopper.Model.Login;
import nl.ralnerel.pubhopper.Model.Notification;
import nl.ralnerel.pubhopper.Model.NotificationResponse;
import nl.ralnerel.pubhopper.Model.NotificationStatus;
import nl.ralnerel.pubhopper.Model.User;
import nl.ralnerel.pubhopper.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all tab state in fields shared by the network callbacks, so each callback rebuilds views
 * from these fields rather than from its own arguments.
 */
public class MessagesFragment extends Fragment {

    @BindView(R.id.messages_sub_inbox) TextView mSubInbox;
    @BindView(R.id.messages_sub_notifications) TextView mSubNotifications;
    @BindView(R.id.messages_sub_challenges) TextView mSubChallenges;
    @BindView(R.id.messages_sub_archive) TextView mSubArchive;
    @BindView(R.id.messages_need_account) LinearLayout mNeedAccount;
    @BindView(R.id.messages_sign_up) TextView mSignUp;
    @BindView(R.id.messages_title_pubhopper) TextView mTitlePubhopper;
    @BindView(R.id.messages_no_messages) TextView mNoMessages;
    @BindView(R.id.messages_recycler_pubhopper) RecyclerView mRecyclerPubhopper;
    @BindView(R.id.bottom_message) View mBottomMenu;
    @BindView(R.id.bottom_message_delete) TextView mBottomMenuDelete;
    @BindView(R.id.bottom_message_archive) TextView mBottomMenuArchive;
    @BindView(R.id.bottom_message_cancel) TextView mBottomMenuCancel;

    private Context mContext;
    private API_interface api;
    private SharedPreferences mSharedPrefs;
    /**
     * Selected tab key, one of "inbox", "notifications", "challenges" or "archive". It is set in
     * onCreateView and selectSub and read by fillRecycler.
     */
    private String mTab;
    /**
     * Full list from the last successful fetch. The inbox, notifications, challenges and archived
     * lists are rebuilt from it each time and stay null until the first fetch returns.
     */
    private List<Notification> mAll;
    private List<Notification> mInbox;
    private List<Notification> mChallenges;
    private List<Notification> mNotifications;
    private List<Notification> mArchived;
    private List<Notification> mSearchResults;
    /**
     * Only ever set to true, so each fragment instance tries at most one token refresh, however
     * many fetches fail.
     */
    private boolean triedRefresh = false;
    private BottomSheetBehavior mBottomSheetBehavior;
    private TextView mCredits;
    private RelativeLayout mCreditsLayout;
    private RoundedImageView mProfile;
    /**
     * Id chosen through openMenu, which updateNotification sends to the server; it stays null
     * until openMenu runs.
     */
    public Integer mNotificationId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_messages, container, false);

        // The activity is kept as the context for adapters, intents and toasts. requireActivity
        // throws if the fragment is not attached.
        mContext = requireActivity();

        // Fills the @BindView fields from the inflated view, so it must run before setLayout and
        // getNotifications, which use them.
        ButterKnife.bind(this, view);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        api = ServiceGenerator.createService(API_interface.class);

        // Default tab for fillRecycler. selectSub is not called here, so the tab buttons keep the
        // look the layout gives them.
        mTab = "inbox";

        setLayout();
        // The request is asynchronous: the recycler stays empty until the response arrives and
        // calls fillRecycler.
        getNotifications();

        return view;
    }

    private void setLayout() {
        // The views come from MainActivity's toolbar, not from this fragment's layout.
        mCreditsLayout = requireActivity().findViewById(R.id.toolbar_credits_layout);
        mCredits = requireActivity().findViewById(R.id.toolbar_credits);
        mProfile = requireActivity().findViewById(R.id.toolbar_profile);
        mSubInbox.setOnClickListener(view -> {
            selectSub("inbox");
        });
        mSubNotifications.setOnClickListener(view -> {
            selectSub("notifications");
        });
        mSubChallenges.setOnClickListener(view -> {
            selectSub("challenges");
        });
        mSubArchive.setOnClickListener(view -> {
            selectSub("archive");
        });

        // BottomSheetBehavior.from throws unless mBottomMenu is a direct child of a
        // CoordinatorLayout and has a BottomSheetBehavior set.
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomMenu);
        mBottomMenuDelete.setOnClickListener(view -> {
            // Status 3 is delete and 2 (below) is archive, matching the split in
            // getNotifications(). Both act on mNotificationId, so openMenu() must have run first.
            // The sheet collapses at once, without waiting for the request.
            updateNotification(3);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        mBottomMenuArchive.setOnClickListener(view -> {
            updateNotification(2);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // Cancel only collapses the sheet; mNotificationId keeps its value until the next
        // openMenu.
        mBottomMenuCancel.setOnClickListener(view -> {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
    }

    /**
     * Records which notification the sheet buttons will act on, then expands the sheet. A later
     * call replaces the id before anything is sent.
     */
    public void openMenu(Integer notificationId) {
        mNotificationId = notificationId;
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Resets all four tab buttons to grey with no background, highlights only the one matching
     * selected, then rebuilds the list. An unknown key leaves every button inactive while
     * fillRecycler falls back to the inbox.
     */
    private void selectSub(String selected){
        mTab = selected;

        mSubInbox.setBackground(null);
        mSubNotifications.setBackground(null);
        mSubChallenges.setBackground(null);
        mSubArchive.setBackground(null);

        mSubInbox.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubNotifications.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubChallenges.setTextColor(getResources().getColor(R.color.colorGreyMenu));
        mSubArchive.setTextColor(getResources().getColor(R.color.colorGreyMenu));

        // One drawable instance is loaded per call and set on at most one tab.
        Drawable buttonActive = getResources().getDrawable(R.drawable.yellow_rounded);

        switch (mTab) {
            case "inbox":
                mSubInbox.setBackground(buttonActive);
                mSubInbox.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "notifications":
                mSubNotifications.setBackground(buttonActive);
                mSubNotifications.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "challenges":
                mSubChallenges.setBackground(buttonActive);
                mSubChallenges.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
            case "archive":
                mSubArchive.setBackground(buttonActive);
                mSubArchive.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                break;
        }

        fillRecycler();
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old ones.
     * Before the first fetch returns, the chosen list is null; after a fetch it is non-null but
     * may be empty.
     */
    private void fillRecycler(){
        NotificationRecyclerAdapter adapter = null;

        switch (mTab) {
            case "inbox":
                adapter = new NotificationRecyclerAdapter(mContext, this, mInbox);
                break;
            case "notifications":
                adapter = new NotificationRecyclerAdapter(mContext, this, mNotifications);
                break;
            case "challenges":
                adapter = new NotificationRecyclerAdapter(mContext, this, mChallenges);
                break;
            case "archive":
                adapter = new NotificationRecyclerAdapter(mContext, this, mArchived);
                break;
            // Any unknown tab key shows the inbox list.
            default:
                adapter = new NotificationRecyclerAdapter(mContext, this, mInbox);
                break;
        }

        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerPubhopper.setLayoutManager(llm);
        mRecyclerPubhopper.setAdapter(adapter);
    }

    /**
     * Loads the list for the stored login. When the stored JSON parses to null, the else branch
     * shows the sign-up prompt instead of making a request.
     */
    private void getNotifications() {
        String login_json = mSharedPrefs.getString("mLogin", "");
        Type type_login = new TypeToken<Login>(){}.getType();
        Login mLogin = new Gson().fromJson(login_json, type_login);

        if (mLogin != null) {
            // The access token is sent with the "Bearer " prefix.
            Call<NotificationResponse> call = api.getNotifications("Bearer " + mLogin.getAccessToken());

            call.enqueue(new Callback<NotificationResponse>() {

                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    // Only exactly 200 counts as success. Any other status, not just an
                    // authorization error, goes to the single token refresh.
                    if (response.code() == 200){
                        NotificationResponse notificationResponse = response.body();
                        if (notificationResponse != null) {
                            // A null list leaves the previous tab lists and the recycler
                            // unchanged.
                            if (notificationResponse.getAll() != null) {
                                mAll = notificationResponse.getAll();
                                // Split mAll to separate lists
                                mInbox = new ArrayList<>();
                                mNotifications = new ArrayList<>();
                                mChallenges = new ArrayList<>();
                                mArchived = new ArrayList<>();
                                // Example: items with status ids 1 (type challenge), 2, 3 and 1
                                // (another type) give inbox 2, challenges 1, notifications 1 and
                                // archive 1. The status 3 item appears in no list.
                                for (Notification current: mAll) {
                                    if (current.getStatus().getId() == 2 || current.getStatus().getId() == 3) {
                                        // Archived or deleted: not in the inbox, only archived ones are kept
                                        if (current.getStatus().getId() == 2)mArchived.add(current);
                                    }else {
                                        // This needs to be added to the inbox
                                        mInbox.add(current);
                                        // Check if it's a challenge or notification
                                        if (current.getType().equals("challenge")) {
                                            mChallenges.add(current);
                                        }else {
                                            mNotifications.add(current);
                                        }
                                    }
                                }
                                // Redraws the current tab with the new lists and leaves mTab as it
                                // was.
                                fillRecycler();
                            }
                        }
                    } else {
                        // Once a refresh has been tried, later non-200 responses are ignored
                        // without any message.
                        if (!triedRefresh) {
                            refreshToken();
                            triedRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {

                }
            });
        }else {

            // Not signed in: hides the list and its title and shows the account prompt. Its button
            // opens registration with a slide-up transition.
            mRecyclerPubhopper.setVisibility(View.GONE);
            mTitlePubhopper.setVisibility(View.GONE);
            mNeedAccount.setVisibility(View.VISIBLE);
            mSignUp.setOnClickListener(view -> {
                startActivity(new Intent(mContext, RegisterActivity.class));
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }
    }

    /**
     * Sends newStatus for mNotificationId. On 200 the whole list is fetched again, so the tabs are
     * re-split from server state.
     */
    public void updateNotification(Integer newStatus) {
        String login_json = mSharedPrefs.getString("mLogin", "");
        Type type_login = new TypeToken<Login>(){}.getType();
        Login mLogin = new Gson().fromJson(login_json, type_login);
        // The request body carries only the new status id.
        NotificationStatus notificationStatus = new NotificationStatus();
        notificationStatus.setStatusId(newStatus);

        if (mLogin != null) {
            Call<NotificationResponse> call = api.updateNotification("Bearer " + mLogin.getAccessToken(), mNotificationId, notificationStatus);

            call.enqueue(new Callback<NotificationResponse>() {

                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    // Non-200 replies are dropped here, with no refresh attempt and no message,
                    // unlike in getNotifications.
                    if (response.code() == 200){
                        getNotifications();
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {

                }
            });
        }else {
            // Without a stored login no request is sent. Only the sign-up listener is attached,
            // and view visibility stays as getNotifications left it.
            mSignUp.setOnClickListener(view -> {
                startActivity(new Intent(mContext, RegisterActivity.class));
                requireActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            });
        }
    }

    /**
     * Exchanges the stored access token for a new Login. On 200 with a body, the new login
     * replaces the stored JSON before getNotifications runs again, so that fetch reads the new
     * token. Because triedRefresh is already set by then, a second failure does not refresh again.
     */
    private void refreshToken(){
        String login_json = mSharedPrefs.getString("mLogin", "");
        Type type_login = new TypeToken<Login>(){}.getType();
        Login mLogin = new Gson().fromJson(login_json, type_login);

        if (mLogin != null) {
            Call<Login> call = api.refreshToken("Bearer " + mLogin.getAccessToken());

            call.enqueue(new Callback<Login>() {

                @Override
                public void onResponse(Call<Login> call, Response<Login> response) {
                    if (response.code() == 200){
                        Login mLogin = response.body();
                        if (mLogin != null){
                            Gson gson = new Gson();
                            String login_json = gson.toJson(mLogin);
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background, so the getNotifications call below already reads
                            // the new login.
                            mSharedPrefs.edit().putString("mLogin", login_json).apply();

                            getNotifications();
                        }
                    }else {
                        if (response.errorBody() != null){
                            try {
                                // string() consumes the error body, so it can be read only once.
                                String errorBody = response.errorBody().string();
                                // Expects a JSON object with a message field. A non-JSON body or a
                                // missing field ends in the JSONException branch, with no toast.
                                JSONObject jObjError = new JSONObject(errorBody);
                                Toasty.error(mContext, jObjError.getString("message")).show();
                            }catch (IOException e){
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Toasty.error(mContext, "Something went wrong").show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Login> call, Throwable t) {
                    Toasty.error(mContext, "Something went wrong").show();
                }
            });
        }
    }

    /**
     * Shows the toolbar avatar and credits when a user is stored under mUser and hides them
     * otherwise. These views come from the activity, not from this fragment.
     */
    private void fillProfile() {
        String userJson = mSharedPrefs.getString("mUser", "");
        Type type = new TypeToken<User>(){}.getType();
        User mUser = new Gson().fromJson(userJson, type);
        if (mUser != null) {
            if (mUser.getAvatarImage() != null) {
                if (mUser.getAvatarImage().length() > 0) {
                    // Picasso loads asynchronously, and only for a non-null, non-empty avatar URL.
                    // Otherwise the image view keeps whatever it already shows.
                    Picasso.get().load(mUser.getAvatarImage()).into(mProfile);
                }
            }
            mCreditsLayout.setVisibility(View.VISIBLE);
            mCredits.setVisibility(View.VISIBLE);
            mProfile.setVisibility(View.VISIBLE);

            mProfile.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                // isAdded guards the call, because Fragment.startActivity throws when the fragment
                // is not attached.
                if (isAdded()) startActivity(intent);
            });
            mCreditsLayout.setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ProfileActivity.class);
                if (isAdded()) startActivity(intent);
            });
        }else {
            mCreditsLayout.setVisibility(View.GONE);
            mCredits.setVisibility(View.GONE);
            mProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every resume, not only at creation, so a user stored while the fragment was away
     * shows up in the toolbar.
     */
    @Override
    public void onResume() {
        super.onResume();
        fillProfile();
    }

    /**
     * Hides the soft keyboard
     */
    private static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        // Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }
}
