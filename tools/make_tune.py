#!/usr/bin/env python3
"""Writes src/main/resources/skijump.mid: a 16 second looping tune (MIDI format 0, 120 bpm, piano + bass)."""
import os
import struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources", "skijump.mid")
PPQ = 96          # ticks per quarter note
EIGHTH = PPQ // 2

# Melody as (note, length in eighths), 8 bars over C - Am - F - G, twice.
MELODY = [(72, 2), (76, 2), (79, 2), (76, 2),   (81, 3), (79, 1), (76, 2), (72, 2),
          (77, 2), (81, 2), (84, 2), (81, 2),   (79, 3), (77, 1), (76, 2), (74, 2),
          (76, 2), (79, 2), (84, 3), (83, 1),   (81, 2), (76, 2), (81, 2), (79, 2),
          (77, 2), (76, 2), (74, 2), (77, 2),   (74, 3), (72, 1), (71, 2), (67, 2)]
CHORD_ROOTS = [48, 45, 41, 43] * 2              # C3, A2, F2, G2 per bar


def var_len(n):
    out = [n & 0x7F]
    while n > 127:
        n >>= 7
        out.insert(0, (n & 0x7F) | 0x80)
    return bytes(out)


def main():
    events = []                                  # (tick, order, bytes); note-offs sort first
    def note(tick, length, ch, key, vel):
        events.append((tick, 1, bytes([0x90 | ch, key, vel])))
        events.append((tick + length - 4, 0, bytes([0x80 | ch, key, 0])))
    t = 0
    for key, eighths in MELODY:
        note(t, eighths * EIGHTH, 0, key, 100)
        t += eighths * EIGHTH
    for bar, root in enumerate(CHORD_ROOTS):     # bass: root, fifth, octave, fifth
        for beat, step in enumerate((0, 7, 12, 7)):
            note((bar * 4 + beat) * PPQ, PPQ, 1, root + step, 80)
    end = len(CHORD_ROOTS) * 4 * PPQ

    track = bytearray()
    track += b"\x00\xFF\x51\x03" + struct.pack(">I", 500000)[1:]   # tempo 120 bpm
    track += b"\x00\xFF\x58\x04\x04\x02\x18\x08"                   # 4/4
    track += b"\x00\xC0\x00\x00\xC1\x21"                           # piano on ch 1, bass on ch 2
    last = 0
    for tick, _, data in sorted(events):
        track += var_len(tick - last) + data
        last = tick
    track += var_len(end - last) + b"\xFF\x2F\x00"                 # end of track
    with open(OUT, "wb") as f:
        f.write(b"MThd" + struct.pack(">IHHH", 6, 0, 1, PPQ))
        f.write(b"MTrk" + struct.pack(">I", len(track)) + track)
    print("wrote %s (%d bytes)" % (OUT, 22 + len(track)))


if __name__ == "__main__":
    main()
