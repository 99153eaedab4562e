package kiv.dataasm

// Mappings which store where the lock and key values are obtained from:
//  parameter "type", so we know from which parameter the value is obtained
//  parameter "index", so we know where in the parameter list the value is to be found

class VariableMapping(var lockParameterType: Int, var lockIndex: Int, var keyParameterType: Int, var keyIndex: Int) {
}
