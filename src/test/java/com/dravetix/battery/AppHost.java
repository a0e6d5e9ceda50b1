package com.dravetix.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dravetix.battery.utils.PublicUtil;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's part, shared by the launcher and the tests: starts the manifest's launcher
 * activity, follows the activities the app starts (finished ones are destroyed, the one below
 * comes back), and finds, reads and taps views by their text or id name in the top window.
 */
public class AppHost {

    /**
     * Controllers in launch order; the last one is the top activity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Screens the app asked for that are not its own (system settings and the like). */
    public final List<Intent> outside = new ArrayList<>();

    /** The backend stand-in at the SERVER_URL setting, running between start() and stop(). */
    public BackendServer server;

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in and the activity the manifest names as launcher. */
    public Activity start() throws Exception {
        // The port is taken from the SERVER_URL metadata so the app's requests reach this server.
        server = BackendServer.start(URI.create(PublicUtil.metadata("SERVER_URL")).getPort());
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        open(intent);
        settle();
        return top();
    }

    /** Destroys the activities left, top first, and stops the backend stand-in. */
    public void stop() {
        while (!stack.isEmpty()) {
            // Pause, stop and destroy run in lifecycle order, top activity first.
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        // server is null when start never ran.
        if (server != null) {
            server.stop();
        }
    }

    /** A first start through consent, guide and agreement to the main screen, its first VIP prompt closed. */
    public Activity startToMain() throws Exception {
        start();
        // Each click settles first, so every screen is up before the next id is looked for.
        click("tv_ok");
        click("btn_start");
        click("bt_ok");
        click("iv_dismiss");
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets background work finish, runs the main looper and the clock, follows the activities. */
    public void settle() {
        // 15 rounds of 40 ms real sleep plus 100 ms of looper time: about 0.6 s of wall time and
        // 1.5 s on the main looper. The real sleep gives background threads time to deliver.
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Settling stops early on interrupt.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            draw();
        }
    }

    /** Draws the top windows as a screen does; some views (the drawer) only move when drawn. */
    private void draw() {
        for (View root : windows()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private void follow() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            // An intent with no component, or one for another package, is recorded in outside and
            // not opened.
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app().getPackageName())) {
                outside.add(next);
                continue;
            }
            try {
                open(next);
            } catch (ClassNotFoundException e) {
                // Fails loudly when the started activity class cannot be loaded.
                throw new IllegalStateException(e);
            }
        }
        boolean topFinished = false;
        // Walks down from the top so that removing an entry does not shift the entries still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Only a finished top activity brings the one below back.
                topFinished |= i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
            }
        }
        if (topFinished && !stack.isEmpty()) {
            // Restart then resume, as when returning to an activity.
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit component; follow filters out the others before this is called.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The current top is paused and stopped before the new activity is set up, as in a
            // real launch.
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup takes the activity through create to resume and makes it visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The top activity's windows, bottom first: its own, its dialogs and pop-ups. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        // The window manager's private list of all root views, read by reflection.
        for (View root : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            // Keeps only visible roots that are the top activity's own window or belong to it.
            if (root.getVisibility() == View.VISIBLE && top() != null
                    && (root == top().getWindow().getDecorView() || owner(root.getContext()) == top())) {
                shown.add(root);
            }
        }
        // an activity's own window lies under its dialogs, whichever was added first
        shown.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return shown;
    }

    private static Activity owner(Context context) {
        // Unwraps wrappers, such as a dialog's theme wrapper, down to the activity.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Visible texts of every window, bottom first. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible.
        if (!view.isShown()) {
            return;
        }
        // Views with empty text are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view with this text or id name, in the topmost window that has one. */
    public View find(String label) {
        List<View> roots = windows();
        // Searches from the topmost window down, so a shown dialog wins over the activity under
        // it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), label);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing shows \"" + label + "\" in " + texts());
    }

    private View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        // Matches the exact text or the id's entry name. NO_ID is -1, so views without an id never
        // match by name.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || view.getId() > 0 && label.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // Ids that do not come from resources have no entry name.
            return null;
        }
    }

    /** Taps the view with this text or id name (or its nearest clickable parent or list row), then settles. */
    public void click(String label) {
        View view = find(label);
        // Climbs to the nearest clickable parent. If the root is reached first, the root is
        // tapped.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // a row of a list or grid: tapped as an item
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // Uses the row's position and id, so the item listener gets the same values as
                // from a real tap.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Types the text into the field with this label or id name. */
    public void type(String label, String text) {
        ((TextView) find(label)).setText(text);
        // Settles so that work started by the text change gets to run.
        settle();
    }

    /** The back key, sent to the top window as a phone does: a shown dialog gets it before the activity. */
    public void back() {
        List<View> roots = windows();
        // The topmost window gets the key, so a shown dialog takes it before the activity.
        View root = roots.get(roots.size() - 1);
        // Sends both down and up, since back is acted on when the key comes up.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Answers the system's permission dialog for the top activity's last request, as the user would. */
    public void permissions(boolean allow) {
        ShadowActivity activity = shadowOf(top());
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        if (allow) {
            // Grants before delivering the answer, so permission checks inside the callback
            // already agree.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // the way the platform hands the dialog's answer back, which also lets the activity ask again
        activity.internalCallDispatchActivityResult(ReflectionHelpers.getStaticField(Activity.class, "REQUEST_PERMISSIONS_WHO_PREFIX"),
                request.requestCode, Activity.RESULT_OK, answer);
        settle();
    }

    /** The battery broadcast a phone sends: level in percent, plug type, status, temperature in tenths. */
    public void battery(int level, int plugged, int status, int temperature) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3850)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // CURRENT_NOW is in microamperes: -350000 means 350 mA drawn while unplugged, and 1200000
        // means 1.2 A charging.
        shadowOf((BatteryManager) app().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, plugged == 0 ? -350000 : 1200000);
        // Sticky, so receivers registered later still get the last battery state.
        app().sendStickyBroadcast(intent);
        settle();
    }
}
