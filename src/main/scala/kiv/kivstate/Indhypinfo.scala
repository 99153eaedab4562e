package kiv.kivstate

import kiv.util.KivType

//---------------------------------------------------------------------------
abstract class Indhypinfo extends KivType
