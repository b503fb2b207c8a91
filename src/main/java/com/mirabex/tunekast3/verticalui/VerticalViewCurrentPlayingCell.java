/*
 * Shows the currently playing item as a tappable cell. A tap sends the same local broadcast action
 * as the carousel cell, with every extra read from a CurrentPlayingDisplayableItem.
 * setDisplayableItem supplies that item, and initialize wires one shared listener to both the cell
 * and its image. clearBlockData drops the item, so taps do nothing until a new one is set.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {

	/**
	 * This is null until setDisplayableItem runs and null again after clearBlockData; the click
	 * listener reads it at tap time.
	 */
	private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem;
	private ImageView imageView;

	public VerticalViewCurrentPlayingCell(Context context) {
		super(context);
	}

	public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem) {
		this.displayableItem = displayableItem;
	}

	@Override
	public void initialize() {
		super.initialize();
		imageView = findViewById(R.id.currentMasterImageView);
		imageView.setClickable(true);

		setClickable(true);
		// A single listener serves both the cell and its image, so a tap on either sends the same
		// broadcast.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an item the tap is ignored instead of sending empty extras.
				if (displayableItem != null) {
					Intent intent = new Intent();
					intent.setAction("com.mirabex.WLAVFM.sliderOrCurrentMasterItemClicked");
					intent.putExtra("action_type", displayableItem.playDisplayableGetCellActionType());
					intent.putExtra("action_url", displayableItem.playDisplayableGetCellActionUrl());
					intent.putExtra("line1", displayableItem.playDisplayableGetTitle());
					intent.putExtra("line2", displayableItem.playDisplayableGetDescription());
					intent.putExtra("img_url", displayableItem.playDisplayableGetCellImageUrl());
					intent.putExtra("img_md5", displayableItem.playDisplayableGetCellImageMd5());
					if (analyticsEvent != null && analyticsEvent.supported()) {
						intent.putExtra("com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
					}
					LocalBroadcastManager
							.getInstance(getContext())
							.sendBroadcast(intent);
				}
			}
		};
		setOnClickListener(listener);
		// Because the image was made clickable it handles its own taps, so it needs the listener
		// too.
		imageView.setOnClickListener(listener);
	}

	/**
	 * Gets the image view of the cell.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public void clearBlockData() {
		super.clearBlockData();
		displayableItem = null;
	}
}
