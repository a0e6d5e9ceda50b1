package com.dravetix.battery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine, not a test (surefire does not run it): starts the backend
 * stand-in at the SERVER_URL setting, lets Robolectric create BaseApplication and the manifest's
 * launcher activity, then takes the given steps in turn: a label or id name to tap, "id=text" to
 * type, "back", "allow" or "deny" (the system's permission dialog), or
 * "battery:level:plugged:status:temperature". After each step it prints the screen's visible
 * texts and saves its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // the test below runs in Robolectric's class loader, so the steps travel as a property
        System.setProperty("launcher.steps", String.join("|", args));
        // JUnitCore runs the single test, so RobolectricTestRunner builds the Android environment
        // around it.
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        try {
            host.start();
            show(host, 0, "start");
            int n = 1;
            // Steps are split on "|", so no step can contain one. With no steps the property is
            // empty and its single empty piece is skipped.
            for (String step : System.getProperty("launcher.steps", "").split("\\|")) {
                if (step.isEmpty()) {
                    continue;
                }
                if (step.equals("back")) {
                    host.back();
                } else if (step.equals("allow") || step.equals("deny")) {
                    host.permissions(step.equals("allow"));
                } else if (step.startsWith("battery:")) {
                    String[] v = step.split(":");
                    host.battery(Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), Integer.parseInt(v[4]));
                } else if (step.contains("=")) {
                    host.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else {
                    host.click(step);
                }
                show(host, n++, step);
            }
        } finally {
            host.stop();
        }
    }

    /**
     * ShadowToast keeps returning the latest toast, so this stops one toast from printing at every
     * step.
     */
    private String lastToast;

    private void show(AppHost host, int n, String step) throws Exception {
        Activity top = host.top();
        String name = top == null ? "none" : top.getClass().getSimpleName();
        System.out.println("== " + n + " " + name + " (" + step + ")");
        System.out.println(String.join(" | ", host.texts()));
        for (Intent intent : host.outside) {
            System.out.println("outside the app: " + intent);
        }
        // Cleared so each outside intent is printed only at the step that sent it.
        host.outside.clear();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        if (top == null) {
            return;
        }
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White first, so transparent areas do not save as transparent pixels.
        canvas.drawColor(Color.WHITE);
        // Windows are drawn in list order, so later ones such as dialogs cover the activity. Each
        // is centred, with the offset clamped at 0 when wider than the bitmap.
        for (View root : host.windows()) {
            root.jumpDrawablesToCurrentState();
            int x = root == decor ? 0 : Math.max((bitmap.getWidth() - root.getWidth()) / 2, 0);
            int y = root == decor ? 0 : Math.max((bitmap.getHeight() - root.getHeight()) / 2, 0);
            if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                // Bottom-gravity windows sit flush with the bottom edge.
                y = bitmap.getHeight() - root.getHeight();
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, "03-MainActivity.png": padding the step number to two digits keeps the
        // files in step order.
        File file = new File(dir, String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getPath());
    }
}
