import java.util.Random;

// The simulated system: Lennard-Jones particles of two types (G = 0, B = 1) in two dimensions.
// Reduced units: diameter, GG well depth and G mass are 1. Positions are in particle diameters
// from the top left corner of the box, y growing downwards as on the screen.
class Parameters {
    static final int MAX_ATOMS = 200;

    short nAtom;
    int nAtomA, nAtomB;             // particles of type G and of type B
    double boxSize[] = new double[2];
    double r[][] = new double[2][MAX_ATOMS];
    double v[][] = new double[2][MAX_ATOMS];
    double f[][] = new double[2][MAX_ATOMS];
    double kE[] = new double[MAX_ATOMS];
    double pE[] = new double[MAX_ATOMS];   // half of the pair energies of each particle
    float temperature, density, pressure;  // the present values (fParam holds the asked ones)

    PhysicsParameters fParam = new PhysicsParameters();
    SimulationParameters sParam = new SimulationParameters();
    Piston piston = new Piston();
    MaxwellDistribution maxDist = new MaxwellDistribution();

    Random random = new Random(1);

    // cell list
    int nCell[] = new int[2];
    int cellHead[] = new int[0];
    int cellNext[] = new int[MAX_ATOMS];

    boolean forcesDone;     // f and pE agree with r
    double virial;          // sum over pairs of r.F of the last force computation
    double virialSum;       // summed over the steps since the last measure
    int virialCount;
    double maxForce;        // the largest force on a particle, for the adaptive time step
    boolean bathOn;         // the heat bath was on at the last step
    double bathTemp;        // the temperature the heat bath holds

    static final double BATH_TIME = 0.02;    // relaxation time of the heat bath
    static final float COMPRESSION = 1.001f; // density factor per step of a compression
    static final int MAX_DT_COEF = 1024;     // deltaT is never halved below 0.002 / MAX_DT_COEF

    Parameters() {
        fParam.allocType(MAX_ATOMS);
        fParam.allocSelect(MAX_ATOMS);
        maxDist.setBin(0);
        setDefault();
    }

    // 144 G particles on a square lattice, T = 1, number density 0.1, rigid box, reflecting walls
    void setDefault() {
        sParam.reset();
        sParam.setNewArrestPiston(true);
        fParam.reset(MAX_ATOMS);
        fParam.setTemp(1);
        fParam.setGravityValue(0.001f);
        fParam.setPistonPValue(1);
        fParam.setrCut(2.5);
        piston.initPiston();

        nAtom = 144;
        int side = 12;
        double L = Math.sqrt(nAtom / fParam.density);
        boxSize[0] = boxSize[1] = L;
        for (int i = 0; i < nAtom; i++) {
            r[0][i] = (i % side + 0.5) * L / side;
            r[1][i] = (i / side + 0.5) * L / side;
        }
        fParam.setAllTypes((byte) 0, MAX_ATOMS);
        setNAtomAB();
        random.setSeed(1);
        randomVelocities(fParam.temperature);
        changePressure();
        initCellList();
        forcesDone = false;
        bathOn = false;
        bathTemp = fParam.temperature;
        maxDist.setOnFalse();
        measure(null, 0);
        temperature = fParam.temperature;
    }

    void setnAtom(short n) {
        nAtom = n;
        forcesDone = false;
        bathOn = false;
    }

    void setBoxSize(int i, double size) {
        boxSize[i] = size;
        forcesDone = false;
    }

    void setR(int k, int i, double x) {
        r[k][i] = x;
        forcesDone = false;
    }

    void setV(int k, int i, double x) {
        v[k][i] = x;
    }

    void setNAtomAB() {
        nAtomA = nAtomB = 0;
        for (int i = 0; i < nAtom; i++) {
            if (fParam.type[i] == 0) nAtomA++;
            else nAtomB++;
        }
    }

    // the present number density
    void setDensity() {
        density = (float) (nAtom / volume());
    }

    double volume() {
        if (sParam.box) return boxSize[0] * boxSize[1];
        return boxSize[0] * (boxSize[1] - piston.y - 0.5);
    }

    double mass(int i) {
        return fParam.type[i] == 0 ? 1 : fParam.massB;
    }

    boolean periodicY() {
        return sParam.wallsType == 0 && sParam.box && !sParam.gravity;
    }

    // cells at least rCut wide covering the box
    void initCellList() {
        for (int k = 0; k < 2; k++) {
            nCell[k] = (int) (boxSize[k] / fParam.rCut);
            if (nCell[k] < 1) nCell[k] = 1;
        }
        if (cellHead.length < nCell[0] * nCell[1]) cellHead = new int[nCell[0] * nCell[1]];
    }

    double kineticEnergy() {
        double sum = 0;
        for (int i = 0; i < nAtom; i++) {
            kE[i] = 0.5 * mass(i) * (v[0][i] * v[0][i] + v[1][i] * v[1][i]);
            sum += kE[i];
        }
        return sum;
    }

    // velocities at temperature t with no net momentum
    void randomVelocities(double t) {
        double px = 0, py = 0, m = 0;
        for (int i = 0; i < nAtom; i++) {
            double s = Math.sqrt(t / mass(i));
            v[0][i] = s * random.nextGaussian();
            v[1][i] = s * random.nextGaussian();
            px += mass(i) * v[0][i];
            py += mass(i) * v[1][i];
            m += mass(i);
        }
        if (nAtom > 1) {
            for (int i = 0; i < nAtom; i++) {
                v[0][i] -= px / m;
                v[1][i] -= py / m;
            }
        }
        scaleVelocities(t);
    }

    void scaleVelocities(double t) {
        double now = kineticEnergy() / nAtom;
        if (now <= 0) return;
        double s = Math.sqrt(t / now);
        for (int i = 0; i < nAtom; i++) {
            v[0][i] *= s;
            v[1][i] *= s;
            kE[i] *= s * s;
        }
    }

    // rescales the velocities to the asked temperature
    void changeVel() {
        if (kineticEnergy() <= 0) randomVelocities(fParam.temperature);
        else scaleVelocities(fParam.temperature);
    }

    // takes the asked temperature as the present one and the heat bath's (a bath switched on
    // later holds the temperature of that moment)
    void setTemp() {
        temperature = fParam.temperature;
        bathTemp = temperature;
        bathOn = sParam.constTemp;
    }

    // the B mass slider: the B particles keep their kinetic energy
    void setMassB(float m) {
        double s = Math.sqrt(fParam.massB / m);
        for (int i = 0; i < nAtom; i++) {
            if (fParam.type[i] == 1) {
                v[0][i] *= s;
                v[1][i] *= s;
            }
        }
        fParam.setMassB(m);
    }

    // the piston's external force: pressure times width
    void changePressure() {
        piston.setGrav(fParam.pistonPValue * boxSize[0]);
    }

    void setWallsType(byte w) {
        sParam.setWallsType(w);
        keepInside();
        forcesDone = false;
    }

    // rigid box <-> container with the piston at piston.y
    void changeBox() {
        sParam.setBox();
        if (!sParam.box) {
            piston.setV(0);
            changePressure();
        }
        keepInside();
        forcesDone = false;
    }

    void changeGravity() {
        sParam.setGravity();
        keepInside();
        forcesDone = false;
    }

    void changeArrestPiston() {
        sParam.setArrestPiston();
        piston.setV(0);
        changePressure();
    }

    // puts every particle back into the box for the present boundaries
    void keepInside() {
        boolean px = sParam.wallsType == 0, py = periodicY();
        double top = sParam.box ? 0 : piston.y + 0.5;
        for (int i = 0; i < nAtom; i++) {
            if (px) r[0][i] -= boxSize[0] * Math.floor(r[0][i] / boxSize[0]);
            else r[0][i] = Math.max(0, Math.min(boxSize[0], r[0][i]));
            if (py) r[1][i] -= boxSize[1] * Math.floor(r[1][i] / boxSize[1]);
            else if (r[1][i] < top) r[1][i] = 2 * top - r[1][i];
            if (r[1][i] > boxSize[1]) r[1][i] = boxSize[1];
        }
    }

    // scales the container about its top left corner; the particles follow it when spread,
    // else keep their places above the bottom
    void scale(double s, boolean spread) {
        double shift = boxSize[1] * (s - 1);
        boxSize[0] *= s;
        boxSize[1] *= s;
        piston.y = s * (piston.y + 0.5) - 0.5;
        for (int i = 0; i < nAtom; i++) {
            if (spread) {
                r[0][i] *= s;
                r[1][i] *= s;
            } else {
                r[1][i] += shift;
            }
        }
        changePressure();
        initCellList();
        forcesDone = false;
    }

    // a new number density: a lower one at once, a higher one step by step (see compress)
    void changeSystemSize() {
        double now = nAtom / volume();
        if (fParam.density < now) {
            scale(Math.sqrt(now / fParam.density), sParam.spread);
            fParam.setDensityCurr(fParam.density);
            density = fParam.density;
        } else {
            fParam.setDensityCurr((float) Math.min(now, fParam.density));
        }
    }

    void compress() {
        float next = Math.min(fParam.densityCurr * COMPRESSION, fParam.density);
        scale(Math.sqrt(nAtom / next / volume()), true);
        fParam.setDensityCurr(next);
    }

    void computeForces() {
        boolean px = sParam.wallsType == 0, py = periodicY();
        double L0 = boxSize[0], L1 = boxSize[1];
        double rc2 = fParam.rCut * fParam.rCut;
        double shift = 4 * (Math.pow(rc2, -6) - Math.pow(rc2, -3));
        double g = (sParam.box && sParam.gravity) ? fParam.gravityValue : 0;

        initCellList();
        int n0 = nCell[0], n1 = nCell[1];
        for (int c = 0; c < n0 * n1; c++) cellHead[c] = -1;
        for (int i = 0; i < nAtom; i++) {
            f[0][i] = 0;
            f[1][i] = mass(i) * g;
            pE[i] = 0;
            int c = cell(r[0][i], L0, n0) + n0 * cell(r[1][i], L1, n1);
            cellNext[i] = cellHead[c];
            cellHead[c] = i;
        }

        virial = 0;
        int near[] = new int[9];
        for (int cx = 0; cx < n0; cx++) {
            for (int cy = 0; cy < n1; cy++) {
                int count = 0;   // the distinct neighbouring cells
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        int x = cx + dx, y = cy + dy;
                        if (px) x = (x + n0) % n0;
                        if (py) y = (y + n1) % n1;
                        if (x < 0 || x >= n0 || y < 0 || y >= n1) continue;
                        int c = x + n0 * y, k = 0;
                        while (k < count && near[k] != c) k++;
                        if (k == count) near[count++] = c;
                    }
                }
                for (int i = cellHead[cx + n0 * cy]; i >= 0; i = cellNext[i]) {
                    for (int k = 0; k < count; k++) {
                        for (int j = cellHead[near[k]]; j >= 0; j = cellNext[j]) {
                            if (j <= i) continue;
                            double ddx = r[0][i] - r[0][j], ddy = r[1][i] - r[1][j];
                            if (px) ddx -= L0 * Math.rint(ddx / L0);
                            if (py) ddy -= L1 * Math.rint(ddy / L1);
                            double r2 = ddx * ddx + ddy * ddy;
                            if (r2 >= rc2) continue;
                            double eps = epsilon(fParam.type[i], fParam.type[j]);
                            double ir6 = 1 / (r2 * r2 * r2);
                            double u = eps * (4 * ir6 * (ir6 - 1) - shift);
                            double fr = eps * 24 * ir6 * (2 * ir6 - 1) / r2;  // force / distance
                            f[0][i] += fr * ddx;
                            f[1][i] += fr * ddy;
                            f[0][j] -= fr * ddx;
                            f[1][j] -= fr * ddy;
                            pE[i] += u / 2;
                            pE[j] += u / 2;
                            virial += fr * r2;
                        }
                    }
                }
            }
        }
        maxForce = 0;
        for (int i = 0; i < nAtom; i++) {
            maxForce = Math.max(maxForce, Math.sqrt(f[0][i] * f[0][i] + f[1][i] * f[1][i]));
        }
        forcesDone = true;
    }

    static int cell(double x, double L, int n) {
        int c = (int) (x / L * n);
        return c < 0 ? 0 : (c >= n ? n - 1 : c);
    }

    double epsilon(byte a, byte b) {
        if (a != b) return fParam.epsAB;
        return a == 0 ? 1 : fParam.epsBB;
    }

    // one step as LJ counts them, 0.002 time units: dtCoef steps of fParam.deltaT (a step halved
    // on the way grows back only at the end, so that they fill the 0.002 exactly)
    void step() {
        for (int done = 0; done < MAX_DT_COEF; ) {      // in steps of the finest deltaT
            done += MAX_DT_COEF / fParam.dtCoef;
            move(done == MAX_DT_COEF);
        }
    }

    // one time step of fParam.deltaT (velocity form of the leapfrog); grow: the step may double
    void move(boolean grow) {
        if (!forcesDone) computeForces();
        float dt = fParam.deltaT;

        kick(dt / 2);
        for (int i = 0; i < nAtom; i++) {
            r[0][i] += dt * v[0][i];
            r[1][i] += dt * v[1][i];
        }
        if (!sParam.box && !sParam.arrestPiston) {
            piston.setA(piston.g / piston.mass);
            piston.LeapfrogStep(dt);
        }
        if (!sParam.box && piston.y < 0) growBox();
        walls();
        computeForces();
        kick(dt / 2);
        virialSum += virial;
        virialCount++;

        double t = kineticEnergy() / nAtom;
        if (sParam.constTemp && !bathOn) bathTemp = t;
        bathOn = sParam.constTemp;
        if (bathOn && t > 0) {
            double s = Math.sqrt(1 + dt / BATH_TIME * (bathTemp / t - 1));
            for (int i = 0; i < nAtom; i++) {
                v[0][i] *= s;
                v[1][i] *= s;
            }
        }

        fParam.updateTime();
        adaptDeltaT(grow);
        if (fParam.densityCurr < fParam.density) compress();
    }

    void kick(double h) {
        for (int i = 0; i < nAtom; i++) {
            double m = mass(i);
            v[0][i] += h * f[0][i] / m;
            v[1][i] += h * f[1][i] / m;
        }
    }

    // halves the step while the largest force (over 100) passes maxCtrlValue, doubles it back
    // once it falls below minCtrlValue (when grow)
    void adaptDeltaT(boolean grow) {
        double q = maxForce / 100;
        if (q > fParam.maxCtrlValue) {
            while (q > fParam.maxCtrlValue && fParam.dtCoef < MAX_DT_COEF) fParam.decrDeltaT();
        } else if (grow && q < fParam.minCtrlValue) {
            fParam.incrDeltaT();
        }
    }

    // the piston went over the top: the container grows upwards by half its height
    void growBox() {
        double d = boxSize[1] / 2;
        boxSize[1] += d;
        piston.y += d;
        for (int i = 0; i < nAtom; i++) r[1][i] += d;
        initCellList();
    }

    void walls() {
        boolean px = sParam.wallsType == 0, py = periodicY();
        double L0 = boxSize[0], L1 = boxSize[1];
        double top = sParam.box ? 0 : piston.y + 0.5;
        boolean moving = !sParam.box && !sParam.arrestPiston;
        for (int i = 0; i < nAtom; i++) {
            if (px) {
                r[0][i] -= L0 * Math.floor(r[0][i] / L0);
            } else if (r[0][i] < 0) {
                r[0][i] = -r[0][i];
                v[0][i] = Math.abs(v[0][i]);
            } else if (r[0][i] > L0) {
                r[0][i] = 2 * L0 - r[0][i];
                v[0][i] = -Math.abs(v[0][i]);
            }
            if (py) {
                r[1][i] -= L1 * Math.floor(r[1][i] / L1);
            } else if (r[1][i] > L1) {
                r[1][i] = 2 * L1 - r[1][i];
                v[1][i] = -Math.abs(v[1][i]);
            } else if (r[1][i] < top) {
                r[1][i] = 2 * top - r[1][i];
                if (!moving) {
                    v[1][i] = Math.abs(v[1][i]);
                } else if (v[1][i] < piston.v) {
                    // elastic collision with the piston
                    double m = mass(i), M = piston.mass, u = v[1][i], U = piston.v;
                    v[1][i] = ((m - M) * u + 2 * M * U) / (m + M);
                    piston.setV(((M - m) * U + 2 * m * u) / (m + M));
                }
            }
        }
    }

    // the present values; data[k][slot] gets the seven values of ParamNames and maxDist the speeds
    // (data null: the present values only)
    void measure(double data[][], int slot) {
        computeForces();
        double kin = 0, kinA = 0, kinB = 0, pot = 0;
        for (int i = 0; i < nAtom; i++) {
            kE[i] = 0.5 * mass(i) * (v[0][i] * v[0][i] + v[1][i] * v[1][i]);
            kin += kE[i];
            if (fParam.type[i] == 0) kinA += kE[i];
            else kinB += kE[i];
            pot += pE[i];
        }

        double vir = virialCount > 0 ? virialSum / virialCount : virial;
        virialSum = 0;
        virialCount = 0;
        double vol = volume();
        temperature = (float) (kin / nAtom);
        density = (float) (nAtom / vol);
        pressure = (float) ((kin + vir / 2) / vol);
        if (data == null) return;   // only the present values
        for (int i = 0; i < nAtom; i++) {
            maxDist.setV(i, v[0][i] * v[0][i] + v[1][i] * v[1][i], fParam.type[i]);
        }
        maxDist.setDist(nAtom, fParam.type);
        data[0][slot] = temperature;
        data[1][slot] = pressure;
        data[2][slot] = density;
        data[3][slot] = pot / nAtom;
        data[4][slot] = vol;
        data[5][slot] = nAtomA > 0 ? kinA / nAtomA : 0;
        data[6][slot] = nAtomB > 0 ? kinB / nAtomB : 0;
    }

    // a click at screen pixel (x, y) in the edit mode sParam.edit; true when the system changed
    boolean editSystem(int x, int y, short sigma, double coefX, double coefY) {
        int hit = -1;
        double best = (sigma / 2.0 + 1) * (sigma / 2.0 + 1);
        for (int i = 0; i < nAtom; i++) {
            double dx = x - r[0][i] * coefX, dy = y - r[1][i] * coefY;
            if (dx * dx + dy * dy <= best) {
                best = dx * dx + dy * dy;
                hit = i;
            }
        }
        boolean changed = false;
        switch (sParam.edit) {
            case 1:
                if (hit < 0) return false;
                fParam.changeType(hit);
                changed = true;
                break;
            case 2:
                if (hit < 0 || nAtom <= 1) return false;
                remove(hit);
                changed = true;
                break;
            case 3:
            case 4:
                changed = add(x / coefX, y / coefY, (byte) (sParam.edit - 3));
                break;
            case 5:
                if (hit < 0) return false;
                fParam.setSelect(hit);
                changed = true;
                break;
            case 6:
            case 7:
                byte t = (byte) (sParam.edit - 6);
                changed = nAtomA != (t == 0 ? nAtom : 0);
                fParam.setAllTypes(t, nAtom);
                break;
            case 8:
            case 9:
                byte kill = (byte) (sParam.edit - 8);
                for (int i = nAtom - 1; i >= 0 && nAtom > 1; i--) {
                    if (fParam.type[i] == kill) {
                        remove(i);
                        changed = true;
                    }
                }
                break;
            case 10:
                changed = fParam.selectCount > 0;
                fParam.clearSelectArray(nAtom);
                break;
        }
        if (!changed) return false;
        setNAtomAB();
        setDensity();
        fParam.setDensity(density);
        fParam.setDensityCurr(density);
        forcesDone = false;
        measure(null, 0);
        return true;
    }

    // the last particle takes the place of particle i
    void remove(int i) {
        int last = nAtom - 1;
        for (int k = 0; k < 2; k++) {
            r[k][i] = r[k][last];
            v[k][i] = v[k][last];
        }
        fParam.killParticle(i, last);
        fParam.setSelectValue(i, last);
        fParam.select[last] = false;
        nAtom--;
    }

    // a new particle of type t at (x, y) if there is room for it
    boolean add(double x, double y, byte t) {
        double top = sParam.box ? 0 : piston.y + 0.5;
        if (nAtom >= MAX_ATOMS || x < 0 || x > boxSize[0] || y < top || y > boxSize[1]) return false;
        for (int i = 0; i < nAtom; i++) {
            double dx = x - r[0][i], dy = y - r[1][i];
            if (sParam.wallsType == 0) dx -= boxSize[0] * Math.rint(dx / boxSize[0]);
            if (periodicY()) dy -= boxSize[1] * Math.rint(dy / boxSize[1]);
            if (dx * dx + dy * dy < 0.81) return false;
        }
        int i = nAtom++;
        r[0][i] = x;
        r[1][i] = y;
        fParam.setType(i, t);
        fParam.select[i] = false;
        double s = Math.sqrt(temperature / mass(i));
        v[0][i] = s * random.nextGaussian();
        v[1][i] = s * random.nextGaussian();
        return true;
    }
}
