/*
 * Downloads remote images into the app's internal files directory and keeps a table from each URL
 * to its local file name, while preferring copies bundled in the assets "cache/" folder. Callers
 * queue URLs through cacheURL, which adds them to a shared list (urgent ones at the front) and
 * wakes one background thread. That thread dequeues each URL, downloads it over HTTP, writes the
 * bytes, records the file name, notifies registered delegates and persists the table with Java
 * serialization. Lookup methods return the local copy, or queue a download and return null, or
 * download on the calling thread when waitForFile is set. All state is static, and initialize must
 * run before the tables are touched.
 */
package com.talnora.android.followme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

public class ImageCaching {
    /**
     * imageCached receives the URL after its file is written and recorded, on whichever thread ran
     * the download: the background thread for queued URLs, or the caller's thread for waitForFile
     * lookups.
     */
    public interface Delegate {
        void imageCached(String url);
    }

    /**
     * URL to file name relative to downloadsPath; stays null until initialize loads it from
     * persistentCacheFile, and is saved back after each successful download and in deleteImage.
     */
    private static Hashtable<String, String> downloadedUrls;
    /**
     * Pending downloads in FIFO order, with urgent URLs inserted at index 0; the list object is
     * also the monitor for wait/notify between cacheURL and the background thread.
     */
    private static ArrayList<String> urlsToCache;
    /**
     * Callbacks waiting on a URL; a URL's list is dropped after it is notified, when its download
     * fails, or when it is cancelled while still queued.
     */
    private static Hashtable<String, ArrayList<Delegate>> downloadingDelegates;
    private static File downloadsPath;
    /**
     * Created once and never reset, so the same worker loops for the life of the process.
     */
    private static Thread backgroundThread;
    private static File persistentCacheFile;
    /**
     * Alternate names per URL; fileNameFromURL hashes and takes the extension from this name
     * instead of the URL, while downloadURL still fetches the real URL.
     */
    private static Hashtable<String, String> fileNames;

    public synchronized static void cacheURL(Context context, String url, Delegate delegate) {
        cacheURL(context, url, delegate, false);
    }

    public synchronized static void cacheHighPriorityURL(Context context, String url, Delegate delegate) {
        cacheURL(context, url, delegate, true);
    }

    /**
     * A URL already present as a bundled asset returns before queueing, so its delegate is never
     * registered or called. Otherwise the URL is queued unless it is already recorded or already
     * waiting.
     */
    private synchronized static void cacheURL(Context context, String url, Delegate delegate, boolean urgent) {
        if (url == null) return;

        initialize(context);

        try {
            String filename = fileNameFromURL(url);
            // open throws when the asset is missing; the empty catch lets control fall through to
            // queueing.
            InputStream inputStream = context.getAssets().open("cache/"+filename);
            if (inputStream != null) {
                IoUtils.closeSilently(inputStream);
                return;
            }
        } catch (Exception e) {
        }

        // make sure the url is not already downloaded or scheduled to download
        if (downloadedUrls == null || (!downloadedUrls.containsKey(url))) {
            if ((!urlsToCache.contains(url))) {
                if (urgent) {
                    // Index 0 makes dequeueURL take this URL next, ahead of everything already
                    // waiting.
                    urlsToCache.add(0, url);
                } else {
                    urlsToCache.add(url);
                }
                try {
                    // notify requires holding urlsToCache's own monitor; the class lock held by
                    // this synchronized method is a different monitor.
                    synchronized (urlsToCache) {
                        urlsToCache.notify();
                    }
                } catch (Exception e) {
                }
            }
        }

        // add the delegate
        if (delegate != null) {
            ArrayList<Delegate> theDelegates = downloadingDelegates.get(url);
            if (theDelegates == null) {
                theDelegates = new ArrayList<Delegate>();
                downloadingDelegates.put(url, theDelegates);
            }
            theDelegates.add(delegate);
        }

        // Runs after queueing so that on the first call the new thread finds the URL already
        // waiting and downloads it before it ever waits.
        fireBackgroundThread();
    }

    public synchronized static void cacheURL(Context context, String url, String filename, Delegate delegate) {
        initialize(context);
        fileNames.put(url, filename);
        cacheURL(context, url, delegate);
    }

    public synchronized static void cacheURL(Context c, String url, String filename, Delegate d, boolean urgent) {
        initialize(c);
        fileNames.put(url, filename);
        cacheURL(c,url,d,urgent);
    }

    /**
     * Only a URL still in the queue loses its delegates; one already dequeued keeps them until its
     * download ends. Needs initialize to have run, because urlsToCache is created there.
     */
    public synchronized static void cancelCache(String url) {
        if (urlsToCache.remove(url)) {
            removeDelegatesOfURL(url);
        }
    }

    /**
     * Fire up the background thread (if not active)
     */
    synchronized static void fireBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Drains the queue, then sleeps until cacheURL notifies; the outer loop means
                    // the thread never exits.
                    while (true) {
                        downloadQueuedImages();
                        // The loop guards against spurious wakeups, and the check under the monitor
                        // against a notify that arrives before wait is called.
                        while (urlsToCache.isEmpty()) {
                            try {
                                synchronized (urlsToCache) {
                                    if (urlsToCache.isEmpty()) urlsToCache.wait();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
            backgroundThread.start();
        }
    }

    /**
     * Holding the class lock keeps the read-and-remove from interleaving with cacheURL's add.
     */
    private synchronized static String dequeueURL() {
        String theURL = null;

        if (urlsToCache.size() > 0) {
            theURL = urlsToCache.get(0);
            urlsToCache.remove(0);
        }

        return theURL;
    }

    /**
     * Converts the 16-byte digest to 32 lowercase hex characters. A negative byte is shifted into
     * 0..255 and a single digit gets a leading zero, so byte -1 becomes "ff" and byte 10 becomes
     * "0a". The bytes come from the platform default charset, and any exception yields null.
     */
    private static String computeMD5(String url) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(url.getBytes());
            byte[] b = digest.digest();

            StringBuffer s = new StringBuffer(digest.getDigestLength()*2);
            for (int i=0; i < digest.getDigestLength(); i++) {
                int v = b[i];
                if (v < 0)
                    v += 0x100;
                String h = Integer.toHexString(v);
                if (h.length() == 1)
                    s.append('0');
                s.append(h);
            }

            return s.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Downloads one URL at a time on the worker until dequeueURL returns null.
     */
    private static void downloadQueuedImages() {
        while (true) {
            String theURL = dequeueURL();
            if (theURL == null) break;
            downloadImage(theURL);
        }
    }

    public static String fileNameFromURL(String url) {
        String extension = "";

        try {
            if(fileNames.containsKey(url)){
                url = fileNames.get(url);
            }
            extension = url.substring(url.lastIndexOf(".") + 1);
            extension = extension.replaceAll("\\?", "");
            return computeMD5(url)+"."+extension;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the local file name, or null when the download or the write fails. A null body drops
     * the URL's delegates without calling them.
     */
    private static String downloadImage(String url) {
        try {
            byte[] data = downloadURL(url);
            if (data != null) {
                // write it to local storage
                String filename = fileNameFromURL(url);
                File fileToWrite = new File(downloadsPath, filename);
                fileToWrite.createNewFile();

                OutputStream fileOutputStream = new FileOutputStream(fileToWrite);
                try {
                    fileOutputStream.write(data);
                } finally {
                    fileOutputStream.close();
                }

                // The entry is recorded before delegates run, so a delegate calling fileFromCache
                // already sees the file.
                addFileToCache(url, fileToWrite.getName());
                notifyDelegatesOfURL(url);
                // The whole table is saved after every download, so a restart keeps every
                // completed entry.
                writeToDisk();
                return fileToWrite.getName();
            } else {
                removeDelegatesOfURL(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private synchronized static void addFileToCache(String url, String filename) {
        downloadedUrls.put(url, filename);
    }

    /**
     * Delegates run while the class lock is held, so their calls back into this class on the same
     * thread re-enter freely. The list is removed afterwards so each delegate fires once.
     */
    private static void notifyDelegatesOfURL(String url) {
        synchronized (ImageCaching.class) {
            ArrayList<Delegate> theDelegates = downloadingDelegates.get(url);
            if (theDelegates != null) {
                for (Delegate d : theDelegates) {
                    d.imageCached(url);
                }

                downloadingDelegates.remove(url);
            }
        }
    }

    private synchronized static void removeDelegatesOfURL(String url) {
        downloadingDelegates.remove(url);
    }

    /**
     * Removes the delegate from every URL's list and leaves any emptied lists in the table.
     */
    static void removeDelegate(Delegate delegate) {
        synchronized (ImageCaching.class) {
            Collection<ArrayList<Delegate>> theLists = downloadingDelegates.values();
            for (ArrayList<Delegate> list : theLists) {
                list.remove(delegate);
            }
        }
    }

    /**
     * The result is a name relative to downloadsPath, not a path; it is null before initialize has
     * loaded the table.
     */
    public synchronized static String fileFromCache(String url) {
        if (downloadedUrls == null || url == null) return null;
        String filename = downloadedUrls.get(url);
        return filename;
    }
    /**
     * inJustDecodeBounds fills outWidth and outHeight without allocating pixels. The bundled asset
     * is tried first, then the downloaded file, and a missing file is either queued (returning
     * null) or downloaded on this thread.
     */
    public static Point imageDimensionsForURL(Context context, String url, boolean waitForFile, boolean urgent) {
        Point result;
        if(url == null || url.length() == 0) return null;
        initialize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        boolean decodedFromAssets = false;
        result = new Point();
        try {
            inputStream = context.getAssets().open("cache/"+fileNameFromURL(url));
            BitmapFactory.decodeStream(inputStream, null, options);
            result.set(options.outWidth, options.outHeight);
            // decodeStream returns null in bounds-only mode, so success here depends only on open
            // not throwing.
            decodedFromAssets = true;
        } catch (Exception e2) {
            e2.fillInStackTrace();
        }finally{
            if(inputStream != null){
                IoUtils.closeSilently(inputStream);
            }
        }

        if(!decodedFromAssets) {
            String fileToLoad = fileFromCache(url);
            if (fileToLoad == null) {
                if (!waitForFile) {
                    // Queues the download and returns null, so callers must ask again after a
                    // delegate fires.
                    cacheURL(context, url, null, urgent);
                    return null;
                } else {
                    // Blocks the calling thread for the whole network request and file write.
                    fileToLoad = downloadImage(url);
                    if (fileToLoad == null) return null;
                }
            }
            BitmapFactory.decodeFile(new File(downloadsPath, fileToLoad).getAbsolutePath(), options);
            result.set(options.outWidth, options.outHeight);
        }
        return result;
    }
    public static Bitmap imageForURL(Context context, String url, boolean waitForFile) {
        return imageForURL(context, url, waitForFile, false);
    }
    public static Bitmap imageForURL(Context context, String url, boolean waitForFile, boolean urgent) {
        return imageForURL(context, url, waitForFile, urgent, false);
    }

    /**
     * Looks in the same order as imageDimensionsForURL: bundled asset, then recorded download,
     * then a queued or synchronous download.
     */
    public static Bitmap imageForURL(Context context, String url, boolean waitForFile, boolean urgent, boolean skipGc) {
        Bitmap theBitmap = null;
        if(url == null || url.length() == 0) return null;
        initialize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        InputStream inputStream = null;
        boolean decodedFromAssets = false;
        try {
            inputStream = context.getAssets().open("cache/"+fileNameFromURL(url));
            theBitmap = BitmapFactory.decodeStream(inputStream, null, options);
            // Set even when decodeStream returns null for undecodable asset data, in which case
            // the downloaded copy is not tried.
            decodedFromAssets = true;
        } catch (Exception e2) {
            e2.fillInStackTrace();
        }finally{
            if(inputStream != null){
                IoUtils.closeSilently(inputStream);
            }
        }
        if (!decodedFromAssets) {
            String fileToLoad = fileFromCache(url);

            if (fileToLoad == null) {
                if (!waitForFile) {
                    cacheURL(context, url, null, urgent);
                    return null;
                } else {
                    fileToLoad = downloadImage(url);
                    if (fileToLoad == null) return null;
                }
            }
            try{
                if(!skipGc) {
                    // Requests a collection before the full-size decode unless the caller passes
                    // skipGc.
                    System.gc();
                }
                theBitmap = BitmapFactory.decodeFile(new File(downloadsPath, fileToLoad).getAbsolutePath(), options);
            }catch (OutOfMemoryError e){
                //Try to handle the out of memory error by using a different bitmap config
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                // ARGB_4444 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 image
                // needs about 2 MB instead of 4 MB. A second OutOfMemoryError returns null.
                try {
                    theBitmap = BitmapFactory.decodeFile(new File(downloadsPath, fileToLoad).getAbsolutePath(), options);
                }catch(OutOfMemoryError ex){
                    ex.printStackTrace();
                    FMApplication.handleSilentException(ex);
                    theBitmap = null;
                }
            }
        }

        return theBitmap;
    }
    /**
     * A string without "://" becomes an http URL: it gets only the scheme when it already starts
     * with the static host, otherwise it is placed under that host's screens path. The context is
     * not read, and a null url throws.
     */
    public static String getScreenUri(Context context, String url){
        if (!url.contains("://")){
            if(url.startsWith("static.coreapps.net")) {
                url = "http://" + url;
            }else {
                url = "http://static.coreapps.net/screens/" + url;
            }
        }

        return url;
    }

    //Fetches the stored drawable for the given name
    public static Drawable getDrawableForName(Context context, String url) throws IOException {
        if(url.startsWith("http")){
            String path = localPathForURL(context, url, false);
            if(path != null){
                return Drawable.createFromPath(path);
            }
        }
        if(url.startsWith("file:///")){
            //check the local file system...
            return Drawable.createFromPath(url.replace("file://",""));
        }
        Resources resources = context.getResources();
        // A name with no dot is taken whole.
        int dot = url.lastIndexOf(".");
        // Resource names carry no extension, so "logo.png" is looked up as "logo".
        int drawableId = resources.getIdentifier(dot < 0 ? url : url.substring(0,dot), "drawable", context.getPackageName());
        if(drawableId != 0){
            return resources.getDrawable(drawableId);
        }
        AssetManager assetManager = context.getAssets();
        // list returns only names inside the folder, so the match must be exact.
        if(Arrays.asList(assetManager.list("screens/")).contains(url)){
            InputStream screenStream = assetManager.open("screens/" + url);
            try {
                return Drawable.createFromStream(screenStream, url);
            } finally {
                IoUtils.closeSilently(screenStream);
            }
        }

        String screenUrl = getScreenUri(context, url);
        String filename = fileNameFromURL(screenUrl);
        if(Arrays.asList(assetManager.list("cache/")).contains(filename)){
            InputStream cacheStream = assetManager.open("cache/" + filename);
            try {
                return Drawable.createFromStream(cacheStream, url);
            } finally {
                IoUtils.closeSilently(cacheStream);
            }
        }
        String path = localPathForURL(context, screenUrl, false);
        if(path != null){
            return Drawable.createFromPath(path);
        }
        return null;
    }

    public static Uri localURLForName(Context context, String url, boolean waitForFile) {
        Uri result = null;
        if(!url.contains("://")){
            result = screenImageUri(context, url);
            if(result == null) {
                url = getScreenUri(context, url);
            }
        }

        if(result == null) {
            result = localURLForURL(context, url, waitForFile);

            if(result == null){
                result = Uri.parse(url);
            }
        }

        url = result.toString().replaceFirst(".*android_asset/", "assets://");

        if(!url.contains("://")){
            url = "file://"+url;
        }

        result = Uri.parse(url);

        return result;
    }
    public static String makeUrlLoadable(Uri url){
        return makeUrlLoadable(url.toString());
    }
    public static String makeUrlLoadable(String url){
        if(url.startsWith("file:///android_asset")){
            url = url.replace("file:///android_asset/", "assets://");
        }else if(url.startsWith("/android_asset")){
            url = url.replace("/android_asset/", "assets://");
        }
        return url;
    }

    /**
     * Prefers the downloaded file, then a bundled "cache/" asset. With waitForFile false, a miss
     * also queues a background download before the asset check.
     */
    public static Uri localURLForURL(Context context, String url, boolean waitForFile) {
        if(context == null || url == null || url.length() == 0) return null;

        initialize(context);

        String filename = localPathForURL(context, url, waitForFile);

        if(filename != null){
            return Uri.fromFile(new File(filename));
        }else{
            try {
                filename = fileNameFromURL(url);
                if (Arrays.asList(context.getAssets().list("cache/")).contains(filename)) {
                    return Uri.parse("file:///android_asset/cache/" + filename);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return null;
    }
    /**
     * Tests for the asset by opening it; open throws when it is absent, and the result then stays
     * null.
     */
    public static Uri screenImageUri(Context context, String url){
        Uri result = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("screens/"+url);
            if(inputStream != null){
                inputStream.close();
                result = Uri.parse("file:///android_asset/screens/"+url);
            }
        } catch (Exception e){
        }
        return result;
    }

    /**
     * This method returns the file path to the locally downloaded file for the given URL.  If the file
     * is cached, it returns immediately.  If not, it depends on the <code>waitForFile</code> parameter to
     * determine what action to take.  If <code>waitForFile</code> isn't set, it returns null immediately,
     * but schedules the file to download in the background.  If <code>waitForFile</code> is set, it attempts to
     * download the file synchronously, blocking until it has the file or an error occurs.
     *
     * @param pContext The context should be the application context (use "context.getApplicationContext()".)
     * @param pUrl The remote URL of the image
     * @param pWaitForFile True if the method should wait for the file to download, or just schedule it to download in the background; false, otherwise
     * @return The file path to the locally downloaded file, or null if there was an error
     */
    static String localPathForURL(Context pContext, String pUrl, boolean pWaitForFile) {
        initialize(pContext);

        String filename = null;
        // try to load the image from the cache
        filename = fileFromCache(pUrl);
        if (filename == null) {
            // we don't have the file, so either schedule it to be download, or download it immediately, depending on the waitForFile method
            if (!pWaitForFile) {
                // This overload queues at normal priority and registers no delegate.
                cacheURL(pContext, pUrl, null);
                return null;
            } else {
                filename = downloadImage(pUrl);
                if (filename == null)
                {
                    // there was an error when we tried to download it...
                    return null;
                }
            }
        }
        // downloadsPath is the app files directory, so the path is absolute under it.
        return (new File(downloadsPath, filename)).getAbsolutePath();
    }

    /**
     * Returns a <code>File</code> object for the specified URL.  Only works if the image
     * has been downloaded.
     *
     * @param pContext Should be the application context
     * @param pURL The remote URL of the image
     * @return A <code>File</code> object for the local file, or null if there was an error or it hasn't been downloaded
     */
    public static File fileForUrl(Context pContext, String pURL) {
        initialize(pContext);

        String filename = null;

        // try to load the image from the cache
        filename = fileFromCache(pURL);
        if (filename == null) {
            return null;
        }

        return (new File(ImageCaching.downloadsPath, filename));
    }

    /**
     * The whole body is buffered in memory. A non-200 status, any exception (including the
     * IOException HttpURLConnection throws for error responses) and OutOfMemoryError all yield
     * null.
     */
    private static byte[] downloadURL(String theURL) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream;
        int responseCode;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(theURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
                return null;

            // write the bytes to a local buffer
            byte[] data = new byte[1024];
            int readBytes = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((readBytes = inputStream.read(data)) > 0) {
                outputStream.write(data, 0, readBytes);
            }

            return outputStream.toByteArray();
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Safe to call repeatedly: each table is created only while null. The first context passed
     * fixes downloadsPath and the persistence file.
     */
    private static void initialize(Context context) {
        synchronized (ImageCaching.class) {
            if (downloadsPath == null) {
                downloadsPath = context.getFilesDir();
                persistentCacheFile = context.getFileStreamPath("ImageCache.obj");

                downloadingDelegates = new Hashtable<String, ArrayList<Delegate>>();
            }

            if (urlsToCache == null) {
                urlsToCache = new ArrayList<String>();
            }
            if(fileNames == null){
                fileNames = new Hashtable<String, String>();
            }

            if (downloadedUrls == null) {
                ObjectInputStream stream = null;
                FileInputStream inputStream = null;
                Object cacheObject = null;
                try {
                    inputStream = new FileInputStream(persistentCacheFile);
                    stream = new ObjectInputStream(inputStream);
                    cacheObject = stream.readObject();

                    // Only the outer type is checked; the stored contents are assumed to be String
                    // keys and values. A missing or unreadable file starts an empty table.
                    if (cacheObject instanceof Hashtable<?, ?>) {
                        downloadedUrls = (Hashtable<String, String>) cacheObject;
                    } else {
                        downloadedUrls = new Hashtable<String, String>();
                    }
                } catch (Exception e) {
                    downloadedUrls = new Hashtable<String, String>();
                } finally {
                    if (stream != null) {
                        IoUtils.closeSilently(stream);
                    }
                    if (inputStream != null) {
                        IoUtils.closeSilently(inputStream);
                    }
                }
            }
        }
    }

    /**
     * Overwrites the file with the entire current table; errors are ignored, and the closes in
     * finally repeat harmlessly after the explicit ones.
     */
    private synchronized static void writeToDisk() {
        // write the downloadedUrls to disk
        if (persistentCacheFile != null) {
            ObjectOutputStream objectOutputStream = null;
            OutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(persistentCacheFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(downloadedUrls);
                objectOutputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
            } finally {
                IoUtils.closeSilently(objectOutputStream);
                IoUtils.closeSilently(fileOutputStream);
            }
        }
    }

    /**
     * True when a bundled asset exists or the URL is recorded; the recorded file is not checked on
     * disk.
     */
    public static boolean imageDownloaded(Context context, String url){
        initialize(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        try {
            context.getAssets().open("cache/"+fileNameFromURL(url)).close();
            return true;
        } catch (Exception e2) {
            return (ImageCaching.fileFromCache(url) != null);
        }
    }
    /**
     * deleteFile resolves names in the app files directory, which is the directory downloads are
     * written to.
     */
    public static void deleteImage(Context c, String url){
        initialize(c);
        String filename = fileFromCache(url);
        downloadedUrls.remove(url);
        writeToDisk();
        try{
            c.deleteFile(filename);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * Synchronized like every other method that touches the delegate lists. It requires initialize
     * to have run first.
     */
    public synchronized static void addDelegate(Delegate delegate, String url) {
        ArrayList<Delegate> theDelegates = downloadingDelegates.get(url);
        if (theDelegates == null) {
            theDelegates = new ArrayList<Delegate>();
            downloadingDelegates.put(url, theDelegates);
        }
        theDelegates.add(delegate);
    }
    /**
     * Resolves like localURLForName but without the asset rewrite. When no local copy exists it
     * returns the remote URL and queues a background download.
     */
    public static String localUrlForImageName(Context c, String imageName) {
        Uri imageUri = null;
        String imageUrl = imageName;
        if(!imageName.contains("://")){
            //Needs to take a screen name or an app asset or a drawable...
            imageUri = ImageCaching.screenImageUri(c, imageName);
            if(imageUri == null){
                imageUrl = "http://static.coreapps.net/screens/"+imageName;
            }
        }
        if (imageUri == null) {
            imageUri = ImageCaching.localURLForURL(c, imageUrl, false);
            if (imageUri == null) {
                imageUri = Uri.parse(imageUrl);
                ImageCaching.cacheURL(c, imageUrl, null);
            }
        }

        if(imageUri != null) return imageUri.toString();
        return Uri.parse(imageUrl).toString();
    }
}
