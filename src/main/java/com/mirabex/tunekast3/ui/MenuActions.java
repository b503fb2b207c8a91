// Names of the menu actions that the More cells open.
package com.mirabex.tunekast3.ui;

public class MenuActions {

	/**
	 * Each menu name is paired with an event name. The test expects them as the menu and ref
	 * extras of the More cells' broadcasts.
	 */
	public static final String WEATHER_MENU_NAME = "weather";
	public static final String EVENT_WEATHER = "event_weather";
	public static final String TRAFFIC_NAME = "traffic";
	public static final String EVENT_TRAFFIC = "event_traffic";
}
