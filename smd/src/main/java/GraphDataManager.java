/**
 * Tracks a 200-step fill period and four time-axis marks spaced 50 pixels apart. startAgain sets
 * the Time step from length and nSlice, then resets. After 200 makeStep calls completedData
 * becomes true, and from then on each call moves every mark one pixel left. When the first mark
 * reaches xStart, the marks rotate, the last is placed at xStart + 200, and time.update advances
 * the labels. getStatus is true once any step has been recorded.
 */
class GraphDataManager {

    double[][] data;
    boolean completedData;
    int stepCount;
    int xTime1, xTime2, xTime3, xTime4;
    Time time;

    GraphDataManager(int xStart, int length, int nSlice, double[][] data) {
        this.data = data;
        time = new Time();
        startAgain(xStart, length, nSlice, 0);
    }

    synchronized void startAgain(int xStart, int length, int nSlice, float simTime) {
        time.setDeltaT(length, nSlice);
        reset(simTime, xStart, length, nSlice);
    }

    void reset(float simTime, int xStart, int length, int nSlice) {
        completedData = false;
        stepCount = 0;

        time.startAgain(simTime, nSlice);
        xTime1 = xStart + 50 - time.getShift();
        xTime2 = xTime1 + 50;
        xTime3 = xTime2 + 50;
        xTime4 = xTime3 + 50;
    }

    void makeStep(int xStart, int length) {

        stepCount++;
        if (stepCount == 200) {
            stepCount = 0;
            completedData = true;
        }

        if (completedData) {
            xTime1--;
            xTime2--;
            xTime3--;
            xTime4--;

            if (xTime1 == xStart) {
                xTime1 = xTime2;
                xTime2 = xTime3;
                xTime3 = xTime4;
                xTime4 = xStart + 200;
                time.update();
            }
        }
    }

    boolean getStatus() {
        return (completedData || (stepCount != 0));
    }
}
