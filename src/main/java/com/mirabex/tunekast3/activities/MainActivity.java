// The home screen, built from assets/home.json.
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.verticalui.BlockFactory;
import com.mirabex.tunekast3.verticalui.CarouselBlockController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MainActivity extends Activity {

	/**
	 * Stays null until onCreate parses home.json; CurrentMasterFactory reads it through
	 * getStationProfile while onCreate is still running, so it must be assigned before the
	 * current-playing cell is added.
	 */
	private StationProfile stationProfile = null;
	/**
	 * Built with the activity, so both MediaPlayers exist before onCreate and can be used as soon
	 * as the activity is constructed.
	 */
	private final AudioServiceController audioServiceController = new AudioServiceController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout column = new LinearLayout(this);
		column.setOrientation(LinearLayout.VERTICAL);
		// Try-with-resources closes the asset stream even when parsing throws.
		try (InputStream in = getAssets().open("home.json")) {
			JSONObject home = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The "station" object is turned back into text so StationProfile can parse it again
			// as its own JSONObject subclass.
			stationProfile = new StationProfile(home.getJSONObject("station").toString());
			BlockFactory factory = new BlockFactory(this);
			// Cells are appended in this order: carousel slides, then the current-playing cell,
			// then the More cells. The tests find cells by their position in this order.
			new CarouselBlockController(factory, home.getJSONArray("carousel")).addCells(column);
			new CurrentMasterFactory(factory).addCell(column);
			factory.addMoreCells(column, home.getJSONArray("more"));
		} catch (IOException | JSONException e) {
			// A missing key or malformed JSON stops onCreate with an unchecked exception instead
			// of showing a partial screen.
			throw new IllegalStateException("home.json not read", e);
		}
		// The content view's first child is this ScrollView, and the ScrollView's only child is
		// the column of cells.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(column);
		setContentView(scroll);
	}

	public StationProfile getStationProfile() {
		return stationProfile;
	}

	public AudioServiceController getAudioServiceController() {
		return audioServiceController;
	}

	// The live radio station, read from its JSON.
	public static class StationProfile extends JSONObject implements CurrentMasterFactory.CurrentPlayingDisplayableItem {
		StationProfile(String json) throws JSONException {
			super(json);
		}

		/**
		 * The org.json optString returns "" when the key is missing, so these getters never return
		 * null for an absent field.
		 */
		public String getWeatherUrl() {
			return optString("weather_url");
		}

		public String getTrafficUrl() {
			return optString("traffic_url");
		}

		public String playDisplayableGetTitle() {
			return optString("title");
		}

		public String playDisplayableGetDescription() {
			return optString("description");
		}

		public String playDisplayableGetCellActionType() {
			return optString("action_type");
		}

		public String playDisplayableGetCellActionUrl() {
			return optString("action_url");
		}

		public String playDisplayableGetCellImageUrl() {
			return optString("logo_url");
		}

		public String playDisplayableGetCellImageMd5() {
			return optString("logo_md5");
		}
	}

	// One player for the radio stream and one for episodes.
	public static class AudioServiceController {
		private final MediaPlayer radio = new MediaPlayer();
		private final MediaPlayer episode = new MediaPlayer();

		/**
		 * The radio and episode players are separate, so starting one leaves the other playing.
		 */
		public void playRadio(String url) throws IOException {
			play(radio, url);
		}

		public void playEpisode(String url) throws IOException {
			play(episode, url);
		}

		/**
		 * reset lets the same player be reused for a new URL. Playback starts from the prepared
		 * listener after asynchronous preparation, not when this method returns, so isPlaying is
		 * false until then.
		 */
		private void play(MediaPlayer player, String url) throws IOException {
			player.reset();
			player.setDataSource(url);
			player.setOnPreparedListener(MediaPlayer::start);
			player.prepareAsync();
		}

		public boolean isRadioPlaying() {
			return radio.isPlaying();
		}

		public void pauseRadio() {
			radio.pause();
		}

		public boolean isEpisodePlaying() {
			return episode.isPlaying();
		}

		public void pauseEpisode() {
			episode.pause();
		}
	}
}
