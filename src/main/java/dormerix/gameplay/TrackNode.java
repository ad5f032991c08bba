/*
 * Holds one point of the track loop: world position, cumulative distance, neighbour links,
 * camera-space coordinates that Track fills each frame, and its owning piece.
 */
package dormerix.gameplay;

final class TrackNode
{
	public long posX;
	public long posY;
	public long posZ;
	public long distance;
	public long segmentLength;
	public long speedFactor;
	public TrackNode next;
	public TrackNode prev;
	public long screenX;
	public long screenY;
	public long screenZ;
	public TrackPiece piece;

	public TrackNode()
	{
		posX = 0L;
		posY = 0L;
		posZ = 0L;
		distance = 0L;
		next = null;
		prev = null;
		piece = null;
		speedFactor = 2048L << 1;
	}
}
