package com.bralerix.decompressiontool.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packing, unpacking and file actions shared by the three screens. Both zipFile and unzip open
 * their files on the caller's thread, do the work on a worker thread, and report to the handler:
 * what 0 with the percent done as an Integer in obj, then 1 when done or 99 when it failed.
 */
public class ZipUtil {

    /**
     * Packs src into destZip. A file is stored under its name; a folder's entries are named from
     * inside the folder, so that unpacking into a folder of the same name gives the tree back.
     */
    public static void zipFile(String src, String destZip, Handler handler) {
        File source = new File(src);
        ZipOutputStream opened;
        try {
            // created here, so that the zip can be listed as soon as this returns
            opened = new ZipOutputStream(new FileOutputStream(destZip));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(99);
            return;
        }
        work(handler, () -> {
            try (ZipOutputStream out = opened) {
                Progress progress = new Progress(handler, sizeOf(source));
                if (source.isDirectory()) {
                    addChildren(out, source, "", progress);
                } else {
                    addFile(out, source, source.getName(), progress);
                }
            }
        });
    }

    /**
     * Extracts a zip, or a rar (told by its content, which begins with "Rar!", whatever its name),
     * into outDir, creating it.
     *
     * @return 1 when the archive opened and its extraction has started, 0 when it could not be read
     */
    public static int unzip(String archive, String outDir, Handler handler) {
        File out = new File(outDir);
        out.mkdirs();
        Closeable opened;
        try {
            opened = isRar(archive) ? new Archive(new File(archive)) : new ZipFile(archive);
        } catch (IOException | RarException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(99);
            return 0;
        }
        work(handler, () -> {
            try (Closeable in = opened) {
                if (in instanceof Archive) {
                    unrar((Archive) in, out, handler);
                } else {
                    unzipZip((ZipFile) in, out, handler);
                }
            }
        });
        return 1;
    }

    public static void renameFile(String oldPath, String newPath) {
        new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Deletes a file, or a folder with all it holds.
     *
     * @return true when it is gone
     */
    public static boolean deleteLocal(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteLocal(child);
            }
        }
        file.delete();
        return !file.exists();
    }

    /**
     * Offers the file to other apps through a chooser, as a content Uri of the app's FileProvider
     * that they may read.
     */
    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.bralerix.decompressiontool.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    private static void addChildren(ZipOutputStream out, File dir, String prefix, Progress progress) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("cannot list " + dir);
        }
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addChildren(out, child, name + "/", progress);
            } else {
                addFile(out, child, name, progress);
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name, Progress progress) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            progress.add(copy(in, out));
        }
        out.closeEntry();
    }

    /**
     * Runs job on a worker thread named ZipUtil, then sends 1 when it is done or 99 when it failed.
     */
    private static void work(Handler handler, Job job) {
        new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(99);
                return;
            }
            handler.sendEmptyMessage(1);
        }, "ZipUtil").start();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void unzipZip(ZipFile zip, File out, Handler handler) throws IOException {
        Progress progress = new Progress(handler, zip.size());
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            File target = new File(out, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
            } else {
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new FileOutputStream(target)) {
                    copy(in, os);
                }
            }
            progress.add(1);
        }
    }

    private static void unrar(Archive rar, File out, Handler handler) throws IOException, RarException {
        List<FileHeader> headers = rar.getFileHeaders();
        Progress progress = new Progress(handler, headers.size());
        for (FileHeader header : headers) {
            // rar stores Windows separators
            File target = new File(out, header.getFileName().replace('\\', '/'));
            if (header.isDirectory()) {
                target.mkdirs();
            } else {
                target.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(target)) {
                    rar.extractFile(header, os);
                }
            }
            progress.add(1);
        }
    }

    private static boolean isRar(String archive) throws IOException {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(archive)) {
            return in.read(head) == head.length && "Rar!".equals(new String(head, StandardCharsets.ISO_8859_1));
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Sends the percent of total done so far, as what 0, each time some is added.
     */
    private static class Progress {
        private final Handler handler;
        private final long total;
        private long done;

        Progress(Handler handler, long total) {
            this.handler = handler;
            this.total = total;
        }

        void add(long amount) {
            done += amount;
            int percent = total > 0 ? (int) (done * 100 / total) : 100;
            handler.sendMessage(handler.obtainMessage(0, percent));
        }
    }
}
