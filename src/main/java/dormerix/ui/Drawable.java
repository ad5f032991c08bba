package dormerix.ui;

/* An entry of a text column that draws itself in its cell */
public abstract class Drawable {

	/**
	 * Draws the entry inside the cell given by x, y, width and height.
	 */
	public abstract void draw(int x, int y, int width, int height);

	/**
	 * An entry is visible unless a subclass overrides this.
	 */
	public boolean isVisible() {
		return true;
	}
}
