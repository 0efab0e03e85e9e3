/*
 * Chooses compute work-group sizes and group counts for a 3D problem within the device limits held
 * in the static max fields, then splices the resulting layout into shader text. createLayout picks
 * one of three splits, depending on how the total size compares with maxWorkSize, and uses
 * primeFactors, balanceFactor and productOfFactors to find sizes that divide the dimensions.
 * applyLayout then replaces the //[LAYOUT] and //[PRECISION] markers in source obtained through
 * loadShaderSource.
 */
package app.model;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class LayoutPlanner {
    /**
     * Must be set before createLayout; left at 0, no candidate fits, and the result is one-by-one
     * local sizes with x, y and z groups.
     */
    public static int maxWorkSize = 0;
    public static int maxDimX = 0;
    public static int maxDimY = 0;
    public static int maxDimZ = 0;

    // Product of the first i factors in the list.
    private static int productOfFactors(List<Integer> list, int i) {
        int i2 = 1;
        for (int i3 = 0; i3 < i; i3++) {
            i2 *= list.get(i3).intValue();
        }
        return i2;
    }

    public static ComputeSize createLayout(int i, int i2, int i3) {
        int i4 = 0;
        int i5 = i * i2;
        // When the whole volume fits, each axis is split on its own against its per-axis limit;
        // when only the x*y plane fits, one group covers the plane and z becomes the group count.
        if (i5 * i3 < maxWorkSize) {
            int[] balanceFactor = balanceFactor(i, maxDimX);
            int[] balanceFactor2 = balanceFactor(i2, maxDimY);
            int[] balanceFactor3 = balanceFactor(i3, maxDimZ);
            ComputeSize computeSize = new ComputeSize(balanceFactor[0], balanceFactor2[0], balanceFactor3[0], balanceFactor[1], balanceFactor2[1], balanceFactor3[1]);
            computeSize.logSizes(i, i2, i3, maxWorkSize);
            return computeSize;
        } else if (i5 < maxWorkSize) {
            ComputeSize computeSize2 = new ComputeSize(i, i2, 1, 1, 1, i3);
            computeSize2.logSizes(i, i2, i3, maxWorkSize);
            return computeSize2;
        } else {
            // Pick the factor split of x and y that fits the work size and is closest to square.
            int[] iArr = new int[2];
            List<Integer> primeFactors = primeFactors(i);
            List<Integer> primeFactors2 = primeFactors(i2);
            int size = primeFactors.size();
            iArr[0] = size;
            int size2 = primeFactors2.size();
            iArr[1] = size2;
            int[][] iArr2 = (int[][]) Array.newInstance(int.class, iArr);
            // Prefix lengths stay below the factor count, so the full dimension itself is never a
            // candidate local size.
            for (int i6 = 0; i6 < size; i6++) {
                for (int i7 = 0; i7 < size2; i7++) {
                    iArr2[i6][i7] = productOfFactors(primeFactors, i6) * productOfFactors(primeFactors2, i7);
                }
            }
            int i8 = 0;
            float f = Float.MAX_VALUE;
            int i9 = 0;
            // Scans from the largest prefix products down and keeps a pair only if it fits, is at
            // least as large as the current best and is strictly closer to square. For x=y=64 and
            // maxWorkSize 256, 32x8 is kept first, then 16x16 with imbalance 0 replaces it, giving
            // 4, 4 and z groups.
            for (int i10 = size - 1; i10 >= 0; i10--) {
                for (int i11 = size2 - 1; i11 >= 0; i11--) {
                    int i12 = iArr2[i10][i11];
                    int productOfFactors = productOfFactors(primeFactors, i10);
                    int productOfFactors2 = productOfFactors(primeFactors2, i11);
                    float abs = Math.abs((float) (productOfFactors - productOfFactors2)) / (productOfFactors + productOfFactors2);
                    if (i12 <= maxWorkSize && i12 >= i8 && abs < f) {
                        f = abs;
                        i8 = i12;
                        i9 = i11;
                        i4 = i10;
                    }
                }
            }
            int productOfFactors3 = productOfFactors(primeFactors, i4);
            int productOfFactors4 = productOfFactors(primeFactors2, i9);
            // Group counts are integer quotients with a minimum of 1.
            int max = Math.max(i / productOfFactors3, 1);
            int max2 = Math.max(i2 / productOfFactors4, 1);
            int max3 = Math.max(i3, 1);
            ComputeSize computeSize3 = new ComputeSize(productOfFactors3, productOfFactors4, 1, max, max2, max3);
            computeSize3.logSizes(i, i2, i3, maxWorkSize);
            return computeSize3;
        }
    }

    public static String loadShaderSource(String str) {
        if (TextUtils.isEmpty(null)) {
            return ShaderText.load(str);
        }
        return null;
    }

    public static String applyLayout(String str, ComputeSize computeSize) {
        return str.replace("//[LAYOUT]", computeSize.getLayoutDeclaration()).replace("//[PRECISION]", "precision highp float;\nprecision highp int;\n");
    }

    /**
     * Returns prime factors in ascending order with repeats, so 12 gives [2,2,3], and 1 or less
     * gives an empty list; each pass restarts trial division at 2.
     */
    private static List<Integer> primeFactors(int i) {
        ArrayList arrayList = new ArrayList();
        while (i > 1) {
            int i2 = 2;
            while (true) {
                if (i2 <= i) {
                    if (i % i2 == 0) {
                        arrayList.add(Integer.valueOf(i2));
                        i /= i2;
                        break;
                    }
                    i2++;
                }
            }
        }
        return arrayList;
    }

    // Splits i into {local size, group count} with the local size not above the limit.
    private static int[] balanceFactor(int i, int i2) {
        // Dividing by the smallest prime first gives the largest local size under the limit: 1000
        // with limit 256 tries 500 three times and then returns {200,5}. If no single prime brings
        // it under the limit, as with 1000 and limit 100, it throws.
        if (i <= i2) {
            return new int[]{i, 1};
        }
        List<Integer> primeFactors = primeFactors(i);
        for (int i3 = 0; i3 < primeFactors.size(); i3++) {
            int intValue = primeFactors.get(i3).intValue();
            int i4 = i / intValue;
            if (i4 <= i2) {
                return new int[]{i4, intValue};
            }
        }
        throw new RuntimeException(" Can not balanceLayoutAndDispatch");
    }
}
