/*
 * Startup prompt asking whether to enable sound. The left soft key or fire turns sound and the
 * sound manager on, the right soft key turns both off, and either choice moves on to
 * VersionScreen.
 */
package dormerix.screens;

import java.util.Vector;

public final class SplashScreen extends dormerix.screens.ScrollScreen {

	private Vector splashLines;

	public SplashScreen() {
		this.splashLines = new Vector();
		this.showTopLine = false;
		this.showScroll = false;
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.rightSoftKey, dormerix.system.Resources.rightSoftKeyPressed);
		// Splits the prompt at "+" separators and wraps it to the screen width; this replaces the
		// empty Vector created above.
		this.splashLines = dormerix.game.TextLayout.wrapText(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "SPLASH_ENABLESOUND"), "+", dormerix.game.Game.screenWidth, 0);
	}

	public final void update() {
		int i1 = dormerix.game.Game.font.getHeight();

		for (int i2 = 0; i2 < this.splashLines.size(); ++i2) {
			dormerix.game.TextLayout.drawString((String)this.splashLines.elementAt(i2), this.width >> 1, dormerix.game.Game.screenHeight / 2 + i2 * i1, 3, 0);
		}
	}

	public final boolean onRightSoftKey() {
		dormerix.system.OptionsMenu.soundEnabled = false;
		dormerix.game.Game.manager.disable();
		showNextScreen();
		return true;
	}

	public final boolean onLeftSoftKey() {
		dormerix.system.OptionsMenu.soundEnabled = true;
		dormerix.game.Game.manager.enable();
		showNextScreen();
		return true;
	}

	/**
	 * Pressing fire down triggers the default action through pressDefault.
	 */
	public final boolean onFireDown() {
		return this.pressDefault();
	}

	public final boolean onFire() {
		return this.onLeftSoftKey();
	}

	private static void showNextScreen() {
		dormerix.ui.Screen.setCurrent(new VersionScreen());
	}
}
