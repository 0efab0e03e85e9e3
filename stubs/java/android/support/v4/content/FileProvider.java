// Stand-in for the support library's FileProvider, with one root: the app's external files
// folder, published as content://<authority>/external_files/<path>. It serves those files to
// readers (open, name and size, type).
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    private static final String ROOT = "external_files";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String root;
        String path;
        try {
            root = context.getExternalFilesDir(null).getCanonicalPath();
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!path.startsWith(root + "/")) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT)
                .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
    }

    private File fileFor(Uri uri) throws FileNotFoundException {
        String path = uri.getPath();
        String prefix = "/" + ROOT + "/";
        // A path outside the root gives FileNotFoundException here, and query turns it into null,
        // unlike the library, which throws IllegalArgumentException for an unknown root and
        // SecurityException for a path leaving it.
        if (path == null || !path.startsWith(prefix) || path.contains("/../")) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return new File(getContext().getExternalFilesDir(null), path.substring(prefix.length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileFor(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        // The projection is ignored and both columns always come back, unlike the library, which
        // returns only the requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileFor(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
