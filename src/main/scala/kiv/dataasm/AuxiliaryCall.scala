package kiv.dataasm

// class containing information about auxiliary procedure calls
class AuxiliaryCall(val name: String, val lockCall: Boolean, val openrange: Openrange, 
                    val variables: Option[VariableMapping])
