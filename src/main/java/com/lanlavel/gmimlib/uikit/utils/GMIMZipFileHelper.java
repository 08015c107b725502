/*
 * Extracts every entry of a zip archive into a target directory, creating that directory and any
 * parent folders as needed and copying each file through one reused 8 KB buffer.
 */
package com.lanlavel.gmimlib.uikit.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip解压
 */
public class GMIMZipFileHelper {

    /**
     * 把zipPath解压到destDir，保留zip内的目录结构
     */
    public static void unZipFile(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. and symbolic links, so an entry such as ../x ends up
                // outside dest and aborts the whole run with IOException. The appended separator
                // stops a sibling such as destDir2 from matching the prefix.
                if (!target.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created because a file entry may come before its directory's
                // entry, or without one.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            // Closed even when an entry fails; files written before the failure stay in place.
            zipFile.close();
        }
    }
}
