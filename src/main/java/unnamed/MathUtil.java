/*
 * Small static helpers for integer arithmetic and geometry: a 91-entry lookup table built once
 * when the class loads, a scale-and-divide that returns 0 for a zero divisor, splitting an int
 * into decimal digits, max and min, and two overlap tests whose edges count as touching. The
 * public table is the only state kept, and callers may read or overwrite it.
 */
package unnamed;

public final class MathUtil {

    /**
     * Public and mutable, with 91 entries for indexes 0 to 90, set once by the static block below.
     * Values never decrease, from 0 at index 0 to 256 at index 90.
     */
    public static short[] tableValues;

    static {
        tableValues = new short[91];
        tableValues[0] = 0;
        tableValues[1] = 4;
        tableValues[2] = 8;
        tableValues[3] = 13;
        tableValues[4] = 17;
        tableValues[5] = 22;
        tableValues[6] = 26;
        tableValues[7] = 31;
        tableValues[8] = 35;
        tableValues[9] = 40;
        tableValues[10] = 44;
        tableValues[11] = 48;
        tableValues[12] = 53;
        tableValues[13] = 57;
        tableValues[14] = 61;
        tableValues[15] = 66;
        tableValues[16] = 70;
        tableValues[17] = 74;
        tableValues[18] = 79;
        tableValues[19] = 83;
        tableValues[20] = 87;
        tableValues[21] = 91;
        tableValues[22] = 95;
        tableValues[23] = 100;
        tableValues[24] = 104;
        tableValues[25] = 108;
        tableValues[26] = 112;

        tableValues[27] = 116;
        tableValues[28] = 120;
        tableValues[29] = 124;
        tableValues[30] = 127;
        tableValues[31] = 131;
        tableValues[32] = 135;
        tableValues[33] = 139;
        tableValues[34] = 143;
        tableValues[35] = 146;
        tableValues[36] = 150;
        tableValues[37] = 154;
        tableValues[38] = 157;
        tableValues[39] = 161;
        tableValues[40] = 164;
        tableValues[41] = 167;
        tableValues[42] = 171;
        tableValues[43] = 174;
        tableValues[44] = 177;
        tableValues[45] = 181;
        tableValues[46] = 184;
        tableValues[47] = 187;

        tableValues[48] = 190;
        tableValues[49] = 193;
        tableValues[50] = 196;
        tableValues[51] = 198;
        tableValues[52] = 201;
        tableValues[53] = 204;
        tableValues[54] = 207;
        tableValues[55] = 209;
        tableValues[56] = 212;
        tableValues[57] = 214;
        tableValues[58] = 217;
        tableValues[59] = 219;
        tableValues[60] = 221;
        tableValues[61] = 223;
        tableValues[62] = 226;
        tableValues[63] = 228;
        tableValues[64] = 230;
        tableValues[65] = 232;
        tableValues[66] = 233;
        tableValues[67] = 235;

        tableValues[68] = 237;
        tableValues[69] = 238;
        tableValues[70] = 240;
        tableValues[71] = 242;
        tableValues[72] = 243;
        tableValues[73] = 244;
        tableValues[74] = 246;
        tableValues[75] = 247;
        tableValues[76] = 248;
        tableValues[77] = 249;
        tableValues[78] = 250;
        tableValues[79] = 251;
        tableValues[80] = 252;
        tableValues[81] = 252;
        tableValues[82] = 253;
        tableValues[83] = 254;
        tableValues[84] = 254;
        tableValues[85] = 255;
        tableValues[86] = 255;
        tableValues[87] = 255;

        tableValues[88] = 255;
        tableValues[89] = 255;
        tableValues[90] = 256;
    }

    /**
     * Computes valueB * valueA * scale / divisor / scale in int, truncating at each division. A
     * zero divisor returns 0 instead of throwing, and scale must be non-zero because the result is
     * divided by it. Products past the int range wrap. Example: valueA 3, divisor 4, valueB 10,
     * scale 100 gives 3000 / 4 = 750, then 750 / 100 = 7.
     */
    public static final int scaleValue(int valueA, int divisor, int valueB, int scale) {
        if (divisor == 0) {
            return 0;
        }
        return valueB * valueA * scale / divisor / scale;
    }

    /**
     * Returns the decimal digits of value, most significant first, in at most six bytes. Zero or
     * negative input gives an empty array. Example: 4071 fills digits with 1, 7, 0, 4 and returns
     * {4, 0, 7, 1}. 1234567 stops after six digits and returns {2, 3, 4, 5, 6, 7}, dropping the
     * leading 1.
     */
    public static final byte[] toDigits(int value) {
        byte[] digits = new byte[6];
        int count = 0;
        // Subtracting the digit just stored before dividing keeps the division exact. The count
        // bound caps the output at six digits.
        for (int remaining = value; remaining > 0 && count < 6; remaining = (remaining - digits[count - 1]) / 10) {
            digits[count++] = (byte) (remaining % 10);
        }
        byte[] result = new byte[count];
        // digits was filled least significant first, so reading it backwards with --count reverses
        // the order.
        for (int idx = 0; idx < result.length; idx++) {
            result[idx] = digits[--count];
        }
        return result;
    }

    public static final int maxOf(int first, int second) {
        return first > second ? first : second;
    }

    public static final int minOf(int first, int second) {
        return first > second ? second : first;
    }

    /**
     * Edges are inclusive because the tests use strict comparisons, so rectangles that only share
     * an edge still count as overlapping. Example: x1 0, w1 10 and x2 10 give 10 < 10, which is
     * false, so the horizontal test passes.
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 + w1 < x2) {
            return false;
        }
        if (x1 > x2 + w2) {
            return false;
        }
        if (y1 + h1 < y2) {
            return false;
        }
        if (y1 > y2 + h2) {
            return false;
        }
        return true;
    }

    /**
     * The x + 1 and y + 1 tests accept a point one pixel left of or above the rectangle, and the
     * right and bottom tests are inclusive. Example: rect.x 10 with width 5 accepts x from 9 to
     * 15, and x 16 fails.
     */
    public static final boolean pointInRect(int x, int y, Rect rect) {
        if (x + 1 < rect.x) {
            return false;
        }
        if (x > rect.x + rect.width) {
            return false;
        }
        if (y + 1 < rect.y) {
            return false;
        }
        if (y > rect.y + rect.height) {
            return false;
        }
        return true;
    }

}
