/*
 * Builds a closed loop of linked track nodes from deserialized pieces, then answers queries on it:
 * position and heading at a distance along the loop, camera-space coordinates of nearby nodes and
 * objects, ray hits against the projected track, and curvature-based speed factors. deSerialize
 * reads the pieces and calls buildFromPieces, which appends nodes, links the tail back to
 * firstNode and stores three anchor nodes near the quarter marks to shorten later searches.
 * Fixed-point values use 4096 as one, and angles are degrees times 4096 (360 degrees is 1474560).
 * findPosition leaves a pitch-derived angle in currentOffset, which updateVisible then smooths
 * into smoothedOffset. All queries write into shared scratch fields, so each call overwrites the
 * previous call's results.
 */
package dormerix.gameplay;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

final class Track {

	// === Constants & statics ===
	public static boolean debugFlag = false;
	public static int lastTrackIndex = -1;

	/**
	 * Spacing between nodes of a flat piece before the 4096 scaling: 200 << 12 = 819200.
	 */
	private static long stepLength = 200L;
	/**
	 * Angle advanced per curve node: 8 degrees (8 * 4096).
	 */
	private static long angleStep = 32768L;

	// === Public fields ===
	public long splitPoints[];
	/**
	 * Rebuilt by each updateVisible call: the caller's objects first, then the objects of each
	 * visible piece, all moved into camera space.
	 */
	public Vector markers;
	public long length;
	public int sampleCount;
	/**
	 * reset stores a large negative sentinel here; updateVisible overwrites it with the last
	 * heading.
	 */
	public FixedVec2 lastPosition;
	public int curveFlags[];
	public TrackNode firstNode;
	/**
	 * Arc length of the whole loop, including the closing segment from the last node back to
	 * firstNode.
	 */
	public long totalLength;
	/**
	 * 4096000 marks "not yet set"; the first updateVisible call copies the raw angle instead of
	 * blending.
	 */
	public long smoothedOffset;

	// === Internal fields ===
	private TrackPiece[] pieces;
	/**
	 * Angle from the most recent findPosition, 49152 below the slope angle and wrapped so it never
	 * exceeds 737280.
	 */
	private long currentOffset;
	private FixedVec3 delta3;
	private FixedVec2 delta2;
	private Vector visiblePieces;
	private Matrix2 cameraTransform;
	private FixedVec2 scratch2;
	private FixedVec2 scratchOut;
	private FixedVec3 origin;
	/**
	 * Search start nodes set by buildFromPieces three nodes before the first node past one
	 * quarter, one half and three quarters of totalLength.
	 */
	private TrackNode quarterNode;
	private Matrix2 offsetTransform;
	private TrackNode halfNode;
	private TrackNode threeQuarterNode;

	// === Constructor ===
	public Track() {
		this.currentOffset = 0L;
		this.smoothedOffset = 4096000L;
		this.delta3 = new FixedVec3();
		this.delta2 = new FixedVec2();
		this.visiblePieces = new Vector(3, 2);
		this.cameraTransform = new Matrix2();
		this.scratch2 = new FixedVec2();
		this.scratchOut = new FixedVec2();
		this.origin = new FixedVec3();
		this.offsetTransform = new Matrix2();
		this.length = 0L;
		this.sampleCount = 0;
		this.curveFlags = null;
		this.markers = new Vector();
		this.splitPoints = new long[2];
		this.lastPosition = new FixedVec2();
		this.firstNode = null;
	}

	/**
	 * Returns the node that starts the segment holding distance and writes the interpolated world
	 * point and unit XZ heading. With no startNode it picks an anchor by quarter, switching only
	 * once distance is 204800 past that mark: with totalLength 4096000, distances below 1228800
	 * start at firstNode. The walk moves forward until a node overshoots, then steps back one
	 * node; a start node already past distance only steps back once. lateral shifts the point
	 * sideways by 150 per unit: lateral 2 with heading (0, 4096) adds 300 to x. Returns null when
	 * the step back finds no predecessor.
	 */
	public final TrackNode findPosition(long distance, long lateral, TrackNode startNode, FixedVec3 posOut, FixedVec2 dirOut) {
		// Find starting node near distance
		TrackNode node = startNode;
		if (node == null)
		{
			if (distance < totalLength / 4L + 204800L)
			{
				node = firstNode;
			} else
			if (distance < totalLength / 2L + 204800L)
			{
				node = quarterNode;
			} else
			if (distance < (totalLength * 3L) / 4L + 204800L)
			{
				node = halfNode;
			} else
			{
				node = threeQuarterNode;
			}
		}

		// Walk to segment containing distance
		do
		{
			if (node.distance > distance)
			{
				node = node.prev;
				break;
			}
			// At the loop seam the next node is firstNode at distance 0, so the walk stops on the
			// last node and interpolation runs past it into the closing segment.
			if (node.next == null || node.next.distance <= node.distance)
				break;
			node = node.next;
		} while (true);

		if (node == null)
			return null;

		// Interpolate within segment
		long into = distance - node.distance;
		delta3.x = node.next.posX - node.posX;
		delta3.y = node.next.posY - node.posY;
		delta3.z = node.next.posZ - node.posZ;
		// Distances come from 3D segment lengths, so stepping along the normalized 3D direction
		// keeps posOut on the segment.
		delta3.normalize();
		posOut.x = node.posX + (into * delta3.x) / 4096L;
		posOut.y = node.posY + (into * delta3.y) / 4096L;
		posOut.z = node.posZ + (into * delta3.z) / 4096L;

		// Direction (XZ plane)
		dirOut.x = node.next.posX - node.posX;
		dirOut.y = node.next.posZ - node.posZ;
		dirOut.normalize();

		// Visual roll/banking
		delta2.y = Math.abs(node.next.distance - node.distance);
		delta2.x = node.next.posY - node.posY;
		delta2.normalize();
		currentOffset = FixedVec2.angle(delta2) - 49152L;
		if (currentOffset > 737280L)
			currentOffset -= 1474560L;

		// Apply lane offset
		posOut.x += (lateral * 150L * dirOut.y) / 4096L;
		posOut.z += (lateral * 150L * -dirOut.x) / 4096L;

		return node;
	}

	/**
	 * Places the camera at distance and lateral (startNode is not used; the search always starts
	 * from an anchor), smooths the roll, then writes camera-space screenX, screenY and screenZ
	 * into nodes from one node behind the camera forward until depth or arc length passes
	 * maxDepth. Returns the anchor node, or null when findPosition finds none.
	 */
	public final TrackNode updateVisible(long distance, long lateral, TrackNode startNode, long maxDepth, FixedVec2 dirOut, TrackObject[] objs, int nObj) {
		// Snap to correct position and direction
		TrackNode anchor = findPosition(distance, lateral, null, origin, dirOut);
		if (anchor == null)
			return null;

		// Smooth camera roll
		if (smoothedOffset == 4096000L) {
			smoothedOffset = currentOffset;
		} else {
			// Stored values lie in [0, 1474560); shifting the upper half negative puts them in the
			// same signed range as currentOffset before comparing.
			if (smoothedOffset > 737280L)
				smoothedOffset -= 1474560L;
			// Limits each step to 49152. Example: smoothed 0, current 81920 gives current 49152,
			// then the 3:1 blend yields 12288.
			if (Math.abs(smoothedOffset - currentOffset) > 49152L) {
				if (currentOffset > smoothedOffset) {
					currentOffset = smoothedOffset + 49152L;
				} else {
					currentOffset = smoothedOffset - 49152L;
				}
			}
			smoothedOffset = (3L * smoothedOffset + currentOffset) / 4L;
			// The blend can leave the range by up to two turns, so up to two corrections run each
			// way.
			if (smoothedOffset < 0L) {
				smoothedOffset += 1474560L;
				if (smoothedOffset < 0L) {
					smoothedOffset += 1474560L;
				}
			} else if (smoothedOffset >= 1474560L) {
				smoothedOffset -= 1474560L;
				if (smoothedOffset >= 1474560L)
					smoothedOffset -= 1474560L;
			}
			// Keeps the result within 30 degrees of zero: values in the upper half snap up to
			// 1310720, values in the lower half snap down to 122880.
			if (smoothedOffset > 737280L && smoothedOffset < 1310720L)
				smoothedOffset = 1310720L;
			if (smoothedOffset < 737280L && smoothedOffset > 122880L)
				smoothedOffset = 122880L;
		}

		// Raise camera height
		origin.y += 20480L;
		// Holds only until the first call after reset, when lastPosition still has the sentinel
		// below -40960.
		if (lastPosition.x > -(8L * 5L * 1024L))
			dirOut.normalize();
		lastPosition.x = dirOut.x;
		lastPosition.y = dirOut.y;

		// Rebuild visible pieces
		visiblePieces.removeAllElements();

		// Built from the heading, this rotation turns world XZ offsets into camera axes, with the
		// second output used as depth.
		Matrix2.invertInto(dirOut, cameraTransform);

		// start from the previous node
		TrackNode curNode = anchor;
		// Starting one node back keeps the segment under the camera in the visible set.
		if (curNode.prev != null)
			curNode = curNode.prev;

		// visiblePieces receives a piece each time it differs from the previous node's piece, so a
		// piece entered again after another is listed twice.
		visiblePieces.addElement(curNode.piece);
		TrackPiece lastPiece = curNode.piece;

		// accumulated segment length
		long accum = 0L;

		for (TrackNode start = curNode; ; ) {
			// world -> camera space (rotate only)
			scratch2.x = curNode.posX - origin.x;
			scratch2.y = curNode.posZ - origin.z;
			cameraTransform.transform(scratch2, scratchOut);

			// keep X from transform; correct vertical from world-Y
			curNode.screenX = scratchOut.x;
			curNode.screenY = curNode.posY - origin.y;
			curNode.screenZ = scratchOut.y;

			// apply banking roll
			offsetTransform.setRotation(smoothedOffset);
			scratch2.x = curNode.screenY;
			scratch2.y = curNode.screenZ;
			offsetTransform.transform(scratch2, scratchOut);
			curNode.screenY = scratchOut.x;
			curNode.screenZ = scratchOut.y;

			if (curNode.piece != lastPiece) {
				visiblePieces.addElement(curNode.piece);
				lastPiece = curNode.piece;
			}

			// Stops past maxDepth in depth or in accumulated arc length, at the end of an open
			// chain, or after a full lap back to start.
			if (curNode.screenZ > maxDepth || accum > maxDepth || curNode.next == null || curNode.next == start)
				break;

			// advance to next node and count its segment length
			curNode = curNode.next;
			accum += curNode.segmentLength; // along-track arc length
		}

		// collect markers + visible pieces
		markers.removeAllElements();
		for (int i = 0; i < nObj; i++)
			markers.addElement(objs[i]);
		for (int i = 0, j = visiblePieces.size(); i < j; i++) {
			for (int k = 0, l = ((TrackPiece) visiblePieces.elementAt(i)).segmentCount(); k < l; k++) {
				TrackObject tobj = ((TrackPiece) visiblePieces.elementAt(i)).getSegment(k);
				markers.addElement(tobj);
			}
		}

		// Objects get the same two rotations as nodes: left and top act as world X and Z, depth as
		// world Y, and the results go to offsetX, offsetY and scale.
		for (int i = 0, j = markers.size(); i < j; i++) {
			TrackObject tobj = (TrackObject) markers.elementAt(i);

			// world -> camera space (rotate only)
			scratch2.x = tobj.left - origin.x;
			scratch2.y = tobj.top - origin.z;
			cameraTransform.transform(scratch2, scratchOut);

			// keep X from transform; correct vertical by subtracting origin.y
			tobj.offsetX = scratchOut.x;
			tobj.offsetY = tobj.depth - origin.y;
			tobj.scale = scratchOut.y;

			// banking roll
			offsetTransform.setRotation(smoothedOffset);
			scratch2.x = tobj.offsetY;
			scratch2.y = tobj.scale;
			offsetTransform.transform(scratch2, scratchOut);
			tobj.offsetY = scratchOut.x;
			tobj.scale = scratchOut.y;
		}

		return anchor;
	}

	// Average speed factor of four consecutive nodes at the given distance
	public final long getFactorAt(long distance, long lateral, TrackNode startNode, FixedVec2 posOut, FixedVec2 dirOut) {
		TrackNode n;
		if (startNode == null) {
			if (distance < totalLength / 4L + 204800L) {
				startNode = firstNode;
			} else if (distance < totalLength / 2L + 204800L) {
				startNode = quarterNode;
			} else if (distance < (totalLength * 3L) / 4L + 204800L) {
				startNode = halfNode;
			} else {
				startNode = threeQuarterNode;
			}
		}
		do {
			if (startNode.distance > distance) { n = startNode.prev; break; }
			if (startNode.next == null || startNode.next.distance <= startNode.distance) { n = startNode; break; }
			startNode = startNode.next;
		} while (true);
		if (n != null) {
			long mDistance = (distance - n.distance);
			dirOut.x = n.next.posX - n.posX;
			dirOut.y = n.next.posZ - n.posZ;
			dirOut.normalize();
			posOut.x = n.posX + (mDistance * dirOut.x) / 4096L;
			posOut.y = n.posZ + (mDistance * dirOut.y) / 4096L;
			posOut.x += (lateral * 150L * dirOut.y) / 4096L;
			posOut.y += (lateral * 150L * -dirOut.x) / 4096L;
		}
		if (n == null) return 2048L << 1;
		return (n.speedFactor + n.next.speedFactor + n.next.next.speedFactor + n.next.next.next.speedFactor) / 4L;
	}

	// Simple depth-based lookup of node on screen plane
	public static TrackNode findNodeAt(long screenZ, TrackNode startNode, FixedVec2 posOut) {
		// Walks forward from startNode to the first node deeper than screenZ, giving up with null
		// after 61 steps.
		TrackNode n = startNode;
		int i = 0;
		while (n.screenZ <= screenZ) {
			n = n.next;
			i++;
			if (i > 60) return null;
		}
		long bx = n.prev.screenX;
		long by = n.prev.screenY;
		long bz = n.prev.screenZ;
		long ax = n.screenX;
		long ay = n.screenY;
		long az = n.screenZ;
		// Interpolates by depth between the predecessor and the found node. Example: depths 0 and
		// 100, x values 0 and 40, screenZ 25 gives x = 40 * 25 / 100 = 10.
		posOut.x = ((bx * (az - bz)) + (ax - bx) * (screenZ - bz)) / (az - bz);
		posOut.y = ((by * (az - bz)) + (ay - by) * (screenZ - bz)) / (az - bz);
		return n.prev;
	}

	/**
	 * Intersects a probe segment from (p0x, 0) to (p1x, p1z) with each projected track segment,
	 * using screenY as the horizontal axis and screenZ as depth; p0z is not read. Returns the
	 * hit's fraction along the probe times p1z / 4096, or -4096 when nothing is hit before depth
	 * 3686400 or after one lap.
	 */
	final long intersectDistance(long p0x, long p0z, long p1x, long p1z, TrackNode startNode) {
		// returns -4096 if none
		TrackNode n = (startNode != null) ? startNode : firstNode;
		TrackNode s = n;
		do {
			// Segments fully behind the camera are skipped, and only segments whose depth grows
			// toward the next node are tested.
			if ((n.screenZ < 0L) && (n.next.screenZ < 0L)) {
				// skip
			} else if (n.screenZ < n.next.screenZ) {
				long p2x = n.screenY;
				long p2z = n.screenZ;
				long p3x = n.next.screenY;
				long p3z = n.next.screenZ;
				long p0zLocal = 0L;
				long a1 = p1z - p0zLocal;
				long b1 = p0x - p1x;
				// Each segment becomes a line a*x + b*z + c = 0, with c scaled down by 4096 to
				// keep the products in range.
				long c1 = -(a1 * p0x + b1 * p0zLocal) / 4096L;
				long a2 = p3z - p2z;
				long b2 = p2x - p3x;
				long c2 = -(a2 * p2x + b2 * p2z) / 4096L;
				long denom = (a1 * b2 - a2 * b1) / 4096L;
				long r = -4096L;
				if (denom != 0L) {
					long ix = (-c1 * b2 - -c2 * b1) / denom;
					long iz = (a1 * -c2 - a2 * -c1) / denom;
					// For vertical segments the solved x is replaced by the exact x, removing
					// rounding before the range checks.
					if (p2x == p3x) ix = p2x;
					if (p0x == p1x) ix = p0x;
					if (!Range.contains(p0x, p0zLocal, p1x, p1z, ix, iz)) r = -4096L;
					else if (!Range.contains(p2x, p2z, p3x, p3z, ix, iz)) r = -4096L;
					else if (p0x != p1x) r = (4096L * (ix - p0x)) / (p1x - p0x);
					else r = (4096L * (iz - p0zLocal)) / a1;
				}
				if (r >= 0L) return (r * p1z / 4096L);
			}
			if (n.screenZ > 3600L * 1024L) return -4096L;
			n = n.next;
		} while (n != null && n != s);
		return -4096L;
	}

	// === Helpers & builders ===
	private void reset(long x, long y, long z, TrackPiece piece) {
		// Starts a new one-node chain at the origin tagged with piece, and sets the sentinel in
		// lastPosition that updateVisible detects.
		firstNode = new TrackNode();
		firstNode.posX = 0L;
		firstNode.posY = 0L;
		firstNode.posZ = 0L;
		firstNode.distance = 0L;
		firstNode.next = null;
		firstNode.prev = null;
		firstNode.piece = piece;
		firstNode.speedFactor = 2048L << 1;
		totalLength = 0L;
		lastPosition.x = -(100L * 4096L);
		lastPosition.y = -(100L * 4096L);
	}

	private int countNodes() {
		if (firstNode == null) return 0;
		int n = 1;
		TrackNode cur = firstNode;
		// Stops at a null link or on returning to firstNode, so it counts open and closed chains
		// alike.
		while (cur.next != null && cur.next != firstNode) {
			cur = cur.next;
			n++;
		}
		return n;
	}

	private TrackNode nodeAt(int index) {
		if (firstNode == null) return null;
		TrackNode n = firstNode;
		int i = 0;
		// Counts links from firstNode; past the end of an open chain it returns null, while on a
		// closed loop it wraps.
		while (i != index) {
			if (n.next == null) return null;
			n = n.next;
			i++;
		}
		return n;
	}

	private TrackNode lastNode() {
		if (firstNode == null) return null;
		TrackNode n = firstNode;
		while (n.next != null && n.next != firstNode) n = n.next;
		return n;
	}

	private TrackNode appendNode(long x, long y, long z) {
		if (firstNode == null) System.out.println("ERROR: m_pFirstTrackNode is null...");
		TrackNode n = firstNode;
		while (n.next != null && n.next != firstNode) n = n.next;
		long dx = x - n.posX;
		long dy = y - n.posY;
		long dz = z - n.posZ;
		// Segment length is the 3D distance, with each square scaled down by 4096 before
		// Trig.sqrt; the new node's distance and totalLength grow by it.
		long d = Trig.sqrt(dx * dx / 4096L + dy * dy / 4096L + dz * dz / 4096L);
		n.next = new TrackNode();
		n.next.posX = x;
		n.next.posY = y;
		n.next.posZ = z;
		n.next.speedFactor = 2048L << 1;
		n.next.distance = n.distance + d;
		n.next.segmentLength = d;
		n.next.next = null;
		n.next.prev = n;
		totalLength = n.next.distance;
		return n.next;
	}

	// Fixed-point smoothstep: t in [0..4096]
	private static long smoothstep(long t) {
		if (t <= 0L) return 0L;
		if (t >= 4096L) return 4096L;
		long t2 = (t * t) / 4096L;
		long t3 = (t * t2) / 4096L;
		long omt = 4096L - t;
		long omt2 = (omt * omt) / 4096L;
		long omt3 = (omt * omt2) / 4096L;
		return ((3L * t2 * omt << 12) / 4096L + (t3 << 12)) / 4096L;
	}

	/**
	 * Appends nodes for each piece in order, continuing from the current tail: flat pieces extend
	 * the last heading, curves turn it in 8-degree steps, and closures bridge back to firstNode. A
	 * curve or closure that comes near firstNode links the loop shut. The pass then sets the
	 * anchor nodes and each node's speedFactor, and needs a closed loop, since it reads
	 * firstNode.prev.
	 */
	private void buildFromPieces() {
		System.out.println("CreateTrackFromPieces...");
		firstNode = null;
		int pieceCount = pieces.length;
		for (int r = 0; r < pieceCount; r++) {
			TrackPiece piece = pieces[r];

			if (piece.type == TrackPiece.TYPE_FLAT) {
				// === Straight piece: nodes along the current heading with eased elevation ===
				long segLen = piece.length << 12;
				long elev = piece.elevation << 12;

				int nodeCount = countNodes();
				if (nodeCount == 0) { reset(0L, 0L, 0L, piece); nodeCount = 1; }

				TrackNode lastNode = lastNode();
				long startY = lastNode.posY;
				long accum = 0L;
				long step = stepLength << 12;

				// With only the start node there is no heading yet, so the straight runs along +Z.
				if (nodeCount == 1) {
					do {
						if ((accum += step) > segLen) accum = segLen;
						long t = (accum << 12) / segLen;
						long s = smoothstep(t);
						long y = startY + (elev * s) / 4096L;

						TrackNode n = appendNode(0L, y, accum);
						n.piece = piece;
					} while (accum < segLen);
				} else {
					// previous heading on XZ
					TrackNode p2 = nodeAt(nodeCount - 2);
					TrackNode p1 = nodeAt(nodeCount - 1);
					FixedVec2 dir = new FixedVec2();
					dir.x = p1.posX - p2.posX;
					dir.y = p1.posZ - p2.posZ;
					dir.normalize();

					do {
						if ((accum += step) > segLen) accum = segLen;
						long t = (accum << 12) / segLen;
						long s = smoothstep(t);

						TrackNode n = appendNode(
							p1.posX + (dir.x * accum) / 4096L,
							p1.posY + (elev * s) / 4096L,
							p1.posZ + (dir.y * accum) / 4096L
						);
						n.piece = piece;
					} while (accum < segLen);
				}
			}

			else if (piece.type == TrackPiece.TYPE_CURVE) {
				// === Curve piece: fixed angular steps with eased elevation ===
				long sideAngle = piece.sideAngle << 12;
				long length = piece.length << 12;
				long elevation = piece.elevation << 12;
				// Chord length per step is the piece length divided by the step count. Example:
				// sideAngle -90 degrees is 11.25 steps (46080 in fixed point), and length 900
				// gives 80 units per node.
				long halfWidth = Trig.abs((length << 12) / ((sideAngle << 12) / angleStep));

				int nodeCount = countNodes();
				long angle = 0L;
				if (nodeCount == 0) { reset(0L, 0L, 0L, piece); nodeCount = 1; }

				if (nodeCount != 1) {
					TrackNode p2 = nodeAt(nodeCount - 2);
					TrackNode p1 = nodeAt(nodeCount - 1);
					FixedVec2 dir = new FixedVec2();
					dir.x = p1.posX - p2.posX;
					dir.y = p1.posZ - p2.posZ;
					dir.normalize();
					angle = FixedVec2.angle(dir);
				}

				long targetAngle = angle + sideAngle;
				TrackNode startNode = nodeAt(nodeCount - 1);
				TrackNode lastNode = nodeAt(nodeCount - 1);
				long travelled = 0L;
				while (true)
				{
					travelled += angleStep;
					// The angle moves 8 degrees toward the target each pass, and the loop ends
					// once it passes the target.
					if ((sideAngle > 0L) ? (angle += angleStep) > targetAngle
							: (angle -= angleStep) < targetAngle)
						break;

					FixedVec2 dir = new FixedVec2();

					int degrees = (int)(angle / 4096L);
					if (degrees >= 360) degrees -= 360;
					if (degrees < 0)   degrees += 360;
					dir.x = Trig.sinFine[degrees];
					dir.y = Trig.cosFine[degrees];

					// eased lift over the progress through the arc
					long lift = (smoothstep(4096L * travelled / Math.abs(sideAngle)) * elevation) / 4096L;

					TrackNode node = appendNode(
						lastNode.posX + (dir.x * halfWidth) / 4096L,
						startNode.posY + lift,   // Y lift
						lastNode.posZ + (dir.y * halfWidth) / 4096L
					);
					node.piece = piece;

					// A node within 819 of firstNode on every axis closes the loop: its
					// predecessor links to firstNode and the new node is dropped.
					if (Trig.abs(node.posX - firstNode.posX) < 819L &&
						Trig.abs(node.posY - firstNode.posY) < 819L &&
						Trig.abs(node.posZ - firstNode.posZ) < 819L) {
						TrackNode prev = node.prev;
						prev.next = firstNode;
						firstNode.prev = prev;
						long d = Trig.sqrt(
							(prev.posX - firstNode.posX) * (prev.posX - firstNode.posX) / 4096L +
							(prev.posZ - firstNode.posZ) * (prev.posZ - firstNode.posZ) / 4096L);
						totalLength = prev.distance + d;
						break;
					}

					lastNode = node;
				}
			}
			
			else if (piece.type == TrackPiece.TYPE_CLOSURE) {
			    int nodeCount = countNodes();
			    if (nodeCount < 2) {
			        // nothing to join yet
			        continue;
			    }

			    // Neighbors around the seam
			    TrackNode last       = lastNode();          // end of current path
			    TrackNode firstNext  = firstNode.next;      // first after the seam

			    // P1 = last node, P4 = seam node (firstNode)
			    FixedVec3 P1 = new FixedVec3(); P1.x = last.posX; P1.y = last.posY; P1.z = last.posZ;
			    FixedVec3 P4 = new FixedVec3(); P4.x = firstNode.posX; P4.y = firstNode.posY; P4.z = firstNode.posZ;

			    // Distance P1->P4 (for tangent strength)
			    FixedVec3 d = new FixedVec3();
			    d.x = P4.x - P1.x; d.y = P4.y - P1.y; d.z = P4.z - P1.z;
			    long dist = d.normalize();

			    // P2 = P1 + dir(prev->last) * 0.4 * dist
			    FixedVec3 dL = new FixedVec3();
			    dL.x = P1.x - last.prev.posX;
			    dL.y = P1.y - last.prev.posY;
			    dL.z = P1.z - last.prev.posZ;
			    dL.normalize();

			    FixedVec3 P2 = new FixedVec3();
			    // Control points lie 1638/4096 of the gap along the incoming and outgoing
			    // tangents, so the bridge leaves and meets the loop smoothly.
			    P2.x = P1.x + dL.x * (1638L * dist / 4096L) / 4096L;
			    P2.y = P1.y + dL.y * (1638L * dist / 4096L) / 4096L;
			    P2.z = P1.z + dL.z * (1638L * dist / 4096L) / 4096L;

			    // P3 = P4 + dir(firstNext->P4) * 0.4 * dist
			    FixedVec3 dF = new FixedVec3();
			    dF.x = P4.x - firstNext.posX;
			    dF.y = P4.y - firstNext.posY;
			    dF.z = P4.z - firstNext.posZ;
			    dF.normalize();

			    FixedVec3 P3 = new FixedVec3();
			    P3.x = P4.x + dF.x * (1638L * dist / 4096L) / 4096L;
			    P3.y = P4.y + dF.y * (1638L * dist / 4096L) / 4096L;
			    P3.z = P4.z + dF.z * (1638L * dist / 4096L) / 4096L;

			    // ---- Bezier sampling ----
			    long step = 4096 / piece.closureSamples;

			    for (long t = step; t <= 4096L; t += step) {
			        long tt  = (t * t) / 4096L;
			        long ttt = (t * tt) / 4096L;
			        long mt  = 4096L - t;
			        long mtt = (mt * mt) / 4096L;
			        long mttt= (mt * mtt) / 4096L;

			        long px = (mttt * P1.x + 3L * t * mtt * P2.x / 4096L + 3L * tt * mt * P3.x / 4096L + ttt * P4.x) / 4096L;
			        long py = (mttt * P1.y + 3L * t * mtt * P2.y / 4096L + 3L * tt * mt * P3.y / 4096L + ttt * P4.y) / 4096L;
			        long pz = (mttt * P1.z + 3L * t * mtt * P2.z / 4096L + 3L * tt * mt * P3.z / 4096L + ttt * P4.z) / 4096L;

			        // Append node at (px,py,pz)
			        TrackNode curNode = appendNode(px, py, pz);
			        curNode.piece = piece;

			        // Close the loop once within 30 units of the seam
					long distToSeam = Trig.sqrt((curNode.posX - firstNode.posX) * (curNode.posX - firstNode.posX) / 4096L + (curNode.posZ - firstNode.posZ) * (curNode.posZ - firstNode.posZ) / 4096L);
					// Once a sample comes within 30 units of the seam horizontally, it is dropped
					// and its predecessor joins firstNode, which gets the closing segmentLength.
					if (distToSeam <= 30L * 4096L) {
						// drop the last node and join its predecessor to the seam
						TrackNode prevNode = curNode.prev;

						// link last -> first
						prevNode.next = firstNode;
						firstNode.prev = prevNode;

						long dist2 = Trig.sqrt(
							(prevNode.posX - firstNode.posX) * (prevNode.posX - firstNode.posX) / 4096L +
							(prevNode.posZ - firstNode.posZ) * (prevNode.posZ - firstNode.posZ) / 4096L);
						totalLength = prevNode.distance + dist2;

						// fix first node's segmentLength
						firstNode.segmentLength = dist2;
						break;
					}
			    }
			}
		}

		// finalize total + velocity factors
		totalLength = firstNode.prev.distance + Trig.sqrt(
			(firstNode.posX - firstNode.prev.posX) * (firstNode.posX - firstNode.prev.posX) / 4096L +
			(firstNode.posZ - firstNode.prev.posZ) * (firstNode.posZ - firstNode.prev.posZ) / 4096L);

		System.out.println("CalculateVelocityFactors...");
		quarterNode = null;
		halfNode = null;
		threeQuarterNode = null;
		TrackNode node = firstNode;
		do {
			boolean done = false;
			if (node.next == null || node.next == firstNode) { done = true; }
			// Each anchor is three nodes before the first node past its mark, so walks from it
			// start at or before that mark.
			if (quarterNode == null && node.distance > totalLength / 4L) quarterNode = node.prev.prev.prev;
			if (halfNode == null && node.distance > totalLength / 2L) halfNode = node.prev.prev.prev;
			if (threeQuarterNode == null && node.distance > (totalLength * 3L) / 4L) threeQuarterNode = node.prev.prev.prev;

			if (node.prev != null && node.next != null) {
				FixedVec2 v0 = new FixedVec2();
				v0.x = node.posX - node.prev.posX;
				v0.y = node.posZ - node.prev.posZ;
				long l0 = v0.normalize();
				FixedVec2 v1 = new FixedVec2();
				v1.x = node.next.posX - node.posX;
				v1.y = node.next.posZ - node.posZ;
				long l1 = v1.normalize();
				// Turning angle between the incoming and outgoing XZ directions, folded into 0 to
				// 180 degrees.
				long ang = Trig.arcCos((v0.x * v1.x + v0.y * v1.y) / 4096L);
				if (ang > 737280L) ang = 1474560L - ang;
				// Turn per combined length. Example: 32768 over 1638400 gives 81, and with no
				// slope bias the two-thirds scaling leaves 54.
				long speedFactor = (4096L * Trig.abs(ang)) / (l1 + l0);
				FixedVec2.angle(v0);
				FixedVec2.angle(v1);
				node.speedFactor = Trig.abs(speedFactor);
				FixedVec2 v2 = new FixedVec2();
				v2.y = l1;
				v2.x = node.next.posY - node.posY;
				v2.normalize();
				long rollAngle = FixedVec2.angle(v2);
				// Slope angles above 200 degrees are wrapped negative; climbs are divided by 180
				// and descents by 120 before being added.
				if (rollAngle > 200L * 4096L) rollAngle -= 1474560L;
				long bias = (rollAngle > 0L ? (rollAngle / 180L) : (rollAngle / 120L));
				node.speedFactor += (int) bias;
				node.speedFactor <<= 1;
				node.speedFactor /= 3L;
				if (node.speedFactor > 2048L) node.speedFactor = 2048L;
				if (node.speedFactor < 0L) node.speedFactor = 0L;
			}

			if (done) { System.out.println("...OK"); return; }
			node = node.next;
		} while (true);
	}

	final void setLength(long l) {
		length = l;
		// Example: length 900 gives split points 300 and 600.
		splitPoints[0] = length / 3L;
		splitPoints[1] = (2L * length) / 3L;
	}

	// === IO & lifecycle ===
	public final void deSerialize(DataInputStream dis) throws IOException {
		System.out.println("Track.deSerialize");
		System.out.println("int bTrackPieces = (int)dis.readByte();");
		// The count is a signed byte, so it allows 0 to 127 pieces.
		byte bTrackPieces = dis.readByte();
		System.out.println("...OK");
		pieces = new TrackPiece[bTrackPieces];
		for (int i = 0; i < bTrackPieces; i++) {
			System.out.println("deSerialize piecetrack " + (i + 1) + " / " + bTrackPieces);
			pieces[i] = new TrackPiece();
			pieces[i].deSerialize(dis);
		}
		// Nodes are built only after every piece has been read.
		buildFromPieces();
	}

	public final void clear() {
		quarterNode = null;
		halfNode = null;
		threeQuarterNode = null;
		markers.removeAllElements();
		int pieceCount = pieces.length;
		for (int i = 0; i < pieceCount; i++) {
			pieces[i].clearSegments();
			pieces[i] = null;
		}
		pieces = null;
		// Walks the closed loop once, clearing prev and piece links; when cur comes back to first,
		// its next is cut so no cycle remains.
		TrackNode first = firstNode;
		TrackNode cur = first;
		do {
			cur.prev = null;
			cur = cur.next;
			cur.piece = null;
			cur.prev = null;
		} while (cur != first);
		cur.next = null;
		firstNode = null;
	}
}
