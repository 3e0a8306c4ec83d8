/*
 * EditText that applies the font named by a constant when created, except in the layout editor,
 * and that lets a host view reset itself on the back key. Before the input method handles back, it
 * scrolls the attached view to the top and clears that view's focus.
 */
package com.pelrino.ams.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelrino.ams.common.Constants;
import com.pelrino.ams.common.Utils;

public class CustomEdittextView extends AppCompatEditText {

String typeFace = Constants.texgyreadventorTtf;
public CustomEdittextView(Context context) {
	super(context);
	// isInEditMode skips font loading in the layout preview, where loading a custom font asset may
	// fail.
	if (!isInEditMode() && !TextUtils.isEmpty(typeFace)) {
		setFont();
	}
}

public CustomEdittextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	if (!isInEditMode() && !TextUtils.isEmpty(typeFace)) {
		setFont();
	}
}

public CustomEdittextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	if (!isInEditMode() && !TextUtils.isEmpty(typeFace)) {
		setFont();
	}
}


private void setFont() {

	this.setTypeface(Utils.SetCustomFont(typeFace, this.getContext()));
}

/**
 * Set through setScrollView; while it is null the back key is passed on untouched.
 */
private View v = null;

public void setScrollView(View view) {
	this.v = view;
}

@Override
public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	if (this.v != null) {
		if ((event != null)
				&& (KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
			v.scrollTo(0, 0);
			v.clearFocus();
		}
	}
	// Always forwards to the superclass, so normal back handling still runs after the reset.
	return super.onKeyPreIme(keyCode, event);
}
}
