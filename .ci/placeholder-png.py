#!/usr/bin/env python3
"""Writes a plain placeholder drawable for each name given: src/main/res/drawable/NAME.png, one
solid rectangle whose colour comes from the name, so that different pictures and a control's
states (NAME, NAME_pressed, ...) tell apart. Existing files are left as they are."""
import os, sys, zlib, struct, hashlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src/main/res/drawable")

def png(w, h, rgb):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

os.makedirs(RES, exist_ok=True)
for name in sys.argv[1:]:
    path = os.path.join(RES, name + ".png")
    if os.path.exists(path):
        continue
    h = hashlib.md5(name.encode()).digest()
    # mid-tone colours, so black or white text on them stays readable
    rgb = [64 + h[i] % 128 for i in range(3)]
    open(path, "wb").write(png(32, 32, rgb))
