/*
 * Holds one media item's path, thumbnail path and checked flag, with the file name derived from
 * the path on request.
 */
package com.lenovo.safebox;

public class MediaInfo {
    public boolean checkHolder;

    public String fileName;

    public String filePath;

    public String thumbPath;

    public MediaInfo(String path, String thumbName) {
        filePath = path;
        thumbPath = thumbName;
        checkHolder = false;
    }

    public boolean getCheckHolder() {
        return checkHolder;
    }

    /**
     * Takes the text after the last '/', e.g. "/sdcard/a/b.jpg" gives "b.jpg", and caches it in
     * fileName.
     */
    public String getFileName() {
        String tmpString[] = filePath.split("/");
        fileName = tmpString[tmpString.length - 1];
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbImage() {
        return thumbPath;
    }

    public void setCheckHolder(boolean checked) {
        checkHolder = checked;
    }

    /**
     * A null or empty image makes the file itself its thumbnail.
     */
    public void setThumbImage(String image) {
        if (image == null || image.isEmpty())
            thumbPath = filePath;
        else
            thumbPath = image;
    }
}
