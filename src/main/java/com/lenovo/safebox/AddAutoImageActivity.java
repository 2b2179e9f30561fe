/*
 * Builds a checkable grid of every file under external storage whose MIME type, taken from its
 * extension, matches the current kind. The kind is pictures by default, or videos when a subclass
 * clears mImage. onCreate first walks the whole tree into mMedia, then hands that same list to the
 * grid's adapter, so the adapter needs no refresh. Taps flip a file's check flag, and the import
 * button passes the checked paths, in grid order, to the shared add method.
 */
package com.lenovo.safebox;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists every picture under external storage; the checked ones are added to the private folder.
 */
public class AddAutoImageActivity extends AddMediaActivity {
    /**
     * Filled once by scan before the adapter exists; the adapter reads this list itself rather
     * than a copy.
     */
    private final List<MediaInfo> mMedia = new ArrayList<MediaInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.gui_selectmedia_activity);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_bar)).setText(mImage ? R.string.addPrivateImage
                : R.string.addPrivateVideo);
        scan(Environment.getExternalStorageDirectory());
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setAdapter(new ArrayAdapter<MediaInfo>(this, R.layout.gui_priimage_item,
                R.id.priimage_item_text, mMedia) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                MediaInfo info = getItem(position);
                ((TextView) view.findViewById(R.id.priimage_item_text)).setText(info.getFileName());
                ((CheckBox) view.findViewById(R.id.cb_image_item)).setChecked(info.getCheckHolder());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaInfo info = mMedia.get(position);
                // The flag lives in MediaInfo, not in the row, and getView reads it again, so a
                // recycled row shows the right state. Here the tapped checkbox is set directly
                // instead of refreshing the whole grid.
                info.setCheckHolder(!info.getCheckHolder());
                ((CheckBox) view.findViewById(R.id.cb_image_item)).setChecked(info.getCheckHolder());
            }
        });
        findViewById(R.id.btn_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<String>();
                for (MediaInfo info : mMedia) {
                    if (info.getCheckHolder()) {
                        paths.add(info.getFilePath());
                    }
                }
                add(paths);
            }
        });
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder; that branch is then
        // skipped rather than failing the whole walk.
        if (files == null) {
            return;
        }
        // Sorting by path before recursing gives a depth-first, name-ordered list, e.g. a/x.jpg,
        // then a/y/z.jpg, then b.jpg.
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (isWanted(mimeOf(file))) {
                mMedia.add(new MediaInfo(file.getPath(), file.getPath()));
            }
        }
    }
}
