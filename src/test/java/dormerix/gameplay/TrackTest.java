package dormerix.gameplay;

import static org.junit.Assert.assertTrue;

import dormerix.game.Phone;
import dormerix.graphics.CachedImage;
import dormerix.system.ResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** A track built from the pieces of its data, as a race loads it. */
public class TrackTest {

    private static final int STRAIGHT = 0, BEND = 1, CLOSURE = 2;

    @Test(timeout = 10000)
    public void pieceAfterTheClosedLoopIsBuiltAndTheLoopClosesAgain() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Six pieces follow.
        out.writeByte(6);
        piece(out, STRAIGHT, 1000, 0);
        // 36 steps of 5 degrees turn 180 degrees.
        piece(out, BEND, 1000, 36);
        piece(out, STRAIGHT, 1000, 0);
        // The first closure closes the loop; the straight after it and the second closure check
        // that a piece past a closed loop is still built and joined in.
        piece(out, CLOSURE, 0, 0);
        piece(out, STRAIGHT, 500, 0);
        piece(out, CLOSURE, 0, 0);
        Track track = new Track();
        track.deSerialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        TrackNode node = track.firstNode;
        // At most 1000 steps, so a ring that never comes back fails rather than looping.
        for (int i = 0; i < 1000 && node.next != track.firstNode; i++) {
            node = node.next;
        }
        assertTrue(node.next == track.firstNode && track.firstNode.prev == node);
    }

    /**
     * Every track, the drag strip too, comes into its start from behind,
     * heading along its first piece: the race view turned round at the line
     * would find no road ahead as a car crosses it.
     */
    @Test
    public void everyTrackComesIntoItsStartFromBehind() throws IOException {
        Phone.startKeypad();
        CachedImage.resetDefaults(16, 12);
        int[] tracks = {0, 1, 2, 3, 4, 5, 6, 7, 8, 10};
        for (int i = 0; i < tracks.length; i++) {
            RaceController.trackIndex = tracks[i];
            RaceController.loadRace(new DataInputStream(ResourceLoader.openStream("/tracks/track" + tracks[i] + ".bin")));
            TrackNode first = RaceController.raceModel.track.firstNode;
            // The dot product of the incoming and outgoing segments at the first node is positive
            // only when they point within 90 degrees of each other: prev (0, -10), first (0, 0),
            // next (0, 10) gives 100.
            long in = (first.posX - first.prev.posX) * (first.next.posX - first.posX) + (first.posZ - first.prev.posZ) * (first.next.posZ - first.posZ);
            assertTrue("track " + tracks[i], in > 0L);
        }
    }

    /** A piece: type, length, bend in 5 degree steps, elevation, closure samples / 10, no scenery. */
    private static void piece(DataOutputStream out, int type, int length, int bend) throws IOException {
        out.writeByte(type);
        out.writeInt(length);
        out.writeByte(bend);
        out.writeInt(0);
        // 2 stands for 20 closure samples.
        out.writeByte(2);
        out.writeByte(0);
    }
}
