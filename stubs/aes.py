"""AES (FIPS-197) in pure Python, for the server stand-in (stubs/server.py).

The app encrypts passwords and names with CryptLib (src/main/java/com/garvotia/cura/common/
CryptLib.java): AES-256/CBC/PKCS5Padding, key = SHA-256 of the scope's pass phrase, IV = MD5 of
it, standard Base64. Python's standard library has no AES, so this module carries the cipher and
that scheme. Only what the stand-in needs: CBC with PKCS#5 padding, both ways.
"""

import base64
import hashlib

_SBOX = []
_INV_SBOX = [0] * 256


def _xtime(b):
    b <<= 1
    return (b ^ 0x11B) & 0xFF if b & 0x100 else b


def _mul(a, b):
    r = 0
    while b:
        if b & 1:
            r ^= a
        a = _xtime(a)
        b >>= 1
    return r


def _build_sbox():
    inv = [0] * 256
    for x in range(1, 256):
        for y in range(1, 256):
            if _mul(x, y) == 1:
                inv[x] = y
                break
    for x in range(256):
        b = inv[x]
        s = b
        for _ in range(4):
            b = ((b << 1) | (b >> 7)) & 0xFF
            s ^= b
        _SBOX.append(s ^ 0x63)
    for x, s in enumerate(_SBOX):
        _INV_SBOX[s] = x


_build_sbox()
_RCON = [0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1B, 0x36]


def _expand_key(key):
    nk = len(key) // 4
    rounds = nk + 6
    words = [list(key[4 * i:4 * i + 4]) for i in range(nk)]
    for i in range(nk, 4 * (rounds + 1)):
        t = list(words[i - 1])
        if i % nk == 0:
            t = t[1:] + t[:1]
            t = [_SBOX[b] for b in t]
            t[0] ^= _RCON[i // nk - 1]
        elif nk > 6 and i % nk == 4:
            t = [_SBOX[b] for b in t]
        words.append([a ^ b for a, b in zip(words[i - nk], t)])
    return [sum(words[4 * r:4 * r + 4], []) for r in range(rounds + 1)]


_MUL = {n: [_mul(x, n) for x in range(256)] for n in (1, 2, 3, 9, 11, 13, 14)}


def _mix(state, m):
    out = []
    for c in range(4):
        col = state[4 * c:4 * c + 4]
        for row in m:
            out.append(_MUL[row[0]][col[0]] ^ _MUL[row[1]][col[1]] ^ _MUL[row[2]][col[2]] ^ _MUL[row[3]][col[3]])
    return out


_MIX = [[2, 3, 1, 1], [1, 2, 3, 1], [1, 1, 2, 3], [3, 1, 1, 2]]
_INV_MIX = [[14, 11, 13, 9], [9, 14, 11, 13], [13, 9, 14, 11], [11, 13, 9, 14]]
# state index = 4 * column + row; ShiftRows moves row r left by r columns
_SHIFT = [4 * ((c + r) % 4) + r for c in range(4) for r in range(4)]
_INV_SHIFT = [4 * ((c - r) % 4) + r for c in range(4) for r in range(4)]


def _encrypt_block(rk, block):
    s = [a ^ b for a, b in zip(block, rk[0])]
    for r in range(1, len(rk)):
        s = [_SBOX[b] for b in s]
        s = [s[i] for i in _SHIFT]
        if r != len(rk) - 1:
            s = _mix(s, _MIX)
        s = [a ^ b for a, b in zip(s, rk[r])]
    return s


def _decrypt_block(rk, block):
    s = [a ^ b for a, b in zip(block, rk[-1])]
    for r in range(len(rk) - 2, -1, -1):
        s = [s[i] for i in _INV_SHIFT]
        s = [_INV_SBOX[b] for b in s]
        s = [a ^ b for a, b in zip(s, rk[r])]
        if r != 0:
            s = _mix(s, _INV_MIX)
    return s


def cbc_encrypt(key, iv, data):
    rk = _expand_key(key)
    pad = 16 - len(data) % 16
    data = bytes(data) + bytes([pad]) * pad
    prev, out = list(iv), bytearray()
    for i in range(0, len(data), 16):
        prev = _encrypt_block(rk, [a ^ b for a, b in zip(data[i:i + 16], prev)])
        out.extend(prev)
    return bytes(out)


def cbc_decrypt(key, iv, data):
    if not data or len(data) % 16:
        raise ValueError("not a whole number of blocks")
    rk = _expand_key(key)
    prev, out = list(iv), bytearray()
    for i in range(0, len(data), 16):
        block = list(data[i:i + 16])
        out.extend(a ^ b for a, b in zip(_decrypt_block(rk, block), prev))
        prev = block
    pad = out[-1]
    if not 1 <= pad <= 16 or out[-pad:] != bytes([pad]) * pad:
        raise ValueError("bad padding")
    return bytes(out[:-pad])


class Scope:
    """One pass phrase of CryptLib: encrypt/decrypt text as the app does."""

    def __init__(self, pass_phrase):
        phrase = pass_phrase.encode("utf-8")
        self.key = hashlib.sha256(phrase).digest()
        self.iv = hashlib.md5(phrase).digest()

    def encrypt(self, text):
        if not text:
            return ""
        return base64.b64encode(cbc_encrypt(self.key, self.iv, str(text).encode("utf-8"))).decode("ascii")

    def decrypt(self, text):
        """The plain text, or "" for text that does not decrypt (as CryptLib does)."""
        if not text or not str(text).strip():
            return ""
        try:
            return cbc_decrypt(self.key, self.iv, base64.b64decode(str(text), validate=False)).decode("utf-8")
        except (ValueError, UnicodeDecodeError):
            return ""


# CryptHelper.SERVER_PASSPHRASE: the scope of everything exchanged with the server.
SERVER = Scope("cura-server-exchange-v1")
