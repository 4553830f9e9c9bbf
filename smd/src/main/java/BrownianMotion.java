// Displacements along x of the particles in the trajectory modes, summed from the screen's
// per-display moves (ScreenPanel.drawTrajectories), for the trajectory graphs: the mean square
// displacement and the distribution of the displacements, in particle diameters.
class BrownianMotion {
    static final int MAX_ATOMS = 200;

    double coef = 1;       // screen pixels per particle diameter (setScale)
    double width = 250;    // the box's width on the screen, in pixels (setScale)

    double sumX[] = new double[MAX_ATOMS];     // each particle's displacement since reset
    int nAtom;                                 // particles counted in the last display

    // sums of the squared displacements during one display: G, B, selected
    double sumSqA, sumSqB, sumSqSel;
    int countA, countB, countSel;

    // mean square displacements of the last display: G, B, selected
    double msdA, msdB, msdSel;

    // distribution of the displacements' sizes: bin k holds k * bin <= |x| < (k + 1) * bin
    int binCount = 50;
    double bin = 0.05;     // bin width, in particle diameters
    int dist[] = new int[binCount];
    int distA[] = new int[binCount];
    int distB[] = new int[binCount];
    int distSel[] = new int[binCount];

    BrownianMotion() {
        reset();
    }

    void setScale(double coef, double width) {
        this.coef = coef;
        this.width = width;
    }

    void reset() {
        for (int i = 0; i < MAX_ATOMS; i++) sumX[i] = 0;
        clearSums();
        msdA = msdB = msdSel = 0;
        nAtom = 0;
        bin = 0.05;
        clearDist();
    }

    void clearSums() {
        sumSqA = sumSqB = sumSqSel = 0;
        countA = countB = countSel = 0;
    }

    void clearDist() {
        for (int k = 0; k < binCount; k++) dist[k] = distA[k] = distB[k] = distSel[k] = 0;
    }

    // particle i moved dx pixels since the last display; a jump across the periodic box is undone
    void setDeltaX(short i, double dx) {
        if (dx > width / 2) dx -= width;
        else if (dx < -width / 2) dx += width;
        sumX[i] += dx / coef;
    }

    void sumDeltaXSq(short i, byte type, boolean selected) {
        double sq = sumX[i] * sumX[i];
        if (type == 0) {
            sumSqA += sq;
            countA++;
        } else {
            sumSqB += sq;
            countB++;
        }
        if (selected) {
            sumSqSel += sq;
            countSel++;
        }
        if (i >= nAtom) nAtom = i + 1;
    }

    // the mean square displacements of this display
    void calcDisplacement() {
        msdA = countA > 0 ? sumSqA / countA : 0;
        msdB = countB > 0 ? sumSqB / countB : 0;
        msdSel = countSel > 0 ? sumSqSel / countSel : 0;
        clearSums();
    }

    // a bin width that makes the bins cover the largest displacement
    void calcBin() {
        double max = 0;
        for (int i = 0; i < nAtom; i++) max = Math.max(max, Math.abs(sumX[i]));
        double b = 1.1 * max / binCount;
        if (b > bin) bin = b;
    }

    void calcDist(byte type[], boolean select[]) {
        clearDist();
        for (int i = 0; i < nAtom; i++) {
            int k = (int) (Math.abs(sumX[i]) / bin);
            if (k >= binCount) k = binCount - 1;
            dist[k]++;
            if (type[i] == 0) distA[k]++;
            else distB[k]++;
            if (select[i]) distSel[k]++;
        }
    }
}
