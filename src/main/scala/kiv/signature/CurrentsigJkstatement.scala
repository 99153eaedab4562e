/*
 * Computes the signature of a Java statement tree, walking sub-statements, expressions, labels and
 * class names into sht. Innermost calls run first, so for compound forms the later parts are
 * usually added before the earlier ones. For example, Jkif walks jkstm2, then jkstm1, then jkexpr,
 * and Jkdo walks jkexpr before jkstm. A plain Jkreturn adds nothing and returns sht.
 */
package kiv.signature

import kiv.java._
import kiv.signature.Currentsig._

trait CurrentsigJkstatement {  this: Jkstatement =>

  def cursig(sht: Currentsig): Currentsig = this match {
        case Jkblock(jkstms) => cursig_jkstms(jkstms,sht)
        // The initializer expression goes in first, then the declared variable, then the declared
        // type. jkstatic and jkful are not walked.
        case Jklocvardeclstm(jkstatic,jklocvardecltype,jkxov,jkful,jkexpr) =>
          jklocvardecltype.cursig(jkxov.cursig_xov(jkexpr.cursig(sht)))
        case Jklocalclassstm(jkclassname) => jkclassname.cursig(sht)
        case Jkexprstatement(jkexpr) => jkexpr.cursig(sht)
        case Jkif(jkexpr,jkstm1,jkstm2) => jkexpr.cursig(jkstm1.cursig(jkstm2.cursig(sht)))
        case Jklabel(jklabel,jkstm) => jklabel.cursig(jkstm.cursig(sht))
        // Labels of loops are not walked here; only Jklabel, Jkbreak and Jkcontinue add a label.
        case Jkwhile(jklabel,jkexpr,jkstm) => jkexpr.cursig(jkstm.cursig(sht))
        case Jkdo(jklabel,jkstm,jkexpr) => jkstm.cursig(jkexpr.cursig(sht))
        // For a classic for loop: jkstm, then the jkexprs list, then jkexpr.
        case jkfor : Jkfor => jkfor.jkexpr.cursig(cursig_jkexprs(jkfor.jkexprs,jkfor.jkstm.cursig(sht)))
        // Order is body, then update statements, then test expressions, then init statements. The
        // label, modifiers and declared type are not walked.
        case Jkforinit(jklabel,jklocvarmod,jklocvardecltype,jkforinit,jkfortest,jkforupdate,jkstm) => 
          cursig_jkstms(jkforinit,cursig_jkexprs(jkfortest,cursig_jkstms(jkforupdate,jkstm.cursig(sht))))
        case Jkenhancedfor(jklabel,jkenhancedforinit,jkstm) => jkenhancedforinit.cursig(jkstm.cursig(sht))
        case Jkswitch(jklabel,jkexpr,jkstm) => jkexpr.cursig(jkstm.cursig(sht))
        case Jkswitchlabel(jkswitchlabels,jkfstm) => cursig_jkexprs(jkswitchlabels,sht)
        case Jkbreak(jklabel) => jklabel.cursig(sht)
        case Jkcontinue(jklabel) => jklabel.cursig(sht)
        case Jkreturn => sht
        case Jkreturnexpr(jkexpr) => jkexpr.cursig(sht)
        case Jkthrow(jkexpr) => jkexpr.cursig(sht)
        // jkstm2 goes in first, then every catch clause via cursig_jkcatches, then jkstm1.
        case Jktry(jkstm1,jkcatches,jkstm2) => jkstm1.cursig(cursig_jkcatches(jkcatches,jkstm2.cursig(sht)))
        case Jkcatches(jkcatches) => cursig_jkcatches(jkcatches,sht)
        case Jkstatic(jkclassname) => jkclassname.cursig(sht)
        case Jkendstatic(jkclassname) => jkclassname.cursig(sht)
        // Only the class name contributes; jkscope is not walked.
        case Jktarget(jkclassname,jkscope) => jkclassname.cursig(sht)
        // The variable goes in first, then the target type, then the class name; jkscope is
        // skipped.
        case Jktargetexpr(jkclassname,jktargettype,jkxov,jkscope) => jkclassname.cursig(jktargettype.cursig(jkxov.cursig_xov(sht)))
        case Jkfinally(jkstm) => jkstm.cursig(sht)
        case Jkendfinally(jkendfinally) => jkendfinally.cursig(sht)
        case Jksyncstatement(jkexpr,jkstm) => jkexpr.cursig(jkstm.cursig(sht))
      }
    }
