/*
 * Checks four picker screens, each of which loads a list, lets a row be chosen and returns it
 * through the activity's result intent. The reason and contacts tests compare the returned item
 * with the text shown in the same row. The work-address test pages by a scroll that ends, filters
 * with the search view and reads the site's city. The city test touches the letter bar and expects
 * the list to jump to that letter and return the city clicked there.
 */
package selrito.module.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selrito.module.act.SelritoTestSupport.click;
import static selrito.module.act.SelritoTestSupport.clickRow;
import static selrito.module.act.SelritoTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.evtevia.evs.dalrinex.utils.ISPUtil;
import com.galdatro.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import selrito.module.model.AuditorsModel;
import selrito.module.model.CityChooseModel;
import selrito.module.model.ReasonArrModel;
import selrito.module.view.AlphaAdapter;
import selrito.module.view.LetterBarView;
import standin.AccountRoutes;

/**
 * Conscrypt stays off, as in the other screen tests.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SelritoListScreensTest {

    @Test
    public void applyReasonReturnsTheChosenReason() {
        // Built with no extras, so the reasons load as they would for any caller.
        Activity activity = Robolectric.buildActivity(ApplyReasonActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reasonRecycler);
        // At least two rows, so that row 1 exists to be clicked.
        waitFor("reasons", () -> list.getAdapter().getItemCount() > 1);
        clickRow(list, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ReasonArrModel.DataBean item = (ReasonArrModel.DataBean) shadowOf(activity).getResultIntent().getSerializableExtra("item");
        assertEquals(rowText(list, 1), item.getReason());
    }

    @Test
    public void contactsListTheAuditorsOfTheLoggedInCustomer() {
        // The contacts screen reads the customer id from the account preferences, so it is written
        // there before the screen is built.
        new ISPUtil(RuntimeEnvironment.getApplication(), "account").putStringValue("customerId", "77");
        // Puts customer 77 into company 1, so that auditors exist for it.
        AccountRoutes.joinCompany("77", 1, "综合部", false, false);
        Activity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.auditerRecycler);
        waitFor("auditors", () -> list.getAdapter().getItemCount() > 1);
        clickRow(list, 1, 0);
        AuditorsModel.DataBean item = (AuditorsModel.DataBean) shadowOf(activity).getResultIntent().getSerializableExtra("item");
        assertEquals(rowText(list, 1), item.getAuditorName());
    }

    private static String rowText(RecyclerView list, int position) {
        // Works only for a row that is laid out; the tests call it after clickRow, which has
        // measured and laid out the list.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemValue)).getText().toString();
    }

    @Test
    public void workAddressesPageFilterAndReturnTheSiteWithItsCity() throws Exception {
        // Scene 11 and entry type 2; the type is expected back as resultType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkAddrActivity.class)
                .putExtra("sceneId", "11").putExtra("enterType", 2);
        Activity activity = Robolectric.buildActivity(WorkAddrActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.workAddrRecycler);
        // The first page holds 10 sites.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // the user scrolls to the end of the page and lets go: the next page comes
        list.scrollToPosition(9);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // setScrollState is private; moving from dragging to idle sends the scroll-state change
        // that a finished drag would send, which loads the next page.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // Ten rows from the first page plus two from the second make 12.
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("园区", false);
        // Two of the 12 sites contain 园区.
        waitFor("filter", () -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 1, 0);
        // The result may be set after the click returns, so the test waits for it.
        waitFor("result", () -> shadowOf(activity).getResultIntent() != null);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("二号园区", result.getStringExtra("title"));
        assertEquals("3", result.getStringExtra("cityid"));
        assertEquals("济南", result.getStringExtra("cityName"));
        assertEquals(2, result.getIntExtra("resultType", 0));
    }

    @Test
    public void cityLetterBarJumpsToTheLetterAndTheCityIsReturned() {
        Activity activity = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        ListView cities = activity.findViewById(R.id.cityRecycler);
        LetterBarView bar = activity.findViewById(R.id.letter_bar);
        // Lets the posted layout and loading finish, so the bar has a height and the list has its
        // rows.
        ShadowLooper.idleMainLooper();
        // "#" and A to Z share the bar's height: J is the eleventh cell
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 10.5f / 27, 0));
        ShadowLooper.idleMainLooper();
        AlphaAdapter<?> adapter = (AlphaAdapter<?>) cities.getAdapter();
        // A position above 0 shows that J is a heading after the first row, so the jump is a real
        // move.
        int j = adapter.getAlphaPosition("J");
        assertTrue(j > 0);
        assertEquals(j, cities.getFirstVisiblePosition());

        // Clicks position j with id j, the row the jump brought to the top.
        cities.performItemClick(cities.getChildAt(0), j, j);
        CityChooseModel city = (CityChooseModel) shadowOf(activity).getResultIntent().getSerializableExtra("item");
        assertTrue(city.getAlpha().startsWith("J"));
        // The returned city is the same item the adapter holds at j.
        assertEquals(adapter.getItem(j), city);
    }
}
