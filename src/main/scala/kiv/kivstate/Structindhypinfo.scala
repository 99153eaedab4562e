package kiv.kivstate

//---------------------------------------------------------------------------

case object Structindhypinfo extends Indhypinfo
