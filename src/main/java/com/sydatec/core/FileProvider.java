/*
 * Maps files under the app's cache and files folders to content URIs and back, using the paths xml
 * named in the provider's meta-data. The app calls the static getUriForFile to build a URI for a
 * file. Other apps reach openFile and query, which reverse the mapping through getFileForUri. Both
 * directions look up the provider by authority and re-parse the xml on every call, so nothing is
 * cached between calls. Inserts, deletes and updates are refused.
 */
package com.sydatec.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Shares files of the app's cache and files folders through content: URIs, so another app (the
 * camera) can write a capture. The shared folders come from the xml resource named by the
 * provider's "com.sydatec.core.FILE_PROVIDER_PATHS" meta-data: cache-path and files-path entries,
 * each a name and a path under its root. A URI is content://authority/name/relative-path.
 */
public class FileProvider extends ContentProvider {

    private static final String META_DATA_PATHS = "com.sydatec.core.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) throws IOException {
        String path = file.getCanonicalPath();
        XmlResourceParser parser = pathsParser(context, authority);
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                File root = root(context, parser);
                // Appending "/" stops root ".../img" from matching ".../img2/x.jpg". A file equal
                // to the root itself never matches. The first matching entry in document order
                // wins.
                if (root != null && path.startsWith(root.getCanonicalPath() + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(parser.getAttributeValue(null, "name"))
                            .appendEncodedPath(Uri.encode(path.substring(root.getCanonicalPath().length() + 1), "/"))
                            .build();
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        } finally {
            parser.close();
        }
        // Reached when no cache-path or files-path entry contains the file; xml parse errors
        // become IOException instead.
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }

    private static XmlResourceParser pathsParser(Context context, String authority) {
        // Finds the provider by authority and asks for its meta-data; an authority with no
        // installed provider fails here before any parsing.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        return info.loadXmlMetaData(context.getPackageManager(), META_DATA_PATHS);
    }

    /**
     * Tags other than cache-path and files-path give null, so both loops skip them; with no path
     * attribute the root is the base folder itself.
     */
    private static File root(Context context, XmlResourceParser parser) {
        String path = parser.getAttributeValue(null, "path");
        String tag = parser.getName();
        File base = "cache-path".equals(tag) ? context.getCacheDir() : "files-path".equals(tag) ? context.getFilesDir() : null;
        return base == null ? null : path == null ? base : new File(base, path);
    }

    private File getFileForUri(Uri uri) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        XmlResourceParser parser = pathsParser(getContext(), uri.getAuthority());
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getAttributeValue(null, "name"))) {
                    File root = root(getContext(), parser);
                    // Cutting name.length() + 2 characters drops "/name/" from the encoded path,
                    // e.g. "/images/a%20b.jpg" becomes "a%20b.jpg" and decodes to "a b.jpg".
                    // Canonicalising then resolves any "../" so the check below sees the real
                    // location.
                    File file = new File(root, Uri.decode(uri.getEncodedPath().substring(name.length() + 2))).getCanonicalFile();
                    // A file that resolves outside the named root is not returned; the loop goes
                    // on to any later entry with the same name, then fails below.
                    if (root != null && file.getPath().startsWith(root.getCanonicalPath() + "/")) {
                        return file;
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors, I/O errors from canonicalising and any other exception all surface as
            // FileNotFoundException, which query turns into null.
            throw new FileNotFoundException(e.getMessage());
        } finally {
            parser.close();
        }
        throw new FileNotFoundException("No configured root for " + uri);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns strings such as "r", "w", "rw" or "wt" into open flags, so a caller can
        // write the file as well as read it.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            File file = getFileForUri(uri);
            // Always exactly these two columns, whatever projection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the URI's extension alone, without touching the file: ".../a.jpg"
        // gives image/jpeg, and an unknown extension falls back to octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Only reading and writing through openFile is offered; row operations throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
