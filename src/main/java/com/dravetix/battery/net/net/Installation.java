/*
 * Gives a per-installation identifier. On first use, a random UUID prefixed with "installation/"
 * is written to a file in the app's files directory. The file is then read back and cached in a
 * static field. Later calls, including calls after a restart, return the same value while the file
 * exists.
 */
package com.dravetix.battery.net.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String sID = null;
    private static final String UNKNOWNDEVICE="unknowndevice";
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized so that concurrent first calls cannot both create the file. On any exception or
     * an empty file the result is "unknowndevice". That fallback is cached too and is not retried
     * until the process restarts.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
                if(TextUtils.isEmpty(sID))
                    sID=UNKNOWNDEVICE;
            } catch (Exception e) {
                sID=UNKNOWNDEVICE;
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file in one buffer sized from its length.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id ="installation/"+ UUID.randomUUID().toString();
        out.write((id).getBytes());
        out.close();
    }
}
