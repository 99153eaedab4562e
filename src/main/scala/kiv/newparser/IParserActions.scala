/*
 * Declares, without implementations, the callbacks a parser calls to build KIV objects; the
 * implementing class supplies all behaviour. Nearly every member takes no arguments and returns
 * Unit, so its effect must go through state that the implementer holds. Only a few take input: the
 * construct overloads take a function, some take a Symbol or a String, and result() returns the
 * accumulated value as Any. Nothing here fixes an order of calls; any such order comes from the
 * parser and the implementer.
 */
package kiv.newparser

import kiv.prog.Prog
import kiv.expr.{Fl, Vl}
import kiv.prog.Vdl

/*
 * Interface to be extended by a class that constructs the KIV-specific parse objects.
 */
trait IParserActions {

 //General constructors for user defined functions
 def construct[A, R](f: (A) => R) 
 /**
  * construct2 has the same parameter shape as the one-argument construct, so it needs its own
  * name: a second overload with an identical signature would not compile.
  */
 def construct2[A, R](f:(A) => R) //Action is not immediately performed
 	// Overloading construct by arity compiles because each function arity is a distinct FunctionN
 	// type, and these differ after erasure too. No result type is given, so in Scala 2 each
 	// abstract declaration defaults to Unit, and any value built from f cannot come back through
 	// the call.
 	def construct[A, B, R](f:(A, B) => R)
	def construct[A, B, C, R](f:(A, B, C) => R) 
	def construct[A, B, C, D, R](f:(A, B, C, D) => R)
	def construct[A, B, C, D, E, R](f:(A, B, C, D, E) => R)
	def construct[A, B, C, D, E, F, R](f:(A, B, C, D, E, F) => R)
	def construct[A, B, C, D, E, F, G, R](f:(A, B, C, D, E, F, G) => R)
	def construct[A, B, C, D, E, F, G, H, R](f:(A, B, C, D, E, F, G, H) => R)
	def construct[A, B, C, D, E, F, G, H, I, J, R](f:(A, B, C, D, E, F, G, H, I, J) => R)

 /**
  * Callers get Any from result, so they need a cast or a pattern match before they can use the
  * value as a specific type.
  */
 def result(): Any 

 /**
  * This is one of the few members that hand the built object straight back, here as Vl, instead of
  * returning Unit; the Prog, Vdl and Fl builders below follow the same Symbol-in, object-out
  * shape.
  */
 def mkvlmv(sym : Symbol): Vl

 /**
  * mk_xmv is declared without parentheses while mk_primedpatxov has empty ones. In Scala 2 this
  * only changes how call sites and overriding definitions must be written, not what the member
  * does.
  */
 def mk_xmv: Unit
 
 def mk_primedpatxov(): Unit

 def mk_primedxov(): Unit

 def mk_exprmv: Unit
 
 def mk_termmv: Unit

 def mkprogmv(sym : Symbol): Prog

 def mkparasgmv(sym : Symbol): Prog

 def mkvdlmv(sym : Symbol): Vdl

 def mkflmv(sym : Symbol): Fl

 def mk_lambda: Unit
 
 def mk_patlambda: Unit
 
 def mk_all: Unit
 
 def mk_patall: Unit
 
  def mk_ex: Unit
 
 def mk_patex: Unit
 
 def mk_numstring: Unit
 
 def mk_vardecl: Unit
 
 def mk_box: Unit
 
 def mk_patbox: Unit
 
 def mk_progexpr: Unit
 
 def mk_patprogexpr: Unit
 
 def mk_varprogexpr: Unit
 
 def mk_patvarprogexpr: Unit
 
 def mk_numint: Unit
 
 def mk_patvardecl: Unit
 
 def mk_patdia: Unit
 
 def mk_sdia: Unit
 
 def mk_patsdia: Unit
 
 def mk_rgbox: Unit
 
 def mk_patrgbox: Unit
 
 def mk_rgdia: Unit
 
 def mk_patrgdia: Unit
 
 def mk_neg: Unit
 
 def mk_patneg: Unit
 
 def mk_unless: Unit
 
 def mk_patunless: Unit
 
 def mk_until: Unit
 
 def mk_patuntil: Unit
 
 def mk_sustains: Unit
 
 def mk_patsustains: Unit
 
 def mk_alw: Unit
 
 def mk_patalw: Unit
 
 def mk_star: Unit
 
 def mk_patstar: Unit
 
 def mk_dia: Unit
 
 def mk_xov: Unit
 
 def mk_ev: Unit
 
 def mk_patev: Unit
 
 def mk_snx: Unit
 
 def mk_patsnx: Unit
 
 def mk_wnx: Unit
 
 def mk_patwnx: Unit
 
 def mk_tlprefix: Unit

 def mk_pattlprefix: Unit

 def mk_pall: Unit
 
 def mk_patpall: Unit
 
 def mk_pex: Unit
 
 def mk_patpex: Unit

 def T: Unit
 
 def F: Unit

/* Support Functions */

 def discard_second: Unit

 def tinferpattop: Unit

 def tinferpatnat: Unit

 def tinfernat: Unit

 def tinferpatbool: Unit

 def tinferbool: Unit

 def list: Unit
 
 def list_1: Unit
 
 def list_2: Unit
 
 def tlist_1: Unit
 
 def list_1_2: Unit

 def tappend_1_2: Unit

 def list_2_3: Unit

 def cons_1_2: Unit
 
 def snoc_1_2: Unit

 def defprd: Unit

 def mk_patinblock: Unit

 def mk_patoutblock: Unit

 def mk_patslowblock: Unit

 def mk_inblock: Unit

 def mk_outblock: Unit

 def mk_slowblock: Unit

 def mk_patrvardecl: Unit

 def mk_rvardecl: Unit

 def mk_pdl3: Unit

 def mk_pdlmv: Unit
 
 def defpprd: Unit

 def premorphismtomorphism: Unit
 
 def premappingtomappingoverspec: Unit
 
 def tnil: Unit
 
 def append_1_2: Unit
 
 def mk_numchar: Unit
 
 def mk_numpatexpr: Unit
 
 def mk_modfun: Unit
 
 def mk_patmodfun: Unit
 
 def mk_bcall: Unit
 
 def mk_call: Unit
 
 def mk_asg: Unit
 
 def mk_patasg: Unit
 
 def mk_patcall: Unit
 
 def mk_patpempty: Unit
 
 def mk_numnat: Unit
 
 def mk_patchop: Unit
 
 def mk_patap: Unit
 
 def mk_pateq: Unit
 
 def mk_methodap: Unit
 
 def mk_ap: Unit

 def mk_skip: Unit
 
 def mk_outpostap: Unit
 
 def mk_pair: Unit
 
 def mk_eq: Unit
 
 def mk_chop: Unit
 
 def mk_infixap: Unit
 
 def mk_prestateexpr: Unit
 
 def mk_patite: Unit
 
 def mk_patinfixap: Unit
 
 def mk_methodpatap: Unit
 
 def mk_outpostpatap: Unit
 
 def mk_laststep: Unit
 
 def mk_patbcall: Unit
 
 def mk_ite: Unit
 
 def mk_abort: Unit
 
 def mk_pempty: Unit
 
 def mk_pblocked: Unit
 
 def mk_structassert: Unit
 
 def mk_wfassert: Unit
 
 def mk_cutassert: Unit
 
 def mk_postfixap: Unit
 
 def mk_outinfixap: Unit
 
 def mk_postfixpatap: Unit
 
 def mk_outinfixpatap: Unit

 def tinfertop: Unit 
 
 def makesym : Unit

 /**
  * makesym is overloaded: this variant takes an op String, while the one declared just above takes
  * nothing. Both return Unit.
  */
 def makesym(op: String): Unit
 
 def tinfer: Unit

 def mk_op: Unit
 
 def make_op: Unit

 def load_spec : Unit

 def presignaturetopcsignature: Unit

 def make_numnat: Unit

 def save_spec: Unit

 def pregentogen: Unit

 def mk_tlproperty : Unit

 def pregendataspectogendataspec: Unit

 def presignaturetocsignature: Unit
 
 def oldprebasicdataspectobasicdataspec: Unit
 
 def prebasicdataspectobasicdataspec: Unit

 def oldpregendataspectogendataspec: Unit

 def string_to_bez: Unit

/* Guarded Commands */

 def install_gspec: Unit

/* Big Specs */

	def mk_threedots: Unit
	
	def presignaturetosignature: Unit

	def mk_leftloc: Unit
	
	def mk_rightloc: Unit

	def mk_intsarg: Unit

/* Java */

	def mk_javaren: Unit
	
	def jstring2classtypel: Unit
	
	def mk_qvtpreprog: Unit
	
	def javapreunit2javaunit: Unit
	
	def concat_two_strings: Unit

	def mk_prejavaoptions: Unit

	def mk_prejavafile_from_classes: Unit

	def mk_prejavafile_from_file: Unit

	def mk_jprepseudoliteralexpr: Unit

 def xovtoloc: Unit

 def newpreasmspectoasmspec: Unit

 def mk_fmsposlistarg: Unit

 //TEMPORARY HACKS

 def nil: Unit

 /**
  * The push_ members, and closelisp, special_var and check_type below, receive a String argument
  * rather than taking nothing. Like the rest, they return Unit, so whatever they derive from that
  * String must be kept by the implementer.
  */
 def push_str(cmd: String): Unit

 def push_num(cmd: String): Unit

 def push_bignum(cmd: String): Unit

 def push_negnum(cmd: String): Unit

 def push_negbignum(cmd: String): Unit

 def closelisp(cmd: String): Unit

 def special_var(cmd: String): Unit

 def check_type(cmd: String): Unit

  //Function to reorder stack elements
  def list_c_2_1() : Unit
  // Like list_c_2_1 above, every reordering member takes no arguments and returns Unit, so it can
  // only work on a stack held by the implementing class.
  def list_c_1_3_2() : Unit
  def list_c_2_1_3() : Unit
  def list_c_2_3_1() : Unit
  def list_c_3_1_2() : Unit
  def list_c_1_2_4_3() : Unit
  def list_c_2_1_3_4() : Unit
  def list_c_2_1_4_3() : Unit
  def list_c_2_3_1_4() : Unit
  def list_c_2_3_4_1() : Unit
  def list_c_3_1_4_2() : Unit
  def list_c_4_1_2_3() : Unit
  def list_c_1_2_3_5_4() : Unit
  def list_c_1_2_5_3_4() : Unit
  def list_c_1_3_2_4_5() : Unit
  def list_c_1_3_4_2_5() : Unit
  def list_c_2_1_3_5_4() : Unit
  def list_c_2_3_4_5_1() : Unit
  def list_c_2_3_1_5_4() : Unit
  def list_c_1_3_4_5_6_2() : Unit
  def list_c_1_2_3_6_4_5() : Unit
  def list_c_2_3_4_5_6_1() : Unit
  def list_c_4_6_1_2_3_5() : Unit
  def list_c_6_1_2_3_4_5() : Unit
  def list_c_1_2_4_3_5_6_7() : Unit
  def list_c_1_2_4_5_6_7_8_9_10_3() : Unit

}
