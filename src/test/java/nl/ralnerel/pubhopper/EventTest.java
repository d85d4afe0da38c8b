/*
 * Checks the events tab, its search, the event detail screen's buttons and the events map against
 * the test backend, which serves four events near the user. eventsTab waits until all four cards
 * are shown. card flattens a card's title, venue, time, price and distance into one " |
 * "-separated string, so that a whole card can be compared at once. Detail screens are reached by
 * clicking a card and opening the started intent; each button on them is checked by the intent it
 * starts.
 */
package nl.ralnerel.pubhopper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.ralnerel.pubhopper.Activities.EventActivity;
import nl.ralnerel.pubhopper.Activities.EventMapActivity;
import nl.ralnerel.pubhopper.Activities.MainActivity;
import nl.ralnerel.pubhopper.Adapters.EventRecyclerAdapter;
import nl.ralnerel.pubhopper.Model.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16 events near me and search, J17 events on a map, J18 an event's detail. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @Before
    public void setUp() {
        Backend.start();
    }

    private static MainActivity eventsTab() {
        MainActivity main = Ui.tab(R.id.tab_events);
        // The null check on the recycler makes the wait also cover the tab's list not existing
        // yet; only then are the four children counted.
        Backend.until(() -> main.findViewById(R.id.events_recycler) != null && ((RecyclerView) main.findViewById(R.id.events_recycler)).getChildCount() == 4);
        return main;
    }

    private static String card(MainActivity main, int i) {
        View card = ((RecyclerView) main.findViewById(R.id.events_recycler)).getChildAt(i);
        StringBuilder out = new StringBuilder();
        // The distance field holds both the city and the metres, as the first expected card string
        // shows.
        for (int id : new int[]{R.id.grid_event_title, R.id.grid_event_venue, R.id.grid_event_time, R.id.grid_event_price, R.id.grid_event_distance}) {
            out.append(((TextView) card.findViewById(id)).getText()).append(" | ");
        }
        return out.toString();
    }

    @Test
    public void eventsNearMeSearchAndDetail() {
        Backend.logIn("eva");
        MainActivity main = eventsTab();
        // Soonest first: the match tomorrow, then the quiz.
        assertEquals("Klassieker op groot scherm | Sportcafé De Tribune | 20:00 - 22:00 | 0.00 EUR | Enschede   •   975 mtr | ", card(main, 0));
        assertTrue(card(main, 1).startsWith("Pubquiz | Café De Oude Markt | 20:00 - 23:00 | 5.00 EUR"));
        main.findViewById(R.id.events_sub_cafe).performClick();
        // Selecting the cafe sub-filter turns its label white.
        assertEquals(main.getResources().getColor(R.color.colorWhite), ((TextView) main.findViewById(R.id.events_sub_cafe)).getCurrentTextColor());

        EditText search = main.findViewById(R.id.toolbar_search);
        search.setText("hengelo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.until(() -> ((RecyclerView) main.findViewById(R.id.events_recycler)).getChildCount() == 1);
        assertTrue(card(main, 0).startsWith("Bierproeverij | Café Het Anker"));
        search.setText("karaoke");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no match shows a toast, and the list keeps the Hengelo result, which the
        // click below opens.
        Backend.until(() -> "Geen events gevonden".equals(ShadowToast.getTextOfLatestToast()));

        ((RecyclerView) main.findViewById(R.id.events_recycler)).getChildAt(0).findViewById(R.id.grid_event).performClick();
        EventActivity event = (EventActivity) Ui.open(Ui.started(main)).get();
        String texts = Ui.texts(event);
        assertTrue(texts, texts.contains("Bierproeverij") && texts.contains("Café Het Anker") && texts.contains("17.50 EUR") && texts.contains("zes speciaalbieren"));
        event.findViewById(R.id.event_tickets).performClick();
        assertEquals("https://tickets.example/proeverij", Ui.started(event).getDataString());
        event.findViewById(R.id.event_agenda).performClick();
        Intent agenda = Ui.started(event);
        assertEquals(Intent.ACTION_EDIT, agenda.getAction());
        assertEquals("Bierproeverij", agenda.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar intent's end time minus its begin time must be two hours, that is 2 *
        // 3,600,000 ms = 7,200,000 ms.
        assertEquals(2 * 3600_000L, agenda.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - agenda.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        event.findViewById(R.id.event_share).performClick();
        // Sharing starts a chooser, so the actual send intent is read from its EXTRA_INTENT.
        Intent share = Ui.started(event).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bierproeverij", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void reusedCardsShowTheirOwnEvent() {
        // The second event is an empty JSON object; binding it into the card last filled by
        // position 0 must blank the title, venue and price, and binding in the reverse order must
        // leave the distance visible.
        EventRecyclerAdapter adapter = new EventRecyclerAdapter(RuntimeEnvironment.getApplication(), Ui.models(Event.class,
                "[{\"title\":\"Pubquiz\",\"venue_name\":\"De Beiaard\",\"price\":\"5.00\",\"distance\":0.5,\"location_city\":\"Enschede\"},{}]"));
        View card = Ui.reused(adapter, 0, 1);
        for (int id : new int[]{R.id.grid_event_title, R.id.grid_event_venue, R.id.grid_event_price}) {
            assertEquals("", ((TextView) card.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, Ui.reused(adapter, 1, 0).findViewById(R.id.grid_event_distance).getVisibility());
    }

    @Test
    public void eventWithoutTicketsHidesThem() {
        // With no one logged in, the first card is the match, which has no ticket link, so its
        // detail screen hides the tickets button.
        MainActivity main = eventsTab();
        ((RecyclerView) main.findViewById(R.id.events_recycler)).getChildAt(0).findViewById(R.id.grid_event).performClick();
        EventActivity event = (EventActivity) Ui.open(Ui.started(main)).get();
        assertTrue(Ui.texts(event).contains("Klassieker op groot scherm"));
        assertEquals(View.GONE, event.findViewById(R.id.event_tickets).getVisibility());
    }

    @Test
    public void eventsOnAMap() {
        MainActivity main = eventsTab();
        main.findViewById(R.id.events_map).performClick();
        EventMapActivity map = (EventMapActivity) Ui.open(Ui.started(main)).get();
        // Waits for one title to appear on the map, then requires the other three as well, so all
        // four events are shown.
        Backend.until(() -> Ui.texts(map).contains("Bierproeverij"));
        for (String title : new String[]{"Pubquiz", "Live: The Tukkers", "Klassieker op groot scherm"}) {
            assertTrue(title, Ui.texts(map).contains(title));
        }
    }
}
