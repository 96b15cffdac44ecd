/*
 * Checks that one finished run is saved to the app's SQLite database exactly once. The saved run
 * must show the same per-slot icons on the results screen, on the main screen's issue link and
 * from the history list. Every path reopens the results without adding a row. setUp starts
 * MainActivity first so the database exists, and it builds the slot list for one run that each
 * test hands to ResultActivity.
 */
package com.ralretra.phonetest.activities;

import static com.ralretra.phonetest.Screens.next;
import static com.ralretra.phonetest.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretra.phonetest.R;
import com.ralretra.phonetest.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ResultHistoryTest {
    /**
     * main stays open across the test so it can be resumed after a run is saved; run is the slot
     * list passed under the listcheck extra.
     */
    private ActivityController<MainActivity> main;
    private ArrayList<Integer> run;

    /**
     * The app has started once (the database is in place), and a full test has just ended with
     * SIM card and Wi-Fi passed and the display failed.
     */
    @Before
    public void setUp() {
        // A paused executor keeps AsyncTask work from running on its own; tearDown clears the
        // override because it is static.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        run = Screens.freshSlots();
        // Value 1 marks a passed slot and 2 a failed one, as the icons in assertRows show; every
        // other slot keeps what freshSlots gave it.
        run.set(0, 1);
        run.set(2, 1);
        run.set(3, 2);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static ArrayList<String> savedResults() {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the same database file the app writes and reads every stored result string, so
        // tests can count saved runs.
        SQLiteDatabase database = context.openOrCreateDatabase("testphone.sqlite", Context.MODE_PRIVATE, null);
        ArrayList<String> results = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT result FROM tbl_result", null)) {
            while (cursor.moveToNext()) {
                results.add(cursor.getString(0));
            }
        }
        database.close();
        return results;
    }

    /**
     * The list must have 23 rows whose icons follow the slots: passed slots 0 and 2 show
     * ic_select, failed slot 3 shows failred, and every other row shows ic_caution.
     */
    private static void assertRows(Activity results) {
        ListView list = results.findViewById(R.id.lvResult);
        ListAdapter adapter = list.getAdapter();
        assertEquals(23, adapter.getCount());
        int[] expected = new int[23];
        java.util.Arrays.fill(expected, R.drawable.ic_caution);
        expected[0] = R.drawable.ic_select;
        expected[2] = R.drawable.ic_select;
        expected[3] = R.drawable.failred;
        for (int i = 0; i < 23; i++) {
            ImageView status = adapter.getView(i, null, list).findViewById(R.id.imgStatus);
            assertEquals("row " + i, expected[i], shadowOf(status.getDrawable()).getCreatedFromResId());
        }
    }

    private Activity endOfRun() {
        // Starts ResultActivity the way the end of a full run does, with the slot list under the
        // listcheck extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("listcheck", run);
        return start(ResultActivity.class, intent);
    }

    @Test
    public void finishedRunIsListedSavedOnceAndShownOnTheMainScreen() throws Exception {
        assertRows(endOfRun());
        assertEquals(1, savedResults().size());
        // The first four values repeat slots 0 to 3 from setUp (1, 0, 1, 2).
        assertEquals("1,0,1,2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,2", savedResults().get(0));

        // Resuming the main screen must show the saved run: one failed slot gives "Bad" and "1
        // Issues".
        main.pause().resume();
        MainActivity screen = main.get();
        assertEquals("Bad", ((TextView) screen.findViewById(R.id.txtStatusTest)).getText().toString());
        assertEquals("1 Issues", ((TextView) screen.findViewById(R.id.txtIssure)).getText().toString());
        Screens.click(screen, R.id.lyIssure);
        // Opening the results from the main screen must show the same icons and must not save the
        // run a second time.
        assertRows(next(screen));
        assertEquals(1, savedResults().size());
    }

    @Test
    public void historyListsSavedRunsAndOpensTheirResultsWithoutSavingAgain() throws Exception {
        endOfRun();
        // The history date must begin with today's date in the dd-MM-yyyy pattern, and the two
        // passed slots give "2 function work".
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Activity history = start(TestHistoryActivity.class);
        ListView list = history.findViewById(R.id.lvHistory);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.txtDate)).getText().toString().startsWith(today));
        assertEquals("2 function work", ((TextView) row.findViewById(R.id.txtDes)).getText().toString());

        // Clicking the saved run opens its results with the same icons, and the saved count stays
        // at one.
        shadowOf(list).performItemClick(0);
        assertRows(next(history));
        assertEquals(1, savedResults().size());
    }
}
