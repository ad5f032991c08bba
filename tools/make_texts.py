#!/usr/bin/env python3
"""Builds src/main/resources/gameTexts.EEE from data/texts.txt (format read by dormerix.game.StringTable)."""
import os
import struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "data", "texts.txt")
OUT = os.path.join(ROOT, "src", "main", "resources", "gameTexts.EEE")
LANGS = ["en", "fr", "de", "it", "es", "pt"]
NAMES = ["English", "Francais", "Deutsch", "Italiano", "Espanol", "Portugues"]


def java_hash(s):
    h = 0
    for c in s:
        h = (31 * h + ord(c)) & 0xFFFFFFFF
    return h - (1 << 32) if h & 0x80000000 else h


def read_texts(path):
    keys, texts = [], {}
    with open(path, encoding="utf-8") as f:
        for n, line in enumerate(f, 1):
            line = line.rstrip("\r\n")
            if not line.strip() or line.startswith("#"):
                continue
            if line.startswith("["):
                key = line.strip()[1:-1]
                if key in texts or not key.isascii():
                    raise SystemExit("line %d: bad or duplicate key %s" % (n, key))
                keys.append(key)
                texts[key] = {}
                continue
            lang, sep, value = line.partition(": ")
            if not sep or not keys or lang not in LANGS + ["*"]:
                raise SystemExit("line %d: cannot parse %r" % (n, line))
            for l in (LANGS if lang == "*" else [lang]):
                texts[keys[-1]][l] = value.replace("\\n", "\r\n")
    for key in keys:
        missing = [l for l in LANGS if l not in texts[key]]
        if missing:
            raise SystemExit("%s: missing %s" % (key, ", ".join(missing)))
    return keys, texts


def utf16(s):
    data = s.encode("utf-16-be")
    if len(data) // 2 >= 1500:
        raise SystemExit("text too long: %r" % s[:40])
    return struct.pack(">i", len(data) // 2) + data


def main():
    keys, texts = read_texts(SRC)
    out = [struct.pack(">i", len(keys))]
    for key in keys:
        out.append(struct.pack(">ii", java_hash(key), len(key)) + key.encode("ascii") + struct.pack(">i", 0))
    out.append(struct.pack(">i", len(LANGS)))
    for lang, name in zip(LANGS, NAMES):
        out.append(utf16(name))
        out.extend(utf16(texts[key][lang]) for key in keys)
        out.append(struct.pack(">i", 0))
    with open(OUT, "wb") as f:
        f.write(b"".join(out))
    print("wrote %s: %d keys, %d languages" % (OUT, len(keys), len(LANGS)))


if __name__ == "__main__":
    main()
