/*
 * Entry point that creates the single Input canvas and drives it from the MIDlet lifecycle:
 * startApp resumes the canvas and makes it current, pauseApp pauses it, and exit ends the
 * application. The constructor publishes this instance and its Display in static fields so other
 * classes can reach them.
 */
package com.ralsano.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Input;

/**
 * Main MIDlet
 */
public class GameMIDlet extends MIDlet {

	// ------------------------------------------------------------------------
	// Static resources used by the MIDlet
	// ------------------------------------------------------------------------

	public static GameMIDlet instance;
	public static Display display;

	// ------------------------------------------------------------------------
	// Game resources
	// ------------------------------------------------------------------------

	private Input gameCanvas;

	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	public GameMIDlet() {
		instance = this;
		// Input.vibrate reads this static Display, so it must be set for the life of the
		// application.
		display = Display.getDisplay(this);
		gameCanvas = new Input();
	}			

	// ------------------------------------------------------------------------
	// Public MIDlet methods
	// ------------------------------------------------------------------------

	public void startApp() {
		gameCanvas.resume();
		if (display.getCurrent() != gameCanvas)
			display.setCurrent(gameCanvas);
	}

	public void pauseApp() {
		gameCanvas.pause();
	}

	public void destroyApp(boolean unconditional) {
		// Nothing to do.
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
