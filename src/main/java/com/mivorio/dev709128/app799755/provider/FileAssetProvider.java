/*
 * Read-only provider: openAssetFile maps a URI path onto the app's asset manager, and getType
 * guesses a MIME type from the file name. query and insert return null, and delete and update
 * report 0 rows.
 */
package com.mivorio.dev709128.app799755.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Serves the app's assets: content://<authority>/<asset path> opens that asset.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so /Gallery152261/a.jpg opens the asset Gallery152261/a.jpg.
        String path = uri.getPath().substring(1);
        try {
            return getContext().getAssets().openFd(path);
        } catch (IOException e) {
            // openAssetFile may throw only FileNotFoundException, so the IOException for an asset
            // that cannot be opened is rethrown as one carrying its path.
            throw new FileNotFoundException(path);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The type is guessed from the extension alone: a .jpg path gives image/jpeg, an unknown
        // one null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
