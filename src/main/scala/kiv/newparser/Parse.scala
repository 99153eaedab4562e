package kiv.newparser

import kiv.basic.{KIVError, Parsererror}
import kiv.expr.{Expr, Type}
import kiv.module.Module
import kiv.parser.{NewLexer, sigmvtype}
import kiv.signature.{Currentsig, globalsig}
import kiv.spec.{Spec, Theorem}

import java.io.StringReader
import scala.reflect.ClassTag

class Parse(var expr_types: List[Type], val parser_params: List[(String, Any)], val sig: Currentsig) extends ParserActions {
  /**
    * The parser stack.
    */
  var stack: List[Any] = Nil

  /**
    * The type parser stack.
    */
  var tstack: List[Any] = Nil

  def parse(str: String): Any = {
    val inp = new StringReader(str)
    val lexer = new NewLexer(inp)
    lexer.setSigmvtype(sigmvtype)
    val parser = new NewParser(lexer, this)
    //try/catch/finally block is here to make sure that the stream gets
    //closed.
    try {
      parser.parse(lexer)
      this.result
    } catch {
        //catch KIV errors, because we want to pass them on to
        //the top level eventually.
      case err: KIVError => throw err
        //catch parser errors
      case err: IllegalArgumentException =>
        // The cause decides the message: none gives a plain internal error, a Parsererror passes
        // through unchanged.
        err.getCause match {
          //if we have no cause ...
          case null =>
            throw new Parsererror(List("internal error"), err)
            //re-wrap Parsererror
          case err: Parsererror =>
            throw err
            //rewrap KIVError
          case err: KIVError =>
            throw new Parsererror(err.errorstringlist, err)
            //wrap unknown exception
          case other =>
            val stacktrace = other.getStackTrace.mkString("\n")
            throw new Parsererror(List("internal error: " + other.toString + "\n" + stacktrace), other)
        }
        //catch all other exceptions that might be thrown during parsing
      case uncatched: Throwable =>
        val stacktrace = uncatched.getStackTrace.mkString("\n")
        throw new Parsererror(List("internal error: " + uncatched.toString + "\n" + stacktrace), uncatched)
    }
    finally {inp.close }

  }
}

case object Parse {

  /** The simple class name of the value, without the trailing '$' of objects. */
  def classname(x: Any): String = {
    val name = x.getClass.getSimpleName
    val len = name.length - 1
    if (name(len) == '$')
      name.substring(0, len)
    else
      name
  }

  def parse[A](what : String, str : String, sig: Currentsig, params: List[(String, Any)] = Nil, types: List[Type] = null)(implicit ev: ClassTag[A]) : A = {
    val pa = new Parse(types, params, sig)
    val res = pa.parse(str)
    res match {
      // ClassTag checks only the erased runtime class, so List[Theorem] accepts any List whatever
      // its elements hold.
      case a : A => a
      case _ => throw Parsererror(List("parse did not return "+what+" (return type = "+classname(res)+")"))
    }
  }

  def parse_theoremlist(str : String, sig: Currentsig) : List[Theorem] = parse[List[Theorem]]("a list of theorems", str, sig)

  def parse_expr(str : String, types: List[Type], sig: Currentsig) : Expr = parse[Expr]("an expression", str, sig, Nil, types)

  /**
   * Each parse gets its own clone of the empty signature, and the specs go in as parser params.
   */
  def parse_spec(str : String, specs : List[(String, Spec)]) : Spec = parse[Spec]("a specification", str, globalsig.empty_sig.clone, specs)

  def parse_module(str : String, specs : List[(String, Spec)]) : Module = parse[Module]("a module", str, globalsig.empty_sig.clone, specs)
}
