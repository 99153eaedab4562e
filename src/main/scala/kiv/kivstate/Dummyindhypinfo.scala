package kiv.kivstate

//---------------------------------------------------------------------------

case object Dummyindhypinfo extends Indhypinfo
