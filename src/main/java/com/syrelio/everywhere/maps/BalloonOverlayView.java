/*
 * Builds the pop-up balloon shown over a map item: a width-capped linear layout holds a title and
 * five star images inflated from the balloon layout. The constructor inflates these views once and
 * caches them in fields. setData then fills them from an item whose title carries a name and an
 * optional whole-number rating joined by an underscore. Each fill resets the stars to the white
 * image, then switches the first n to the yellow one.
 */
package com.syrelio.everywhere.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.syrelio.everywhere.R;

public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {

	/**
	 * Inner container that receives the inflated balloon content; it is a LimitLinearLayout, so
	 * its width is capped at 280 dp.
	 */
	private LinearLayout layout;
	private TextView title;

	//Etoiles
	private ImageView ic_note_1;
	/**
	 * Star images two to five; together with ic_note_1 they are looked up once in setupView and
	 * reused for every item shown.
	 */
	private ImageView ic_note_2;
	private ImageView ic_note_3;
	private ImageView ic_note_4;
	private ImageView ic_note_5;
	
	
	//Drawable
	private Drawable note_active;
	
	/**
	 * The offset becomes the frame's bottom padding, so the balloon content sits that many pixels
	 * above the frame's lower edge; each side gets 10 px.
	 */
	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);

		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LimitLinearLayout(context);
		layout.setVisibility(VISIBLE);

		// setupView must run here, before any setData call, because it is what fills title, the
		// star fields and note_active.
		setupView(context, layout);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		addView(layout, params);

	}

	protected void setupView(Context context, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with a non-null parent attaches the layout's views to it and returns the
		// parent, so the lookups below search inside the balloon container.
		View v = inflater.inflate(R.layout.balloon_overlay, parent);

		title = (TextView) v.findViewById(R.id.balloon_item_title);
		ic_note_1 = (ImageView) v.findViewById(R.id.ic_note_1);
		ic_note_2 = (ImageView) v.findViewById(R.id.ic_note_2);
		ic_note_3 = (ImageView) v.findViewById(R.id.ic_note_3);
		ic_note_4 = (ImageView) v.findViewById(R.id.ic_note_4);
		ic_note_5 = (ImageView) v.findViewById(R.id.ic_note_5);
		
		// One drawable instance is loaded here and set on every lit star.
		note_active = this.getResources().getDrawable(R.drawable.ic_etoile_jaune);
		

	}

	/**
	 * Makes the container visible again and refills it for the given item; call once for each item
	 * to be shown.
	 */
	public void setData(Item item) {
		

		layout.setVisibility(VISIBLE);

		

		setBalloonData(item, layout);
	}

	

	protected void setBalloonData(Item item, ViewGroup parent) {

		if (item.getTitle() != null) {
			title.setVisibility(VISIBLE);
			// Titre au format "nom_note"
			String[] tab_infos = item.getTitle().toString().split("_");
			
			// Only the part before the first underscore is shown: for "Gare Nord_4" the title is
			// "Gare Nord" and the rating is 4; a title with no underscore is shown whole and
			// lights no star.
			title.setText(tab_infos[0]);
			// The stars of an earlier item are put out first.
			for (ImageView star : new ImageView[] { ic_note_1, ic_note_2, ic_note_3, ic_note_4, ic_note_5 }) {
				star.setImageResource(R.drawable.ic_etoile_blanche);
			}

			// split drops trailing empty strings, so "Gare_" yields a single part; the emptiness
			// test covers a blank middle part, as in "Gare__4", which leaves every star white.
			if (tab_infos.length > 1 && !tab_infos[1].equals("")){
				int note =	Integer.parseInt(tab_infos[1]); 

				// A rating of zero or below leaves every star white.
				if (note>0){
					this.displayNotes(note);
				}
			}
		}else{
			title.setText("");
			title.setVisibility(View.GONE);
		}



	}
	
	/**
	 * Lights stars cumulatively: a rating of 3 turns stars one to three yellow, and any rating
	 * above 5 lights all five; stars not reached keep the white image set just before.
	 */
	private void displayNotes(int note)
	{
		
		if(note >0)
			ic_note_1.setImageDrawable(note_active);
		
		if(note >1)
			ic_note_2.setImageDrawable(note_active);
		
		if(note >2)
			ic_note_3.setImageDrawable(note_active);
		
		if(note >3)
			ic_note_4.setImageDrawable(note_active);
		
		if(note >4)
			ic_note_5.setImageDrawable(note_active);
		
	}
	
	/**
	 * LinearLayout whose measured width is capped at MAX_WIDTH_DP density-independent pixels,
	 * whatever width the parent offers.
	 */
	private class LimitLinearLayout extends LinearLayout {

	    private static final int MAX_WIDTH_DP = 280;
	    /**
	     * Pixels per dp for the current screen, read once when the layout is created.
	     */
	    final float SCALE = getContext().getResources().getDisplayMetrics().density;

	    public LimitLinearLayout(Context context) {
	        super(context);
	    }

	    public LimitLinearLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int mode = MeasureSpec.getMode(widthMeasureSpec);
	        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
	        // Converts the cap to pixels with rounding: at density 1.5, 280 × 1.5 + 0.5 = 420.5,
	        // truncated to 420 px.
	        int adjustedMaxWidth = (int) (MAX_WIDTH_DP * SCALE + 0.5f);
	        int adjustedWidth = Math.min(measuredWidth, adjustedMaxWidth);
	        // The parent's mode is kept and only the size is lowered, so with 600 px offered at
	        // density 1.5 the layout is measured against 420 px.
	        int adjustedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(adjustedWidth, mode);
	        super.onMeasure(adjustedWidthMeasureSpec, heightMeasureSpec);
	    }
	}
}
