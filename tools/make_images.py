#!/usr/bin/env python3
"""Writes the placeholder art: one flat-colour PNG per image the game loads,
sized for the layout of a 240x320 screen. Run from the project root."""
import os, struct, zlib

OUT = "src/main/resources"

def png(path, w, h, rgb):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    full = OUT + path
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)

GREY, DARK, BLUE, LIGHT, RED, GREEN, GOLD = (96, 96, 112), (48, 48, 64), (40, 70, 150), (150, 170, 210), (170, 40, 40), (40, 140, 60), (210, 170, 40)
UI = {  # Resources fields: name -> (width, height, colour)
    "backdrop": (240, 200, (58, 64, 92)), "groundTile": (16, 24, (70, 90, 60)), "logo": (160, 56, (120, 30, 30)),
    "highlightTile": (16, 4, LIGHT), "underlineTile": (16, 4, LIGHT), "headerImage": (240, 24, DARK),
    "footerImage": (240, 24, DARK), "headerBar": (240, 24, DARK), "footerBar": (240, 24, DARK),
    "titleBar": (240, 24, DARK), "titleImage": (240, 48, DARK), "separatorImage": (240, 4, LIGHT),
    "topPanel": (240, 60, DARK), "rowBackground": (200, 15, GREY), "menuItemImage": (160, 15, GREY),
    "menuItemActiveImage": (160, 15, BLUE), "optionItemImage": (160, 15, GREY), "buttonImage": (120, 20, BLUE),
    "keyButton": (16, 16, GREY), "keyButtonSelected": (16, 16, BLUE),
    "arrowUpImage": (16, 8, LIGHT), "arrowUpPressedImage": (16, 8, BLUE), "arrowDownImage": (16, 8, LIGHT),
    "arrowDownPressedImage": (16, 8, BLUE), "scrollUp": (16, 8, LIGHT), "scrollUpPressed": (16, 8, BLUE),
    "scrollDown": (16, 8, LIGHT), "scrollDownPressed": (16, 8, BLUE), "arrowLeft": (12, 24, LIGHT),
    "arrowLeftPressed": (12, 24, BLUE), "arrowRight": (12, 24, LIGHT), "arrowRightPressed": (12, 24, BLUE),
    "leftArrow": (12, 24, LIGHT), "leftArrowPressed": (12, 24, BLUE), "rightArrow": (12, 24, LIGHT),
    "rightArrowPressed": (12, 24, BLUE), "arrowMargin": (8, 8, LIGHT), "dot": (6, 6, GREY), "dotSelected": (6, 6, GOLD),
    "statBarFrame": (80, 13, DARK), "statBarFill": (80, 13, GREEN),
    "achievementUnlocked": (40, 40, GOLD), "achievementLocked": (40, 40, GREY),
    "headerIcon": (16, 16, GOLD), "introBanner": (120, 40, BLUE), "lapBadge": (24, 16, BLUE), "speedBar": (24, 16, BLUE),
    "tachoIcon": (56, 56, DARK), "timerIcon": (24, 12, BLUE), "sheet": (240, 16, (30, 30, 40)), "timerBar": (240, 12, GOLD),
}
for key in ("leftSoftKey", "rightSoftKey", "altRightSoftKey", "softKeyLeft", "softKeyRight", "softKeyOk", "softKeyBack",
            "softKeyCancel"):
    UI[key] = (48, 20, GREEN if "Left" in key or "Ok" in key or key == "leftSoftKey" else RED)
    UI[key + "Pressed"] = (48, 20, BLUE)
for n in range(19):  # the menu icons, Resources.icons: a colour each
    UI["icon%d" % n] = (12, 15, (250 - 10 * n, 60 + 10 * n, 40 + 5 * n))
UI["softKeyLeftAlt"] = (48, 20, RED)
UI["softKeyRightAlt"] = (48, 20, BLUE)

IMAGES = {"/ui/%s.png" % k: v for k, v in UI.items()}
IMAGES.update({
    "/achi_yes.png": (64, 64, GOLD), "/achi_no.png": (64, 64, GREY), "/bar2.png": (200, 15, GREY),
    "/gold_medal.png": (40, 40, GOLD), "/silver_medal.png": (40, 40, (190, 190, 200)), "/bronze_medal.png": (40, 40, (170, 110, 60)),
    "/c_stats.png": (32, 32, GREY), "/c_race.png": (32, 32, GREY), "/c_stats_s.png": (32, 32, BLUE), "/c_race_s.png": (32, 32, BLUE),
    "/car_bg.png": (160, 100, (70, 80, 110)), "/car_locked.png": (100, 60, DARK),
    "/trophy_1.png": (64, 64, GOLD), "/trophy_2.png": (64, 64, (190, 190, 200)), "/trophy_3.png": (64, 64, (170, 110, 60)),
    "/damage/car_body.png": (32, 48, GREY), "/gameplay/tacho.png": (56, 56, DARK), "/gameplay/clouds.png": (64, 20, (235, 235, 245)),
})
for n in range(1, 6):
    IMAGES["/city_%d_ico.png" % n] = (100, 60, (60 + 30 * n, 90, 140))
for n in range(1, 11):
    IMAGES["/car_%d.png" % n] = (100, 60, (200 - 12 * n, 40 + 14 * n, 60))
for part in ("bump", "f_l", "f_r", "r"):
    IMAGES["/damage/car_%s_mid.png" % part] = (32, 48, GOLD)
    IMAGES["/damage/car_%s_red.png" % part] = (32, 48, RED)
for n in range(1, 5):
    IMAGES["/gameplay/start_0%d.png" % n] = (80, 80, GREEN if n == 4 else RED)
for n in range(1, 10):
    IMAGES["/gameplay/Road%d.png" % n] = (64, 64, (90, 90, 90))
    IMAGES["/gameplay/BackGround%d.png" % n] = (240, 120, (90 + 10 * n, 140, 200))
    IMAGES["/gameplay/Horiz1Texture%d.png" % n] = (240, 28, (60, 110 + 8 * n, 60))
    IMAGES["/gameplay/Horiz2Texture%d.png" % n] = (240, 22, (100, 110, 140))
for n in range(1, 4):
    IMAGES["/gameplay/dust1_%d.png" % n] = (16, 16, (180, 170, 150))
    IMAGES["/gameplay/rain_drop_%d.png" % n] = (2, 6, (200, 210, 240))
    IMAGES["/gameplay/scr_rain_%d.png" % n] = (24, 24, (200, 210, 240))
for m in range(1, 20):
    for view in range(1, 5):
        IMAGES["/gameplay/car%d_%d.png" % (m, view)] = (64, 40, (200, 30 + 10 * m, 40))
for view in range(1, 5):
    IMAGES["/gameplay/car1_%d_s.png" % view] = (64, 12, (20, 20, 20))
# scenery beside the road (tools/make_tracks.py places it): size in pixels is the size in track units
IMAGES.update({
    "/gameplay/tree.png": (60, 120, (40, 110, 50)), "/gameplay/pine.png": (44, 130, (25, 80, 45)),
    "/gameplay/palm.png": (50, 140, (110, 140, 40)), "/gameplay/house.png": (160, 110, (190, 120, 90)),
    "/gameplay/tower.png": (90, 260, (150, 150, 165)), "/gameplay/stand.png": (300, 80, (70, 90, 140)),
    "/gameplay/lamp.png": (10, 110, (200, 200, 190)), "/gameplay/sign.png": (50, 50, (230, 200, 30)),
    "/gameplay/rock.png": (90, 55, (120, 110, 100)), "/gameplay/banner.png": (200, 50, (200, 40, 60)),
})

for path, (w, h, rgb) in sorted(IMAGES.items()):
    png(path, w, h, rgb)
print(len(IMAGES), "images")
