/**
 * Holds the playback state of a recorded run. This covers per-frame particle positions and
 * energies for up to 200 atoms, parameter names, and a ring buffer of graph values whose column is
 * stepCount, which wraps at Graph.RING. Several setters copy the current value into its Old field
 * before overwriting it, so callers can compare old and new values. setMaxParamNumber must come
 * before allocData and setName, because both size their arrays from it.
 */
class Parameters {
    short nAtom;
    short nAtomOld;
    short nAtomG;
    short nAtomGOld;
    short nAtomB;
    short nAtomBOld;

    byte type[];
    /**
     * Each array has a fixed 200 entries, so the index j passed to setX, setY, setKE and setPE
     * must stay below 200.
     */
    short x[] = new short[200];
    short y[] = new short[200];

    float kE[] = new float[200];
    float pE[] = new float[200];


    short sigma;
    short sigmaOld;

    String paramName[];

    double deltaT;

    short step;
    
    double epsilonAB;
    double epsilonBB;
    double massB;
    double massPiston;

    double epsilonABold;
    double epsilonBBold;
    double massBold;
    double massPistonOld;

    double gravityValue = -100;
    double gravityValueOld;
    double pistonP;
    double pistonPOld;

    /**
     * Rows 0 to maxParamNumber - 1 hold the recorded parameters. Row maxParamNumber holds the
     * derived kinetic energy and row maxParamNumber + 1 the derived total energy.
     */
    double[][] data;
    
    int stepCount;

    boolean dataCompleted;

    short frameNumber;
    short frameNumberNew;
    short maxFrameNumber;

    short width;
    short hight;

    short widthOld;
    
    byte maxParamNumber;
    byte piston;
    byte pistonOld;
    short pistonY;

    byte wallsType;

    String text;
    boolean updateText;

    boolean constT;
    boolean constPT;

    boolean constTold;
    boolean constPTold;

    int kinEIndex;
    int engIndex;

    Parameters() {
        piston = -100;
    }

    void setnAtom(short nAtom) {
        this.nAtom = nAtom;
    }

    void resetUpdateText() {
        updateText = false;
    }

    void setTypes(byte[] t) {
        type = t;
    }

    void countNAtomGB() {
        // Type 0 counts as G and any other type as B, so type must have at least nAtom entries.
        nAtomG = 0;
        nAtomB = 0;
        for (int i = 0; i < nAtom; i++) {
            if (type[i] == 0) nAtomG++;
            else nAtomB++;
        }
    }

    void updateOldNAtom() {
        nAtomOld = nAtom;
        nAtomGOld = nAtomG;
        nAtomBOld = nAtomB;
    }
    
    void setMaxFrameNumber(short j) {
        maxFrameNumber = j;
        System.out.println("maxFrameNumber = " + j);
    }

    void setHight(short h) {
        hight = h;
    }
    
    void setDeltaT(double dt) {
        deltaT = dt;
    }

    void setStepInterval(short t) {
        step = t;
    }

    void setMaxParamNumber(byte m) {
        maxParamNumber = m;
        System.out.println("maxParamNumber = " + m);

        paramName = null;
        paramName = new String[maxParamNumber];

        sigmaOld = 0;

        // -1 means no such column is known until setKinEIndex or setEngIndex supplies one.
        kinEIndex = engIndex = -1;
    }

    void setName(String s, int i) {
        // Labels beginning with "Kinetic Energy A" or "Density" are stored under replacement
        // names; all others are stored as given.
        if (s.startsWith("Kinetic Energy A")) paramName[i] = "Kinetic Energy G";
        else if (s.startsWith("Density")) paramName[i] = "Number Density";
	else paramName[i] = s;
    }

    void setKinEIndex(int i) {
        kinEIndex = i;
    }

    void setEngIndex(int i) {
        engIndex = i;
    }

    void allocData() {
        data = null;
        data = new double[maxParamNumber + 2][Graph.RING];
    }

    void setFrameNumber(short t) {
        frameNumber = t;
        frameNumberNew = frameNumber;
    }

    void setFrameNumberNew(short t) {
        frameNumberNew = t;
        sigmaOld = 0;
    }

    void setWidth(short x) {
        width = x;
    }

    void setSigma(short s) {
        sigma = s;
    }

    void setEpsilonAB(double e) {
        epsilonAB = e;
    }

    void setEpsilonBB(double e) {
        epsilonBB = e;
    }

    void setMassB(double m) {
        massB = m;
    }

    void setGravityValue(double g) {
        gravityValueOld = gravityValue;
        gravityValue = g;
    }

    void setPistonPValue(double p) {
        pistonPOld = pistonP;
        pistonP = p;
    }

    void setPiston(byte p) {
        pistonOld = piston;
        piston = p;
    }

    void setYPiston(short y) {
        pistonY = y;
    }

    void setMassPiston(double m) {
        massPistonOld = massPiston;
        massPiston = m;
    }

    void setX(short x, int j) {
        this.x[j] = x;
    }

    void setY(short y, int j) {
        this.y[j] = y;
    }

    void setKE(short k, int j) {
        // The stored short is scaled, so k = 300 becomes 1.0; setPE likewise maps p = 1000 to
        // about 0.534.
        this.kE[j] = k * 0.0033333334f;
    }

    void setPE(short p, int j) {
        this.pE[j] = p * 0.00053418806f;
    }
 
    /**
     * setData and setEngData are the only synchronized methods, so writes through them are
     * serialized only against each other.
     */
    synchronized void setData(double V, int index) {
        data[index][stepCount] = V;
    }

    synchronized void setEngData() {
        // Uses the second column alone when there are no G atoms and the first when there are no B
        // atoms; otherwise it takes their plain mean, so 2.0 and 4.0 give 3.0 whatever the counts.
        // countNAtomGB must have run for the counts to be current.
        if (kinEIndex != -1) data[maxParamNumber][stepCount] =
            (nAtomG == 0) ? data[kinEIndex + 1][stepCount] :
            ((nAtomB == 0) ? data[kinEIndex][stepCount] :
             0.5 * (data[kinEIndex][stepCount] + data[kinEIndex + 1][stepCount]));

        if (engIndex == -1) {
	    return;
	}

        // Without a kinetic-energy column, row 0 stands in for the kinetic part of the total.
        if (kinEIndex == -1) data[maxParamNumber + 1][stepCount] =
        	data[engIndex][stepCount] + data[0][stepCount];
	else data[maxParamNumber + 1][stepCount] =
        	data[engIndex][stepCount] + data[maxParamNumber][stepCount];
    }

    void setStep() {
        stepCount = 0;
    }

    void correctStepCount(boolean back) {
	if (back) {
    	    stepCount-=2;
    	    // Moves two slots with wraparound: stepCount 1 going back becomes RING - 1.
    	    if (stepCount < 0) stepCount += Graph.RING;
	}
	else {
    	    stepCount+=2;
    	    if (stepCount >= Graph.RING) stepCount -= Graph.RING;
	}
    }
    
    void makeStep(boolean back) { //false if forward
	if (back) {
    	    stepCount--;
    	    // Going back from 0 wraps to the last slot, and going forward from the last slot wraps
    	    // to 0.
    	    if (stepCount < 0) stepCount = Graph.RING - 1;
	}
	else {
    	    stepCount++;
    	    if (stepCount == Graph.RING) stepCount = 0;
	}
    }
    
    void setWallsType(byte m) {
        wallsType = m;
    }
    
    void updateOldAB() {
        epsilonABold = epsilonAB;
    }

    void updateOldBB() {
        epsilonBBold = epsilonBB;
    }

    void updateOldmassB() {
        massBold = massB;
    }

    void updateOldSigma() {
        sigmaOld = sigma;
    }

    void updateOldWidth() {
        widthOld = width;
    }

    void setText(String t) {
        text = t;
        updateText = true;
    }

    void clearUpdateText() {
        updateText = false;
    }

    void setMode(byte m) {
        // The old flags are saved even for an unknown mode, which then leaves both flags
        // unchanged.
        constTold = constT;
        constPTold = constPT;
	switch (m) {
	    case 0:
		constT = false;
		constPT = false;
		break;
	    case 1:
		constT = true;
		constPT = false;
		break;
	    case 2:
		constPT = true;
		constT = false;
		break;
	}
    }

    float getTemp() {
        float t = 0;
        // Type-1 energies are divided by massB when it differs from 1: kE 1.0 for type 0 and 2.0
        // for type 1 with massB 2 give (1 + 1) / 2 = 1.0. With nAtom 0 the result is NaN.
        for (int i = 0; i < nAtom; i++) t += (type[i] == 1 && massB != 1) ? (kE[i] / massB) : kE[i];
	t /= nAtom;
	
	return t;
    }
}
