// Stand-in for the Android device (Robolectric plays it): see the class comment.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android device that runs com.mobile under Robolectric. It plays the system's
 * part: it starts the manifest's launcher activity (the Application is already created), starts
 * every activity the app asks for, hands results back, ends the task, lets the main loop run in
 * virtual time while network threads answer in real time, and delivers keys, taps, NFC tags and
 * camera frames. With a log stream it prints each screen reached with its visible texts, and each
 * toast, and draws a PNG of each screen under target/screens/.
 */
public class Device {

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent requestIntent;
        boolean forResult;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final ActivityManager.AppTask task = ShadowAppTask.newInstance();
    private final PrintStream log;
    private String lastScreen = "";
    private int toasts;
    private int shots;

    private Device(PrintStream log) {
        this.log = log;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
        // The device has NFC, so the app's NfcAdapter.getDefaultAdapter finds an adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The user has allowed what the manifest asks for (the camera among them).
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        toasts = ShadowToast.shownToastCount();
    }

    /**
     * Points the app at the server (as Config_Acty stores it) when serverBase is given, then
     * launches the app from its launcher entry that bears the app's name.
     */
    public static Device start(String serverBase, PrintStream log) {
        Device d = new Device(log);
        if (serverBase != null) {
            PreferenceManager.getDefaultSharedPreferences(d.app).edit()
                    .putString("shopweb_python_ip", serverBase).commit();
        }
        return d.entry(d.app.getApplicationInfo().loadLabel(d.app.getPackageManager()).toString());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public boolean ended() {
        return stack.isEmpty();
    }

    /** Lets the main loop run for the given virtual milliseconds. */
    public Device run(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            step();
        }
        return this;
    }

    /** Lets the main loop run until the condition holds, at most for the given virtual time. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() >= end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Runs until the top activity is of the given class name (simple name). */
    public Activity await(String screen, long millis) {
        runUntil(() -> top() != null && top().getClass().getSimpleName().equals(screen), millis);
        return top();
    }

    /**
     * One turn of the main loop. Virtual time stands still while a request is on the network, as
     * the user would wait for it however slow this machine is.
     */
    private void step() {
        if (networkBusy()) {
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        settle();
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether an OkHttp call is running: its thread carries the request's URL in its name. */
    private static boolean networkBusy() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        Thread[] threads = new Thread[root.activeCount() + 16];
        int n = root.enumerate(threads);
        for (int i = 0; i < n; i++) {
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Starts what was asked, finishes what has finished, and reports a changed screen. */
    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(app).getNextStartedActivity();
                launch(next.intent, next.intent, next.requestCode >= 0);
                changed = true;
                continue;
            }
            if (shadowOf(task).isFinishedAndRemoved()) {
                for (Entry e : new ArrayList<>(stack)) {
                    e.controller.get().finish();
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    close(i);
                    changed = true;
                    break;
                }
            }
        }
        report();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Intent requestIntent, boolean forResult) {
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                if (log != null) {
                    log.println("   outside the app: " + intent);
                }
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true, app.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity top = top();
        if (top != null && top.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            stack.get(stack.size() - 1).controller.newIntent(intent);
            return;
        }
        if (top != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        Entry e = new Entry();
        e.controller = Robolectric.buildActivity(cls, intent);
        e.requestIntent = requestIntent;
        e.forResult = forResult;
        stack.add(e);
        e.controller.setup();
        if (top != null) {
            stack.get(stack.size() - 2).controller.stop();
        }
    }

    private void close(int index) {
        Entry e = stack.remove(index);
        boolean wasTop = index == stack.size();
        if (wasTop) {
            e.controller.pause();
            if (!stack.isEmpty()) {
                Entry below = stack.get(stack.size() - 1);
                if (e.forResult) {
                    ShadowActivity child = shadowOf(e.controller.get());
                    shadowOf(below.controller.get()).receiveResult(e.requestIntent, child.getResultCode(), child.getResultIntent());
                }
                below.controller.restart().resume();
            }
            e.controller.stop();
        }
        e.controller.destroy();
    }

    // ---- what the user does ----

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalStateException("no view " + idName + " on " + screenName());
    }

    public Device type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return this;
    }

    /** Taps the view with that id; as under a finger, a disabled view takes no tap. */
    public Device click(String idName) {
        View v = view(idName);
        if (v.isEnabled()) {
            v.performClick();
        }
        settle();
        return this;
    }

    /** Presses Enter in the given field, down then up, as a keyboard would. */
    public Device enter(String idName) {
        View v = view(idName);
        v.requestFocus();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        return this;
    }

    /**
     * Taps the visible view, in any window, whose text is the given one; a disabled view takes no
     * tap.
     */
    public Device tap(String text) {
        for (View root : roots()) {
            View v = find(root, text);
            if (v != null) {
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    if (target.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) target.getParent();
                        int position = list.getPositionForView(target);
                        list.performItemClick(target, position, list.getItemIdAtPosition(position));
                        settle();
                        return this;
                    }
                    target = (View) target.getParent();
                }
                if (!target.isClickable()) {
                    target = touched(root, v);
                }
                if (target.isEnabled()) {
                    target.performClick();
                }
                settle();
                return this;
            }
        }
        throw new IllegalStateException("no \"" + text + "\" on " + screenName());
    }

    /** The view that a finger on the centre of v reaches: the clickable one drawn last there. */
    private static View touched(View root, View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        View hit = under(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
        return hit != null ? hit : v;
    }

    private static View under(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = under(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Taps row `position` of the list (AdapterView) with the given id. */
    public Device item(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(idName);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
        return this;
    }

    /** Presses Back: the key goes to the topmost window, as Android sends keys to the focused one. */
    public Device back() {
        List<View> windows = roots();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        return this;
    }

    /** Starts a screen of the app by an intent to it, as another app or adb would. */
    public Device startActivity(String screen) {
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".ui." + screen);
        launch(intent, null, false);
        settle();
        return this;
    }

    /** Taps the app's entry with that label in the launcher, as the user starts the app from it. */
    public Device entry(String label) {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo r : pm.queryIntentActivities(main, 0)) {
            if (label.contentEquals(r.loadLabel(pm))) {
                launch(new Intent(main).setClassName(app, r.activityInfo.name), null, false);
                settle();
                return this;
            }
        }
        throw new IllegalStateException("no entry " + label + " in the launcher");
    }

    /**
     * Pulls the content of the PullToRefreshLayout with that id: down from its top, or up from its
     * end (the list is scrolled there first, as the user would).
     */
    public Device pull(String idName, boolean down) {
        ViewGroup layout = (ViewGroup) view(idName);
        View content = layout.getChildAt(0);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            list.setSelection(down ? 0 : Math.max(0, list.getCount() - 1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        float dy = (down ? 1 : -1) * 150 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
        return this;
    }

    // ---- camera ----

    /**
     * Holds a code (zxing format name, e.g. QR_CODE, EAN_13, with its text) before the camera of
     * the top screen (the scanner): one preview frame showing it, then the app answers.
     */
    public Device scan(String format, String text) {
        Camera camera = ReflectionHelpers.getField(top(), "camera");
        CodeFrame.show(camera, format, text);
        settle();
        return this;
    }

    // ---- NFC ----

    /**
     * Holds a tag (see Label) to the device. As Android's foreground dispatch does, the NFC service
     * fills the PendingIntent that the resumed screen registered with ACTION_TECH_DISCOVERED,
     * EXTRA_TAG and EXTRA_ID and sends it; the screen gets it through onNewIntent (SINGLE_TOP).
     * With no such screen on top, no screen of the app gets the tag.
     */
    public Device tag(Tag tag) {
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        if (nfc.getEnabledActivity() == null || nfc.getEnabledActivity() != top()) {
            if (log != null) {
                log.println("   the tag reaches no screen of the app");
            }
            return this;
        }
        Intent fill = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        try {
            nfc.getIntent().send(app, 0, fill);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return this;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The visible texts of every window, top activity first, joined by " | ". */
    public String texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return String.join(" | ", out);
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- windows ----

    private List<View> roots() {
        List<View> out = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v != null && v.isShown() && v.getWindowToken() != null && onTop(v)) {
                out.add(v);
            }
        }
        Activity top = top();
        if (top != null) {
            View decor = top.getWindow().getDecorView();
            out.remove(decor);
            out.add(0, decor);
        }
        return out;
    }

    /** Whether the window belongs to the top activity or to no activity: those below are hidden. */
    private boolean onTop(View root) {
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        for (int i = 0; i < stack.size() - 1; i++) {
            Activity below = stack.get(i).controller.get();
            if (root == below.getWindow().getDecorView() || c == below) {
                return false;
            }
        }
        return true;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0) {
                t = ((TextView) v).getHint();
            }
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private String screenName() {
        Activity a = top();
        return a == null ? "(no screen)" : a.getClass().getSimpleName();
    }

    // ---- printing ----

    private void report() {
        if (log == null) {
            return;
        }
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++;
            log.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        String screen = screenName() + ": " + texts();
        if (!screen.equals(lastScreen)) {
            lastScreen = screen;
            log.println("== " + screen);
            snap();
        }
    }

    /** Draws the top activity and the windows over it into target/screens/NN-Screen.png. */
    public void snap() {
        Activity a = top();
        if (a == null) {
            return;
        }
        View decor = a.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            canvas.save();
            if (root != decor) {
                canvas.drawColor(0x66000000);
                canvas.translate((bmp.getWidth() - root.getWidth()) / 2f, (bmp.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", ++shots, screenName()));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            log.println("   picture: " + f.getPath());
        } catch (Exception e) {
            log.println("   picture failed: " + e);
        }
    }
}
