// Names of the seven measured values, in the order of the data rows (SaveParamDialog's indexes)
class ParamNames {
    String names[] = {"Temperature", "Pressure", "Number Density", "Potential Energy",
                      "Volume", "Kinetic Energy G", "Kinetic Energy B"};
}
