/*
 * Robolectric tests for the file manager tab, which is index 0. Without storage permission, its
 * empty view opens a picker and lists the picked copy in the cache directory. The tests then
 * browse, sort, compress, extract, rename, share and delete through each row's more menu.
 * startAndPickNotes or pickNotes must run first, since it fills the list field that itemMenu uses,
 * and results are read both on disk under the cache directory and from the listed names.
 */
package com.bralerix.decompressiontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerix.decompressiontool.bean.FileInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

public class FileFragmentTest extends AppTest {
    /**
     * The file manager's ListView, assigned by pickNotes and used by itemMenu.
     */
    private ListView list;

    /** Starts the app and, from the file manager's empty view, picks a notes.txt. */
    private String startAndPickNotes() throws IOException {
        start();
        return pickNotes();
    }

    private String pickNotes() throws IOException {
        // Index 0 selects the file manager tab's empty view.
        click(0, R.id.rl_no_data);
        pick(write(new File(app.getFilesDir(), "notes.txt"), "hello"));
        list = view(0, R.id.lv_file);
        return named(list, "notes");
    }

    private File cache(String name) {
        return new File(app.getCacheDir(), name);
    }

    private void itemMenu(String name, int item) {
        clickRow(list, name, R.id.iv_more);
        clickInDialog(item);
    }

    @Test
    public void withoutPermissionTheEmptyViewOpensThePickerAndListsTheCopy() throws IOException {
        start();
        // Without permission, the empty view shows this prompt until a file is picked.
        assertEquals("点此获取存储权限,查看本地文件目录", ((TextView) view(0, R.id.tv_refresh)).getText().toString());
        String notes = pickNotes();

        assertTrue(notes.endsWith(".txt"));
        // The picked file is copied into the cache directory under the listed name, with its
        // content unchanged.
        assertEquals("hello", read(cache(notes)));
        FileInfo info = (FileInfo) list.getAdapter().getItem(names(list).indexOf(notes));
        assertEquals(R.mipmap.icon_txt, info.getFileIcon());
        // A row's detail is its modified time as yyyy-MM-dd HH:mm:ss; only the shape is checked.
        assertTrue(info.getFileDetail().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // After a pick, the tab browses the cache directory and shows its canonical path.
        assertEquals("当前路径:" + app.getCacheDir().getCanonicalPath(),
                ((TextView) view(0, R.id.tv_path)).getText().toString());
        assertFalse(view(0, R.id.rl_no_data).isShown());
    }

    @Test
    public void foldersOpenBackGoesUpAndFilesOpenThroughTheFileProvider() throws IOException {
        write(cache("folder/inner.txt"), "inside");
        startAndPickNotes();
        clickRow(list, "folder", R.id.rl_content);
        assertEquals(List.of("inner.txt"), names(list));

        clickRow(list, "inner.txt", R.id.rl_content);
        // Opening a file fires ACTION_VIEW through the app's FileProvider with read permission
        // granted, and the content URI must resolve back to the file's bytes.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.bralerix.decompressiontool.fileprovider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(open.getData())) {
            assertEquals("inside", new String(in.readAllBytes()));
        }

        // Back from the folder returns to the cache directory, which lists folder again.
        click(0, R.id.iv_back);
        assertTrue(names(list).contains("folder"));

        // back climbs to the top of the file system and stays there
        TextView path = view(0, R.id.tv_path);
        // The loop is capped at 50 presses, so a back button that never reaches / ends the loop
        // instead of hanging the test.
        for (int i = 0; i < 50 && !path.getText().toString().equals("当前路径:/"); i++) {
            click(0, R.id.iv_back);
        }
        // One more press at the root only shows a toast and leaves the path at /.
        click(0, R.id.iv_back);
        assertEquals("当前是根目录", ShadowToast.getTextOfLatestToast());
        assertEquals("当前路径:/", path.getText().toString());
    }

    @Test
    public void sortPopupOrdersByNameTimeTypeAndSize() throws IOException {
        long now = System.currentTimeMillis();
        // The timestamps are 1000 seconds apart, so by time the order is b.doc, noext, a.zip; the
        // sizes are 5, 3 and 1 bytes.
        write(cache("b.doc"), "12345").setLastModified(now - 3000_000);
        write(cache("noext"), "123").setLastModified(now - 2000_000);
        write(cache("a.zip"), "1").setLastModified(now - 1000_000);
        String notes = startAndPickNotes();
        // The note is rewritten after the pick, so it becomes the newest and largest file at 15
        // bytes.
        write(cache(notes), "longer than all");

        // Expected ascending orders: time gives oldest first; type puts noext first, then doc, txt
        // and zip; size gives 1, 3, 5 and 15 bytes; name is alphabetical.
        String[][] orders = {
                {"时间", "b.doc", "noext", "a.zip", notes},
                {"类型", "noext", "b.doc", notes, "a.zip"},
                {"大小", "a.zip", "noext", "b.doc", notes},
                {"名称", "a.zip", "b.doc", "noext", notes}};
        int[] options = {R.id.tv_time, R.id.tv_type, R.id.tv_size, R.id.tv_name};
        for (int i = 0; i < options.length; i++) {
            click(0, R.id.tv_sort);
            // While the sort popup is open, the window is dimmed to alpha 0.3; choosing an option
            // must close the popup and restore alpha to 1.
            assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0.001f);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            popup.getContentView().findViewById(options[i]).performClick();
            idle();
            assertFalse(popup.isShowing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);
            // The sort button's label becomes the chosen option, which is element 0 of each row;
            // subList(1, 5) then gives the four names.
            assertEquals(orders[i][0], ((TextView) view(0, R.id.tv_sort)).getText().toString());
            assertEquals(List.of(orders[i]).subList(1, 5), names(list));
        }
    }

    @Test
    public void compressPacksAFileOrFolderBesideItAndRefusesAZip() throws IOException {
        write(cache("folder/sub/inner.txt"), "inner");
        write(cache("done.zip"), "z");
        String notes = startAndPickNotes();
        String notesZip = notes.replace(".txt", ".zip");

        // Compressing a file writes name.zip beside it, holding one entry named after the file.
        itemMenu(notes, R.id.tv_compress);
        assertEquals("压缩成功，详见压缩包列表", ShadowToast.getTextOfLatestToast());
        // The progress dialog shown during compression must be dismissed by the time the toast
        // appears.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
                .findFirst().orElseThrow().isShowing());
        assertTrue(names(list).contains(notesZip));
        try (ZipFile zip = new ZipFile(cache(notesZip))) {
            assertEquals("hello", new String(zip.getInputStream(zip.getEntry(notes)).readAllBytes()));
        }

        itemMenu("folder", R.id.tv_compress);
        // A folder zips to folder.zip with entry paths relative to the folder, here sub/inner.txt.
        try (ZipFile zip = new ZipFile(cache("folder.zip"))) {
            assertEquals("inner", new String(zip.getInputStream(zip.getEntry("sub/inner.txt")).readAllBytes()));
        }

        // An existing .zip is refused with a toast instead of being compressed again.
        itemMenu("done.zip", R.id.tv_compress);
        assertTrue(ShadowToast.showedToast("已是压缩文件，不能压缩"));
    }

    @Test
    public void extractUnpacksZipAndRarIntoAFolderNamedBeforeTheFirstDot() throws IOException {
        // pack.v2.zip must extract to pack, the part before the first dot, not to pack.v2.
        zip(cache("pack.v2.zip"), "x.txt", "zipped");
        try (InputStream rar = getClass().getResourceAsStream("/sample.rar")) {
            Files.copy(rar, cache("sample.rar").toPath());
        }
        write(cache("folder/inner.txt"), "inner");
        startAndPickNotes();

        itemMenu("pack.v2.zip", R.id.tv_decom);
        assertEquals("zipped", read(cache("pack/x.txt")));
        assertEquals("解压成功，详见解压文件列表", ShadowToast.getTextOfLatestToast());

        itemMenu("sample.rar", R.id.tv_decom);
        // The rar's inner directories are kept, here dir/b.txt.
        assertEquals("alpha", read(cache("sample/a.txt")));
        assertEquals("beta in rar", read(cache("sample/dir/b.txt")));

        itemMenu("folder", R.id.tv_decom);
        assertEquals("非压缩文件，不能解压", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameDeleteAndShare() throws IOException {
        write(cache("folder/inner.txt"), "inner");
        String notes = startAndPickNotes();

        // Here the typed name is used whole, extension included, with nothing appended.
        itemMenu(notes, R.id.tv_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("renamed.md");
        clickInDialog(R.id.tv_confirm);
        assertEquals("hello", read(cache("renamed.md")));
        assertTrue(names(list).contains("renamed.md"));
        assertFalse(names(list).contains(notes));

        itemMenu("renamed.md", R.id.tv_share);
        // Share wraps the send intent in ACTION_CHOOSER; the stream URI uses the app's
        // FileProvider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralerix.decompressiontool.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/renamed.md"));

        // A folder cannot be shared and only produces a toast.
        itemMenu("folder", R.id.tv_share);
        assertEquals("文件夹不能分享", ShadowToast.getTextOfLatestToast());

        // Deleting a folder removes it together with its contents, leaving renamed.md as the only
        // row.
        itemMenu("folder", R.id.tv_delete);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cache("folder").exists());
        assertEquals(Collections.singletonList("renamed.md"), names(list));
    }
}
