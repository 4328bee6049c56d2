/*
 * Checks the monitoring screen against the first store in the stub server's data. Each tile's
 * number is recomputed with count and compared with the text shown, and the chart's hourly values
 * are summed through reflection and compared with today's successful updates. The system tab is
 * checked against the store's dashboard fields. The other tests turn the screen, send a dashboard
 * reply that is not JSON after a delay, and end the session to check that the app signs in again.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mobile.AppTest;
import com.mobile.util.PreferenceUtils;
import com.mobile.view.chart.AreaChart02View;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/** Monitor_Acty from the home menu: the equipment tiles and today's chart, then the system tab. */
public class MonitorTest extends AppTest {

    /**
     * Reads the first store from server.data() again on every call, so each count sees the data as
     * it is at that moment.
     */
    private JSONObject store() throws Exception {
        return server.data().getJSONArray("stores").getJSONObject(0);
    }

    /** How many entries of the clerk's store's list match. */
    private int count(String key, Predicate<JSONObject> match) throws Exception {
        // Counts the entries of the named array that pass match. An empty array gives 0, and a
        // missing key makes getJSONArray throw.
        int n = 0;
        for (int i = 0; i < store().getJSONArray(key).length(); i++) {
            n += match.test(store().getJSONArray(key).getJSONObject(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tilesChartAndSystemTabShowTheServersState() throws Exception {
        signedIn();
        open("Monitoring", "Monitor_Acty");
        // The tiles fill from a reply that comes later, so comparing before all four texts are
        // non-empty would compare against empty strings.
        assertTrue(d.runUntil(() -> !d.text("tv_total_esl").isEmpty() && !d.text("tv_update_faile_esl").isEmpty()
                && !d.text("tv_successful_updates").isEmpty() && !d.text("tv_total_ap").isEmpty(), 10000));
        long now = System.currentTimeMillis();
        assertEquals("" + count("labels", l -> l.optLong("lastHeartbeatTime") > 0), d.text("tv_total_esl"));
        // optJSONArray returns null when goods is absent, so each label in the data needs a goods
        // array for this count.
        assertEquals("" + count("labels", l -> l.optJSONArray("goods").length() > 0), d.text("tv_assigned_esl"));
        assertEquals("" + count("aps", ap -> true), d.text("tv_total_ap"));
        assertEquals("" + count("aps", ap -> !ap.optBoolean("online")), d.text("tv_offline_ap"));
        // Below 25 is strict: a label at exactly 25 is not counted as low.
        assertEquals("" + count("labels", l -> l.optInt("battery") < 25), d.text("tv_battery_low"));
        assertEquals("" + count("failures", f -> true), d.text("tv_update_faile_esl"));
        // A successful update has updateStatus 0 and finished within 72 hours of now, which is 72
        // * 3600000 = 259,200,000 ms. The L keeps the product a long.
        assertEquals("" + count("history", h -> h.optInt("updateStatus") == 0
                && h.optLong("finishTime") >= now - 72 * 3600000L), d.text("tv_successful_updates"));

        // the chart holds one count per hour since midnight: together, today's successful updates
        Calendar midnight = Calendar.getInstance();
        // Clearing the hour, minute, second and millisecond gives the start of today in the
        // default time zone.
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int today = count("history", h -> h.optInt("updateStatus") == 0
                && h.optLong("finishTime") >= midnight.getTimeInMillis());
        AreaChart02View chart = (AreaChart02View) d.view("chart_view");
        // data is a private field of the chart, read by reflection, so renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        Field data = AreaChart02View.class.getDeclaredField("data");
        data.setAccessible(true);
        // The double sum is compared with the int count using ==. This is exact because both are
        // whole numbers far below 2^53.
        assertTrue(d.runUntil(() -> sum(chart, data) == today, 10000));

        d.click("btn_system");
        JSONObject dashboard = store().getJSONObject("dashboard");
        assertEquals(dashboard.getString("cdiStatus"), d.text("cdi_tv"));
        assertEquals("Online", d.text("eslworking_tv"));
        // The stored millisecond time is formatted in the default zone, and it must match the text
        // shown to the second.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dashboard.getLong("lastCdiFormatTime"))),
                d.text("last_cdi_time_tv"));
    }

    @Test
    public void aTurnedScreenSwitchesItsTabsAsBefore() {
        signedIn();
        open("Monitoring", "Monitor_Acty");
        // recreate() rebuilds the activity as turning the screen would, and the tab button must
        // still switch on the new instance.
        d.top().recreate();
        d.run(500);
        d.click("btn_system");
        // Passing the screen's texts as the message shows everything on screen when the check
        // fails.
        assertTrue(d.texts(), d.texts().contains("CDI status"));
        assertTrue(d.texts(), !d.texts().contains("All Labels"));
    }

    @Test
    public void turningTheScreenBeforeABadDashboardReplyKeepsTheAppRunning() {
        signedIn();
        synchronized (server) {
            server.replies.put("dashboard/statistics/static", "not json");
        }
        // The 300 ms delay gives the recreate below time to happen before the bad reply arrives.
        server.delay = 300;
        open("Monitoring", "Monitor_Acty");
        d.top().recreate();
        // A body that is not JSON must end in the timeout toast, not a crash.
        assertTrue(d.runUntil(() -> "Network timeout, please try again".equals(d.lastToast()), 10000));
        // Three more seconds let any late callback run, and the screen must still be Monitor_Acty.
        d.run(3000);
        assertEquals("Monitor_Acty", screen(d.top()));
    }

    /**
     * Sums the chart's private list through an unchecked cast. An IllegalAccessException becomes
     * an AssertionError so the lambda that calls this needs no checked exception.
     */
    private static double sum(AreaChart02View chart, Field data) {
        double sum = 0;
        try {
            for (Double v : (List<Double>) data.get(chart)) {
                sum += v;
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        return sum;
    }

    /** The login screen signs in again with the stored account: a new session, back home. */
    @Test
    public void aSessionTheServerEndedSignsInAgain() {
        signedIn();
        // Puts "ENDED" in the data preference, so the next request runs with a session the server
        // has ended.
        PreferenceUtils.setPrefString(d.top(), "data", "ENDED");
        d.tap("Monitoring");
        // Passes once sign-in has stored a value other than "ENDED" in the same preference.
        assertTrue(d.runUntil(() -> !PreferenceUtils.getPrefString(d.top(), "data", "ENDED").equals("ENDED"), 10000));
        assertEquals("Your session has ended, please log in again", d.lastToast());
        assertEquals("Home_Acty", screen(d.await("Home_Acty", 10000)));
    }
}
