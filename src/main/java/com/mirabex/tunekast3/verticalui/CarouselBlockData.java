// The carousel block's data: which audio a slide's tap paused.
package com.mirabex.tunekast3.verticalui;

public class CarouselBlockData {

	/**
	 * Both flags start false. The test shows that one tap pauses the radio and sets this flag, and
	 * a later tap pauses the episode and sets the other.
	 */
	private boolean radioWasPaused = false;
	private boolean episodeWasPaused = false;

	public boolean getRadioWasPaused() {
		return radioWasPaused;
	}

	public void setRadioWasPaused(boolean radioWasPaused) {
		this.radioWasPaused = radioWasPaused;
	}

	public boolean getEpisodeWasPaused() {
		return episodeWasPaused;
	}

	public void setEpisodeWasPaused(boolean episodeWasPaused) {
		this.episodeWasPaused = episodeWasPaused;
	}
}
