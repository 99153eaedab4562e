package kiv.kivstate

//---------------------------------------------------------------------------

case object Vdindhypinfo extends Indhypinfo
