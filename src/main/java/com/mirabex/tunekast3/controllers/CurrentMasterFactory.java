// Creates the current-playing cell for the live radio and loads its logo.
package com.mirabex.tunekast3.controllers;

import android.view.ViewGroup;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.verticalui.BlockFactory;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;

public class CurrentMasterFactory {

	/**
	 * MainActivity.StationProfile implements this interface and supplies the current-playing
	 * cell's text, action and logo.
	 */
	public interface CurrentPlayingDisplayableItem {
		String playDisplayableGetTitle();

		String playDisplayableGetDescription();

		String playDisplayableGetCellActionType();

		String playDisplayableGetCellActionUrl();

		String playDisplayableGetCellImageUrl();

		String playDisplayableGetCellImageMd5();
	}

	private final BlockFactory factory;

	public CurrentMasterFactory(BlockFactory factory) {
		this.factory = factory;
	}

	/**
	 * Must run after MainActivity has set its station profile. Otherwise the item is null and
	 * createCell fails when it reads local_id.
	 */
	public void addCell(ViewGroup parent) {
		MainActivity.StationProfile item = factory.getMainActivity().getStationProfile();
		// The station profile's own JSON provides the cell's local_id and event. The block data is
		// null because this cell belongs to no shared block.
		VerticalViewCurrentPlayingCell cell = factory.createCell(R.layout.vertical_view_current_playing_cell, parent, item, null);
		cell.setDisplayableItem(item);
		VerticalUiController ui = factory.verticalUi();
		// The logo URL is both the cache key and the download address. keepInCache is true, and
		// the cache is shared with the carousel images.
		ui.checkAndLoadImage(item.playDisplayableGetCellImageUrl(), item.playDisplayableGetCellImageUrl(),
				item.playDisplayableGetCellImageMd5(), cell.getImageView(), ui.getCarouselMasterAtlasCache(), null, null, true);
	}
}
