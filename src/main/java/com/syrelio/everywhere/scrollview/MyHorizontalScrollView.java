/*
 * Puts the given views in a horizontal LinearLayout inside the scroll view. On the first global
 * layout, the callback gives each child its size, the size is applied, and the view scrolls so the
 * chosen child starts at the left edge.
 */
package com.syrelio.everywhere.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of full-height views, such as a slide-out menu beside the main screen.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the children side by side at once. When the strip has its size, each child takes the
	 * size that sizeCallback gives it and the strip scrolls to the child at scrollToViewIdx.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		LinearLayout strip = new LinearLayout(getContext());
		strip.setOrientation(LinearLayout.HORIZONTAL);
		for (View child : children) {
			strip.addView(child);
		}
		addView(strip);

		getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener is removed first, so the sizing runs only once even though the new
				// layout params cause more layout passes.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallback.onGlobalLayout();
				// dims is reused for every child, so getViewSize must write both entries each
				// time.
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(dims[0], dims[1]));
					// scrollX adds up the widths of the children before the target. With widths
					// 300 and 480 and scrollToViewIdx 1 it is 300, and with index 0 it stays 0.
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
				// posted so that it runs once the new sizes are laid out
				final int x = scrollX;
				post(new Runnable() {
					public void run() {
						scrollTo(x, 0);
					}
				});
			}
		});
	}

	public interface SizeCallback {

		void onGlobalLayout();

		/**
		 * Writes into dims the width and height of child idx, given the strip's own w and h.
		 */
		void getViewSize(int idx, int w, int h, int[] dims);
	}
}
