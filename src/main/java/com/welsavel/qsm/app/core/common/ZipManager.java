/*
 * Extracts every file entry of a zip archive under a target folder, rebuilding each entry's folder
 * path on disk. releaseZipToFile walks the entries, refuses any entry whose path has a '..'
 * segment, and hands each file name to resolveEntryFile. That method creates the parent folders
 * before the bytes are copied.
 */
package com.welsavel.qsm.app.core.common;

import java.io.BufferedInputStream;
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
 * 用于zip解压
 */

public class ZipManager {

    /**
     * Treats both '\\' and '/' as separators and creates each missing parent folder, without
     * checking the mkdirs result. It returns the file for the last segment; for example, outputDir
     * "out" and entry "a\\b/c.txt" give out/a/b/c.txt after out/a/b is created.
     */
    private static File resolveEntryFile(String outputDir, String entryName) {
        String unixEntryName = entryName.replaceAll("\\\\", "/");
        String[] splits = unixEntryName.split("/");
        File outFile = new File(outputDir);
        if (splits.length > 1) {
            for (int i = 0; i < splits.length - 1; i++) {
                outFile = new File(outFile, splits[i]);
            }
        }
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        outFile = new File(outFile, splits[splits.length - 1]);
        return outFile;
    }

    /**
     * 解压到指定文件夹
     * 
     * @param zipPath
     *            文件zip文件
     * @param descDir
     *            文件解压后存放目录
     */
    public static void releaseZipToFile(String zipPath, String descDir) throws IOException {
        File file = null;
        InputStream is = null;
        OutputStream os = null;
        int BUFFER_SIZE = 10 * 1024;
        ZipFile zipFile = new ZipFile(zipPath);
        LogUtil.i(zipFile.getName());
        Enumeration<?> entries = zipFile.entries();
        byte buf[] = new byte[BUFFER_SIZE];
        while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            // 目录跳过
            if (entry.isDirectory()) {
            } else {
                // 文件
                for (String segment : zipEntryName.replace('\\', '/').split("/")) {
                    // A '..' segment ends the whole extraction with an IOException after the
                    // archive is closed. Files already written by earlier entries stay on disk.
                    if ("..".equals(segment)) {
                        zipFile.close();
                        throw new IOException("Invalid zip entry: " + zipEntryName);
                    }
                }
                // Directory entries were skipped above, so folders appear only as parents of
                // files, and an empty directory in the archive is not created.
                file = resolveEntryFile(descDir, zipEntryName);
                // FileOutputStream truncates an existing file, so extracting again overwrites the
                // earlier output.
                os = new BufferedOutputStream(new FileOutputStream(file));
                is = new BufferedInputStream(zipFile.getInputStream(entry));
                int readLen = 0;
                // Copies in chunks of up to 10 KiB through the one buf that all entries share.
                while ((readLen = is.read(buf, 0, BUFFER_SIZE)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
                LogUtil.i("Extracted: " + entry.getName());
            }
        }
        zipFile.close();
    }

}
