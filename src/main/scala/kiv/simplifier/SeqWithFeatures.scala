package kiv.simplifier

import kiv.proof.Seq

import scala.language.implicitConversions

object SeqWithFeaturesList { 
  /**
   * Lets a plain List[SeqWithFeatures] be used wherever a SeqWithFeaturesList is expected, without
   * wrapping it by hand.
   */
  implicit def toSeqWithFeaturesList(seqwithfeatureslist: List[SeqWithFeatures]): SeqWithFeaturesList =
		  new SeqWithFeaturesList(seqwithfeatureslist)
}

/* Wraps a list of sequents with their features, from which simplifier rules are generated. */
class SeqWithFeaturesList(val seqwithfeatureslist: List[SeqWithFeatures]) 
	extends GenerateRulesSeqWithFeaturesList {

}

case class SeqWithFeatures (val seq: Seq, val features: List[String]) {}
