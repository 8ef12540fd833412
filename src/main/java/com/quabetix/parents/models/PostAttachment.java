package com.quabetix.parents.models;

/**
 * One attachment of a post. fileName is the server's "saveasfilename"; thumbFilename is set only
 * for images that have a thumbnail.
 */
public class PostAttachment {

    private String displayName;
    private String fileName;
    private boolean isThumb;
    private String thumbFilename;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isThumb() {
        return isThumb;
    }

    public void setIsThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    public String getThumbFilename() {
        return thumbFilename;
    }

    public void setThumbFilename(String thumbFilename) {
        this.thumbFilename = thumbFilename;
    }
}
