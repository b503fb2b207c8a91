// Starts the app and checks each job of its cells.
package com.mirabex.tunekast3.verticalui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String EVENT = "com.mirabex.WLAVFM.EXTRA_ANALYTIC_EVENT";
	private static final String MENU = "com.mirabex.WLAVFM.menuItemExtras";
	private static final String REF = "com.mirabex.WLAVFM.EXTRA_APP_REF_NAME";

	private MainActivity activity;
	/**
	 * Receives every broadcast in arrival order; tap clears it before each click.
	 */
	private final List<Intent> sent = new ArrayList<>();

	@Before
	public void setUp() {
		// setup runs onCreate, so the cells are built from the home.json available to the test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One receiver listens for both click actions, the slide or current-playing click and the
		// menu click, so every cell's broadcast ends up in the same list.
		IntentFilter filter = new IntentFilter("com.mirabex.WLAVFM.sliderOrCurrentMasterItemClicked");
		filter.addAction("com.mirabex.WLAVFM.menuItemClicked");
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.add(intent);
			}
		}, filter);
	}

	private <T extends View> T cell(int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The path is content, then the ScrollView, then the column. Indexes follow the order in
		// which onCreate adds cells.
		return (T) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(index);
	}

	private Intent tap(View view) {
		sent.clear();
		view.performClick();
		// Local broadcasts are delivered through the main looper, so it must be idled before the
		// received intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the first received intent, or null when the tap sent nothing.
		return sent.isEmpty() ? null : sent.get(0);
	}

	private static void assertExtras(Intent intent, String... keysAndValues) {
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// A null expected value asserts that the extra is absent. An odd-length argument list
			// throws ArrayIndexOutOfBoundsException.
			assertEquals(keysAndValues[i + 1], intent.getStringExtra(keysAndValues[i]));
		}
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 seconds. It idles the main looper each time so
		// the posts from runOnUiThread can run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void homeScreenShowsEachCellInitialised() {
		VerticalViewCarouselCell slide = cell(0);
		VerticalViewMoreCell more = cell(5);
		VerticalUiController ui = slide.controller;
		CustomFont font = ui.getUiManager().getCustomFont(0);
		TextView label = more.findViewById(R.id.vertical_view_more_label);
		assertSame(font.getTypeface(), label.getTypeface());
		// The label's text size should equal the base dimension times the first font's scale.
		assertEquals(ui.getCalculations().dimen(R.dimen.vui_item_more_text_size) * font.getScale(), label.getTextSize(), 0.01f);
		View line = more.findViewById(R.id.vertical_view_more_line);
		assertEquals(activity.getColor(R.color.ui_color_100), ((ColorDrawable) line.getBackground()).getColor());

		float r = ui.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
		GradientDrawable box = (GradientDrawable) slide.getTextBoxLayout().getBackground();
		// All four corners are rounded, so all eight radius values equal r.
		assertArrayEquals(new float[] {r, r, r, r, r, r, r, r}, box.getCornerRadii(), 0.01f);
		// Integer division: for example, r = 10.4 rounds to 10, and 10 / 4 = 2.
		assertEquals(Math.round(r) / 4, slide.getTitleView().getPaddingLeft());
	}

	@Test
	public void slideShowsCaptionsAndItsImageThroughTheCache() throws Exception {
		VerticalViewCarouselCell slide = cell(0);
		assertEquals("Morning", slide.getTitleView().getText().toString());
		assertEquals("1 / 2", slide.getCounterView().getText().toString());
		assertEquals(View.VISIBLE, slide.getTextBoxLayout().getVisibility());
		// The second slide turns its captions off, so its text box is GONE.
		assertEquals(View.GONE, ((VerticalViewCarouselCell) cell(1)).getTextBoxLayout().getVisibility());

		slide.setImgUrl(getClass().getResource("/slide.png").toString());
		slide.loadImageFromCache();
		ImageView image = slide.getImageView();
		await(() -> image.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The cache is keyed by the logical name "am" and stores md5 "a1" with the bitmap that was
		// shown.
		assertEquals(Pair.create("a1", shown), slide.controller.getCarouselMasterAtlasCache().get("am"));

		// Same md5: shown from the cache at once. Another md5: the download fails and the view keeps its image.
		image.setImageDrawable(null);
		// A cache hit is shown synchronously, so no await is needed before checking the image.
		slide.loadImageFromCache();
		assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());
		slide.setImgMd5("a2");
		slide.setImgUrl("file:/missing.png");
		slide.loadImageFromCache();
		// The stub logger tags lines with the class's simple name, so the failure shows up under
		// "VerticalUiController".
		await(() -> ShadowLog.getLogsForTag("VerticalUiController").stream().anyMatch(log -> log.msg.contains("missing.png")));
		assertSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());

		slide.setImageSize(40, 30);
		assertEquals(30, image.getLayoutParams().height);
	}

	@Test
	public void tappingASlideBroadcastsItsActionAndPausesRadioBeforeEpisode() throws Exception {
		MainActivity.AudioServiceController audio = activity.getAudioServiceController();
		// ShadowMediaPlayer needs media info registered for a data source before it can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("audio"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		audio.playRadio("audio");
		audio.playEpisode("audio");
		// Idling runs the prepared listeners, which start both players.
		shadowOf(Looper.getMainLooper()).idle();
		CarouselBlockData block = (CarouselBlockData) ((VerticalItemView) cell(0)).getData().getData();

		// The second slide has no event, so its broadcast carries no event extra, and tapping it
		// leaves the radio playing.
		assertExtras(tap(cell(1)), "line2", activity.getString(R.string.default_title_for_web_view_cell), EVENT, null);
		assertTrue(audio.isRadioPlaying());
		// The first tap on the first slide pauses only the radio. The episode keeps playing until
		// a second tap.
		assertExtras(tap(cell(0)), "action_type", "web", "action_url", "http://localhost/am", "line1", "Morning Show",
				"line2", "AM", "img_url", "http://localhost/am.png", "img_md5", "a1", EVENT, "am_tap");
		assertFalse(audio.isRadioPlaying());
		assertTrue(audio.isEpisodePlaying());
		assertTrue(block.getRadioWasPaused());
		assertFalse(block.getEpisodeWasPaused());
		tap(cell(0));
		assertFalse(audio.isEpisodePlaying());
		assertTrue(block.getEpisodeWasPaused());
	}

	@Test
	public void tappingTheCurrentPlayingCellOrItsImageBroadcastsTheStation() {
		VerticalViewCurrentPlayingCell current = cell(2);
		assertExtras(tap(current), "action_type", "web", "action_url", "http://localhost/live", "line1", "Radio Live",
				"line2", "On air", "img_url", "http://localhost/logo.png", "img_md5", "l1", EVENT, "live_tap");
		// Tapping the logo image sends a broadcast just as tapping the cell does.
		assertNotNull(tap(current.getImageView()));
		current.clearBlockData();
		// Once its data and event are cleared, the cell broadcasts nothing.
		assertNull(tap(current));
	}

	@Test
	public void tappingMoreCellsOpensTheirMenusOnceReady() {
		assertExtras(tap(cell(3)), MENU, MenuActions.WEATHER_MENU_NAME, REF, MenuActions.EVENT_WEATHER,
				"nxt_scrn_url", "http://localhost/weather", "nxt_scrn_title", "Weather", EVENT, "weather_tap");
		// The traffic cell has no event, so its event extra is absent.
		assertExtras(tap(cell(4)), MENU, MenuActions.TRAFFIC_NAME, REF, MenuActions.EVENT_TRAFFIC,
				"nxt_scrn_url", "http://localhost/traffic", "nxt_scrn_title", "Traffic", EVENT, null);

		VerticalViewMoreCell news = cell(5);
		// EXTENDED_DATA is absent until setExtendedData is called.
		assertFalse(tap(news).hasExtra("EXTENDED_DATA"));
		news.setExtendedData("extra");
		Intent item = tap(news);
		assertTrue(item.getBooleanExtra("com.mirabex.WLAVFM.USE_NAME", false));
		assertExtras(item, MENU, "news", REF, "news", "nxt_scrn_url", "http://localhost/news", "src_url", "http://localhost/feed",
				"nxt_scrn_title", "News", "view_type", "http://localhost/news", "EXTENDED_DATA", "extra");
		// A cell that is not ready sends nothing. Clearing its block data also silences it even
		// when it is ready.
		news.setReady(false);
		assertNull(tap(news));
		news.setReady(true);
		news.clearBlockData();
		assertNull(tap(news));
	}
}
