/*
 * A "more" cell that, once marked ready, turns a tap into a menu-item local broadcast. The block
 * data's item type, resolved through BlockFactory.getItemTypeFromLocalId, picks the branch. Type
 * 12 opens the weather menu and type 13 the traffic menu, both with URLs from the station profile
 * and nextScreenTitle as the title. Any other type forwards the cell's own destType, url, srcUrl,
 * line1 and optional extended data. initialize also styles the label with custom font 0 and
 * colours the divider line.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView{

	private String url = "";
	private String srcUrl = "";
	private String destType = "";
	private String line1 = "";
	private String line2 = "";
	private String imgUrl = "";
	private String imgMd5 = "";
	private String nextScreenTitle = "";
	/**
	 * Taps are ignored while this is false, and clearBlockData sets it back to false, so a reused
	 * cell stays inert until setReady(true) is called again.
	 */
	private boolean isReady = false;
	/**
	 * This is added only to the default-branch broadcast, and only when it is not null.
	 */
	private Serializable extendedData;

	public VerticalViewMoreCell(Context context) {
		super(context);
	}

	public VerticalViewMoreCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize() {
		super.initialize();
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isReady) {
					// When data is null, both special branches are skipped and the default one
					// runs.
					if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WLAVFM.menuItemClicked");
						intent.putExtra("com.mirabex.WLAVFM.USE_NAME", true);
						intent.putExtra("com.mirabex.WLAVFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
						//Add to identify WEATHER particular menu item
						intent.putExtra("com.mirabex.WLAVFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
						// The URL comes from the station profile rather than the cell's url field,
						// and the title comes from nextScreenTitle rather than line1.
						intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
						intent.putExtra("nxt_scrn_title", nextScreenTitle);

						//Analytic event
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}

						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
					} else if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 13) {
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WLAVFM.menuItemClicked");
						intent.putExtra("com.mirabex.WLAVFM.USE_NAME", true);
						intent.putExtra("com.mirabex.WLAVFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
						//Add to identify TRAFFIC particular menu item
						intent.putExtra("com.mirabex.WLAVFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
						// This mirrors the weather branch, using the traffic menu name, the
						// traffic event and the station profile's traffic URL.
						intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
						intent.putExtra("nxt_scrn_title", nextScreenTitle);

						//Analytic event
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}

						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.mirabex.WLAVFM.menuItemClicked");
						intent.putExtra("com.mirabex.WLAVFM.USE_NAME", true);
						// destType serves as both the menu name and the app reference name.
						intent.putExtra("com.mirabex.WLAVFM.menuItemExtras", destType);
						//Add to identify particular menu item
						intent.putExtra("com.mirabex.WLAVFM.EXTRA_APP_REF_NAME", destType);
						intent.putExtra("nxt_scrn_url", url);
						intent.putExtra("src_url", srcUrl);
						// Here the title is line1 and url doubles as view_type, while
						// nextScreenTitle and line2 are not sent.
						intent.putExtra("nxt_scrn_title", line1);
						intent.putExtra("view_type", url);
						
						//Analytic event
						if (analyticsEvent != null && analyticsEvent.supported()) {
							intent.putExtra("com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
						}
						if (extendedData != null) {
							intent.putExtra("EXTENDED_DATA", extendedData);
						}
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
					}
				}
			}
		});

		TextView textView = findViewById(R.id.vertical_view_more_label);
		// This relies on the inherited controller being set before initialize; custom font 0
		// supplies both the typeface and the scale.
		CustomFont customFont = controller.getUiManager().getCustomFont(0);
		textView.setTypeface(customFont.getTypeface());
		float textSize = this.getResources().getDimension(R.dimen.vui_item_more_text_size);
		// The size is in pixels: the dimension times the font scale, so 30 px at scale 1.2 gives
		// 36 px.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * customFont.getScale());

		View line = findViewById(R.id.vertical_view_more_line);
		int stroke = controller.getUiManager().asColor(100);
		line.setBackgroundDrawable(new ColorDrawable(stroke));
	}

	public void setExtendedData(Serializable extendedData) {
		this.extendedData = extendedData;
	}

	public Serializable getExtendedData() {
		return extendedData;
	}

	public String getUrl() {
		return url;
	}

	public void setReady(boolean isReady){
		this.isReady = isReady;
	}

	public void setNextScreenTitle(String nextScreenTitle){
		this.nextScreenTitle = nextScreenTitle;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public String getLine1() {
		return line1;
	}

	public void setLine1(String line1) {
		this.line1 = line1;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getImgMd5() {
		return imgMd5;
	}

	public void setImgMd5(String imgMd5) {
		this.imgMd5 = imgMd5;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public void clearBlockData() {
		super.clearBlockData();
		// Clearing the ready flag first means a recycled cell ignores taps until it is refilled
		// and marked ready.
		isReady = false;
		url = "";
		srcUrl = "";
		destType = "";
		line1 = "";
		line2 = "";
		imgUrl = "";
		imgMd5 = "";
		extendedData = null;
	}
}
