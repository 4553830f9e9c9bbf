// The class contains parameters of simulation
class SimulationParameters {
   byte wallsType;
   boolean box;
   boolean gravity;
   boolean arrestPiston;
   boolean constTemp;
   byte edit;
   int hiddenSteps;
   boolean newSys;        // whether a new substance has been chosen
   boolean resetSys;      // does the system need to be reset
   boolean spread;        // should the new system be spread out to avoid particle-particle overlapping in energy min state

   SimulationParameters() {
       wallsType = 1;
       box = true;
       gravity = false;
       arrestPiston = true;
       constTemp = false;
       edit = 0; // none
       hiddenSteps = 5;
       newSys = false;
       resetSys = false;
       spread = true;
   }
    
   /**
    * Restores walls, box, constTemp and gravity to their constructor values; edit, hiddenSteps,
    * arrestPiston and the newSys, resetSys and spread flags are left unchanged.
    */
   void reset() {
       wallsType = 1;
       box =  true;
       constTemp = false;
       gravity = false;
   }
   
   void setSpread(boolean val) {
       spread = val;
   }
   
   void setResetSys(boolean val) {
       resetSys = val;
   }

   void setNewSys(boolean val) {
       newSys = val;
   }

   void setHiddenSteps(int val) {
       hiddenSteps = val;
   }
   
   /**
    * The int is narrowed to a byte, so values outside -128..127 wrap around.
    */
   void setEdit(int edit) {
       this.edit = (byte)edit;
   }
   
   void setNewWallsType(byte wType) {
       wallsType = wType;
   }
   
   /**
    * Returns true only for a switch from type 1 to type 0; every other change, including 1 to 1,
    * returns false.
    */
   boolean setWallsType(byte wType) {
       boolean arrestParticles = false;
       if (wallsType == 1 && wType == 0)  // rectangular walls to cylinder
           arrestParticles = true;  // to keep particle within the area when we pass to unbounded coordinates
       wallsType = wType;
       return arrestParticles;
   }

   /**
    * This and the other parameterless setters toggle the flag rather than set it.
    */
   void setBox() {
       box = !box;
   }

   void setGravity() {
       gravity = !gravity;
   }
   
   void setNewGravity(boolean g) {
       gravity = g;
   }
   
   void setArrestPiston() {  
       arrestPiston = !arrestPiston;
   }

   void setNewBox(boolean b) {
       box = b;
   }

   void setNewArrestPiston(boolean v) {  
      arrestPiston = v;
   }

   void changeConstTemp() {  
      constTemp = !constTemp;
   }

   void setConstTemp(boolean v) {  
      constTemp = v;
   }
}
