// Creates and fills one carousel cell per slide of its block.
package com.mirabex.tunekast3.verticalui;

import android.view.ViewGroup;

import com.mirabex.tunekast3.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarouselBlockController {

	private final BlockFactory factory;
	private final JSONArray slides;
	/**
	 * One instance is shared by every slide in this block, so a pause recorded by one slide's tap
	 * is visible to the others.
	 */
	private final CarouselBlockData blockData = new CarouselBlockData();

	public CarouselBlockController(BlockFactory factory, JSONArray slides) {
		this.factory = factory;
		this.slides = slides;
	}

	public BlockFactory getFactory() {
		return factory;
	}

	public void addCells(ViewGroup parent) {
		for (int i = 0; i < slides.length(); i++) {
			JSONObject slide = slides.optJSONObject(i);
			// The shared block data travels as the cell's item data; the test reads it back
			// through getData().getData().
			VerticalViewCarouselCell cell = factory.createCell(R.layout.vertical_view_carousel_cell, parent, slide, blockData);
			cell.setCarouselController(this);
			cell.setTitleText(slide.optString("title"));
			// The counter is 1-based. For example, the first of two slides gets (1, 2), which the
			// test sees as "1 / 2".
			cell.setCounterText(i + 1, slides.length());
			cell.setUrl(slide.optString("url"));
			cell.setDestType(slide.optString("dest_type"));
			cell.setLine1(slide.optString("line1"));
			cell.setNextScreenTitle(slide.optString("next_screen_title"));
			cell.setImgUrl(slide.optString("img_url"));
			cell.setImgMd5(slide.optString("img_md5"));
			cell.setImageLogicalName(slide.optString("image_name"));
			cell.setPauseAudio(slide.optBoolean("pause_audio"));
			// Captions default to shown when the key is absent; a slide with captions false has
			// its text box GONE.
			cell.showCaptions(slide.optBoolean("captions", true));
			// Loads last, because it needs the image URL, md5 and logical name set above.
			cell.loadImageFromCache();
		}
	}
}
