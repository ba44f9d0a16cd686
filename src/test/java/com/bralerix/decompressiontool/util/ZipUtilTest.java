/*
 * Tests ZipUtil directly on files in a temporary folder: a folder tree must survive zip then unzip
 * byte for byte, a rar must be recognised by its content, and damaged input must report failure. A
 * main-looper Handler records each delivered message's what in messages and each sending thread in
 * senders. AppTest.idle drains the looper before the checks.
 */
package com.bralerix.decompressiontool.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralerix.decompressiontool.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds the what codes in delivery order: 0 comes first, 1 marks a finished run, and 99 marks
     * a failure.
     */
    private final List<Integer> messages = new ArrayList<>();
    /** The threads that sent the messages: the work must leave the caller's thread free. */
    private final List<Thread> senders = Collections.synchronizedList(new ArrayList<>());
    /**
     * Overriding sendMessageAtTime catches sendMessage and its delayed and empty variants, all of
     * which end here, so the sender's thread is recorded before delivery.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what)) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            senders.add(Thread.currentThread());
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    };

    @Test
    public void aFolderTreeSurvivesZipThenUnzipByteForByte() throws Exception {
        File tree = temp.newFolder("tree");
        // 70000 bytes of a repeating pattern from i * 31, so a byte-for-byte compare catches any
        // lost or shifted chunk.
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        new File(tree, "sub/deeper").mkdirs();
        // An empty folder checks that directories without files survive the round trip.
        new File(tree, "empty").mkdirs();
        Files.write(new File(tree, "sub/deeper/data.bin").toPath(), bytes);
        Files.write(new File(tree, "top.txt").toPath(), "top".getBytes());

        File zip = new File(temp.getRoot(), "tree.zip");
        ZipUtil.zipFile(tree.getPath(), zip.getPath(), handler);
        AppTest.idle();
        File out = new File(temp.getRoot(), "out");
        // unzip returns 1 on success.
        assertEquals(1, ZipUtil.unzip(zip.getPath(), out.getPath(), handler));
        AppTest.idle();
        // Neither call may send from the test's own thread, which shows the work runs on another
        // thread.
        assertFalse(senders.contains(Thread.currentThread()));

        assertArrayEquals(bytes, Files.readAllBytes(new File(out, "sub/deeper/data.bin").toPath()));
        assertEquals("top", new String(Files.readAllBytes(new File(out, "top.txt").toPath())));
        assertTrue(new File(out, "empty").isDirectory());
        // each run reports progress and ends with done
        assertEquals(Integer.valueOf(0), messages.get(0));
        // The two runs, zip and unzip, each produce one done message.
        assertEquals(2, messages.stream().filter(what -> what == 1).count());
        assertEquals(Integer.valueOf(1), messages.get(messages.size() - 1));

        // a rar is told by its content, also under a zip's name
        File rar = new File(temp.getRoot(), "renamed.zip");
        try (InputStream in = getClass().getResourceAsStream("/sample.rar")) {
            Files.copy(in, rar.toPath());
        }
        assertEquals(1, ZipUtil.unzip(rar.getPath(), out.getPath(), handler));
        AppTest.idle();
        assertEquals("beta in rar", new String(Files.readAllBytes(new File(out, "dir/b.txt").toPath())));
    }

    @Test
    public void aDamagedZipOrRarIsReportedAsFailed() throws Exception {
        for (String name : new String[]{"broken.zip", "broken.rar"}) {
            File broken = temp.newFile(name);
            // The same junk is written under both extensions; each must return something other
            // than 1 and send only a 99 message.
            Files.write(broken.toPath(), "this is no archive".getBytes());
            messages.clear();
            int result = ZipUtil.unzip(broken.getPath(), new File(temp.getRoot(), "out").getPath(), handler);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(1, result);
            assertEquals(List.of(99), messages);
        }
    }
}
