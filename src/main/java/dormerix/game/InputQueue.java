package dormerix.game;

import java.util.Vector;

/**
 * Hands the key and pointer events of the canvas over to the game loop.
 * The canvas queues them as they come; the loop polls them once a frame.
 */
public final class InputQueue {

    /**
     * Each queue is locked on itself because the canvas adds events while the loop polls them.
     */
    private static Vector keys = new Vector();
    private static Vector pointers = new Vector();
    /**
     * Count of pointer events at the head of the queue that this batch may still read; 0 between
     * batches.
     */
    private static int batch = 0;

    public static void queueKey(int key, boolean down) {
        synchronized (keys) {
            keys.addElement(new TextLayout(key, down));
        }
    }

    public static void queuePointer(int x, int y, int type) {
        synchronized (pointers) {
            pointers.addElement(new PointerEvent(type, x, y));
        }
    }

    /**
     * Returns the oldest key event, or null; remove also takes it off the queue.
     */
    public static TextLayout pollKey(boolean remove) {
        synchronized (keys) {
            if (keys.size() == 0) {
                return null;
            }
            // Without remove the caller can look at the event and consume it later.
            TextLayout key = (TextLayout) keys.elementAt(0);
            if (remove) {
                keys.removeElementAt(0);
            }
            return key;
        }
    }

    /**
     * Drops the oldest key event; an empty queue is left as it is.
     */
    public static void consumeKey() {
        synchronized (keys) {
            if (keys.size() > 0) {
                keys.removeElementAt(0);
            }
        }
    }

    /**
     * Starts a batch of pointer events: those queued from now on wait for the
     * next batch.
     */
    public static void beginInput() {
        synchronized (pointers) {
            // Events queued after this count lie past batch and wait for the next beginInput.
            batch = pointers.size();
        }
    }

    /**
     * Ends the batch, dropping what was left of it.
     */
    public static void endInput() {
        synchronized (pointers) {
            while (batch > 0 && pointers.size() > 0) {
                pointers.removeElementAt(0);
                batch--;
            }
            // Reset so pollPointer returns null until the next beginInput.
            batch = 0;
        }
    }

    public static PointerEvent pollPointer(boolean remove) {
        synchronized (pointers) {
            // Null outside a batch even when events are waiting.
            if (batch == 0 || pointers.size() == 0) {
                return null;
            }
            PointerEvent event = (PointerEvent) pointers.elementAt(0);
            if (remove) {
                pointers.removeElementAt(0);
                batch--;
            }
            return event;
        }
    }

    public static void consumePointer() {
        synchronized (pointers) {
            if (batch > 0 && pointers.size() > 0) {
                pointers.removeElementAt(0);
                batch--;
            }
        }
    }
}
