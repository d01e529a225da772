/*
 * Shows a picked city suggestion by its label. Every item in the adapter must be a map that holds
 * a "label" key, or the cast or the toString call fails.
 */
package com.syrelio.everywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.Map;

/**
 * City field of the Taxis tab. Its suggestions are the maps returned by BDDRequest.getCities, so a
 * picked suggestion puts its "label" in the field.
 */
public class CustomAutoCompleteView extends AutoCompleteTextView {

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		return ((Map<?, ?>) selectedItem).get("label").toString();
	}
}
