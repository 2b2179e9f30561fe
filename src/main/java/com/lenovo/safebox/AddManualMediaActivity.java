/*
 * Shows one folder of external storage at a time as a list of its subfolders and matching files,
 * starting at the storage root. mFiles is the adapter's own backing list: open rebuilds it for a
 * folder and then notifies the adapter. A tap on a folder row opens that folder, and a tap on a
 * file toggles its check. The import button sends the checked paths of the folder now shown to the
 * shared add method.
 */
package com.lenovo.safebox;

import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the folders of external storage from its root; the extra "image" picks pictures (true) or
 * videos (false), and the checked files are added to the private folder.
 */
public class AddManualMediaActivity extends AddMediaActivity {
    /**
     * Rebuilt with fresh FileInfo objects on every open, so checks made in one folder are dropped
     * when another folder is opened.
     */
    private final List<FileInfo> mFiles = new ArrayList<FileInfo>();
    private ArrayAdapter<FileInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.gui_normalfile_activity);
        super.onCreate(savedInstanceState);
        // A missing extra means pictures.
        mImage = getIntent().getBooleanExtra("image", true);
        ((TextView) findViewById(R.id.title_bar)).setText(mImage ? R.string.addPrivateImage
                : R.string.addPrivateVideo);
        mAdapter = new ArrayAdapter<FileInfo>(this, R.layout.gui_listview_temp_list,
                R.id.tv_FileName, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                FileInfo info = getItem(position);
                ((TextView) view.findViewById(R.id.tv_FileName)).setText(
                        new File(info.getFilePath()).getName());
                CheckBox check = (CheckBox) view.findViewById(R.id.cb_file);
                // Folders carry no visible checkbox, so only files can be checked and imported.
                check.setVisibility(isFolder(info) ? View.GONE : View.VISIBLE);
                check.setChecked(info.getCheckHolder());
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.lv_temp);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileInfo info = mFiles.get(position);
                if (isFolder(info)) {
                    open(new File(info.getFilePath()));
                } else {
                    info.setCheckHolder(!info.getCheckHolder());
                    // Unlike the grid screen, this redraws the rows so the new check shows.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.btn_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<String>();
                for (FileInfo info : mFiles) {
                    if (info.getCheckHolder()) {
                        paths.add(info.getFilePath());
                    }
                }
                add(paths);
            }
        });
        // Must come after mAdapter is made, since open calls notifyDataSetChanged on it.
        open(Environment.getExternalStorageDirectory());
    }

    /**
     * Folders are recognised only by the directory MIME type that open assigns to them.
     */
    private static boolean isFolder(FileInfo info) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(info.getMime());
    }

    private void open(File dir) {
        ((TextView) findViewById(R.id.tv_Path)).setText(dir.getPath());
        mFiles.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // A directory gets the directory MIME type. A file gets its type from its
                // extension, which may be null, and isWanted then drops it.
                String mime = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR
                        : mimeOf(file);
                if (file.isDirectory() || isWanted(mime)) {
                    mFiles.add(new FileInfo(file.getPath(), mime));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
