package dormerix.graphics;

/**
 * An image loaded on its own, outside the image cache.
 */
public final class GameImage extends CachedImage {
}
