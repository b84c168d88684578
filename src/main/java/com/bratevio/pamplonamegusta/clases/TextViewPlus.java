/*
 * TextView that sets its typeface from bundled Aller font assets when it is built, choosing the
 * file by the view's tag.
 */
package com.bratevio.pamplonamegusta.clases;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewPlus extends TextView {

	public TextViewPlus(Context context) {
		super(context);
		setCustomFont(context);
		
	}

	public TextViewPlus(Context context, AttributeSet attrs){
		super(context, attrs);
		setCustomFont(context,attrs);
	}
	
	public TextViewPlus(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		setCustomFont(context,attrs);
	}

	/**
	 * attrs is not read; every constructor ends in the same tag-based choice.
	 */
	private void setCustomFont(Context ctx, AttributeSet attrs) {
		setCustomFont(ctx);
	}

	public boolean setCustomFont(Context ctx) {

		Typeface tf = null;
		// Default for a view without a tag: getTag() returns null, toString throws, and the empty
		// catch keeps "0".
		String tag = "0";
		try {
			tag = getTag().toString();
		} catch (Exception e) {
		}
		try {
			// Tag "1" selects the bold file; "0" and any other tag use the regular file, for
			// example android:tag="1" gives aller_bd.ttf.
			if (tag.equals("0")) {
				tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/aller_rg.ttf");
			} else if (tag.equals("1")) {
				tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/aller_bd.ttf");
			}else {
				tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/aller_rg.ttf");
			}
		} catch (Exception e) {
			// If the asset cannot be loaded, tf stays null and setTypeface receives null.
			Log.e("Error", "de la fuente " + e.getMessage());
		}
		setTypeface(tf);
		// Returns true even when loading failed.
		return true;
	}

}
