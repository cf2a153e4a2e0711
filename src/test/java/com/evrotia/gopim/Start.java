package com.evrotia.gopim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.gopim.testutil.ContactsTestProvider;
import com.evrotia.gopim.testutil.SmsTestProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start (README: mvn -B -q process-test-classes exec:exec@start). Seeds a few contacts,
 * calls and messages in the providers, starts the manifest's launcher activity as a phone would
 * (Robolectric has already created the manifest's Application), prints the texts of the first
 * screen and saves it as target/start.png. Not a test: it asserts nothing and is run by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        seed();
        Activity activity = launch();
        System.out.println("Started " + activity.getComponentName().flattenToShortString()
                + " (application " + activity.getApplication().getClass().getName() + ")");
        System.out.println("Visible texts of the first screen:");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first frame starts the tab cursor's animation; the saved frame is taken after it ends
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        setDrawingTime(root, android.os.SystemClock.uptimeMillis());
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /** A direct draw does not move the window's drawing time on, which view animations read. */
    private static void setDrawingTime(View root, long time) throws Exception {
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(info, time);
    }

    /** Registers the test providers and fills them with a few contacts, calls and messages. */
    public static void seed() {
        ContactsTestProvider.register();
        SmsTestProvider.register();
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        ContactsTestProvider.addContact("Alice Archer", "5550101");
        ContactsTestProvider.addContact("Bob Baker", "5550102");
        ContactsTestProvider.addContact("Carol Clark", "5550103");
        ContactsTestProvider.addCall("5550101", CallLog.Calls.INCOMING_TYPE, now - hour);
        ContactsTestProvider.addCall("5550102", CallLog.Calls.OUTGOING_TYPE, now - 2 * hour);
        ContactsTestProvider.addCall("5550199", CallLog.Calls.MISSED_TYPE, now - 3 * hour);
        addSms("5550101", "See you at noon", now - hour);
        addSms("5550103", "Thanks for the call", now - 4 * hour);
    }

    private static void addSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        values.put("read", 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://sms/inbox"), values);
    }

    /**
     * Starts the activity the launcher would start: the package's MAIN/LAUNCHER entry, through an
     * activity-alias to its target class if need be, then lets the start-up work settle.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String className = info.targetActivity != null ? info.targetActivity : info.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while the background readers and loaders finish. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the TextViews that are on screen, top to bottom in view order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
