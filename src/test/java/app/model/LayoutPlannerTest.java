package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Local sizes stay within the GPU's compute limits, and local size times groups covers the work. */
public class LayoutPlannerTest {

    private static int[] plan(int x, int y, int z) {
        ComputeSize size = LayoutPlanner.createLayout(x, y, z);
        Matcher m = Pattern.compile("local_size_x = (\\d+), local_size_y = (\\d+), local_size_z = (\\d+)")
                .matcher(size.getLayoutDeclaration());
        assertTrue(m.find());
        int[] local = {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))};
        assertTrue(local[0] * local[1] * local[2] <= LayoutPlanner.maxWorkSize);
        assertTrue(local[0] * size.mDispatchSizeX >= x);
        assertTrue(local[1] * size.mDispatchSizeY >= y);
        assertTrue(local[2] * size.mDispatchSizeZ >= z);
        return local;
    }

    @Test
    public void sizesFitTheLimitsTheGpuReports() {
        LayoutPlanner.maxWorkSize = 128;
        LayoutPlanner.maxDimX = LayoutPlanner.maxDimY = 128;
        LayoutPlanner.maxDimZ = 64;
        assertEquals(4, plan(4, 4, 2)[0]);
        int[] local = plan(256, 144, 2);
        assertEquals(128, local[0] * local[1]);
        // A prime side beyond the limit still gets a legal local size.
        assertEquals(1, plan(131, 1, 1)[0]);
    }
}
