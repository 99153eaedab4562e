package kiv.rule

import kiv.expr._
import kiv.util.primitive._
import kiv.lemmabase._


trait ConstructorCutFctSpeclemmabase{
  this:Speclemmabase =>

  /**
   * Berechnet alle 2er Tupel von Operationssymbolen,
   * welche in den Lemmabases der Speclemmabase verwendet
   * werden. Aufgrund der schon vorhandenen Module (Top-,
   * Subsignatur) darf mk_compare_tuples aber nur auf dem
   * ersten Modul in der Expandlemmabasebasisliste von
   * this aufgerufen werden.
   * Es wird zusaetzlich eine Liste von Ausdruecken
   * zurueckgeliefert, in denen die Tupel fuer z.B.
   * Constructorcutfct Beweisziele verwendet werden
   * koennen.
   * @return Liste von Paaren von Operationssymbolen,
   * die in den Lemmabases verwendet werden, und f
   * ihre Gleichungsausdruecke " f(v1,...,vn) = f (x1,...,xn)".
   * Die vi und xi sind Schematextvariable.
   */
  def mk_compare_tuples_for_speclemmabase:List[(Expr,Expr)]={
    val ilbases = this.speclemmabasebases            //EXPAND-INFO zerlegen
    // Each base builds its own tuples with the helper, so mk_compare_tuples is only called per
    // module as required above. The results are then united.
    val ress = for (x <-ilbases ) yield (x.mk_compare_tuples_for_speclemmabase_h)
    mk_union(ress)                             //Vereinigung
  }

}
