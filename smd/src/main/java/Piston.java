/**
 * Models a piston moving along y with leapfrog steps: LeapfrogStep adds dt·a to v and then moves y
 * by the new v, and LeapfrogStepIsoterm also scales v by 1 + dt·T. setM seeds momentum and
 * total_mass from the piston alone, and sumA then adds weighted contributions. The constructor
 * resets before it sets mass to 1, so total_mass starts at 0.
 */
class Piston {
    double y;
    double v;
    double a;
    float mass;
    double momentum;
    double total_mass;
    double g;

    Piston() {
        initPiston();
    }

    void initPiston() {
        reset();

        mass = 1;
    }

    void reset() {
        y = 0.5;
        v = 0;
        a = 0;
        total_mass = mass;
        momentum = 0;
    }
    
    void setGrav(double gr) {
        g = gr;
	if (g < 0) g = -g;
    }
    
    void setMass(float m) {
        mass = m;
    }

    void setY(double Y) {
        y = Y;
    }

    void setV(double V) {
        v = V;
    }

    void changeY(int i) {
	y += i;
    }
    
    void setM() {
        momentum = mass * v;
        total_mass = mass;
        a = 0;
        }

    void setA(double A) {
        a = A;
    }

    void setNewMass(float m) {
        mass = m;
    }

    void setNewG(double gr) {
        g = gr;
    }

    void sumA(double AA, double m) {
        total_mass += m;
        momentum += AA * m;
    }

    void LeapfrogStep(float dt) {
        v += dt * a;
        y += dt * v;
    }

    void velCorr(double dt) {
        v += a * dt;
    }

    void LeapfrogStepIsoterm(float dt, double T) {
        v = (1 + dt * T) * v + dt * (1 + 0.5 * dt * T) * a;
        y += v * dt;
    }
}
