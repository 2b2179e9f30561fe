/*
 * Sets up the private-folder screen: it starts MonitorAppService, builds a pictures page and a
 * videos page, and shows them in a ViewPager tied to a tab strip. Each page is a prebuilt view
 * whose add button opens a list dialog, and the chosen item goes to that kind's listener. The
 * pager adapter only attaches and detaches these two views. A page-change listener keeps the tab
 * strip in step with swipes.
 */
package com.lenovo.safebox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.safebox.base.BaseActivity;
import com.lenovo.safebox.dialog.ImageDialogListener;
import com.lenovo.safebox.dialog.VideoDialogListener;
import com.lenovo.safebox.service.MonitorAppService;

import zenderen.widgets.CustomTabPage;

/**
 * The private folder: a pictures page and a videos page under their tabs, each with its add
 * button. Opening it starts the app lock's watch.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.gui_privatemedia_activity);
        super.onCreate(savedInstanceState);
        // Runs on every creation of this screen; starting a service that is already running only
        // delivers another start command to it.
        startService(new Intent(this, MonitorAppService.class));

        // Item order is the index each listener receives: 0 for scan, 1 for manual, and for videos
        // 2 for cancel.
        final View[] pages = {
                page(R.string.addImage, new int[] { R.string.scan_image, R.string.manul_image },
                        new ImageDialogListener(this)),
                page(R.string.addVideo, new int[] { R.string.scan_video, R.string.manul_video,
                        R.string.cancel }, new VideoDialogListener(this)) };
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own view, so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The removal is required because the same view object is added again later, and a
                // view that still has a parent cannot be added.
                container.removeView((View) object);
            }
        });
        final CustomTabPage tabs = (CustomTabPage) findViewById(R.id.notification_tab_radiogroup);
        tabs.setItems(new int[] { R.string.pri_image, R.string.pri_video }, pager);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.onPageSelected(position);
            }
        });
    }

    private View page(final int addText, int[] items, final DialogInterface.OnClickListener listener) {
        final CharSequence[] texts = new CharSequence[items.length];
        for (int i = 0; i < items.length; i++) {
            // Strings are resolved once here, since the dialog is given text rather than resource
            // ids.
            texts[i] = getString(items[i]);
        }
        View page = getLayoutInflater().inflate(R.layout.page_view_item, null);
        Button add = (Button) page.findViewById(R.id.btn_AddMedia);
        add.setText(addText);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this).setTitle(addText)
                        .setItems(texts, listener).show();
            }
        });
        return page;
    }
}
