/*
 * Checks that BrownianMotion sums per-step pixel moves into displacements in diameters and unwraps
 * a jump across the box. It also checks that it fills the mean squared displacement and the
 * histograms by type and by selection, and that reset clears them.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BrownianMotionTest {

    @Test
    public void displacementsAreSummedAndBinned() {
        BrownianMotion b = new BrownianMotion();
        b.setScale(10, 200);              // 10 pixels a diameter, box 200 pixels wide
        byte type[] = {0, 1, 0};
        boolean select[] = {false, false, true};
        double moves[][] = {{10, -20, 0}, {10, -180, 0}};   // -180: a jump across the box (+20)
        for (double m[] : moves) {
            for (short i = 0; i < 3; i++) {
                b.setDeltaX(i, m[i]);
                b.sumDeltaXSq(i, type[i], select[i]);
            }
            b.calcDisplacement();
            b.calcBin();
            b.calcDist(type, select);
        }
        // displacements 2, 0 and 0 diameters
        assertEquals(2, b.msdA, 1e-9);
        assertEquals(0, b.msdB, 1e-9);
        assertEquals(0, b.msdSel, 1e-9);
        assertEquals(2, b.dist[0]);
        assertEquals(1, b.dist[(int) (2 / b.bin)]);
        assertEquals(1, b.distA[0]);
        assertEquals(1, b.distB[0]);
        assertEquals(1, b.distSel[0]);

        b.reset();
        assertEquals(0, b.msdA + b.dist[0], 0);
    }
}
