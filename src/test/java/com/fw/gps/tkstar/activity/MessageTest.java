/*
 * Checks the Message screen opened from Main's message tab. Warnings load 30 rows per page, and
 * scrolling to the end loads more. The refresh button followed by a drag brings back only the
 * first page. A confirmed long-press deletes a row, so after a reload the full list is one row
 * shorter than before. The static helpers read rows and simulate flings, drags and long-presses on
 * a ListView for reuse by other list tests.
 */
package com.fw.gps.tkstar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.gps.tkstar.R;
import com.fw.gps.tkstar.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** The texts of a row, joined with spaces. */
	public static String row(ListView list, int position, int... ids) {
		// Each id's text is appended with a space before it only once something is already
		// written, so an empty first field adds no leading space.
		StringBuilder text = new StringBuilder();
		for (int id : ids)
			text.append(text.length() > 0 ? " " : "").append(((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText());
		return text.toString();
	}

	/** Flings the list to its end and lets the fling settle. */
	static void scrollToEnd(ListView list) {
		// 20000 px/s is a large fling velocity; idleFor then advances the main looper clock 3 s so
		// the scroller animation runs to its end.
		list.fling(20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Drags the list with a finger by half its height, onward, or back when it is at its end. */
	static void drag(ListView list) {
		// canScrollList(1) is true while rows remain below, so the finger moves up to scroll
		// onward. At the end it moves down to pull back, e.g. height 800 gives dy = -400 or +400.
		int dy = list.canScrollList(1) ? -list.getHeight() / 2 : list.getHeight() / 2;
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		// All events share down time t, so the list reads them as one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Long-presses a row and confirms the dialog that opens. */
	static void longPressAndConfirm(ListView list, int position) {
		// setSelection brings the row on screen, and idle lets layout run so its child view
		// exists.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Children exist only for visible rows, so the child index is the position minus the first
		// visible position.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void warningsInPagesRefreshAndDelete() {
		Message screen = Robolectric.buildActivity(Message.class, MainTest.tab(MainTest.openMain(), "tab_message")).setup().get();
		ListView list = screen.findViewById(R.id.listView);
		TestSupport.waitFor("the first page", () -> list.getCount() == 30);
		assertEquals("Car-104 Overspeed alarm", row(list, 0, R.id.warnName, R.id.warnMessage));
		scrollToEnd(list);
		TestSupport.waitFor("the next page", () -> list.getCount() > 30);
		// Kept so the last check can prove the deleted row stays gone after a full reload.
		int total = list.getCount();

		screen.findViewById(R.id.refreshButton).performClick();
		// drag picks its direction from canScrollList, so it pulls the list whichever way it can
		// still move.
		drag(list);
		TestSupport.waitFor("the first page again", () -> list.getCount() == 30);

		// Position 29 is the last row of the first page.
		longPressAndConfirm(list, 29);
		TestSupport.waitFor("the row to go", () -> list.getCount() == 29);
		screen.findViewById(R.id.refreshButton).performClick();
		TestSupport.waitFor("the first page again", () -> list.getCount() == 30);
		scrollToEnd(list);
		// Scrolling to the end again reloads the later pages; the total must be one below the
		// count before the delete.
		TestSupport.waitFor("the rest", () -> list.getCount() == total - 1);
	}
}
