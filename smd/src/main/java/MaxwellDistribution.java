/**
 * Builds speed histograms for all particles and, separately, for group 0 and every other group,
 * summed over many steps. setV stores each particle's speed and adds its squared speed to running
 * totals. setDist then bins the stored speeds of the first pN particles, tracks each histogram's
 * tallest bin, and sets on. setOnFalse clears every total only while on is set.
 */
class MaxwellDistribution {
    double bin;
    int binCount = 200; /**< number of bins in distribution */
    int binWidth = 200/binCount;
    int dist[] = new int[binCount];
    int distA[] = new int[binCount];
    int distB[] = new int[binCount];
    double v[] = new double[Parameters.MAX_ATOMS]; // have assumed that max particle count of 200
    boolean on;
    int maxValue;
    int maxValueA;
    int maxValueB;
    double avgVSq;
    double avgVASq;
    double avgVBSq;
    long count;
    long countA;
    long countB;
    long stepCount; // number of sets of dist added

	void setBin(double vMagStar){
		// fixed speed range split into binCount bins; the argument is not used
		bin = 3*Math.sqrt(8.0)/binCount;
		setOnFalse();
	}
	void setOnFalse(){
		if(!on) return;
		on = false;
		for	(int i=0; i< binCount; i++){
			dist[i]=0;
			distA[i]=0;
			distB[i]=0;
		}
		maxValue =0;
		maxValueA =0;
		maxValueB =0;
		count = 0;
		countA = 0;
		countB = 0;
		avgVSq = 0;
		avgVASq = 0;
		avgVBSq = 0;
		stepCount =0;
	}
	void setV(int particle, double vSq, byte group){
		v[particle] = Math.sqrt(vSq);
		avgVSq += vSq;
		// Any group value other than 0 counts as B.
		if(group==0) avgVASq += vSq;
		else avgVBSq += vSq;
	}
	void setDist(int pN, byte[] group){
		int i;
		for(int j = 0; j<pN; j++) {
			// Truncation picks the bin: with bin ≈ 0.0424, a speed of 1.0 lands in bin 23.
			i = (int)(v[j]/bin);
			// Speeds of about 8.49 or more fall past the last bin; they are still counted but not
			// binned.
			if(i>=binCount) {
				count++;
				if(group[j]==0) {
					countA++;
				}
				else {
					countB++;
				}
			}
			else {
				dist[i]++;
				if(dist[i]>maxValue) maxValue = dist[i];
				count ++;
				if(group[j]==0) {
					distA[i]++;
					if(distA[i]>maxValueA) maxValueA = distA[i];
					countA++;
				}
				else {
					distB[i]++;
					if(distB[i]>maxValueB) maxValueB = distB[i];
					countB ++;
				}
			}
		}
		stepCount++;
		on = true;
	}
}
