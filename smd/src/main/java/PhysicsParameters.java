/**
 * Holds the simulation's adjustable settings, along with per-particle type bytes and selection
 * flags that keep a running count of selected entries. The time step can be halved and doubled,
 * with dtCoef tracking how far it lies below the base of 0.002. Each change of the step or of the
 * mass of B recomputes the two control thresholds from one formula, which uses the smaller of
 * massB and 1.
 */
class PhysicsParameters {

    byte type[];
    boolean select[];

    int selectCount;

    float temperature = 1;
    float density = 0.1f;
    float densityCurr = 0.1f;
    float pressure;
    float deltaT;

    float epsAB = 1;
    float epsBB = 1;
    
    float massB = 1;
    float massBScl = 1;
    
    double rCut = 2.5;
    
    float gravityValue = 0.001f;

    float pistonPValue = 1;
    
    short dtCoef;
    
    double maxCtrlValue;
    double minCtrlValue;
    
    float time;
    
    PhysicsParameters() {
	super();

	time = 0;

	resetDeltaT();
    }
    
    void reset(int n) {
	density = 0.1f;
	densityCurr = 0.1f;

	epsAB = 1;
	epsBB = 1;

	massB = 1;
	massBScl = 1;
	
	time = 0;
	
	resetDeltaT();

	clearSelectArray(n);
    }
    
    void resetDeltaT() {
        deltaT = 0.002f;
	dtCoef = 1;
	
	double mS = (massB < 1) ? massB : 1;
	// With deltaT 0.002 and mS 1, this gives 0.0001 / 0.000064 = 1.5625 and 0.0001 / 0.000512 =
	// 0.1953125, so max is 8 times min.
	maxCtrlValue = 0.0001 * mS / (16f * deltaT * deltaT);
	minCtrlValue = 0.0001 * mS / (128f * deltaT * deltaT);
    }

    void decrDeltaT() {
	// Half the old max equals the min formula at half the step: for the new 0.001 step min becomes
	// 0.78125, while max becomes 6.25.
	minCtrlValue = maxCtrlValue / 2;
        deltaT = deltaT / 2f;
        dtCoef *= 2;

	double mS = (massB < 1) ? massB : 1;
	maxCtrlValue = 0.0001 * mS / (16f * deltaT * deltaT);
    }

    int incrDeltaT() {
        // Returns 0 without any change once the step is back at its base; otherwise it doubles the
        // step and returns 1.
        if (dtCoef <= 1) return 0;
        
	maxCtrlValue = 2 * minCtrlValue;
        deltaT = 2f * deltaT;
        dtCoef /= 2;
        
	double mS = (massB < 1) ? massB : 1;
	minCtrlValue = 0.0001 * mS / (128f * deltaT * deltaT);
	
	return 1;
    }
    
    void allocType(int n) {
        type = new byte[n];
    }

    void setType(int i, int j) {
        type[i] = (byte)j;
    }

    void allocSelect(int n) {
        select = new boolean[n];
	clearSelectArray(n);
    }

    void clearSelectArray(int L) {
	// The loop is skipped when the count is zero, so the count must stay in step with the array.
	if (selectCount == 0) return;
	
	for (int i = 0; i < L; i++) select[i] = false;
	
	selectCount = 0;
    }

    void setSelect(int i) {
        select[i] = !select[i];
	if (select[i]) selectCount++;
	else selectCount--;
    }

    void setSelectValue(int i, int j) {
	// Only the flag being overwritten leaves the count; a set flag copied from j is not counted
	// again.
	if (select[i]) selectCount--;
        select[i] = select[j];
    }

    void setGravityValue(float g) {
        gravityValue = g;
    }

    void setPistonPValue(float p) {
        pistonPValue = p;
    }

    void setEpsilonAB(float e) {
        epsAB = e;
    }
    
    void setEpsilonBB(float e) {
        epsBB = e;
    }

    void setMassB(float m) {
        massB = m;
	// An m of 0 gives an infinite scale factor.
	massBScl = 1 / m;

	double mS = (massB < 1) ? massB : 1;
	maxCtrlValue = 0.0001 * mS / (16f * deltaT * deltaT);
	minCtrlValue = 0.0001 * mS / (128f * deltaT * deltaT);
    }

    void setrCut(double r) {
        rCut = r;
    }

    void setdeltaT(double dt) {
        deltaT = (float)dt;

	double mS = (massB < 1) ? massB : 1;
	maxCtrlValue = 0.0001 * mS / (16f * deltaT * deltaT);
	minCtrlValue = 0.0001 * mS / (128f * deltaT * deltaT);
    }

    void setTemp(float t) {
        temperature = t;
    }

    void setDensity(float d) {
        density = d;
    }

    void setDensityCurr(float d) {
        densityCurr = d;
    }

    void setPressure(float p) {
        pressure = p;
    }

    void changeType(int j) {
        // Any type other than 0 becomes 0.
        if (type[j] == 0) type[j] = 1;
	else type[j] = 0;
    }

    void killParticle(int i, int j) {
        type[i] = type[j];
    }

    void setAllTypes(byte t, int n) {
        for (int i = 0; i < n; i++) type[i] = t;
    }
    
    void resetTime() {
        time = 0;
    }

    void updateTime() {
        time += deltaT;
    }
}
