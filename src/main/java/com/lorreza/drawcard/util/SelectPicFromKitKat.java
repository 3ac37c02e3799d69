/*
 * Resolves a picked image's Uri to a path in steps. A file Uri gives its path at once. A documents
 * Uri is rewritten by its authority into a plain content Uri, with a selection where needed. Any
 * content Uri then ends in one query for the DATA column. Every case that can't be mapped returns
 * null.
 */
package com.lorreza.drawcard.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri (file:, content:, or a documents Uri) into a file path.
 */
public class SelectPicFromKitKat {

    /** The file path behind uri, null when none is found. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // Document ids read as type:rest, so split[0] is the volume or type and split[1] is
            // what follows the colon.
            String[] split = id.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
                case "com.android.providers.downloads.documents":
                    // A raw: id carries the path after its four-character prefix, so
                    // raw:/sdcard/a.png gives /sdcard/a.png.
                    if (id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    // Any other download id must be numeric, or Long.parseLong throws
                    // NumberFormatException.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    break;
                case "com.android.providers.media.documents":
                    if (!"image".equals(split[0])) {
                        return null;
                    }
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    selection = MediaStore.Images.Media._ID + "=?";
                    args = new String[]{split[1]};
                    break;
            }
        }
        // Documents Uris of other authorities reach this check unchanged, as do Uris with any
        // other scheme.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A column index of -1 and an empty cursor both give null.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
