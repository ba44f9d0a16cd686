package com.bralerix.decompressiontool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.bralerix.decompressiontool.ad.ADManager;
import com.bralerix.decompressiontool.bean.DeInfo;
import com.bralerix.decompressiontool.bean.FileInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Drives the app as a user does: started from its launcher intent, through its tabs, lists and
 * dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** FileProvider keeps the folders of the first test that it served; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // a device has external storage
        ShadowEnvironment.addExternalDir("storage");
        // the ad manager outlives a test too: each starts with no ad loader
        ADManager.getInstance().mTTAdNative = null;
    }

    protected void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
    }

    /** Runs what the main thread has queued, lets ZipUtil's workers finish, then runs what they sent. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ZipUtil")) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with id on the screen of tab 0 (files), 1 (archives) or 2 (extracted). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int tab, int id) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("tab" + tab).requireView().findViewById(id);
    }

    protected void click(int tab, int id) {
        view(tab, id).performClick();
        idle();
    }

    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    protected static List<String> names(ListView list) {
        Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof FileInfo ? ((FileInfo) item).getFileName() : ((DeInfo) item).getFileName());
        }
        return names;
    }

    /** The listed name that starts with prefix, as a picked copy's name does. */
    protected static String named(ListView list, String prefix) {
        return names(list).stream().filter(n -> n.startsWith(prefix)).findFirst()
                .orElseThrow(() -> new AssertionError(prefix + " not in " + names(list)));
    }

    /** Clicks the view with id in the row of the entry called name, as the adapter binds it. */
    protected static void clickRow(ListView list, String name, int id) {
        View row = list.getAdapter().getView(names(list).indexOf(name), null, list);
        row.findViewById(id).performClick();
        idle();
    }

    /** Answers the document picker that the app opened last with file. */
    protected void pick(File file) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    protected static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected static File zip(File file, String entry, String text) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    protected static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
