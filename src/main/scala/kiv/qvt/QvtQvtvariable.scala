package kiv.qvt

import kiv.printer.prettyprint._
import kiv.qvt.QvtConstrs._
import kiv.basic.{Signatureerror, Sym}
import kiv.expr.Xov
import kiv.expr.typefuns.mksort
import kiv.signature.defnewsig.newxov


trait QvtQvtvariable { this: Qvtvariable =>

  /**
   * Generate a new variable of sort eValue for this QVT variable, avoiding the bad variables in \a bad_vars.
   * If the name of the QVT variable cannot be used, x_ev (scalars) or x_evs (collections) is tried,
   * and finally "ev".
   */   
  def newqvtvar(bad_vars:List[Xov]): Xov = {
    // Tries the QVT name first, then name_ev for scalars or name_evs for collections, then "ev",
    // each avoiding bad_vars.
    val n = qvtname
    val ty = qvttype
    // Only Ecore collection types count as multi and take the _evs suffix.
    val multip = ty.qvtecoretypep && ty.qvtmultip
    val ev = "eValue"
    val sy = new Sym(ev)
    val so = mksort(sy)
    val newvar = 
          try { newxov(n,so,false,bad_vars) }
          catch {case _:Signatureerror=>
                  val sn = so.sortsym.symstring
                  val nn = if (multip) lformat("~A_evs",n) else lformat("~A_ev",n)
                  try { newxov(nn,so,false,bad_vars) }
                  catch {case _:Signatureerror=>newxov("ev",so,false,bad_vars)}}
    newvar
  }

  // Returns this as a singleton list if it is a QVT variable (not a local one), else the empty list.
  def qvtlv: List[Qvtvariable] =
     // Local variables give Nil, so they never count as QVT variables.
     if (qvtvarp) List(this)
     else Nil

   /**\brief This function substitutes QVT variables in a QVT variable.
    * @param qvt_vars QVT variables to be replaced
    * @param new_vars List of new variable to replace a QVT variable.
    */
  def qvtsubst_lv(qvt_vars: List[Qvtvariable], new_vars:List[Xov]): Qvtvariable =
     // Only QVT variables are replaced; the first occurrence in qvt_vars selects the new variable
     // at the same index.
     if (qvtvarp && qvt_vars.contains(this)) {
        val pos = qvt_vars.indexOf(this)+1
        val nv = new_vars(pos-1)
        // The result keeps the QVT type and becomes a local variable over the new logic variable.
        mkqvtlocvar(nv,qvttype)
     }
     else this
 		 
  def pp_qvtvar : String =
    if (qvtvarp) lformat("[qvtVar ~A : ~A]",qvtname,qvttype.pp_qvttype)
    else lformat("[qvtLocVar ~A : ~A]",qvtlocvar,qvttype.pp_qvttype)

}
