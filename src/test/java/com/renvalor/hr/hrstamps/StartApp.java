/*
 * Walks the app from launch to the screen after login and, optionally, to a drawer entry, saving a
 * text dump and a picture of each screen. start prepares the server and site preferences, then
 * hands the current activity to follow and to show. follow builds every activity the current one
 * started, one after another. show prints the visible texts through printTexts and draws the
 * window and any showing dialog into a PNG file. The server is stopped in a finally block, so a
 * failure part way through does not leave it running. The 360 by 640 dp qualifiers and native
 * graphics mode fix the size and rendering of the pictures.
 */
package com.renvalor.hr.hrstamps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.downloadmanager.downloadmanager.DownloadService;
import com.renvalor.downloadmanager.downloadmanager.ProcessDataService;
import com.renvalor.hruilib.R;
import com.renvalor.zobjects.app.ZPrefsContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import hrserver.HRServer;

/**
 * Starts the app as Android would, on Robolectric: the HR server stand-in runs on this machine and
 * the site preferences point at it; MainActivity is launched and each activity it starts is
 * created in turn. On the login screen the user (-Dhr.user, -Dhr.password; by default a user of the
 * stand-in's data) is typed into the login fields and the login button pressed; the screen that
 * follows is shown; with -Dhr.menu=<text> the login's downloads run and the drawer entry of that text is
 * opened too. Each screen's texts are printed and its picture written to target/start-app.
 * Not a test (its name matches no test pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * How long start waits, in milliseconds, for the login to start a screen or show its error.
     */
    private static final long WAIT_MILLIS = 60000;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        HRServer server = HRServer.withDefaultData().start();
        try {
            ZPrefsContext prefs = ZPrefsContext.get();
            prefs.setSiteUrl(server.getSiteUrl());
            // -Dhr.environment overrides the site environment; without it, the same value as the
            // other tests is used.
            prefs.setSiteEnvironment(System.getProperty("hr.environment", "001"));
            prefs.SaveSiteDataToSP();
            prefs.setUpdateServiceUrl(server.getSiteUrl());

            // An explicit launcher intent gives MainActivity the same intent that a tap on the
            // home screen would.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            activity = follow(activity);
            show(activity, "1-login");

            EditText user = activity.findViewById(R.id.login_username_edit_text);
            EditText password = activity.findViewById(R.id.login_password_edit_text);
            user.setText(System.getProperty("hr.user", "mario.rossi"));
            password.setText(System.getProperty("hr.password", "Stamp#2024"));
            activity.findViewById(R.id.login_button).performClick();

            View error = activity.findViewById(R.id.login_error_text);
            long deadline = System.currentTimeMillis() + WAIT_MILLIS;
            // The loop idles the main looper every 50 ms, so the login result delivered on it can
            // start the next activity or make the error visible.
            while (shadowOf(activity).peekNextStartedActivity() == null && error.getVisibility() != View.VISIBLE
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // When the login failed, follow starts nothing, and the login screen is shown again
            // with its error.
            activity = follow(activity);
            show(activity, "2-after-login");

            String menu = System.getProperty("hr.menu");
            if (menu != null) {
                // the downloads queued at login run as the system's job scheduler would run them
                for (Class<?> service : new Class<?>[] {DownloadService.class, ProcessDataService.class})
                    ReflectionHelpers.callInstanceMethod(Robolectric.buildService((Class<Service>) service).create().get(), "onHandleWork", ClassParameter.from(Intent.class, new Intent()));
                shadowOf(Looper.getMainLooper()).idle();
                // The drawer list is measured and laid out by hand at 800 by 4000 px, so its rows
                // exist as children that can be searched.
                RecyclerView drawer = activity.findViewById(R.id.hr_navigation_view);
                drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                drawer.layout(0, 0, 800, 4000);
                // Every row that contains the text and has a click listener is clicked. A match
                // found only in rows without a listener opens nothing.
                for (int i = 0; i < drawer.getChildCount(); i++) {
                    ArrayList<View> found = new ArrayList<>();
                    drawer.getChildAt(i).findViewsWithText(found, menu, View.FIND_VIEWS_WITH_TEXT);
                    if (!found.isEmpty() && drawer.getChildAt(i).hasOnClickListeners())
                        drawer.getChildAt(i).performClick();
                }
                activity = follow(activity);
                // One hundred idles 50 ms apart give the opened screen about five seconds to load
                // before it is pictured.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                show(activity, "3-menu");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Creates the activities the given one starts, one after the other, as Android would.
     */
    @SuppressWarnings("unchecked")
    private static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next;
        // The loop ends at the first activity that started nothing, and that activity is returned.
        // Each step idles the looper so that posted start-up work can start the next activity.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        // The bitmap takes the decor view's current size, so the view must already be laid out;
        // createBitmap throws on a zero width or height. The white fill shows behind transparent
        // areas.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (activity instanceof AppCompatActivity) {
            for (Fragment fragment : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
                // A dialog has its own window outside the decor view, so each showing dialog
                // fragment's window is printed and drawn separately.
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    View dialogView = dialog.getWindow().getDecorView();
                    System.out.println("  [dialog]");
                    printTexts(dialogView, "    ");
                    // A half-transparent black fill dims the screen, and the dialog is then drawn
                    // centred over it, as Android shows a dialog.
                    canvas.drawColor(0x80000000);
                    canvas.save();
                    canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
                    dialogView.draw(canvas);
                    canvas.restore();
                }
            }
        }
        // Pictures go to target/start-app under the working directory, named after the step, such
        // as 1-login.png.
        File dir = new File("target", "start-app");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getAbsolutePath());
    }

    private static boolean isPassword(EditText text) {
        // Masking the variation bits and comparing them with the text password variation tells a
        // password field from other fields.
        return (text.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private static void printTexts(View view, String indent) {
        // Hidden views are skipped along with all their children.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence value = text.getText();
            // Filled text fields print in brackets, with password fields masked. Empty text views
            // print their hint in brackets, and other leaf views print their content description
            // in parentheses.
            if (value != null && value.length() > 0)
                System.out.println(indent + (view instanceof EditText ? "[" + (isPassword((EditText) view) ? "••••••" : value) + "]" : value));
            else if (text.getHint() != null)
                System.out.println(indent + "[" + text.getHint() + "]");
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup)) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        // Children print at the same indent as their parent, so the dump is a flat list in drawing
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i), indent);
        }
    }
}
