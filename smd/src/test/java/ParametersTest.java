/*
 * Exercises the simulation model on its own, with no windows. JUnit gives each test a fresh
 * Parameters in its default state of 144 particles at density 0.1 in a box of area 1440. Tests set
 * up positions and modes through its setters, advance it with step(), and read results from its
 * fields or from measure(). The helpers build a square lattice of n particles, place a single
 * particle, run n steps, sum the energy, and turn a model position into an editSystem() click.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParametersTest {

    Parameters p = new Parameters();
    /**
     * 144 / 0.1 = 1440, so the side is about 37.95. lattice() replaces it.
     */
    double L = Math.sqrt(1440);    // side of the default box
    /**
     * measure(data, k) writes column k. Row 0 is temperature, 1 pressure, 2 density, 3 potential
     * energy per particle, 4 volume, 5 kinetic energy per particle, as the energy test checks.
     */
    double data[][] = new double[7][200];

    // n particles on a square lattice at number density 0.1, T = 1
    void lattice(int n) {
        // For n = 36: side 6, L = √360 ≈ 18.97, spacing 3.16, with the first particle at 1.58 in
        // both axes.
        int side = (int) Math.ceil(Math.sqrt(n));
        L = Math.sqrt(n / 0.1);
        p.setnAtom((short) n);
        p.setBoxSize(0, L);
        p.setBoxSize(1, L);
        for (int i = 0; i < n; i++) {
            p.setR(0, i, (i % side + 0.5) * L / side);
            p.setR(1, i, (i / side + 0.5) * L / side);
        }
        // Counts the species and draws velocities after the new particles are placed.
        p.setNAtomAB();
        p.changeVel();
    }

    /**
     * The count is set to 1, so only particle 0 takes part in later steps.
     */
    void one(double x, double y, double vx, double vy) {
        p.setnAtom((short) 1);
        p.setR(0, 0, x);
        p.setR(1, 0, y);
        p.setV(0, 0, vx);
        p.setV(1, 0, vy);
    }

    void steps(int n) {
        for (int i = 0; i < n; i++) p.step();
    }

    double totalEnergy() {
        // measure(null, 0) fills kE and pE without recording a sample.
        p.measure(null, 0);
        double e = 0;
        for (int i = 0; i < p.nAtom; i++) e += p.kE[i] + p.pE[i];
        return e;
    }

    @Test
    public void energyIsConservedAndMeasured() {
        double e0 = totalEnergy(), sumP = 0, sumT = 0;
        for (int k = 0; k < 100; k++) {
            steps(100);
            // The total must stay within 1 % of the start after each 100 steps.
            assertEquals(e0, totalEnergy(), 0.01 * e0);
            p.measure(data, k);
            sumP += data[1][k];
            sumT += data[0][k];
        }
        double kin = 0, pot = 0;
        for (int i = 0; i < 144; i++) {
            kin += p.kE[i];
            pot += p.pE[i];
        }
        assertEquals(p.temperature, data[0][99], 0);
        assertEquals(kin / 144, data[0][99], 1e-6);
        assertEquals(0.1, data[2][99], 1e-6);
        assertEquals(pot / 144, data[3][99], 1e-9);
        assertEquals(1440, data[4][99], 1e-6);
        assertEquals(kin / 144, data[5][99], 1e-9);
        assertEquals(0, data[6][99], 0);
        // The ideal gas gives P = nT/V = 0.1 T. Summed over 100 samples, the pressure must be
        // within 10 % of that.
        assertEquals(0.1 * sumT, sumP, 0.1 * 0.1 * sumT);    // near the ideal gas
        // maxDist gains one entry per particle for each of the 100 measure() calls.
        assertEquals(100 * 144, p.maxDist.count);
    }

    @Test
    public void heatBathHoldsTheTemperature() {
        p.sParam.setConstTemp(true);
        p.fParam.setTemp(2);
        p.changeVel();
        p.setTemp();
        p.measure(null, 0);
        assertEquals(2, p.temperature, 1e-5);
        // The first 72 particles are stopped; the heat bath must bring the mean back to 2 within
        // 0.04.
        for (int i = 0; i < 72; i++) p.v[0][i] = p.v[1][i] = 0;
        steps(1000);
        double t = 0;
        for (int k = 0; k < 10; k++) {
            steps(100);
            p.measure(null, 0);
            t += p.temperature / 10;
        }
        assertEquals(2, t, 0.04);
    }

    @Test
    public void wallsKeepTheParticlesInside() {
        // 0.01 from the corner at speed 5: ten steps later it is inside and moving back.
        one(L - 0.01, L - 0.01, 5, 5);                       // reflecting walls
        steps(10);
        assertTrue(p.r[0][0] < L && p.v[0][0] < 0 && p.r[1][0] < L && p.v[1][0] < 0);

        p.setWallsType((byte) 0);                            // periodic in x and y
        one(L - 0.01, L - 0.01, 5, 5);
        steps(10);
        // Periodic walls wrap it to just past 0 on both axes.
        assertTrue(p.r[0][0] < 1 && p.r[1][0] < 1);

        p.changeGravity();                                   // gravity closes y
        one(L - 0.01, L - 0.01, 5, 5);
        steps(10);
        // With gravity, y is walled again while x stays periodic.
        assertTrue(p.r[0][0] < 1 && p.r[1][0] < L && p.v[1][0] < 0);

        p.changeGravity();
        p.piston.reset();
        p.changeBox();                                       // and so does the piston
        one(L - 0.01, 1.01, 5, -5);
        steps(10);
        // The piston at 0.5 is a wall: a particle just below it, moving at it, is sent back to y >
        // 1.
        assertTrue(p.r[0][0] < 1 && p.r[1][0] > 1 && p.v[1][0] > 0);

        p.changeBox();
        p.setDefault();
        p.setWallsType((byte) 0);
        steps(2000);
        p.setWallsType((byte) 1);
        for (int i = 0; i < 144; i++) {
            // Wrapping during 2000 periodic steps keeps every particle inside [0, L].
            assertTrue(p.r[0][i] >= 0 && p.r[0][i] <= L && p.r[1][i] >= 0 && p.r[1][i] <= L);
        }
    }

    @Test
    public void gravityGathersTheParticlesAtTheBottom() {
        p.fParam.setGravityValue(0.1f);
        p.changeGravity();
        p.sParam.setConstTemp(true);
        steps(10000);
        double y = 0;
        for (int i = 0; i < 144; i++) y += p.r[1][i] / 144;
        // y grows towards the bottom, so a mean height above 0.65 L means the particles have
        // gathered there.
        assertTrue(y > 0.65 * L);
    }

    @Test
    public void pistonIsAWallOrMovesUntilThePressuresMatch() {
        p.piston.reset();
        p.changeBox();
        steps(500);
        // Locked, the piston stays at 0.5 and no particle gets above y = 1.
        assertEquals(0.5, p.piston.y, 0);
        for (int i = 0; i < 144; i++) assertTrue(p.r[1][i] >= 1);

        lattice(36);
        p.piston.reset();
        p.changeArrestPiston();
        p.fParam.setPistonPValue(0.2f);
        p.changePressure();
        p.sParam.setConstTemp(true);
        p.setTemp();
        steps(10000);
        double sumP = 0;
        for (int k = 0; k < 200; k++) {
            steps(100);
            p.measure(data, 0);
            // Mean pressure over 200 samples once settled; the unlocked piston must balance 0.2
            // within 0.03, after moving down past 10.
            sumP += data[1][0] / 200;
        }
        assertEquals(0.2, sumP, 0.03);
        assertTrue(p.piston.y > 10);
    }

    @Test
    public void densityChangesTheBox() {
        double x = p.r[0][143], y = p.r[1][143];
        p.fParam.setDensity(0.05f);
        p.changeSystemSize();
        p.setDensity();
        assertEquals(0.05f, p.density, 0);
        assertEquals(p.fParam.density, p.fParam.densityCurr, 0);
        // Halving the density multiplies the side by √2: 37.95 to 53.67.
        assertEquals(L * Math.sqrt(2), p.boxSize[0], 1e-5);
        // Spreading scales positions by the same √2.
        assertEquals(x * Math.sqrt(2), p.r[0][143], 1e-5);   // spread

        p.setDefault();
        p.sParam.setSpread(false);
        p.fParam.setDensity(0.05f);
        p.changeSystemSize();
        assertEquals(x, p.r[0][143], 0);                      // kept above the bottom
        // Without spreading, x stays and the distance from the bottom is kept.
        assertEquals(L - y, p.boxSize[1] - p.r[1][143], 1e-9);

        p.setDefault();
        p.fParam.setDensity(0.2f);
        p.changeSystemSize();
        int n = 0;
        while (p.fParam.densityCurr != p.fParam.density && n++ < 2000) {
            // Raising the density goes gradually: each step the side stays at or above the target
            // L / √2 ≈ 26.83, reaching it in 100 to 2000 steps.
            assertTrue(p.boxSize[0] > L / Math.sqrt(2) - 1e-9);
            p.step();
        }
        assertTrue(n > 100 && n < 2000);
        assertEquals(144 / 0.2, p.boxSize[0] * p.boxSize[1], 1e-6);
    }

    boolean click(int edit, double x, double y) {
        // Pixels per unit for a 250-pixel screen, about 6.59 by default. The short argument is
        // truncated to 6, and positions are rounded to pixels.
        double coef = 250 / p.boxSize[0];
        p.sParam.setEdit(edit);
        return p.editSystem((int) Math.round(x * coef), (int) Math.round(y * coef),
                (short) coef, coef, coef);
    }

    boolean click(int edit, int i) {
        return click(edit, p.r[0][i], p.r[1][i]);
    }

    @Test
    public void editModes() {
        // The lattice spacing L / 12, so (gap, gap / 2) lies between lattice sites.
        double gap = L / 12;                // between the first two particles
        assertTrue(click(1, 0));
        assertEquals(1, p.nAtomB);
        assertTrue(click(5, 0));
        assertEquals(1, p.fParam.selectCount);
        assertFalse(click(1, gap, gap / 2));
        assertTrue(click(3, gap, gap / 2));
        assertEquals(145, p.nAtom);
        assertEquals(145 / 1440.0, p.fParam.density, 1e-6);
        assertEquals(p.fParam.density, p.fParam.densityCurr, 0);
        assertFalse(click(4, gap, gap / 2));
        // Particle 0 was B and selected, so both counts drop to 0. The particle added at (gap, gap
        // / 2) now sits at index 0.
        assertTrue(click(2, 0));            // the last one takes its place
        assertEquals(144, p.nAtom);
        assertEquals(0, p.fParam.selectCount + p.nAtomB);
        assertEquals(gap, p.r[0][0], 0.1);
        // Mode 7 makes all 144 particles B and is refused once they already are; mode 6 succeeds
        // after it, and mode 9 is refused.
        assertTrue(click(7, 0, 0));
        assertEquals(144, p.nAtomB);
        assertFalse(click(7, 0, 0));
        assertTrue(click(6, 0, 0));
        assertFalse(click(9, 0, 0));
        assertTrue(click(5, 3));
        assertTrue(click(10, 0, 0));
        assertEquals(0, p.fParam.selectCount);
        assertFalse(click(10, 0, 0));
        // Mode 8 leaves a single particle, which mode 2 then will not remove.
        assertTrue(click(8, 0, 0));
        assertEquals(1, p.nAtom);
        assertFalse(click(2, 0));
        assertTrue(click(4, gap, gap));
        assertEquals(1, p.nAtomB);
        assertEquals(2 / 1440.0, p.density, 1e-6);

        lattice(Parameters.MAX_ATOMS);
        // With MAX_ATOMS already placed, adding is refused.
        assertFalse(click(3, L / 30, L / 30));
    }

    @Test
    public void twoSpeciesFollowTheirParameters() {
        // rMin is the Lennard-Jones minimum and shift is 4(2.5⁻¹² − 2.5⁻⁶), the potential at a
        // cutoff of 2.5. A pair at rMin then holds −ε(1 + shift) split between its two entries.
        double rMin = Math.pow(2, 1 / 6.0), shift = 4 * (Math.pow(2.5, -12) - Math.pow(2.5, -6));
        p.fParam.setEpsilonAB(2);
        p.fParam.setEpsilonBB(0.5f);
        one(10, 10, 0, 0);
        p.setnAtom((short) 2);
        p.setR(0, 1, 10 + rMin);
        p.setR(1, 1, 10);
        p.setV(0, 1, 0);
        p.setV(1, 1, 0);
        p.fParam.setType(1, 1);
        p.measure(null, 0);
        assertEquals(-2 * (1 + shift), p.pE[0] + p.pE[1], 1e-9);
        p.fParam.setType(0, 1);
        p.measure(null, 0);
        assertEquals(-0.5 * (1 + shift), p.pE[0] + p.pE[1], 1e-9);

        p.fParam.setType(0, 0);
        // At distance 1, closer than rMin, particle 0 (A) is pushed left and particle 1 (B, mass
        // 4) right. Momentum is kept, so v0 = −4 v1.
        p.setR(0, 1, 11);
        p.setMassB(4);
        p.step();
        assertTrue(p.v[0][0] < 0);
        assertEquals(-4 * p.v[0][1], p.v[0][0], 1e-9);
    }

    @Test
    public void adaptiveTimeStep() {
        int halved = 0;
        for (int i = 0; i < 2000; i++) {
            p.step();
            if (p.fParam.deltaT < 0.002f) halved++;
        }
        // Under normal conditions the step is halved in fewer than 100 of 2000 steps.
        assertTrue(halved < 100);

        one(10, 10, 5, 0);
        p.setnAtom((short) 2);
        p.setR(0, 1, 12);
        p.setR(1, 1, 10);
        // Two particles 2 apart closing at 10 units: the step must drop to 0.001 or less near
        // contact and be back at 0.002 afterwards.
        p.setV(0, 1, -5);
        p.setV(1, 1, 0);
        float least = 1;
        for (int i = 0; i < 500; i++) {
            p.step();
            least = Math.min(least, p.fParam.deltaT);
        }
        assertTrue(least <= 0.001f);
        assertEquals(0.002f, p.fParam.deltaT, 0);
    }
}
