package com.quabetix.parents.Util;

import android.webkit.MimeTypeMap;

public class FileUtility {

    /**
     * The MIME type from the file name's extension, like Attchement.setContentType; an unknown
     * or missing extension gives "" (never null). For example, "photo.JPG" gives "image/jpeg".
     */
    public static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }
}
