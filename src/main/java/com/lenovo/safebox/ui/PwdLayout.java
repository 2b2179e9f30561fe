/*
 * A LinearLayout that inflates pwd_layout into itself and serves as a Checkable item, showing the
 * pwd_circle image only while checked. mChecked holds the state; toggle goes through setChecked,
 * so the flag and the image visibility always change together.
 */
package com.lenovo.safebox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.safebox.R;

public class PwdLayout extends LinearLayout implements Checkable{

	private boolean mChecked;
	private ImageView pwdView;
	
	public PwdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pwd_layout, this);
		pwdView = (ImageView) findViewById(R.id.pwd_circle);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mChecked) {
			pwdView.setVisibility(View.VISIBLE);
		}else {
			// GONE rather than INVISIBLE, so the unchecked image also gives up its space in the
			// row.
			pwdView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
