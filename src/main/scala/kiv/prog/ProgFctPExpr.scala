package kiv.prog

import kiv.expr.{PExpr, Xov}

trait ProgFctPExpr { this: PExpr =>
  def isAtomic: Boolean

  /* Collects the subprograms of program p. */
  def subprograms: List[Prog]

  /* Gets the calls of program p. */
  def get_calls: List[Prog]

  /* Gets the names of the procedures called  in p (without duplicates) */
  def get_procnames: List[Proc]

  /* Converts constructs from old label programs into KIV 2.0 programs. */
  def LabprogToProg: Option[PExpr]

  /* Converts KIV 2.0 programs into old label programs. */
  def progToLabProg(label: String, retlab: String): PExpr

  def split_leading_asgs(vl: List[Xov]): (Option[Prog], Option[PExpr])

  /**
   * Flattens nested compositions, left to right, into their non-composition parts. For example,
   * (a;b);c gives [a, b, c].
   */
  /** the assignment x := t the program starts with, if its first statement is a single assignment */
  def toplevel_callasg: Option[Asg] = flatten_comp.head match {
    case Parasg1(List(asg: Asg)) => Some(asg)
    case _ => None
  }

  /** the statements of a sequential composition, as programs */
  def single_comp: List[Prog] = flatten_comp.map(_.toProg)

  def flatten_comp: List[PExpr] =   
    if (compp)
      prog1.flatten_comp ::: prog2.flatten_comp 
    else
      List(this)
}
