/*
 * A LinearLayout with nothing added; its only constructor, the one XML inflation calls, passes
 * context and attributes up unchanged.
 */
package net.privavel.cmdpainter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The ad row, which holds the AdView.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
