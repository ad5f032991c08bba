#!/usr/bin/env python3
"""Writes the race tracks, src/main/resources/tracks/track<N>.bin, from the
plain descriptions below. Run from anywhere; standard library only.

A track is a closed loop of pieces, read by dormerix.gameplay.Track:
  S(length)               a straight of that many track units
  L(degrees, length)      a bend to the left, R(...) to the right; a bend turns
                          in 8 degree steps, so 80 turns 80 and 90 turns 88
  Free(length)            a straight whose length is worked out here (below)
the loop starts at the finish line heading along +z, and a last piece (the
closure) joins the end to the start. Lengths are in track units: the road
is 300 wide, a car 64 wide, and the race view sees about 1000 ahead.

Scenery stands beside the road: things(kind, side, every) puts one thing of
that kind every so many units along a piece, on the left, the right or both
sides. Its size is its image's size (tools/make_images.py makes the images).

File format (all numbers big-endian, as java.io.DataInputStream reads them):
  byte pieces; for each piece: byte type (0 straight, 1 bend, 2 closure),
  int length, byte bend (degrees / 5, positive to the left), int elevation,
  byte closure samples / 10, byte things; for each thing: UTF image, int x,
  int y, int z (world units), byte transform (0, or 2 mirrored);
  then byte entries and, for each, UTF name and UTF value.
To place the scenery the loop is built here exactly as Track.buildFromPieces
builds it in the game (the same fixed-point arithmetic, 4096 = 1.0).
"""
import math
import os
import struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources", "tracks")

# the scenery images and the side of the road they face
KINDS = {
    "tree": "/gameplay/tree.png", "pine": "/gameplay/pine.png", "palm": "/gameplay/palm.png",
    "house": "/gameplay/house.png", "tower": "/gameplay/tower.png", "stand": "/gameplay/stand.png",
    "lamp": "/gameplay/lamp.png", "sign": "/gameplay/sign.png", "rock": "/gameplay/rock.png",
    "banner": "/gameplay/banner.png",
}
# how far from the middle of the road each kind stands
OFFSETS = {"lamp": 185, "sign": 190, "banner": 230, "stand": 330, "house": 300, "tower": 380,
           "tree": 240, "pine": 240, "palm": 230, "rock": 250}


class Piece:
    def __init__(self, kind, length, degrees=0, scenery=(), free=False):
        self.kind, self.length, self.degrees, self.scenery, self.free = kind, length, degrees, list(scenery), free


def S(length, *scenery):
    return Piece(0, length, 0, scenery)


def Free(length, *scenery):
    return Piece(0, length, 0, scenery, True)


def L(degrees, length, *scenery):
    return Piece(1, length, degrees, scenery)


def R(degrees, length, *scenery):
    return Piece(1, length, -degrees, scenery)


def things(kind, side, every):
    return (kind, side, every)


# --- the tracks --------------------------------------------------------------
# Each loop turns 360 degrees to the left in all. All pieces are stretched
# alike so that the lap has the length asked for (RaceController.trackDistances
# / 4096), and the two Free straights are made as long as it takes for the
# loop to end behind the start, heading for it.

TRACKS = {
    # Portvale: a harbour town. The finish straight runs along the quay under
    # lamps and past the stands, two long left bends round the harbour, a
    # quick right-left by the warehouses, then the long sea front home.
    0: ("Portvale", 32000, [
        S(4000, things("lamp", "both", 250), things("stand", "right", 900)),
        L(80, 2400, things("sign", "right", 300)),
        S(3000, things("house", "left", 500), things("lamp", "right", 400)),
        L(80, 2400, things("tree", "both", 300)),
        R(40, 1200, things("sign", "left", 300)),
        L(40, 1200, things("house", "both", 400)),
        Free(3000, things("lamp", "both", 300)),
        L(80, 2000, things("sign", "right", 250)),
        Free(4000, things("house", "left", 450), things("tree", "right", 350)),
        L(80, 2000, things("tree", "both", 400)),
        L(40, 1000, things("banner", "right", 500)),
    ]),
    # Rivermont: a short loop along a river valley: trees, rocks, a narrow
    # right-hand kink over the bridge.
    1: ("Rivermont", 15000, [
        S(2200, things("tree", "both", 250), things("stand", "left", 800)),
        L(120, 2400, things("rock", "right", 300)),
        S(1200, things("tree", "both", 250)),
        R(40, 700, things("sign", "left", 200)),
        L(120, 2200, things("tree", "right", 300), things("rock", "left", 400)),
        Free(1500, things("tree", "both", 300)),
        L(80, 1600, things("sign", "right", 300)),
        Free(1500, things("tree", "both", 300)),
        L(80, 1600, things("rock", "right", 300)),
    ]),
    # Santa Lucia: a seaside circuit lined with palms: a flowing series of
    # bends along the beach, the road back past the lamps of the town.
    2: ("Santa Lucia", 30000, [
        S(4500, things("palm", "both", 250), things("stand", "left", 1000)),
        L(80, 2200, things("palm", "right", 300)),
        R(40, 1300, things("sign", "left", 250)),
        L(80, 2000, things("palm", "both", 350)),
        S(2500, things("house", "left", 400), things("palm", "right", 300)),
        L(80, 2000, things("rock", "right", 350)),
        Free(2500, things("palm", "both", 300)),
        R(40, 1200, things("sign", "left", 250)),
        L(80, 2000, things("palm", "both", 300)),
        Free(3000, things("lamp", "both", 300)),
        L(80, 2000, things("palm", "right", 350)),
        L(40, 1200, things("banner", "right", 500)),
    ]),
    # Kingsford: through the old town: houses and towers close to the road,
    # square corners and a chicane by the market.
    3: ("Kingsford", 32000, [
        S(4000, things("house", "both", 350), things("stand", "right", 900)),
        L(80, 1800, things("sign", "right", 250)),
        S(3500, things("tower", "left", 500), things("house", "right", 400)),
        L(80, 1800, things("sign", "right", 250)),
        R(40, 1000, things("house", "both", 300)),
        L(40, 1000, things("house", "both", 300)),
        Free(3500, things("tower", "both", 600)),
        L(80, 1800, things("sign", "right", 250)),
        Free(4000, things("house", "left", 350), things("lamp", "right", 300)),
        L(120, 2600, things("tower", "left", 600), things("tree", "right", 400)),
    ]),
    # Bellamar: a short cliff-top loop on the coast, with rocks and palms and
    # one long sweeping left.
    4: ("Bellamar", 15000, [
        S(2000, things("palm", "both", 250), things("stand", "right", 700)),
        L(160, 3200, things("rock", "right", 300)),
        Free(1500, things("palm", "both", 300)),
        R(40, 800, things("sign", "left", 200)),
        L(120, 2400, things("rock", "both", 350)),
        Free(1200, things("palm", "left", 300)),
        L(120, 2200, things("sign", "right", 250)),
    ]),
    # Nordheim: a northern forest: pines both sides, rocks in the bends, a
    # long back straight through the woods.
    5: ("Nordheim", 32000, [
        S(4000, things("pine", "both", 220), things("stand", "left", 900)),
        L(80, 2200, things("rock", "right", 300)),
        S(3000, things("pine", "both", 250)),
        L(120, 3000, things("rock", "right", 350)),
        Free(3000, things("pine", "both", 250)),
        R(40, 1300, things("sign", "left", 250)),
        L(80, 2200, things("pine", "both", 300)),
        Free(3000, things("pine", "both", 250)),
        L(120, 3000, things("rock", "both", 400)),
        S(2000, things("pine", "both", 250)),
    ]),
    # Castelo Alto: a hill town: rocks and houses, a tight left by the castle
    # (brake for it), a right-left wiggle down the hill and a tight left at
    # the bottom.
    6: ("Castelo Alto", 32000, [
        S(3500, things("house", "both", 400), things("stand", "right", 900)),
        L(80, 1100, things("sign", "right", 150)),
        S(2500, things("rock", "both", 350)),
        R(40, 1200, things("sign", "left", 250)),
        L(120, 2600, things("house", "right", 400), things("rock", "left", 350)),
        Free(2500, things("tree", "both", 300)),
        R(40, 900, things("sign", "left", 200)),
        L(40, 900, things("sign", "right", 200)),
        L(80, 1200, things("rock", "both", 300)),
        Free(2500, things("house", "both", 400)),
        L(80, 1800, things("lamp", "both", 300)),
        L(40, 1000, things("tree", "both", 300)),
    ]),
    # Sierra Blanca: a short mountain loop: pines and rocks, a chicane at the
    # pass.
    7: ("Sierra Blanca", 15000, [
        S(2000, things("pine", "both", 250), things("stand", "left", 700)),
        L(120, 2200, things("rock", "right", 300)),
        R(40, 700, things("sign", "left", 200)),
        L(40, 700, things("sign", "right", 200)),
        Free(1400, things("pine", "both", 250)),
        L(120, 2200, things("rock", "both", 300)),
        Free(1200, things("pine", "both", 250)),
        L(120, 2200, things("sign", "right", 250)),
    ]),
    # Marlow Bay: round the bay: the promenade with lamps and stands, the
    # beach road with palms, and a fast sweep back along the marina.
    8: ("Marlow Bay", 32000, [
        S(4500, things("lamp", "both", 250), things("stand", "right", 900)),
        L(120, 3000, things("palm", "right", 300)),
        S(3000, things("palm", "both", 300)),
        R(40, 1300, things("sign", "left", 250)),
        L(80, 2200, things("house", "both", 400)),
        Free(3000, things("palm", "both", 300)),
        L(120, 3200, things("palm", "both", 350)),
        Free(4000, things("lamp", "both", 300), things("banner", "left", 1000)),
        L(80, 1600, things("sign", "right", 300)),
    ]),
}

# The drag strip (track 10) is out and back, as the quarter mile has no
# steering: a straight, a hairpin to the left at its far end, the straight
# back alongside it past the start, and a second hairpin, so that the closure
# comes into the start from behind, heading along the first straight (the
# race view finds no road ahead where the track turns round on the spot).
# A lap is about a quarter mile (4020 units) from where the two cars start.
# The things stand on the outer side of each straight, clear of the other.
DRAG_STRIP = ("Drag strip", [
    S(1530, things("lamp", "right", 200), things("stand", "right", 600), things("banner", "right", 700)),
    L(180, 63),
    S(2130, things("lamp", "right", 200)),
    L(185, 66),
])

CLOSURE_APPROACH = 600  # the loop's end lies this far behind the start
CLOSURE_SAMPLES = 20    # the closure is built from 20 * 10 points


# --- the game's fixed-point arithmetic -----------------------------------------

def jdiv(a, b):
    """Java's long division, truncating towards zero."""
    q = abs(a) // abs(b)
    return q if (a >= 0) == (b >= 0) else -q


SIN = [math.floor(math.sin(math.radians(i)) * 4096.0 + 0.5) for i in range(360)]
COS = [SIN[(i + 90) % 360] for i in range(360)]


def _arccos_table():
    table, degree = [0] * 4097, 0
    for v in range(4096, -1, -1):
        while degree < 89 and COS[degree + 1] >= v:
            degree += 1
        high, low = COS[degree], COS[degree + 1]
        table[v] = degree << 12
        if high > low:
            table[v] += jdiv((high - v) * 4096, high - low)
    return table


ARCCOS = _arccos_table()


def arccos(v):
    v = max(-4096, min(4096, v))
    return 737280 - ARCCOS[-v] if v < 0 else ARCCOS[v]


def fsqrt(v):
    return math.isqrt(v << 12) if v > 0 else 0


def normalize(vec):
    length = fsqrt(sum(jdiv(c * c, 4096) for c in vec))
    if length:
        vec[:] = [jdiv(c * 4096, length) for c in vec]
    return length


def angle(x, y):
    length = fsqrt(jdiv(x * x, 4096) + jdiv(y * y, 4096))
    if not length:
        return 0
    sin, cos = jdiv(abs(x) * 4096, length), jdiv(y * 4096, length)
    if sin < abs(cos):
        a = 368640 - arccos(sin)
        if cos < 0:
            a = 737280 - a
    else:
        a = arccos(cos)
    if x < 0 and a > 0:
        a = 1474560 - a
    return a


class Node:
    def __init__(self, x, y, z, distance, piece):
        self.x, self.y, self.z, self.distance, self.piece = x, y, z, distance, piece


def build(pieces, samples):
    """The loop's nodes as Track.buildFromPieces makes them, and its length.
    pieces are (type, length, bend degrees) in the file's terms."""
    nodes = []

    def append(x, y, z, piece):
        last = nodes[-1]
        d = fsqrt(jdiv((x - last.x) ** 2, 4096) + jdiv((y - last.y) ** 2, 4096) + jdiv((z - last.z) ** 2, 4096))
        nodes.append(Node(x, y, z, last.distance + d, piece))
        return nodes[-1]

    closed = None
    for index, (kind, length, degrees) in enumerate(pieces):
        if kind == 0:
            seg, step, accum = length << 12, 200 << 12, 0
            if not nodes:
                nodes.append(Node(0, 0, 0, 0, index))
            if len(nodes) == 1:
                while True:
                    accum = min(accum + step, seg)
                    append(0, 0, accum, index)
                    if accum >= seg:
                        break
            else:
                p2, p1 = nodes[-2], nodes[-1]
                d = [p1.x - p2.x, p1.z - p2.z]
                normalize(d)
                while True:
                    accum = min(accum + step, seg)
                    append(p1.x + jdiv(d[0] * accum, 4096), p1.y, p1.z + jdiv(d[1] * accum, 4096), index)
                    if accum >= seg:
                        break
        elif kind == 1:
            side = -(degrees // 5 * 5) << 12  # the file holds degrees / 5, the game negates it
            half = abs(jdiv((length << 12) << 12, jdiv(side << 12, 32768)))
            if not nodes:
                nodes.append(Node(0, 0, 0, 0, index))
            a = 0
            if len(nodes) != 1:
                p2, p1 = nodes[-2], nodes[-1]
                d = [p1.x - p2.x, p1.z - p2.z]
                normalize(d)
                a = angle(d[0], d[1])
            target, start, last = a + side, nodes[-1], nodes[-1]
            while True:
                a = a + 32768 if side > 0 else a - 32768
                if (a > target) if side > 0 else (a < target):
                    break
                deg = jdiv(a, 4096)
                deg = deg - 360 if deg >= 360 else deg + 360 if deg < 0 else deg
                last = append(last.x + jdiv(SIN[deg] * half, 4096), start.y, last.z + jdiv(COS[deg] * half, 4096), index)
        else:
            last, first, first_next = nodes[-1], nodes[0], nodes[1]
            p1 = (last.x, last.y, last.z)
            p4 = (first.x, first.y, first.z)
            d = [p4[0] - p1[0], p4[1] - p1[1], p4[2] - p1[2]]
            dist = normalize(d)
            dl = [p1[0] - nodes[-2].x, p1[1] - nodes[-2].y, p1[2] - nodes[-2].z]
            normalize(dl)
            reach = jdiv(1638 * dist, 4096)
            p2 = tuple(p1[i] + jdiv(dl[i] * reach, 4096) for i in range(3))
            df = [p4[0] - first_next.x, p4[1] - first_next.y, p4[2] - first_next.z]
            normalize(df)
            p3 = tuple(p4[i] + jdiv(df[i] * reach, 4096) for i in range(3))
            step = jdiv(4096, samples * 10)
            t = step
            while t <= 4096:
                tt, mt = jdiv(t * t, 4096), 4096 - t
                ttt, mtt = jdiv(t * tt, 4096), jdiv(mt * mt, 4096)
                mttt = jdiv(mt * mtt, 4096)
                pt = [jdiv(mttt * p1[i] + jdiv(3 * t * mtt * p2[i], 4096) + jdiv(3 * tt * mt * p3[i], 4096) + ttt * p4[i], 4096)
                      for i in range(3)]
                node = append(pt[0], pt[1], pt[2], index)
                if fsqrt(jdiv((node.x - first.x) ** 2, 4096) + jdiv((node.z - first.z) ** 2, 4096)) <= 30 << 12:
                    nodes.pop()
                    closed = nodes[-1]
                    break
                t += step
    if closed is None:
        return nodes, None
    first = nodes[0]
    total = closed.distance + fsqrt(jdiv((first.x - closed.x) ** 2, 4096) + jdiv((first.z - closed.z) ** 2, 4096))
    return nodes, total


# --- laying out a track ---------------------------------------------------------

def kinds(pieces, closure=True):
    out = [(p.kind, p.length, p.degrees) for p in pieces]
    return out + [(2, 0, 0)] if closure else out


def end_point(pieces):
    nodes, _ = build(kinds(pieces, False), CLOSURE_SAMPLES)
    return nodes[-1].x / 4096.0, nodes[-1].z / 4096.0


def lap(pieces):
    nodes, total = build(kinds(pieces), CLOSURE_SAMPLES)
    if total is None:
        raise SystemExit("the loop does not close")
    return nodes, total


def fit(name, target, pieces):
    """Stretches the pieces and sets the two free straights so that the loop
    ends behind the start and the lap is target units long."""
    free = [p for p in pieces if p.free]
    assert len(free) == 2, name
    base = [p.length for p in pieces]
    scale = 1.0
    for _ in range(30):
        for p, b in zip(pieces, base):
            p.length = int(round(b * scale))
        # the end moves in step with the free straights: solve for x = 0, z = -approach
        ends = []
        for du, dv in ((0, 0), (100, 0), (0, 100)):
            free[0].length += du
            free[1].length += dv
            ends.append(end_point(pieces))
            free[0].length -= du
            free[1].length -= dv
        (x0, z0), (x1, z1), (x2, z2) = ends
        a, b, c, d = (x1 - x0) / 100, (x2 - x0) / 100, (z1 - z0) / 100, (z2 - z0) / 100
        ex, ez = -x0, -CLOSURE_APPROACH - z0
        det = a * d - b * c
        free[0].length += int(round((ex * d - b * ez) / det))
        free[1].length += int(round((a * ez - c * ex) / det))
        if min(free[0].length, free[1].length) < 300:
            raise SystemExit("%s: a free straight came out too short" % name)
        nodes, total = lap(pieces)
        if abs(target - total / 4096.0) < target * 0.002:
            return nodes, total
        scale *= target / (total / 4096.0)
    raise SystemExit("%s: no fit" % name)


def scenery(pieces, nodes):
    """The things of each piece, placed along its nodes."""
    placed = []
    for index, piece in enumerate(pieces):
        on = [n for n in nodes if n.piece == index]
        start = [n for n in nodes if n.piece < index][-1] if index else nodes[0]
        path = [start] + on
        length = path[-1].distance - path[0].distance
        objects = []
        for kind, side, every in piece.scenery:
            sides = (-1, 1) if side == "both" else (-1,) if side == "left" else (1,)
            step = every << 12
            along = step // 2
            while along < length:
                x, z, dx, dz = point_at(path, path[0].distance + along)
                for s in sides:
                    offset = OFFSETS[kind] * s
                    # the right of heading (dx, dz) is (dz, -dx)
                    wx = x + dz * offset / 4096.0
                    wz = z - dx * offset / 4096.0
                    mirrored = 2 if (kind == "sign" and s < 0) else 0
                    objects.append((KINDS[kind], int(round(wx)), 0, int(round(wz)), mirrored))
                along += step
        if len(objects) > 127:
            raise SystemExit("too many things on one piece")
        placed.append(objects)
    return placed


def point_at(path, distance):
    for a, b in zip(path, path[1:]):
        if b.distance >= distance:
            f = (distance - a.distance) / max(1, b.distance - a.distance)
            dx, dz = b.x - a.x, b.z - a.z
            n = math.hypot(dx, dz) or 1.0
            return ((a.x + (b.x - a.x) * f) / 4096.0, (a.z + (b.z - a.z) * f) / 4096.0, dx / n * 4096, dz / n * 4096)
    a = path[-1]
    return a.x / 4096.0, a.z / 4096.0, 0.0, 4096.0


def write(number, name, pieces, placed, total):
    data = bytearray(struct.pack(">b", len(pieces) + 1))
    for piece, objects in zip(pieces, placed):
        data += struct.pack(">bibibb", piece.kind, piece.length, piece.degrees // 5, 0, 0, len(objects))
        for path, x, y, z, transform in objects:
            data += struct.pack(">H", len(path)) + path.encode("ascii") + struct.pack(">iiib", x, y, z, transform)
    data += struct.pack(">bibibb", 2, 0, 0, 0, CLOSURE_SAMPLES, 0)
    entries = [("name", name), ("length", str(total >> 12))]
    data += struct.pack(">B", len(entries))
    for key, value in entries:
        for text in (key, value):
            raw = text.encode("utf-8")
            data += struct.pack(">H", len(raw)) + raw
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "track%d.bin" % number), "wb") as f:
        f.write(data)
    print("track%d.bin  %-13s lap %6d units, %d pieces, %d things"
          % (number, name, total >> 12, len(pieces) + 1, sum(len(o) for o in placed)))


def main():
    for number, (name, target, pieces) in sorted(TRACKS.items()):
        nodes, total = fit(name, target, pieces)
        write(number, name, pieces, scenery(pieces, nodes), total)
    name, pieces = DRAG_STRIP
    nodes, total = lap(pieces)
    write(10, name, pieces, scenery(pieces, nodes), total)


if __name__ == "__main__":
    main()
