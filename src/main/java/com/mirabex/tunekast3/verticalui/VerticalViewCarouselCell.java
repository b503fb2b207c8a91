/*
 * Presents one carousel slide: a rounded image, a caption box with a title, and a "counter / max"
 * label. A block controller fills the cell through its setters and attaches a
 * CarouselBlockController. A tap packs the stored url, type, captions and image identity into a
 * local broadcast, and can first pause whatever audio is playing. clearBlockData resets the text
 * and navigation values so a reused cell starts blank.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;

/**
 * Carousel cell with a rounded image, a title and a counter.
 */
public class VerticalViewCarouselCell extends VerticalItemView {

	private TextView titleView = null;
	private TextView counterView = null;
	private RoundedImageView imageView = null;
	private LinearLayout textBoxLayout = null;
	/**
	 * These navigation values default to empty strings and go into the click broadcast as they
	 * stand at tap time.
	 */
	private String url = "";
	/**
	 * When true, a tap pauses the radio or the episode, whichever is playing, before the broadcast
	 * is sent.
	 */
	private boolean pauseAudio = false;
	private String destType = "";
	private String nextScreenTitle = "";
	private String line1 = "";
	private String imgUrl = "";
	private String imgMd5 = "";
	/**
	 * This is the key into the carousel atlas cache, and loadImageFromCache does nothing while it
	 * is empty.
	 */
	private String imageLogicalName = "";
	private CarouselBlockController carouselController = null;

	public VerticalViewCarouselCell(Context context) {
		super(context);
	}

	public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalViewCarouselCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize() {
		super.initialize();
		// rounded background for the caption box
		float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
		Drawable background = ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE, true, true, true, true);
		titleView = findViewById(R.id.vertical_view_carousel_title);
		// The left padding is a quarter of the radius in pixels, so a 20 px radius indents the
		// title by 5 px; integer division drops any remainder.
		titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4, 0, 0, 0);
		counterView = findViewById(R.id.vertical_view_carousel_counter);
		textBoxLayout = findViewById(R.id.vertical_view_carousel_text_box);
		textBoxLayout.setBackgroundDrawable(background);
		imageView = findViewById(R.id.vertical_view_carousel_image);
		imageView.setRadius(radius);
		// The title stays empty until setTitleText is called.
		clearText();
		setClickable(true);

		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built at tap time, so its extras reflect the latest setter values.
				Intent intent = new Intent();
				intent.setAction("com.mirabex.WLAVFM.sliderOrCurrentMasterItemClicked");
				intent.putExtra("action_type", destType);
				intent.putExtra("action_url", url);
				if (analyticsEvent != null && analyticsEvent.supported()) {
					intent.putExtra("com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
				}
				// Radio is checked first, and an episode is paused only when the radio is not
				// playing. Without setCarouselController having been called, no audio is touched.
				if (pauseAudio && carouselController != null) {
					if (carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
						// The payload is cast to CarouselBlockData, so this cell's data must carry
						// that type; the flag records which player the tap stopped.
						if (getData() != null && getData().getData() != null) {
							((CarouselBlockData)getData().getData()).setRadioWasPaused(true);
						}
					} else if (carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()) {
						carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
						if (getData() != null && getData().getData() != null) {
							((CarouselBlockData)getData().getData()).setEpisodeWasPaused(true);
						}
					}
				}
				// line2 carries nextScreenTitle, which setNextScreenTitle replaces with a default
				// string when it is given null or empty.
				intent.putExtra("line1", line1);
				intent.putExtra("line2", nextScreenTitle);
				intent.putExtra("img_url", imgUrl);
				intent.putExtra("img_md5", imgMd5);

				LocalBroadcastManager
						.getInstance(VerticalViewCarouselCell.this.getContext())
						.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Sets the title text for the cell.
	 */
	public void setTitleText(String text) {
		titleView.setText(text);
	}

	/**
	 * Sets the counter text for the cell.
	 */
	public void setCounterText(int counter, int max) {
		// For example, counter 3 and max 8 show "3 / 8"; no range check is applied.
		counterView.setText(counter + " / " + max);
	}

	/**
	 * Gets the image view of the cell.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getCounterView() {
		return counterView;
	}

	public LinearLayout getTextBoxLayout() {
		return textBoxLayout;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public void setNextScreenTitle(String nextScreenTitle) {
		// A null or empty title falls back to the default web-view title resource.
		if(TextUtils.isEmpty(nextScreenTitle)){
			this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
		}else {
			this.nextScreenTitle = nextScreenTitle;
		}
	}

	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setImageSize(int width, int height) {
		if (imageView != null) {
			// The cast assumes the image's parent is a RelativeLayout; any other parent would
			// throw ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			params.width = width;
			params.height = height;
			imageView.setLayoutParams(params);
		}
	}

	public void setPauseAudio(boolean pauseAudio) {
		this.pauseAudio = pauseAudio;
	}

	@Override
	public void clearBlockData() {
		super.clearBlockData();
		// The text and navigation state are reset so a reused cell sends no values left over from
		// its previous item.
		titleView.setText("");
		counterView.setText("");
		url = "";
		destType = "";
		line1 = "";
		imgUrl = "";
		nextScreenTitle = "";
		imgMd5 = "";
		pauseAudio = false;
	}

	public void clearText() {
		titleView.setText("");
	}

	public void setCarouselController(CarouselBlockController carouselController) {
		this.carouselController = carouselController;
	}

	public void setImageLogicalName(String imageLogicalName) {
		this.imageLogicalName = imageLogicalName;
	}

	public void loadImageFromCache() {
		// Both a controller and a logical name are needed; otherwise the current image is left as
		// it is.
		if (carouselController != null && !TextUtils.isEmpty(imageLogicalName)) {
			VerticalUiController verticalController = carouselController.getFactory().verticalUi();
			LogFactory.get().i(VerticalViewCarouselCell.class, "CAROUSEL: loading = " + imageLogicalName);
			// The image loads into this cell's imageView through the carousel master atlas cache,
			// with the url and md5 passed alongside the logical name.
			verticalController.checkAndLoadImage(imageLogicalName, imgUrl, imgMd5, imageView, verticalController.getCarouselMasterAtlasCache(), null, null, true);
		}
	}

	public void showCaptions(boolean isShow) {
		// The caption box is set to GONE rather than INVISIBLE, so when hidden it takes no layout
		// space.
		textBoxLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
