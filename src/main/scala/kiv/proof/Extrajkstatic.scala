package kiv.proof

import kiv.java._
import kiv.expr._

// use null for extradk = JkbbT to default to Object
case class Extrajkstatic(override val extrajkclass : Expr, override val extrajksuperclass : Expr,
			 override val extrajkfields : List[Jkmemberdeclaration],
                         override val extrajkstatinit : Jkstatement) extends Proofextra
                        {override def extrajkstaticp = true}
