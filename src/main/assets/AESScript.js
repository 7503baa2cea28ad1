// AES_Encrypt128(text, key): AES-128 in ECB mode with PKCS#7 padding. The key is 32 hex digits
// (16 bytes); the text is taken as UTF-8; the result is lowercase hex.
var AES_SBOX = (function () {
    var sbox = [], p = 1, q = 1;
    function rotl8(x, shift) {
        return ((x << shift) | (x >>> (8 - shift))) & 255;
    }
    do {
        // p runs through every non-zero byte (multiplied by 3), q through their inverses
        p = (p ^ (p << 1) ^ (p & 0x80 ? 0x1b : 0)) & 255;
        q ^= q << 1;
        q ^= q << 2;
        q ^= q << 4;
        q &= 255;
        if (q & 0x80) q ^= 0x09;
        sbox[p] = q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3) ^ rotl8(q, 4) ^ 0x63;
    } while (p != 1);
    sbox[0] = 0x63;
    return sbox;
})();

function AES_xtime(b) {
    return ((b << 1) ^ (b & 0x80 ? 0x1b : 0)) & 255;
}

function AES_expandKey(key) {
    var w = key.slice(0), rcon = 1;
    for (var i = 16; i < 176; i += 4) {
        var t = w.slice(i - 4, i);
        if (i % 16 == 0) {
            t = [AES_SBOX[t[1]] ^ rcon, AES_SBOX[t[2]], AES_SBOX[t[3]], AES_SBOX[t[0]]];
            rcon = AES_xtime(rcon);
        }
        for (var j = 0; j < 4; j++) w.push(w[i - 16 + j] ^ t[j]);
    }
    return w;
}

// The state is column-major: byte r of column c is s[r + 4 * c].
function AES_encryptBlock(block, w) {
    var s = [], i, c;
    for (i = 0; i < 16; i++) s[i] = block[i] ^ w[i];
    for (var round = 1; round <= 10; round++) {
        var t = [];
        for (i = 0; i < 16; i++) t[i] = AES_SBOX[s[(i + 4 * (i % 4)) % 16]];
        s = t;
        if (round < 10) {
            for (c = 0; c < 16; c += 4) {
                var a0 = s[c], a1 = s[c + 1], a2 = s[c + 2], a3 = s[c + 3], all = a0 ^ a1 ^ a2 ^ a3;
                s[c] ^= all ^ AES_xtime(a0 ^ a1);
                s[c + 1] ^= all ^ AES_xtime(a1 ^ a2);
                s[c + 2] ^= all ^ AES_xtime(a2 ^ a3);
                s[c + 3] ^= all ^ AES_xtime(a3 ^ a0);
            }
        }
        for (i = 0; i < 16; i++) s[i] ^= w[16 * round + i];
    }
    return s;
}

function AES_Encrypt128(text, key) {
    var k = [], data = [], i, hex = "";
    for (i = 0; i < 32; i += 2) k.push(parseInt(key.substr(i, 2), 16));
    var utf8 = unescape(encodeURIComponent(String(text)));
    for (i = 0; i < utf8.length; i++) data.push(utf8.charCodeAt(i));
    var pad = 16 - data.length % 16;
    for (i = 0; i < pad; i++) data.push(pad);
    var w = AES_expandKey(k);
    for (var off = 0; off < data.length; off += 16) {
        var out = AES_encryptBlock(data.slice(off, off + 16), w);
        for (i = 0; i < 16; i++) hex += (out[i] < 16 ? "0" : "") + out[i].toString(16);
    }
    return hex;
}
