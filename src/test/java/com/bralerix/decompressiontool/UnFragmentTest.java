/*
 * Robolectric tests for the extracted-files tab, which is index 2 and lists the deFile folder
 * under external files. They cover browsing down and back to the root, opening files through the
 * FileProvider, reloading on the unzip broadcast, rename, share and delete. They also cover the ad
 * slot, which the firstRule flag in decom_data controls. startOnExtractedTab must run first, since
 * it assigns the list that entryMenu uses.
 */
package com.bralerix.decompressiontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.decompressiontool.bean.FileInfo;
import com.bralerix.decompressiontool.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UnFragmentTest extends AppTest {
    private ListView list;

    private File deFile(String name) {
        // Extracted output lives under deFile in external files, and deFile("") is that folder
        // itself.
        return new File(app.getExternalFilesDir(null), "deFile/" + name);
    }

    private void startOnExtractedTab() {
        start();
        activity.findViewById(R.id.tab_un).performClick();
        idle();
        list = view(2, R.id.lv_un);
    }

    private void entryMenu(String name, int item) {
        clickRow(list, name, R.id.iv_more);
        clickInDialog(item);
    }

    @Test
    public void browseFoldersBackToTheRootOpenFilesAndRefreshOnExtraction() throws IOException {
        // The files are written before start so that the tab's first load lists them.
        write(deFile("box/inner.txt"), "inside");
        write(deFile("top.txt"), "top");
        startOnExtractedTab();
        assertEquals(List.of("box", "top.txt"), names(list).stream().sorted().toList());
        // The tab opens at deFile, shown by its canonical path.
        assertEquals("当前路径:" + deFile("").getCanonicalPath(), ((TextView) view(2, R.id.tv_path)).getText().toString());
        FileInfo top = (FileInfo) list.getAdapter().getItem(names(list).indexOf("top.txt"));
        assertEquals(R.mipmap.icon_txt, top.getFileIcon());
        assertTrue(top.getFileDetail().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        clickRow(list, "box", R.id.rl_content);
        assertEquals(List.of("inner.txt"), names(list));
        click(2, R.id.iv_back);
        assertTrue(names(list).contains("box"));
        // deFile is this tab's root, so pressing back there shows a toast instead of climbing
        // higher.
        click(2, R.id.iv_back);
        assertEquals("当前是根目录", ShadowToast.getTextOfLatestToast());

        clickRow(list, "top.txt", R.id.rl_content);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.bralerix.decompressiontool.fileprovider", open.getData().getAuthority());
        assertTrue(open.getData().getPath().endsWith("/top.txt"));

        // A folder added after start appears only once the unzip broadcast makes the tab reload.
        write(deFile("new/x.txt"), "extracted");
        app.sendBroadcast(new Intent("com.bralerix.decompressiontool.unzip"));
        idle();
        assertTrue(names(list).contains("new"));
    }

    @Test
    public void renameKeepsTheExtensionDeleteTakesAllAndOnlyFilesAreShared() throws IOException {
        write(deFile("a.txt"), "a");
        write(deFile("readme"), "r");
        write(deFile("box/inner.txt"), "inner");
        startOnExtractedTab();

        // Each row holds the old name, the typed name and the expected result: a file keeps its
        // extension, while a file without one and a folder take the typed name as is.
        String[][] renames = {{"a.txt", "b", "b.txt"}, {"readme", "notes", "notes"}, {"box", "crate", "crate"}};
        for (String[] rename : renames) {
            entryMenu(rename[0], R.id.tv_rename);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(rename[1]);
            clickInDialog(R.id.tv_confirm);
            assertTrue(deFile(rename[2]).exists());
            assertFalse(deFile(rename[0]).exists());
        }
        // The rename moves the file with its content intact.
        assertEquals("a", read(deFile("b.txt")));
        assertEquals(List.of("b.txt", "crate", "notes"), names(list).stream().sorted().toList());

        entryMenu("b.txt", R.id.tv_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/b.txt"));
        entryMenu("crate", R.id.tv_share);
        assertEquals("文件夹不能分享", ShadowToast.getTextOfLatestToast());

        // Deleting a folder removes it together with its contents.
        entryMenu("crate", R.id.tv_delete);
        assertFalse(deFile("crate").exists());
        assertEquals(List.of("b.txt", "notes"), names(list).stream().sorted().toList());
    }

    @Test
    public void withFirstRuleTheSlotShowsAnAdThatADislikeHides() {
        // Setting firstRule in decom_data before start makes the tab load an ad into fl_ad.
        PreferenceHelper.put(app, "decom_data", "firstRule", true);
        startOnExtractedTab();
        FrameLayout slot = view(2, R.id.fl_ad);
        ViewGroup ad = (ViewGroup) slot.getChildAt(0);
        assertTrue(ad.isShown());
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());

        // The ad's second child is the dislike control, and clicking it hides the whole slot.
        ad.getChildAt(1).performClick();
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void withoutFirstRuleNoAdIsAskedFor() {
        startOnExtractedTab();
        // Without the flag, the slot stays empty.
        assertEquals(0, ((FrameLayout) view(2, R.id.fl_ad)).getChildCount());
    }
}
