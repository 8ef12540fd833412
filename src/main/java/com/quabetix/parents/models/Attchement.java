/*
 * Describes one file to attach: its name, path, MIME type, size in kilobytes, thumbnail and upload
 * state. The constructor that takes a Context and a path compresses an existing image into the
 * cache and records the compressed copy and a thumbnail. setFileAsAttachment records a file as it
 * is, without compressing it. Callers set the remaining fields through plain setters.
 */
package com.quabetix.parents.models;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.quabetix.parents.Util.ImageUtility;
import com.quabetix.parents.Util.Util;

import java.io.File;

public class Attchement {
    /**
     * Type codes for image, file and audio. Nothing in this class reads them.
     */
    public static int FILE_TYPE_IMAGE = 0;
    public static int FILE_TYPE_FILE = 1;
    public static int FILE_TYPE_AUDIO = 2;

    private String filepath,filename,contentType;

    private int filesize;
    private String thumbName;
    private String thumbPath;
    private String AWS_KEY;
    private boolean isfileuploaded;
    private String uploadparams;
    private boolean isImage;
    private String saveusfilename,thumbsaveusfilename,displayName;

    public Attchement(){

    }

    public Attchement(Context context ,String filepath){

        // The name is the part after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path
        // with no slash is used whole, because lastIndexOf returns -1 and substring(0) keeps
        // everything.
        String filename =  filepath.substring(filepath.lastIndexOf("/")+1);
        setContentType(context,filepath);
        File imagefile = new File(filepath);
        // If the file is missing, only contentType is set, and the name, paths and thumbnail stay
        // null.
        if(imagefile.exists()) {

            String compressedPath = Util.getPathForCacheFiles(filename);
            String ThumnbPath = Util.getPathForCacheFiles("Thumb_" + filename);
            // The compressed copy keeps the original name in the cache folder, and the thumbnail
            // is named "Thumb_a.jpg". filepath then points at the compressed copy, not the source.
            ImageUtility.compressImage(filepath, compressedPath, ThumnbPath);// Compressing the image and creating Thumb file

            setFilename(filename);
            setFilepath(compressedPath);
            setThumbName("Thumb_" + filename);
            setThumbPath(ThumnbPath);
        }
    }

    public String getSaveusfilename() {
        return saveusfilename;
    }

    public void setSaveusfilename(String saveusfilename) {
        this.saveusfilename = saveusfilename;
    }

    public String getThumbsaveusfilename() {
        return thumbsaveusfilename;
    }

    public void setThumbsaveusfilename(String thumbsaveusfilename) {
        this.thumbsaveusfilename = thumbsaveusfilename;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileAsAttachment(String filepath , Context context){
        // Unlike the constructor, this does not compress the file or make a thumbnail, and
        // filepath keeps the given path.
        String filename = filepath.substring(filepath.lastIndexOf("/")+1);
        setContentType(context, filepath);
        setFilename(filename);
        setFilepath(filepath);

    }

    public String getAWS_KEY() {
        return AWS_KEY;
    }


    public void setAWS_KEY(String AWS_KEY) {
        this.AWS_KEY = AWS_KEY;
    }


    public boolean isfileuploaded() {
        return isfileuploaded;
    }

    public void setIsfileuploaded(boolean fileuploades) {
        this.isfileuploaded = fileuploades;
    }

    public String getUploadparams() {
        return uploadparams;
    }

    public void setUploadparams(String uploadparams) {
        this.uploadparams = uploadparams;
    }


    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Accepts a full path or a bare name and keeps only the part after the last slash, so
     * setFilename("a.jpg") and setFilename("/x/a.jpg") store the same value.
     */
    public void setFilename( String filepath ) {
        this.filename = filepath.substring(filepath.lastIndexOf("/")+1);
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The MIME type comes from the path's extension through MimeTypeMap, so ".jpg" maps to
     * "image/jpeg". An unknown or missing extension leaves contentType null.
     */
    public void setContentType(Context context, String filepath) {

        Uri uri = Uri.fromFile(new File(filepath));
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        this.contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getFilesize() {
        return filesize;
    }

    /**
     * The size is stored in whole kilobytes, rounded down. A 1500-byte file gives 1, and a file
     * under 1024 bytes or one that does not exist gives 0.
     */
    public void setFilesize(String path) {
        File file = new File(path);
        int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
        this.filesize = file_size;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
