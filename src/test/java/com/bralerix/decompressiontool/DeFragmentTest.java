/*
 * Robolectric tests for the archives tab, which is index 1 of the three screens. They grant or
 * refuse storage access, pick an archive into the cache directory, and then drive each row's more
 * menu to show details, extract, rename, share and delete; they also cover the multi-select bar.
 * startAndPickPhotos seeds access, starts the app, opens the tab and picks. pickPhotos fills the
 * list field that archiveMenu and checked read, so a pick must come before either.
 */
package com.bralerix.decompressiontool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.decompressiontool.util.PreferenceHelper;
import com.bralerix.decompressiontool.util.SizeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DeFragmentTest extends AppTest {
    /**
     * Exact prompt the archives tab's tv_refresh must show once both access steps succeed; it is
     * compared character for character.
     */
    private static final String PROMPT = "Android系统版本在11以上，压缩包须手动获取，点击选择想要解压的压缩包";
    /**
     * The archives tab's ListView, assigned by pickPhotos; archiveMenu and checked read it, so
     * they only work after a pick.
     */
    private ListView list;

    /**
     * Archives listed on this tab live in the cache directory, so this resolves a listed name to
     * its file on disk.
     */
    private File cache(String name) {
        return new File(app.getCacheDir(), name);
    }

    private void openArchivesTab() {
        // The click is followed by idle() so the tab's queued work runs before any of its views
        // are read.
        activity.findViewById(R.id.tab_de).performClick();
        idle();
    }

    /** Picks photos.zip from the archives tab's empty view, once it offers the picker. */
    private String pickPhotos() throws IOException {
        // rl_no_data only opens the picker when access is already in place; the first test covers
        // the path where it asks for access instead.
        click(1, R.id.rl_no_data);
        pick(zip(new File(app.getFilesDir(), "photos.zip"), "x.txt", "zipped"));
        list = view(1, R.id.lv_de);
        // The row name is looked up by its photos part rather than assumed; the tests only rely on
        // it keeping its .zip extension.
        return named(list, "photos");
    }

    /** Starts the app with access granted on an earlier run, and picks photos.zip. */
    private String startAndPickPhotos() throws IOException {
        // Both the runtime permission and the GRANTED flag in decom_data are set before start, so
        // rl_no_data goes straight to the picker without access dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceHelper.put(app, "decom_data", "GRANTED", true);
        start();
        openArchivesTab();
        return pickPhotos();
    }

    private void archiveMenu(String name, int item) {
        clickRow(list, name, R.id.iv_more);
        clickInDialog(item);
    }

    private void allFilesAccess(int mode) {
        // Sets the all-files-access app op for this app's uid and package in the shadow
        // AppOpsManager: MODE_ERRORED makes the tab ask, and MODE_ALLOWED lets the settings round
        // trip succeed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private boolean checked(int position) {
        // getView builds a fresh row for the position, so the box reflects the adapter's current
        // selection even for a row not on screen.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.cb_select)).isChecked();
    }

    @Test
    public void accessIsAskedThenPickedArchivesAreListedWithDetails() throws IOException {
        // old.rar must be listed as an archive already in the cache, while readme.txt must be left
        // out, as asserted after the pick.
        write(cache("old.rar"), "left by an earlier pick");
        write(cache("readme.txt"), "picked, but no archive");
        // Access starts refused, so the empty view must first ask for WRITE_EXTERNAL_STORAGE and
        // then for all-files access.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        start();
        openArchivesTab();
        click(1, R.id.rl_no_data);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made in the shadow and the result is handed to the activity directly,
        // standing in for the system dialog's answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // Confirming the next dialog must launch the all-files-access settings screen for a
        // result.
        clickInDialog(R.id.tv_confirm);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        // The op is allowed before the result is delivered, so the activity's check on return sees
        // access granted.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(PROMPT, ((TextView) view(1, R.id.tv_refresh)).getText().toString());
        // Success is stored under GRANTED in decom_data, which startAndPickPhotos seeds to skip
        // this whole flow.
        assertTrue(PreferenceHelper.get(app, "decom_data", "GRANTED", false));

        String photos = pickPhotos();
        // The names are sorted so the check does not depend on list order: old.rar and the picked
        // copy are listed, and readme.txt is not.
        assertEquals(List.of("old.rar", photos), names(list).stream().sorted().toList());

        archiveMenu(photos, R.id.tv_detail);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("名称：" + photos, ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("路径：" + cache(photos).getPath(), ((TextView) detail.findViewById(R.id.tv_path)).getText().toString());
        // The time line shows the file's date as yyyy-MM-dd HH:mm:ss; only its shape is checked,
        // since the value varies.
        assertTrue(((TextView) detail.findViewById(R.id.tv_time)).getText().toString()
                .matches("时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The size is compared through SizeUtil.getSize, so the test follows whatever units that
        // formatter picks.
        assertEquals("大小：" + SizeUtil.getSize(cache(photos).length()),
                ((TextView) detail.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void extractShowsTheRewardAdThenUnpacksIntoDeFile() throws IOException {
        // This is not a real archive, so extracting it must end with the damaged-archive toast
        // asserted below.
        write(cache("broken.zip"), "no archive");
        String photos = startAndPickPhotos();

        archiveMenu(photos, R.id.tv_decom);
        clickInDialog(R.id.tv_look);
        // The output folder is deFile under external files, named by the part before the archive's
        // first dot; for example, photos.zip gives deFile/photos.
        File out = new File(app.getExternalFilesDir(null), "deFile/" + photos.split("\\.")[0]);
        assertEquals("zipped", read(new File(out, "x.txt")));
        assertTrue(ShadowToast.showedToast("解压成功，详见解压文件列表"));
        // The extracted tab (index 2) must already list the new folder, so a finished extraction
        // has to reach that tab.
        assertTrue(names(view(2, R.id.lv_un)).contains(out.getName()));

        archiveMenu("broken.zip", R.id.tv_decom);
        clickInDialog(R.id.tv_look);
        assertTrue(ShadowToast.showedToast("解压失败，压缩包破损不可用"));
    }

    @Test
    public void renameShareAndDeleteRebuildTheList() throws IOException {
        String photos = startAndPickPhotos();

        archiveMenu(photos, R.id.tv_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("holiday");
        clickInDialog(R.id.tv_confirm);
        // The typed name gets .zip appended, and the old file no longer exists in the cache.
        assertEquals(List.of("holiday.zip"), names(list));
        assertFalse(cache(photos).exists());
        // a name with brackets is cut off its path as plain text
        for (String[] rename : new String[][]{{"holiday.zip", "trip (2)"}, {"trip (2).zip", "holiday"}}) {
            archiveMenu(rename[0], R.id.tv_rename);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(rename[1]);
            clickInDialog(R.id.tv_confirm);
            assertEquals(List.of(rename[1] + ".zip"), names(list));
        }

        archiveMenu("holiday.zip", R.id.tv_share);
        // Share starts a chooser whose EXTRA_INTENT carries the send intent with the file as
        // EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.getPath().endsWith("/holiday.zip"));

        archiveMenu("holiday.zip", R.id.tv_delete);
        assertFalse(cache("holiday.zip").exists());
        assertEquals(List.of(), names(list));
        // Once the last archive is deleted, the empty view is shown again.
        assertTrue(view(1, R.id.rl_no_data).isShown());
    }

    @Test
    public void aZipMadeInTheFileManagerIsListedInTheArchivesTab() throws IOException {
        startAndPickPhotos();
        activity.findViewById(R.id.tab_file).performClick();
        // Index 0 is the file manager tab, where the note is picked and compressed.
        click(0, R.id.rl_no_data);
        pick(write(new File(app.getFilesDir(), "notes.txt"), "hello"));
        ListView files = view(0, R.id.lv_file);
        String notes = named(files, "notes");
        clickRow(files, notes, R.id.iv_more);
        // Compress writes notes.zip beside notes.txt, and the archives tab must list it when
        // opened.
        clickInDialog(R.id.tv_compress);

        openArchivesTab();
        assertTrue(names(list).contains(notes.replace(".txt", ".zip")));
    }

    @Test
    public void multiSelectExtractsAndDeletesTheCheckedArchives() throws IOException {
        // A second archive already sits in the cache, so the list has two rows to select.
        zip(cache("second.zip"), "y.txt", "second");
        String photos = startAndPickPhotos();
        // tv_all in a row's menu turns on multi-select: the select bar, its line and each row's
        // checkbox must appear.
        archiveMenu(photos, R.id.tv_all);
        assertTrue(view(1, R.id.rl_all_select).isShown());
        assertTrue(view(1, R.id.line).isShown());
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select).getVisibility());

        // With nothing checked, both batch actions must refuse with the same toast.
        for (int item : new int[]{R.id.tv_decom, R.id.tv_delete}) {
            click(1, R.id.tv_selected);
            clickInDialog(item);
            assertEquals("请先选择批处理文件", ShadowToast.getTextOfLatestToast());
        }

        // An item click toggles that row only; clicking it again clears it.
        list.performItemClick(null, 1, 1);
        assertTrue(checked(1));
        assertFalse(checked(0));
        list.performItemClick(null, 1, 1);
        assertFalse(checked(1));

        // iv_all_select toggles every row; the third press leaves both checked for the batch
        // actions.
        click(1, R.id.iv_all_select);
        assertTrue(checked(0) && checked(1));
        click(1, R.id.iv_all_select);
        assertFalse(checked(0) || checked(1));
        click(1, R.id.iv_all_select);

        click(1, R.id.tv_selected);
        // Each checked archive unpacks into its own folder under deFile, named by the part before
        // its first dot.
        clickInDialog(R.id.tv_decom);
        File deFile = new File(app.getExternalFilesDir(null), "deFile");
        assertEquals("zipped", read(new File(deFile, photos.split("\\.")[0] + "/x.txt")));
        assertEquals("second", read(new File(deFile, "second/y.txt")));

        click(1, R.id.tv_selected);
        clickInDialog(R.id.tv_delete);
        // Batch delete asks for a confirm in a second dialog before removing the files.
        clickInDialog(R.id.tv_confirm);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(cache(photos).exists() || cache("second.zip").exists());

        // iv_cancel leaves multi-select, hiding the bar and its line.
        click(1, R.id.iv_cancel);
        assertFalse(view(1, R.id.rl_all_select).isShown());
        assertFalse(view(1, R.id.line).isShown());
    }
}
