/*
 * Checks that HalfFloatUtils turns float arrays into IEEE binary16 shorts and back: exact bit
 * patterns for known values, exact round trips for powers of two, and infinity, signed zero or the
 * smallest subnormal outside the normal range.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ShortBuffer;

/** The binary16 coding that the weight blobs and the ARM tensors use. */
public class HalfFloatUtilsTest {

    @Test
    public void encodesKnownHalvesAndDecodesThemBack() {
        ShortBuffer halves = HalfFloatUtils.toHalfBuffer(new float[]{1f, -2f, 0.333f, 65504f});
        // Masking with 0xFFFF compares the raw 16 bits, since get returns a signed short; 1.0 is
        // biased exponent 15 with no mantissa.
        assertEquals(0x3C00, halves.get(0) & 0xFFFF);
        assertEquals(0xC000, halves.get(1) & 0xFFFF);
        assertEquals(0x7BFF, halves.get(3) & 0xFFFF);
        float[] back = new float[4];
        HalfFloatUtils.readHalfBuffer(halves, back);
        assertEquals(1f, back[0], 1e-3);
        assertEquals(-2f, back[1], 1e-3);
        assertEquals(0.333f, back[2], 1e-3);
        assertEquals(65504f, back[3], 0.1);
    }

    @Test
    public void powersOfTwoDecodeExactly() {
        float[] back = new float[2];
        HalfFloatUtils.readHalfBuffer(HalfFloatUtils.toHalfBuffer(new float[]{2f, -4f}), back);
        assertEquals(2f, back[0], 0);
        assertEquals(-4f, back[1], 0);
    }

    @Test
    public void outOfRangeValuesBecomeInfinityZeroOrSubnormal() {
        ShortBuffer halves = HalfFloatUtils.toHalfBuffer(new float[]{1e6f, -1e-9f, 6e-8f});
        assertEquals(0x7C00, halves.get(0) & 0xFFFF);
        assertEquals(0x8000, halves.get(1) & 0xFFFF);
        // 6e-8 rounds to the smallest subnormal, 2^-24, about 5.96e-8, which the decode below
        // checks.
        assertEquals(0x0001, halves.get(2) & 0xFFFF);
        float[] back = new float[3];
        HalfFloatUtils.readHalfBuffer(halves, back);
        assertEquals(Float.POSITIVE_INFINITY, back[0], 0);
        assertEquals(5.96e-8f, back[2], 1e-9);
    }
}
