/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Collects options and assertions; checkSat runs the cvc4 executable (found on the PATH) on
 * the declarations of the ExprManager and the assertions, and reads sat, unsat or unknown. The
 * option "tlimit" (milliseconds) bounds the run.
 */
public class SmtEngine {
  private final ExprManager exprManager;
  private final List<String> options = new ArrayList<>();
  private final List<String> assertions = new ArrayList<>();
  private long tlimit = 0;
  private volatile Process running = null;

  public SmtEngine(ExprManager exprManager) { this.exprManager = exprManager; }

  public void setOption(String name, SExpr value) {
    if (name.equals("tlimit")) tlimit = Long.parseLong(value.toString());
    else options.add("(set-option :" + name + " " + value + ")");
  }

  public Result assertFormula(Expr formula) {
    assertions.add("(assert " + formula + ")");
    return new Result(Result.Sat.SAT_UNKNOWN, "unknown");
  }

  /** the SMT-LIB2 script of the current state */
  String script() {
    StringBuilder sb = new StringBuilder();
    for (String o : options) sb.append(o).append("\n");
    sb.append("(set-logic ALL)\n");
    for (String d : exprManager.declarations) sb.append(d).append("\n");
    for (String a : assertions) sb.append(a).append("\n");
    return sb.append("(check-sat)\n(exit)\n").toString();
  }

  public Result checkSat() {
    List<String> cmd = new ArrayList<>();
    cmd.add("cvc4");
    cmd.add("--lang");
    cmd.add("smt2");
    if (tlimit > 0) cmd.add("--tlimit=" + tlimit);
    String input = script();
    try {
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.PIPE).start();
      running = p;
      try (Writer w = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
        w.write(input);
      }
      List<String> lines = new ArrayList<>();
      try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
        for (String l = r.readLine(); l != null; l = r.readLine()) lines.add(l);
      }
      if (!p.waitFor(tlimit > 0 ? tlimit + 5000 : Long.MAX_VALUE, TimeUnit.MILLISECONDS)) p.destroyForcibly();
      for (String l : lines) {
        String t = l.trim();
        if (t.equals("unsat")) return new Result(Result.Sat.UNSAT, t);
        if (t.equals("sat")) return new Result(Result.Sat.SAT, t);
        if (t.equals("unknown")) return new Result(Result.Sat.SAT_UNKNOWN, t);
      }
      throw new Exception("cvc4 gave no answer: " + String.join("\n", lines));
    } catch (java.io.IOException e) {
      throw new Exception("cannot run cvc4: " + e.getMessage());
    } catch (InterruptedException e) {
      interrupt();
      Thread.currentThread().interrupt();
      throw new Exception("cvc4 interrupted");
    } finally {
      running = null;
    }
  }

  /** forgets the assertions (the declarations stay with the ExprManager) */
  public void reset() { assertions.clear(); }

  /** stops a running check */
  public void interrupt() {
    Process p = running;
    if (p != null) p.destroyForcibly();
  }
}
