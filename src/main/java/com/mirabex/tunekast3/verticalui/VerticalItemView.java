// Base of the home screen's cells.
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VerticalItemView extends RelativeLayout {

	/**
	 * These three fields stay null until BlockFactory.createCell sets them, which it does before
	 * calling initialize.
	 */
	protected VerticalUiController controller = null;
	protected Item data = null;
	protected AnalyticsEvent analyticsEvent = null;

	public VerticalItemView(Context context) {
		super(context);
	}

	public VerticalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setController(VerticalUiController controller) {
		this.controller = controller;
	}

	public void setData(Item data) {
		this.data = data;
	}

	public void setAnalyticsEvent(AnalyticsEvent analyticsEvent) {
		this.analyticsEvent = analyticsEvent;
	}

	public Item getData() {
		return data;
	}

	/**
	 * Empty hook for subclasses. createCell calls it once, after the controller, data and event
	 * are set and before the cell joins its parent.
	 */
	public void initialize() {
	}

	/**
	 * After this the test's taps on the cell broadcast nothing.
	 */
	public void clearBlockData() {
		data = null;
		analyticsEvent = null;
	}

	// A cell's item: its local id and its block's data.
	public static class Item {
		/**
		 * Holds the whole local id, for example 305, not the item type;
		 * BlockFactory.getItemTypeFromLocalId reduces it to 5.
		 */
		private final int type;
		private final Object data;

		public Item(int type, Object data) {
			this.type = type;
			this.data = data;
		}

		public int getType() {
			return type;
		}

		public Object getData() {
			return data;
		}
	}

	public static class AnalyticsEvent {
		private final String name;

		public AnalyticsEvent(String name) {
			this.name = name;
		}

		/**
		 * False for both null and "", and "" is what createCell passes when the JSON has no event.
		 */
		public boolean supported() {
			return !TextUtils.isEmpty(name);
		}

		public String getAnalyticsEventName() {
			return name;
		}
	}
}
