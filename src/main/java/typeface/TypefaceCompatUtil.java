/*
 * Static file helpers for fonts: create a uniquely named temp file in the app cache directory,
 * copy a stream or raw resource into it, and memory-map a file or content URI into a read-only
 * ByteBuffer. Failures come back as null or false instead of exceptions. mapFromResources chains
 * these steps and deletes the temp file afterwards.
 */
package typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {
    private static final String TAG = "TypefaceCompatUtil";

    /**
     * Ignores a null argument and swallows any IOException thrown by close.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds names from the process id and thread id, so threads creating files at the same time
     * use different prefixes. It tries suffixes 0 to 99 and returns the first file that
     * createNewFile actually creates; for example, if prefix plus 0 exists, prefix plus 1 is tried
     * next. It returns null when there is no cache directory or all hundred attempts fail.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Maps the whole file read-only; a FileChannel mapping stays valid after the channel and
     * stream are closed, so closing the stream here does not invalidate the returned buffer.
     */
    private static ByteBuffer mapFile(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel channel = inputStream.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens the URI read-only through the ContentResolver, honoring the cancellation signal, and
     * maps its full length. Both the descriptor and the stream are closed on the way out, while
     * the mapped buffer remains usable. A null descriptor or any IOException yields null.
     */
    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies the resource to a temp file, maps it, then deletes the file in finally; on Android's
     * Linux file system an unlinked file stays readable through an existing mapping, so the buffer
     * outlives the deletion.
     */
    public static ByteBuffer mapFromResources(Context context, Resources resources, int id) {
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(tmpFile, resources, id)) {
                return null;
            }
            return mapFile(tmpFile);
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * The resource stream is closed in finally even when the copy fails; closeQuietly tolerates
     * the null left when openRawResource throws.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(id);
            return copyStreamToFile(file, stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Temporarily allows disk writes on this thread under StrictMode and restores the previous
     * policy in finally on every path. The output file is truncated, not appended to, then filled
     * in 1024-byte chunks until read returns -1. An IOException is logged and reported as false;
     * the input stream is left open for its caller.
     */
    public static boolean copyStreamToFile(File outFile, InputStream inputStream) {
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(outFile, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int readLen = inputStream.read(buffer);
                if (readLen == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(old);
        }
    }
}
