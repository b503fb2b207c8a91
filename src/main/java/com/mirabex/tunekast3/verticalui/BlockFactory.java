// Creates the home screen's cells.
package com.mirabex.tunekast3.verticalui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockFactory {

	private final MainActivity mainActivity;
	private final VerticalUiController verticalUi;

	public BlockFactory(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// One controller per factory, shared by every cell it creates, so all cells use the same
		// image cache and download thread.
		this.verticalUi = new VerticalUiController(mainActivity);
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public VerticalUiController verticalUi() {
		return verticalUi;
	}

	// A local id is the item type plus a multiple of 100, the item's place.
	public static int getItemTypeFromLocalId(int localId) {
		// For example, local id 305 gives item type 5.
		return localId % 100;
	}

	// Adds a cell to parent with its controller, item (local_id of json) and event, initialized.
	@SuppressWarnings("unchecked")
	public <T extends VerticalItemView> T createCell(int layout, ViewGroup parent, JSONObject json, Object blockData) {
		// attachToRoot is false, so the parent only supplies layout params. The cell is added only
		// after it is initialized. An unchecked cast means a mismatched T fails with
		// ClassCastException at the caller's assignment.
		T cell = (T) LayoutInflater.from(mainActivity).inflate(layout, parent, false);
		cell.setController(verticalUi);
		// A missing local_id becomes 0. A missing event becomes "", which makes
		// AnalyticsEvent.supported return false.
		cell.setData(new VerticalItemView.Item(json.optInt("local_id"), blockData));
		cell.setAnalyticsEvent(new VerticalItemView.AnalyticsEvent(json.optString("event")));
		// Runs before addView and before the caller's own setters such as setUrl, so an override
		// cannot rely on those values yet.
		cell.initialize();
		parent.addView(cell);
		return cell;
	}

	public void addMoreCells(ViewGroup parent, JSONArray items) {
		for (int i = 0; i < items.length(); i++) {
			// optJSONObject returns null for an entry that is not an object, and createCell then
			// fails on it.
			JSONObject item = items.optJSONObject(i);
			VerticalViewMoreCell cell = createCell(R.layout.vertical_view_more_cell, parent, item, null);
			cell.setDestType(item.optString("dest_type"));
			cell.setUrl(item.optString("url"));
			cell.setSrcUrl(item.optString("src_url"));
			cell.setLine1(item.optString("line1"));
			cell.setNextScreenTitle(item.optString("next_screen_title"));
			// Marked ready last, after every field is set; the test shows a cell that is not ready
			// sends nothing when tapped.
			cell.setReady(true);
		}
	}
}
