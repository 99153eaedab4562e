package kiv.kivstate

//---------------------------------------------------------------------------

case object Noethindhypinfo extends Indhypinfo
