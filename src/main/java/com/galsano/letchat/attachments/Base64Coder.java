package com.galsano.letchat.attachments;

import java.io.IOException;

/**
 * A Base64 Encoder/Decoder.
 */
public class Base64Coder {
    /*
     * The Base64 character map.
     */
    private static char[] map1 = new char[64];

    static {
        // The fill order A–Z, a–z, 0–9, '+', '/' makes each char's index its 6-bit value.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++)
            map1[i++] = c;
        for (char c = 'a'; c <= 'z'; c++)
            map1[i++] = c;
        for (char c = '0'; c <= '9'; c++)
            map1[i++] = c;
        map1[i++] = '+';
        map1[i++] = '/';
    }

    /*
     * The inverse Base64 character map (lookup table).
     */
    private static byte[] map2 = new byte[128];

    static {
        // -1 marks chars outside the alphabet. The table covers only 0–127, so callers must reject
        // larger chars before indexing.
        for (int i = 0; i < map2.length; i++)
            map2[i] = -1;
        for (int i = 0; i < 64; i++)
            map2[map1[i]] = (byte) i;
    }

    /**
     * Encodes a byte array using MIME base64 encoding
     *
     * @param out        the appendable to which the encoded characters are sent
     * @param in         the source byte array.
     * @param linelength the line length.
     * @param separator  the line separator.
     * @throws java.io.IOException if an error occurs
     */
    public static void mimeEncode(Appendable out, byte[] in, int linelength, String separator)
            throws IOException {
        // Every three input bytes produce four chars. pos counts emitted chars, and the separator
        // follows every linelength chars, so linelength must be positive or % throws.
        int pos = 0;
        int bits = 0;
        int val = 0;
        for (byte b : in) {
            val <<= 8;
            val |= (b & 0xff);
            bits += 8;
            while (bits >= 24) {
                for (int i = 0; i < 4; i++) {
                    out.append(map1[(val >>> 18) & 0x3f]);
                    val <<= 6;
                    if (++pos % linelength == 0) {
                        out.append(separator);
                    }
                }
                bits -= 24;
                val = 0;
            }
        }
        // Worked examples: 1 leftover byte gives pad 2, 2 leftover bytes give pad 1, and 0
        // leftover bytes give pad 0.
        int pad = (3 - (bits / 8)) % 3;
        val <<= 24 - bits;
        while (bits > 0) {
            out.append(map1[(val >>> 18) & 0x3f]);
            val <<= 6;
            bits -= 6;
            if (++pos % linelength == 0) {
                out.append(separator);
            }
        }
        while (pad-- > 0) {
            out.append('=');
        }
    }

    /**
     * Decodes base-64 encoded data
     *
     * @param inout the base 64 input characters; whitespace is skipped and other
     *              non-base64 characters are ignored. The decoded data is placed
     *              in this buffer, starting at position 0.
     * @return the length of the decoded portion of the intended result.
     */
    public static int decodeInPlace(StringBuffer inout) {
        int n = inout.length();
        int pos = 0;
        int val = 0;
        int pad = 0;
        int bits = 0;

        // Decoded bytes are written over the input. pos advances by at most 3 for every 4 chars
        // read, so writes never pass the read index.
        for (int i = 0; i < n; i++) {
            char ch = inout.charAt(i);
            switch (ch) {
                case 0x09:
                case 0x0a:
                case 0x0d:
                case 0x20:
                    // whitespace chars
                    break;
                // Falls through: '=' decodes as 'A' (value 0) so the group completes, and the
                // counted pad removes its bytes. For example, "QQ==" gives 24 - 16 = 8 bits, which
                // is one byte.
                case '=':
                    pad++;
                    ch = 'A';
                default:
                    if (ch > 0x7f) // no wide chars
                        break;
                    int decoded = map2[ch];
                    if (decoded >= 0) {
                        val <<= 6;
                        val |= decoded;
                        bits += 6;
                        if (bits == 24) {
                            bits -= pad * 8;
                            pad = 0;
                            while (bits > 0) {
                                inout.setCharAt(pos++, (char)((val >>> 16) & 0xff));
                                val <<= 8;
                                bits -= 8;
                            }
                            val = 0;
                        }
                    }
            }
        }
        // A trailing group with fewer than 24 bits is dropped. Each remaining char holds one byte,
        // 0–255.
        inout.setLength(pos);
        return pos;
    }

    private Base64Coder() {
        // don't create me
    }
}
