package kiv.communication

/** Lists name, sequent, comment, features, type and prooftree status of a theorem */
case class Theorem(name : String, sequent : String, comment : String, features : java.util.List[String], typ : String, proofstatus : String) {
}
