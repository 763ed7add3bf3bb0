/*
 * Unpacks a zip file onto disk with java.util.zip.ZipFile, one entry at a time, reporting the
 * outcome as a boolean and logging any IOException through LogUtils instead of throwing it.
 */
package com.telmelix.android.user.misc.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    private static final String LOG_CLASS = ZipUtil.class.getSimpleName();

    private ZipUtil() {
    }

    /**
     * Extracts every entry of the zip into targetDir, keeping the entries' folders and replacing
     * files of the same name.
     *
     * @return false when the zip cannot be read or an entry cannot be written.
     */
    public static boolean unpackZip(File zip, File targetDir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            // One buffer serves every entry; each copy writes only the count that read returned.
            byte[] buffer = new byte[8 * 1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x.txt" lands
                // outside targetDir and throws, ending extraction with false; entries written
                // before it stay on disk.
                String targetPath = targetDir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // The separator stops a sibling folder passing the prefix test: with targetDir
                // /data/app, /data/app2/x starts with "/data/app" but not with "/data/app/".
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Made here too, since a file entry may come before, or without, an entry for its
                // folder.
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.ex(LOG_CLASS, "unpackZip", e);
            return false;
        }
    }
}
