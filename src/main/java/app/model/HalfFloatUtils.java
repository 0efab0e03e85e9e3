/*
 * Converts between 32-bit floats and 16-bit IEEE half-precision bit patterns, packs float arrays
 * into native-order direct ShortBuffers of halves and unpacks them, and compares floats with a
 * combined relative and absolute tolerance.
 */
package app.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class HalfFloatUtils {

  private static float halfToFloat(final int value) {
    final int bits = value & 0xFFFF;
    final int s = bits & 0x8000;
    int e = bits & 0x7C00;
    int m = bits & 0x03FF;
    final int out;
    if (e == 0x7C00) {
      // infinity or NaN
      e = 0x3FC00;
      out = (s << 16) | (m | e) << 13;
    } else {
      int ee = 0x1C400;
      // Adding 0x1C000 moves the exponent from half bias 15 to float bias 127 before the shift by
      // 13; half 0x3C00 becomes 0x3F800000, which is 1.0f.
      if (e != 0) {
        // normalized
        e += 0x1C000;
        if (m == 0 && e > 0x1C400) {
          out = (s << 16) | e << 13;
        } else {
          out = (s << 16) | (m | e) << 13;
        }
      } else {
        // denormalized: shift the mantissa until it is normalized
        if (m != 0) {
          // Each shift lowers the exponent by one until the hidden bit appears; half 0x0001 takes
          // ten shifts and ends at 2^-24.
          do {
            m <<= 1;
            ee -= 0x0400;
          } while ((m & 0x0400) == 0);
          m &= 0x03FF;
          e = ee;
        }
        out = (s << 16) | (m | e) << 13;
      }
    }

    return Float.intBitsToFloat(out);
  }

  private static int floatToHalf(final float value) {
    final int bits = Float.floatToIntBits(value);
    final int s = (bits >>> 16) & 0x8000;
    final int b = bits & 0x7fffffff;
    final int e = b >>> 23;
    final int m = bits & 0x7fffff;
    int out;
    // Adding 4096, half of the 13 dropped mantissa bits, rounds to nearest; for 1.0f, (0x3F801000
    // - 0x38000000) >>> 13 is 0x3C00.
    final int rndup = b + 4096;
    if (rndup >= 0x4780_0000) {
      // too large for a finite half
      if (b < 0x4780_0000) {
        // Inputs below 65536 that round up to it clamp to 0x7bff, the largest finite half.
        out = (s | 0x7bff);
      } else if (rndup < 0x7f80_0000) {
        out = (s | 0x7c00);
      } else {
        // infinity or NaN, keep the NaN bits
        out = (s | 0x7c00);
        final int nan = ((b & 0x7fffff) >>> 13);
        out |= nan;
      }
    } else if (rndup >= 0x38800000) {
      // Number is normalized
      out = s | (rndup - 0x38000000) >>> 13;
    } else if (rndup < 0x33000000) {
      out = s; // too small, signed zero
    } else {
      // Number is denormalized
      out = m | 0x800000;
      // Adds the rounding bit before shifting the mantissa with its hidden bit into place; 2^-24
      // (e = 103) becomes 0x0001.
      out += 0x800000 >>> (e - 102);
      out = s | (out >>> (126 - e));
    }
    return out;
  }

  public static ShortBuffer toHalfBuffer(final float[] floatBuffer) {
    final ShortBuffer output = ByteBuffer.allocateDirect(floatBuffer.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    for (int i = 0; i < floatBuffer.length; i++) {
      final short halfFloat = (short) (floatToHalf(floatBuffer[i]) & 0xFFFF);
      output.put(halfFloat);
    }
    ((Buffer) output).rewind();
    return output;
  }

  public static void readHalfBuffer(final ShortBuffer data, final float[] tmp) {
    readHalfBufferRange(data, tmp, 0, tmp.length);
  }

  public static void readHalfBufferRange(final ShortBuffer data, final float[] tmp, final int offset, final int size) {
    ((Buffer) data).rewind();
    ((Buffer) data).position(offset);
    for (int i = 0; i < size; i++) {
      final int halfFloat = (int) data.get() & 0xFFFF;
      tmp[i] = halfToFloat(halfFloat);
    }
    ((Buffer) data).rewind();
  }

  public static boolean isClose(final double tolerance, final float actual, final float expected) {
    final boolean result;
    final double diff = Math.abs(actual - expected);
    // Passes if the difference is within tolerance times the mean magnitude or within tolerance
    // outright: with 0.01, 100.4 vs 100 passes the first test and 0.005 vs 0 the second.
    if (diff <= Math.abs(actual + expected) * tolerance / 2) {
      result = true;
    } else if (diff <= tolerance) {
      result = true;
    } else {
      result = false;
    }

    return result;
  }
}
