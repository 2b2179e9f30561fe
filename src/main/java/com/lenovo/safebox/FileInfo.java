/*
 * Holds one file's path and MIME type plus a checked flag that starts false; path and type are set
 * only by the package-private constructor.
 */
package com.lenovo.safebox;

public class FileInfo {
	private String TAG = "FileInfo" + "  aaaaaaaaaaaaaaaaaaaaaaaaaaa";

	private String mPath = "";
	private String mime = "";
	private boolean checkHolder = false;

	FileInfo(String path, String mime) {
		mPath = path;
		checkHolder = false;
		this.mime = mime;
	}

	public boolean getCheckHolder() {
		return checkHolder;
	}

	public void setCheckHolder(boolean checked) {
		checkHolder = checked;
	}

	public String getFilePath() {
		return mPath;
	}

	public String getMime() {
		return mime;
	}

}
