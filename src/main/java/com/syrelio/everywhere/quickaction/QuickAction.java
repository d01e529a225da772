/*
 * Each added item becomes a padded TextView, with its icon above its title, appended to the
 * LinearLayout that is the popup's content. show drops the popup down under the anchor view.
 */
package com.syrelio.everywhere.quickaction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup row of action items shown under an anchor view. Tapping an item closes the popup and
 * tells the listener the item's position and action id.
 */
public class QuickAction extends PopupWindow {

	private LinearLayout tracks;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;

	public QuickAction(Context context) {
		super(context);
		tracks = new LinearLayout(context);
		setContentView(tracks);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	public void addActionItem(ActionItem action) {
		// pos is read before the add, so it equals the item's index: the first item gets 0 and the
		// third gets 2.
		final int pos = actionItems.size();
		actionItems.add(action);

		TextView item = new TextView(tracks.getContext());
		item.setText(action.getTitle());
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setPadding(10, 10, 10, 10);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup closes before the listener runs. The listener is read at click time,
				// so a listener set after the items were added still gets the tap.
				dismiss();
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, actionItems.get(pos).getActionId());
				}
			}
		});
		tracks.addView(item);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
