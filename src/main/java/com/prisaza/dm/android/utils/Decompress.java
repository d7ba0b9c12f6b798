package com.prisaza.dm.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {

    public static final String TAG = "sdk::decompress";
    public static final String FILE_ASSETS_PREFIX = "assets://";
    public final String zipFile;
    public String location;
    public final Context context;

    public Decompress(Context context, String zipFile, String location) {
        this.context = context;
        this.zipFile = zipFile;
        this.location = location;

        // Guarantees a trailing separator so entry names can be appended directly.
        if(!this.location.endsWith(File.separator)) {
            this.location += File.separator;
        }

        checkDir("");
    }

    private void checkDir(String s) {
        File file = new File(location + s);
        if(!file.isDirectory()) {
            file.mkdirs();
        }
    }

    public boolean unzip() {
        Log.v(TAG, "Start unzip " + zipFile + " into " + location);
        long startTime = System.currentTimeMillis();

        ZipInputStream zin = null;
        boolean result = true;
        try {
            InputStream fin;
            // The asset prefix only applies when a context is present; otherwise the string is
            // opened as a plain file path.
            if (zipFile.startsWith(FILE_ASSETS_PREFIX) && context != null) {
                String assetsFilePath = zipFile.substring(FILE_ASSETS_PREFIX.length());
                fin = context.getAssets().open(assetsFilePath);
            } else {
                fin = new FileInputStream(zipFile);
            }
            BufferedInputStream in = new BufferedInputStream(fin);
            zin = new ZipInputStream(in);
            // The canonical path with a trailing separator prevents a sibling like "dir2" from
            // matching the prefix "dir".
            String targetDir = new File(location).getCanonicalPath();
            if (!targetDir.endsWith(File.separator)) {
                targetDir += File.separator;
            }
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    // Directory entries are created without the containment check that file
                    // entries get.
                    checkDir(ze.getName());
                } else {
                    long entryStartTime = System.currentTimeMillis();
                    File f = new File(location + ze.getName());
                    // skip entries that would be written outside the target directory
                    if (!f.getCanonicalPath().startsWith(targetDir)) {
                        zin.closeEntry();
                        continue;
                    }
                    storageFile(zin, f);
                    Log.v(TAG, ze.getName() + " "
                            + f.length() + "bytes" +
                            String.format(Locale.ENGLISH, " %.3fms ",
                            (System.currentTimeMillis() - entryStartTime) / 1000.0)
                    );
                    zin.closeEntry();
                }
            }
            zin.close();
        } catch(Exception e) {
            // a failure before or while reading the entries leaves the package incomplete
            result = false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    result = false;
                }
            }
        }
        long endTime = System.currentTimeMillis();
        Log.v(TAG, "Time unzip " + zipFile +
                String.format(Locale.ENGLISH, " in %.3f sec ", (endTime - startTime) / 1000.0)
        );
        return result;
    }

    /**
     * Overwrites an existing file. It does not close zin, so the caller can move on to the next
     * entry.
     */
    private void storageFile(InputStream zin, File file) throws IOException {
        FileOutputStream out = null;
        try {
            int bufferSize = 4096;
            // getParent is non-null here because the file is always built under location.
            File dir = new File(file.getParent());
            if(!dir.exists()){
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[bufferSize];
            int read = 0;
            while ((read = zin.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Decompress FileNotFoundException");
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Decompress IndexOutOfBoundsException");
            e.printStackTrace();
        } finally {
            try {
                if(out!=null){
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Decompress" + e.getMessage());
            }
        }
    }
}
