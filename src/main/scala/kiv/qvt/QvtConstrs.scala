//Header: Constructor names of the abstract syntax.

package kiv.qvt


object QvtConstrs
{

  /**
   * Each def here has no parameter list and no declared result type, so it evaluates to the object
   * with the matching capitalized name, and its type is inferred as that object's singleton type.
   * Callers can write mkqvtreturnexp exactly where they would write Qvtreturnexp, and any argument
   * list written after the def is applied to that object.
   */
  def mkqvtreturnexp = Qvtreturnexp
  def mkqvtraiseexp  = Qvtraiseexp
  def mkqvtimperativeiterateexp = Qvtimperativeiterateexp
  def mkqvtforexp = Qvtforexp
  def mkqvtwhileexp = Qvtwhileexp
  def mkqvtcomputeexp = Qvtcomputeexp
  def mkqvtblockexp   = Qvtblockexp
  def mkqvtobjectexp = Qvtobjectexp
  def mkqvtresolveexp  = Qvtresolveexp
  def mkqvtmappingcallexp  = Qvtmappingcallexp
  def mkqvtoperationcallexp  = Qvtoperationcallexp
  def mkqvtpropertycallexp  = Qvtpropertycallexp
  def mkqvtlogexp = Qvtlogexp
  def mkqvttypeexp = Qvttypeexp
  def mkqvtassignexp = Qvtassignexp
  def mkqvtifexp = Qvtifexp
  def mkqvtvariableexp = Qvtvariableexp
  def mkqvtvariableinitexp  = Qvtvariableinitexp
  def mkqvtcollectionliteralexp = Qvtcollectionliteralexp
  def mkqvtliteralexp = Qvtliteralexp
  def mkqvtiteratorexp = Qvtiteratorexp
  def mkqvttraceexp = Qvttraceexp
  def mkqvtanycallexp = Qvtanycallexp
  def mkqvtpreexp  = Qvtpreexp

  /**
   * The defs from here to mkqvtfile follow the same rule. Each name is the target's name in lower
   * case with mk in front, so Qvtmappingoperation becomes mkqvtmappingoperation, and a new target
   * needs a def spelled the same way.
   */
  def mkqvthelper = Qvthelper
  def mkqvtmappingoperation = Qvtmappingoperation
  def mkqvtentryoperation = Qvtentryoperation
  def mkqvtoperationaltransformation = Qvtoperationaltransformation
  def mkqvtlogicliteral = Qvtlogicliteral
  def mkqvtstringliteral = Qvtstringliteral
  def mkqvtintegerliteral = Qvtintegerliteral
  def mkqvtbooleanliteral = Qvtbooleanliteral
  def mkqvtnullliteral = Qvtnullliteral
  def mkqvtvariabledeclaration = Qvtvariabledeclaration

  def mkqvtlocvar = Qvtlocvar
  def mkqvtvar = Qvtvar
  def mkqvtsignature = Qvtsignature
  def mkqvtparameter = Qvtparameter
  def mkqvtecoretype = Qvtecoretype
  def mkqvtmodeltype = Qvtmodeltype
  def mkqvtundeterminedtype = Qvtundeterminedtype
  def mkqvtvoidtype = Qvtvoidtype
  def mkqvtfile = Qvtfile


  /**
   * From here on the targets start with E instead of Qvt, but the mk-plus-lower-case spelling is
   * unchanged, so Eattributevalue gives mkeattributevalue.
   */
  def mkeattributevalue=Eattributevalue
  def mkeoperationvalue=Eoperationvalue
  def mketypevalue=Etypevalue
  def mkeboolean=Eboolean
  def mkeint=Eint
  def mkestring=Estring
  def mkeenumerator=Eenumerator
  def mkelist=Elist
  def mkeobject=Eobject

  def mkecexternalref=Ecexternalref
  def mkecresolvedref=Ecresolvedref
  def mkeccontainedref=Eccontainedref
  def mkecattribute=Ecattribute

  def mkeenumtype=Eenumtype
  def mkevoidtype=Evoidtype
  def mkeprimtype=Eprimtype
  def mkeclasstype=Eclasstype
  def mkejavaobject=Ejavaobject
  def mkeparameter=Eparameter
  def mkeoperation=Eoperation

  def mkesimpleattribute=Esimpleattribute
  def mkeattribute=Eattribute
  def mkereference=Ereference
  def mkeenum=Eenum
  def mkedatatypeid=Edatatypeid
  def mkedatatype=Edatatype
  
  def mkeclassid=Eclassid
  def mkeclass=Eclass
  def mkepackage=Epackage

}
