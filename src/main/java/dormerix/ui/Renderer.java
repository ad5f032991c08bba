package dormerix.ui;

/* Something a screen draws over its background, such as its header */
public interface Renderer {

	void render();

	/**
	 * Component returns the height of its header bar here.
	 */
	int getPreferredHeight();
}
