/*
 * Tests the badges tab, the messages inbox and a message's detail screen in Robolectric against
 * the server Backend starts. Most tests log a new user in through Backend, create data directly on
 * the server, then open a tab of the main screen and wait with Backend.until for the list to fill
 * before reading its child views. Changes the app makes are confirmed by asking the server
 * directly. One test builds the two list adapters by hand with models parsed from JSON, with no
 * server involved.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.List;

import nl.ralnerel.pubhopper.Activities.BadgeActivity;
import nl.ralnerel.pubhopper.Activities.ChallengeActivity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Activities.MessageActivity;
import nl.ralnerel.pubhopper.Activities.RegisterActivity;
import nl.ralnerel.pubhopper.Adapters.BadgeRecyclerAdapter;
import nl.ralnerel.pubhopper.Adapters.NotificationRecyclerAdapter;
import nl.ralnerel.pubhopper.Model.Badge;
import nl.ralnerel.pubhopper.Model.Notification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J23 badges, J24 messages, J25 a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class BadgeMessageTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void badgesShowOwnedAndOpen() {
        // The check-in is posted directly on the server before the tab loads; the first badge is
        // then expected to show as owned.
        String token = Backend.logIn("bram");
        Backend.call("venue/checkin", "{\"venue_id\":1}", token);
        MainActivity main = Ui.tab(R.id.tab_badges);
        RecyclerView grid = main.findViewById(R.id.badges_recycler);
        // Waits for the adapter and all six badges, then idles so the cells are laid out before
        // getChildAt reads them.
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        Backend.idle(100);
        // Owned: no overlay and the accent card colour; not owned: the overlay is shown.
        assertEquals(View.GONE, main.findViewById(R.id.badges_need_account).getVisibility());
        View first = grid.getChildAt(0);
        assertEquals("Eerste check-in", ((TextView) first.findViewById(R.id.grid_badge_title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.grid_badge_overlay).getVisibility());
        assertEquals(main.getResources().getColor(R.color.colorAccent), ((CardView) first.findViewById(R.id.grid_badge_card)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.grid_badge_overlay).getVisibility());
        // The tint covers the whole cell of a badge not owned.
        assertEquals(grid.getChildAt(1).findViewById(R.id.grid_badge).getHeight(), grid.getChildAt(1).findViewById(R.id.grid_badge_overlay).getHeight());

        // Clicking a badge that is not owned still opens its detail screen.
        grid.getChildAt(1).findViewById(R.id.grid_badge).performClick();
        BadgeActivity badge = (BadgeActivity) Ui.open(Ui.started(main)).get();
        String texts = Ui.texts(badge);
        // The texts are also the failure message, so a failing run shows what the screen held.
        assertTrue(texts, texts.contains("Vaste gast") && texts.contains("25 credits") && texts.contains("Check vijf keer in."));
    }

    @Test
    public void reusedCellsShowTheirOwnBadgeAndMessage() {
        // One owned and one unowned badge, so reusing a cell moves from one state to the other.
        List<Badge> badges = Ui.models(Badge.class, "[{\"title\":\"Eerste check-in\",\"owned\":1},{\"title\":\"Vaste gast\",\"owned\":0}]");
        BadgeRecyclerAdapter adapter = new BadgeRecyclerAdapter(RuntimeEnvironment.getApplication(), badges);
        // The view from the (0, 1) call is expected to match the one made for badge 1 alone:
        // overlay shown and the same card colour, so nothing from the owned badge remains.
        View fresh = Ui.reused(adapter, 1);
        View reused = Ui.reused(adapter, 0, 1);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.grid_badge_overlay).getVisibility());
        assertEquals(((CardView) fresh.findViewById(R.id.grid_badge_card)).getCardBackgroundColor().getDefaultColor(), ((CardView) reused.findViewById(R.id.grid_badge_card)).getCardBackgroundColor().getDefaultColor());

        // An unread message's grey does not stay on a read one.
        List<Notification> messages = Ui.models(Notification.class, "[{\"id\":1,\"title\":\"Nieuw\",\"status\":{\"id\":0}},{\"id\":2,\"title\":\"Gelezen\",\"status\":{\"id\":1}}]");
        View row = Ui.reused(new NotificationRecyclerAdapter(RuntimeEnvironment.getApplication(), null, messages), 0, 1);
        assertEquals(null, row.findViewById(R.id.grid_notification).getBackground());
    }

    @Test
    public void checkinMessageWithoutSendTimeOpensWithoutReplies() {
        Backend.logIn("lezer");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mNotification", "{\"id\":7,\"type\":\"checkin\",\"title\":\"vriend is ingecheckt\",\"sender_id\":1}").commit();
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertTrue(Ui.texts(message).contains("vriend is ingecheckt"));
        // A check-in message that has no send time shows no reply options.
        assertEquals(View.GONE, message.findViewById(R.id.message_reply_card).getVisibility());
    }

    @Test
    public void loggedOutBadgesAndMessagesShowSignUp() {
        // No login is stored in this test, so the messages tab asks for an account.
        assertEquals(View.VISIBLE, Ui.tab(R.id.tab_messages).findViewById(R.id.messages_need_account).getVisibility());

        // Signing up from the badges' prompt and coming back shows the badges without it.
        ActivityController<MainActivity> main = Ui.tabScreen(R.id.tab_badges);
        View prompt = main.get().findViewById(R.id.badges_need_account);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        main.get().findViewById(R.id.badges_sign_up).performClick();
        assertEquals(RegisterActivity.class.getName(), Ui.started(main.get()).getComponent().getClassName());
        // Stopped while registration is on top, logged in meanwhile, then restarted: the tab must
        // reload the badges and hide the prompt without being rebuilt.
        main.pause().stop();
        Backend.logIn("nieuwkomer");
        main.restart().resume();
        RecyclerView grid = main.get().findViewById(R.id.badges_recycler);
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /**
     * Titles of the visible rows, each followed by ';'. split(";") drops trailing empty strings,
     * so "a;b;c;" gives 3 parts, but an empty list gives "" and splits into 1 part.
     */
    private static String rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.messages_recycler_pubhopper);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.grid_notification_title)).getText()).append(';');
        }
        return out.toString();
    }

    /**
     * Switches the inbox filter, then idles so the list rebinds before rows are read.
     */
    private static void sub(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Backend.idle(100);
    }

    @Test
    public void messagesInboxTabsReadArchiveDeleteAndDetail() {
        // The friend joins the user's challenge with its invite token and then notifies at venue
        // 3, which gives the user three messages; together with the welcome, the check-in and the
        // join message.
        String token = Backend.logIn("mia");
        String friend = Backend.newUser("vriend");
        JsonObject challenge = Backend.call("challenge/createvenuechallenge", "{\"title\":\"Mia's ronde\",\"challenge_id\":2,\"end_date\":\"2099-01-01 12:00:00\"}", token);
        Backend.call("challenge/joinchallenge", "{\"invitetoken\":\"" + challenge.get("invite").getAsString() + "\"}", friend);
        Backend.text("challenge/contesters/notify", "{\"venue_id\":3}", friend);

        MainActivity main = Ui.tab(R.id.tab_messages);
        Backend.until(() -> rows(main).split(";").length == 3);
        assertEquals(View.GONE, main.findViewById(R.id.messages_need_account).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.messages_no_messages).getVisibility());
        // The tab's badge count is expected to equal the three unread messages.
        assertEquals("3", ((TextView) main.findViewById(R.id.tab_badge_count)).getText().toString());
        sub(main, R.id.messages_sub_challenges);
        assertEquals("vriend doet mee aan Mia's ronde;", rows(main));
        sub(main, R.id.messages_sub_notifications);
        // The notifications filter lists the check-in and the welcome message; the challenge
        // filter lists only the join message.
        assertEquals("vriend is ingecheckt;Welkom bij Pubhopper;", rows(main));

        // Open the check-in message: it is marked read, and it offers the replies.
        RecyclerView list = main.findViewById(R.id.messages_recycler_pubhopper);
        // The list view is reused across filters; row 0 under notifications is the check-in
        // message.
        list.getChildAt(0).findViewById(R.id.grid_notification).performClick();
        MessageActivity checkin = (MessageActivity) Ui.open(Ui.started(main)).get();
        // Opening the message marks it read on the server; this polls the server until status id 1
        // appears.
        Backend.until(() -> Backend.text("user/notifications", "", token).contains("\"status\":{\"id\":1}"));
        assertTrue(Ui.texts(checkin).contains("vriend is ingecheckt bij Cocktailbar Het Vliegwiel."));
        checkin.findViewById(R.id.message_link_text).performClick();
        Intent pub = Ui.started(checkin);
        // The link opens the venue the friend notified from, passed as the string "3".
        assertEquals("3", pub.getStringExtra("venueId"));
        checkin.findViewById(R.id.message_reply_1).performClick();
        // Sending a reply hides the reply card, and the reply reaches the friend's messages on the
        // server.
        Backend.until(() -> checkin.findViewById(R.id.message_reply_card).getVisibility() == View.GONE);
        assertTrue(Backend.text("user/notifications", "", friend).contains("Ik kom eraan!"));

        // The welcome message links to a page.
        list.getChildAt(1).findViewById(R.id.grid_notification).performClick();
        MessageActivity welcome = (MessageActivity) Ui.open(Ui.started(main)).get();
        assertEquals("Lees meer", ((TextView) welcome.findViewById(R.id.message_link_text)).getText().toString());
        welcome.findViewById(R.id.message_link_text).performClick();
        assertEquals("https://www.pubhopper.com/", Ui.started(welcome).getDataString());

        // The challenge message opens that challenge with its details from the server.
        sub(main, R.id.messages_sub_challenges);
        // Back under the challenge filter, row 0 is the join message; its link opens the
        // challenge, whose title comes from the server.
        list.getChildAt(0).findViewById(R.id.grid_notification).performClick();
        MessageActivity joined = (MessageActivity) Ui.open(Ui.started(main)).get();
        joined.findViewById(R.id.message_link_text).performClick();
        ChallengeActivity detail = (ChallengeActivity) Ui.open(Ui.started(joined)).get();
        Backend.until(() -> Ui.texts(detail).contains("Mia's ronde"));

        // The row's menu archives one and deletes another.
        sub(main, R.id.messages_sub_inbox);
        list.getChildAt(0).findViewById(R.id.grid_notification_menu).performClick();
        // Archiving sets status id 2 on the server and drops the row from the inbox, 3 to 2; the
        // archive filter then shows that one message.
        main.findViewById(R.id.bottom_message_archive).performClick();
        Backend.until(() -> Backend.text("user/notifications", "", token).contains("\"status\":{\"id\":2}"));
        Backend.until(() -> rows(main).split(";").length == 2);
        sub(main, R.id.messages_sub_archive);
        assertEquals(1, list.getChildCount());
        sub(main, R.id.messages_sub_inbox);
        list.getChildAt(0).findViewById(R.id.grid_notification_menu).performClick();
        main.findViewById(R.id.bottom_message_delete).performClick();
        // The isEmpty check is needed because an empty list also splits into one part.
        Backend.until(() -> rows(main).split(";").length == 1 && !rows(main).isEmpty());
    }
}
