/*
 * Downloads a zipped poster bundle over HTTP, unpacks it into the app's private files directory,
 * and serves game files from there ahead of the bundled assets. fetchPoster checks connectivity
 * and sends a conditional GET that carries the last stored Last-Modified date. On a successful
 * response, writeResponseBodyToDisk saves the zip, extracts it into a tmp folder, moves the
 * results over the files directory and stores the new date. Poster results and extraction progress
 * reach the Listener through a Handler created in the constructor, so callbacks run on the thread
 * that built the loader, which must have a Looper.
 */
package com.belrofen.OfficeJerk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class ContentLoader
{
    private static final String CONTENT_BUCKET = "OZDroid";
    private static final String CONTENT_VERSION = "1.4";

    private static final String POSTER_FILENAME = "Posters.bundle.zip";

    private static final String HEADER_IF_MOD = "If-Modified-Since";
    private static final String HEADER_LAST_MOD = "Last-Modified";
    /**
     * Preference key holding the server's Last-Modified header value, which is sent back as
     * If-Modified-Since on the next request.
     */
    private static final String LAST_POSTER_DOWNLOAD_DATE = "posterLastDownloadDate";

    private Activity activity;
    private File contentDirectory;

    private static final String LOG_TAG = "OZ CL";

    public interface Listener
    {
        void posterReady();
        void posterFailed();
        void contentExtractProgress(float percent);
    }

    /**
     * Bound to the constructing thread's Looper; every listener call is posted through it rather
     * than made from the network or extraction code directly.
     */
    private Handler handler;
    private Listener listener;

    public ContentLoader(Activity activity, Listener listener)
    {
        this.activity = activity;
        contentDirectory = activity.getApplicationContext().getFilesDir();
        if (!contentDirectory.exists())
        {
            contentDirectory.mkdirs();
        }

        Trace.i(LOG_TAG, "Content directory: " + contentDirectory);

        // A no-argument Handler needs a Looper on the current thread, so the loader must be built
        // on a thread that has one, such as the UI thread.
        handler = new Handler();
        this.listener = listener;
    }

    /**
     * Prefers a downloaded copy under the files directory; if none exists at that relative path,
     * it falls back to the same path among the internal assets.
     */
    public FileHandle getFileHandle(String path) throws NullPointerException
    {
        FileHandle filetest = null;

        if (contentDirectory != null)
        {
            filetest = Gdx.files.absolute(contentDirectory.getAbsolutePath() + '/' + path);
            if (filetest.exists())
            {
                return filetest;
            }
        }

        return Gdx.files.internal(path);
    }

    public void fetchPoster(Context context)
    {
        if (!ConnectivityUtil.isNetworkAvailable(context))
        {
            // With no network the failure is still posted, so the listener always gets exactly one
            // poster callback per fetch.
            onPosterResult(false);
            return;
        }

        ContentApi api = ContentApi.retrofit.create(ContentApi.class);
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Null until the first successful extraction stores a date.
        String lastDate = preferences.getString(LAST_POSTER_DOWNLOAD_DATE, null);
        Call<ResponseBody> call = api.downloadPosters(lastDate);

        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                Trace.i(LOG_TAG, "Response Code: " + response.raw().code());
                boolean success = false;
                // isSuccessful is true only for 2xx codes, so a 304 Not Modified reply ends up as
                // posterFailed and leaves the existing files untouched.
                if (response.isSuccessful())
                {
                    success = writeResponseBodyToDisk(response.body(), response.headers());
                }
                onPosterResult(success);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error)
            {
                onPosterResult(false);
            }
        });
    }

    /**
     * Poster outcomes are delivered asynchronously through the handler; nothing is delivered if
     * either the listener or the handler is null.
     */
    private void onPosterResult(final boolean success)
    {
        if (listener != null && handler != null)
        {
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (success)
                    {
                        listener.posterReady();
                    }
                    else
                    {
                        listener.posterFailed();
                    }
                }
            };
            handler.post(runnable);
        }
    }

    public interface ContentApi
    {
        // a setting, so that a run can point it at another server
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("officejerk.content.url", "https://content.example/")).build();
        /**
         * Resolves to OZDroid/1.4/Posters.bundle.zip under the base URL.
         */
        @GET(CONTENT_BUCKET + "/" + CONTENT_VERSION + "/" + POSTER_FILENAME)
        Call<ResponseBody> downloadPosters(@Header(HEADER_IF_MOD) String ifModified);
    }

    /**
     * Order matters: write the zip, empty tmp, extract into tmp, move the results over the content
     * directory, then record the date. An IOException or a failed extraction gives false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, Headers headers)
    {
        try
        {
            File downloadFile = new File(contentDirectory, POSTER_FILENAME);
            downloadFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(downloadFile);
            // The whole response body is read into memory before it is written out.
            IOUtils.write(body.bytes(), outputStream);
            outputStream.close();

            File tmpDirectory = createDirectory(contentDirectory, "tmp");
            File[] childFiles = tmpDirectory.listFiles();
            // tmp is emptied first so that leftovers from an earlier run are not moved along with
            // the new bundle.
            for (File child : childFiles)
            {
                if (!delete(child))
                {
                    Trace.e(LOG_TAG, "Failed to delete " + child + " during poster download");
                }
            }

            // An extraction error is logged and fails the download: nothing is moved and no date
            // is stored, so the next request fetches the whole bundle again.
            try
            {
                unzip(new FileInputStream(downloadFile), tmpDirectory, downloadFile.length());
            }
            catch (Exception e)
            {
                Trace.e(LOG_TAG, "Poster unzipping failed", e);
                return false;
            }
            // Each top-level entry of tmp is moved by name over the files directory, replacing
            // files of the same name.
            childFiles = tmpDirectory.listFiles();
            for (File child : childFiles)
            {
                File target;
                if (child.isDirectory())
                {
                    // The target directory is created first, because move only creates nested
                    // subdirectories itself.
                    target = createDirectory(contentDirectory, child.getName());
                }
                else
                {
                    target = new File(contentDirectory, child.getName());
                }
                // Move failures are logged only; the method still stores the date and returns
                // true.
                if (!move(child, target))
                {
                    Trace.e(LOG_TAG, "Poster: Failed to move " + child + " to " + target);
                }
            }

            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Stored only after extraction and the moves, so a failure before this point leaves
            // the old date and the next fetch is unconditional again.
            editor.putString(LAST_POSTER_DOWNLOAD_DATE, headers.get(HEADER_LAST_MOD));
            editor.commit();

            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Extracts every entry into directory and reports progress as compressed bytes consumed
     * divided by zipFileSize.
     */
    private void unzip(InputStream inputStream, File directory, long zipFileSize) throws IOException
    {
        CountingInputStream countingInputStream = new CountingInputStream(inputStream);
        ZipInputStream zipInputStream = new ZipInputStream(countingInputStream);
        // The trailing separator stops a sibling such as tmpX from passing the prefix check meant
        // for tmp.
        String directoryPath = directory.getCanonicalPath() + File.separator;
        ZipEntry zipEntry = null;
        try
        {
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                Trace.v(LOG_TAG, "Unzipping " + zipEntry.getName());
                // Skip entries that would resolve outside the target directory
                if (!new File(directory, zipEntry.getName()).getCanonicalPath().startsWith(directoryPath))
                {
                    continue;
                }
                if (zipEntry.isDirectory())
                {
                    createDirectory(directory, zipEntry.getName());
                }
                else
                {
                    File tempFile = new File(directory, zipEntry.getName());
                    tempFile.createNewFile();

                    FileOutputStream outputStream = new FileOutputStream(tempFile);
                    try
                    {
                        bufferedTransferExtract(zipInputStream, outputStream, countingInputStream, zipFileSize);
                        // The entry is closed only after its bytes have been copied, and the
                        // finally block closes the output file even if the copy throws.
                        zipInputStream.closeEntry();
                    }
                    finally
                    {
                        outputStream.close();
                    }
                }
            }
        }
        finally
        {
            zipInputStream.close();
        }
    }

    private File createDirectory(File parent, String name)
    {
        File newDirectory = new File(parent, name);
        if (!newDirectory.isDirectory())
        {
            newDirectory.mkdirs();
        }
        return newDirectory;
    }

    /**
     * Deletes depth-first, because a directory has to be empty before file.delete can remove it.
     */
    private boolean delete(File file)
    {
        boolean success = true;
        if (file.isDirectory())
        {
            File[] childFiles = file.listFiles();
            for (File child : childFiles)
            {
                // The non-short-circuit & keeps deleting the remaining children after one fails,
                // while still returning false overall.
                success = success & delete(child);
            }
        }
        return success & file.delete();
    }

    /**
     * Moves files by rename, replacing any existing target, and recreates the directory tree child
     * by child; the result is false if any single rename fails.
     */
    private boolean move(File source, File target)
    {
        if (!source.isDirectory())
        {
            if (target.exists())
            {
                target.delete();
            }
            return source.renameTo(target);
        }
        else
        {
            File[] children = source.listFiles();
            boolean success = true;
            for (File child : children)
            {
                File newChild = new File(target, child.getName());
                if (child.isDirectory())
                {
                    // Nested directories are created here before recursing, so their files have
                    // somewhere to be renamed into.
                    newChild.mkdir();
                }
                success = success & move(child, newChild);
            }
            return success;
        }
    }

    /**
     * Copies one zip entry in 4 KB reads and posts a progress update after each 64 KB of
     * uncompressed output.
     */
    private void bufferedTransferExtract(InputStream inputStream,
            OutputStream outputStream,
            final CountingInputStream counter,
            final long zipFileSize)
            throws IOException
    {
        long updateInterval = 64 * 1024; // 64k
        int DEFAULT_BUFFER_SIZE = 1024 * 4;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        int read = 0;
        long lastUpdate = 0;
        while ((read = inputStream.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1)
        {
            outputStream.write(buffer, 0, read);

            // Counts uncompressed bytes for this entry only; the counter starts at zero on each
            // call, so an entry under 64 KB never triggers an update.
            lastUpdate += read;
            if (lastUpdate >= updateInterval)
            {
                // Uses the compressed position in the file, for example 512 KB read from a 1 MB
                // zip gives 0.5.
                final float percent = (float) counter.getTotalBytesRead() / zipFileSize;
                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null)
                        {
                            listener.contentExtractProgress(percent);
                        }
                    }
                };
                handler.post(runnable);
                // Reset rather than reduced by 64 KB, so any bytes past the threshold are not
                // carried into the next interval.
                lastUpdate = 0;
            }
        }
    }
}
