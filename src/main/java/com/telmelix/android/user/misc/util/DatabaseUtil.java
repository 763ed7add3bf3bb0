/*
 * Copies every file named by the context's database list into a folder called the app name plus
 * "_database" at the external storage root. Each file is copied byte for byte in 1 KB chunks. When
 * no database is listed, it shows a short toast instead.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.telmelix.android.user.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This utility class copies the app's database files to external storage.
 */
public class DatabaseUtil {
    public static void copyDatabaseFolder(Context context) {
        String[] databaseList = context.databaseList();

        // A null or empty database list skips copying and shows the toast.
        if (databaseList != null && databaseList.length >= 1) {
            String directoryName = context.getResources().getString(R.string.app_name) + "_database";

            // For an app named "Shop", the folder is "Shop_database" under the external storage
            // root.
            File destination = new File(Environment.getExternalStorageDirectory() + "/" + directoryName);
            if (!destination.exists()) {
                destination.mkdirs();
            }

            for (String file : databaseList) {
                File source = context.getDatabasePath(file);
                // Listed names with no file on disk are skipped.
                if (source.exists()) {

                    // FileOutputStream without append truncates any earlier copy with the same
                    // name.
                    File destinationFile = new File(destination, file);
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = new FileInputStream(source);
                        out = new FileOutputStream(destinationFile);

                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];

                        int read;
                        // read returns -1 at end of stream, so the loop stops there, writing only
                        // the bytes read each time.
                        while ((read = in.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        in.close();
                        out.flush();
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (in != null) in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (out != null) out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else {
            Toast.makeText(context, "No File Founds in Database", Toast.LENGTH_SHORT).show();
        }
    }
}
