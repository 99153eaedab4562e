package kiv.proofreuse
import kiv.util._

//Pnset manipulation
//FINITEP is true or false.  It is true if SET is nil and represents
//the empty finite set.  Otherwise set is a list of elements and finitep
//says whether this list is complete.
//If SET is nil and FINITEP false, the pnset represents the set of all elements.
//The empty list () cannot be used to represent an empty finite set since that
//is ambiguous.
case class Pnset(pnset_finitep : Boolean, pnset_set : List[Pathvarel]) extends KivType {def pnsetp = true}
