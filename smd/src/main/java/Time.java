// The class keeps track of the simulation time.
class Time {

    /**
     * Three consecutive time points. Each update moves the window forward by deltaT.
     */
    float time1, time2, time3;  // current time
    float deltaT;    // time increment
    int shift;  

    Time() {  }

    void setDeltaT(int length, int hiddenSteps)  {
        deltaT = 0.1f * hiddenSteps;
        // Rounds to the nearest hundredth. For example, hiddenSteps 5 gives 0.5, then (0.5 +
        // 0.005) * 100 = 50.5, truncated to 50, so 0.5.
        deltaT = (float)((int)((deltaT + 0.005)*100) / 100.0);
    }

    void update() {
        time1 = time2;
        time2 = time3;
        time3 = (float)((int)((time2 + 0.005 +  deltaT)*100) / 100.0);  // round to 2 decimal places
    }

    void startAgain(float time, int hiddenSteps) {
        time1 = time + deltaT;
        if (time != 0)
            time1 = (float)((int)((time1 + 0.005)*100) / 100.0);
        shift = 0;
        // This is the largest whole multiple of deltaT not above time1. With deltaT 0.5,
        // hiddenSteps 5 and time 1.2, time1 is 1.7, the multiple is 1.5, and shift is 0.2 / 0.01 =
        // 20.
        float deltaT10 = (int)(time1 / deltaT) * deltaT;
        if (hiddenSteps != 0 && deltaT10 != time1) {
            shift = (int)((time1 - deltaT10) / (hiddenSteps * 0.002f));
            time1 = deltaT10;
        }
        time2 = (float)((int)((time1 + 0.005 + deltaT)*100) / 100.0);
        time3 = (float)((int)((time2 + 0.005 + deltaT)*100) / 100.0);
    }

    int getShift() {
        return shift;
    }
}
