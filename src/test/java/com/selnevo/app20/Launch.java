/*
 * Drives the app's start path the way a launcher would and prints each screen instead of
 * asserting. The path runs through QuitActivity, the download service it asks for, and the welcome
 * screen. It ends at the board once its tabs and list rows have loaded.
 */
package com.selnevo.app20;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnevo.app20.activity.BoardActivity;
import com.selnevo.app20.activity.QuitActivity;
import com.selnevo.app20.activity.WelcomActivity;
import com.selnevo.app20.service.DownloadService;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): launches QuitActivity as the launcher does, against stubs/server, and
 * prints what each screen shows. Run with -Dtest=Launch; not part of the test run.
 */
public class Launch extends AppTestBase {

	@Test
	public void launch() throws Exception {
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
		Robolectric.buildService(DownloadService.class, shadowOf(quit).getNextStartedService()).create();
		print(quit);
		WelcomActivity welcom = next(quit, WelcomActivity.class);
		print(welcom);
		waitFor(() -> welcom.isFinishing());
		BoardActivity board = next(welcom, BoardActivity.class);
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.main_bottom);
		ListView list = ((PullToRefreshListView) board.findViewById(R.id.content_list)).getRefreshableView();
		// More than two rows means there are data rows besides the list's header and footer.
		waitFor(() -> tabs.getChildCount() > 0 && list.getCount() > 2);
		print(board);
		System.out.println("  tabs: " + texts(tabs));
		// Prints data rows only, skipping the header and stopping before the footer or at position
		// 6. With 25 rows, one header and one footer, positions 1 to 5 are printed.
		for (int i = list.getHeaderViewsCount(); i < Math.min(list.getCount() - list.getFooterViewsCount(), 6); i++) {
			System.out.println("  row " + i + ": " + texts(list.getAdapter().getView(i, null, list)));
		}
		System.out.println("setuptime: " + MoFangApplication.application.setupTime.getInt("setuptime", 0) + ", ad type: " + Constant.AD_TYPE);
	}

	static void print(Activity activity) {
		// A screen without a title_text view prints only its class name.
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.findViewById(R.id.title_text) != null ? ": " + texts(activity.findViewById(R.id.title_text)) : ""));
	}
}
