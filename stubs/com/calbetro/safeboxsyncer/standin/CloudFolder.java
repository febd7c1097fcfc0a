/*
 * Stands in for the companion "syncer" app (package com.calbetro.safeboxsyncer), another program
 * that the password safe talks to and that cannot be had. The real syncer moves files to and from
 * cloud services; this stand-in does the same work against a folder on this machine that stands
 * for the cloud. This class is that folder and the file work shared by the stand-in's provider,
 * activity and services.
 *
 * Layout of the cloud folder (the system property "safeboxsyncer.cloud", or
 * <cache dir>/safeboxsyncer-cloud):
 *   <service folder>/...   one folder per cloud service (dropbox, ftp, googledrive, yandexdisk,
 *                          boxcom); a service is connected when its folder exists. Paths the app
 *                          names ("/DB/safeboxpro.db", "/DB/Files/<uuid>") are relative to it.
 *   iconpacks/             IconPacks.json and the <alias>.sbip files that IGetFileService
 *                          delivers; a download URL is served by its last path segment.
 */
package com.calbetro.safeboxsyncer.standin;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudFolder {
    /** System property naming the folder that stands for the cloud. */
    public static final String ROOT_PROPERTY = "safeboxsyncer.cloud";
    private static final String ICONPACKS_DIR = "iconpacks";

    /** One cloud service of the syncer: id, folder name, title, icon colour and its activity. */
    static final class Service {
        final int id;
        final String name;
        final String title;
        final int color;
        final Class<? extends SyncerActivity> activity;

        Service(int id, String name, String title, int color, Class<? extends SyncerActivity> activity) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.color = color;
            this.activity = activity;
        }
    }

    /** The services, under the ids the app knows (CloudExchangeServiceTool.SYNCSERVID_*). */
    static final Service[] SERVICES = {
        new Service(1, "dropbox", "Dropbox (local folder)", 0xff0061fe, SyncerActivity.Dropbox.class),
        new Service(2, "ftp", "FTP (local folder)", 0xff607d8b, SyncerActivity.Ftp.class),
        new Service(3, "googledrive", "Google Drive (local folder)", 0xff34a853, SyncerActivity.GoogleDrive.class),
        new Service(4, "yandexdisk", "Yandex.Disk (local folder)", 0xffffcc00, SyncerActivity.YandexDisk.class),
        new Service(5, "boxcom", "Box.com (local folder)", 0xff0075c9, SyncerActivity.BoxCom.class),
    };

    /** Receives the progress of one copy. */
    interface Progress {
        void onProgress(long done, long total);
    }

    /** Receives the progress of an exchange, one report before and one after each item. */
    interface ExchangeProgress {
        void onProgress(String operation, String item, long itemPosition, long itemSize, long overallPosition, long overallSize);
    }

    private CloudFolder() {
    }

    public static File getRoot(Context context) {
        String dir = System.getProperty(ROOT_PROPERTY);
        return dir != null ? new File(dir) : new File(context.getCacheDir(), "safeboxsyncer-cloud");
    }

    /** The folder of a service, or null for an id the syncer does not have. */
    public static File getServiceDir(Context context, int serviceId) {
        Service service = findService(serviceId);
        return service != null ? new File(getRoot(context), service.name) : null;
    }

    public static File getIconPacksDir(Context context) {
        return new File(getRoot(context), ICONPACKS_DIR);
    }

    static Service findService(int serviceId) {
        for (Service service : SERVICES) {
            if (service.id == serviceId) {
                return service;
            }
        }
        return null;
    }

    static Service findService(Class<?> activity) {
        for (Service service : SERVICES) {
            if (service.activity == activity) {
                return service;
            }
        }
        return null;
    }

    /**
     * Every file (not folder) below dir, as paths relative to the service folder that start with
     * "/", sorted. A missing dir gives an empty list.
     */
    static ArrayList<String> list(File serviceDir, String dir) {
        ArrayList<String> result = new ArrayList<String>();
        addFiles(serviceDir, new File(serviceDir, dir != null ? dir : ""), result);
        Collections.sort(result);
        return result;
    }

    private static void addFiles(File serviceDir, File dir, List<String> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(serviceDir, child, result);
            } else {
                result.add(child.getAbsolutePath().substring(serviceDir.getAbsolutePath().length()).replace(File.separatorChar, '/'));
            }
        }
    }

    /**
     * Carries out one exchange in the app's formats: delete holds paths in the service folder
     * (files or folders, removed with their contents); upload holds "localBase;path" entries,
     * copied from localBase + path to the same path in the service folder; download holds
     * "localBase;path" entries, copied from the service folder to localBase + path. Deletes run
     * first, then uploads, then downloads. Any list may be null.
     */
    static void exchange(File serviceDir, List<String> delete, List<String> upload, List<String> download, ExchangeProgress progress) throws IOException {
        long overallSize = count(delete) + count(upload) + count(download);
        long position = 0;
        if (delete != null) {
            for (String path : delete) {
                report(progress, "delete", path, 0, 0, position, overallSize);
                deleteRecursively(new File(serviceDir, path));
                report(progress, "delete", path, 0, 0, ++position, overallSize);
            }
        }
        if (upload != null) {
            for (String entry : upload) {
                String path = pathOf(entry);
                File source = new File(baseOf(entry), path);
                report(progress, "upload", path, 0, source.length(), position, overallSize);
                copy(source, new File(serviceDir, path), null);
                report(progress, "upload", path, source.length(), source.length(), ++position, overallSize);
            }
        }
        if (download != null) {
            for (String entry : download) {
                String path = pathOf(entry);
                File source = new File(serviceDir, path);
                report(progress, "download", path, 0, source.length(), position, overallSize);
                copy(source, new File(baseOf(entry), path), null);
                report(progress, "download", path, source.length(), source.length(), ++position, overallSize);
            }
        }
    }

    private static int count(List<String> list) {
        return list != null ? list.size() : 0;
    }

    private static void report(ExchangeProgress progress, String operation, String item, long itemPosition, long itemSize, long overallPosition, long overallSize) {
        if (progress != null) {
            progress.onProgress(operation, item, itemPosition, itemSize, overallPosition, overallSize);
        }
    }

    private static String baseOf(String entry) {
        int split = entry.indexOf(';');
        if (split < 0) {
            throw new IllegalArgumentException("Not a \"localBase;path\" entry: " + entry);
        }
        return entry.substring(0, split);
    }

    private static String pathOf(String entry) {
        return entry.substring(baseOf(entry).length() + 1);
    }

    /** Copies a file, making the target's folders; progress may be null. */
    static void copy(File source, File target, Progress progress) throws IOException {
        if (!source.isFile()) {
            throw new FileNotFoundException(source.toString());
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        long total = source.length();
        long done = 0;
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    static void deleteRecursively(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }
}
