/*
 * Runs the JDK compiler's analysis over the given source files and options, then converts the
 * result to a KIVExpression through JavaKIVConverter. analyze builds a task with createTask, which
 * gathers the file objects and options into javac Lists, and then attributes the sources. Compiler
 * output and the adapter's own messages share one in-memory log, which getLog reads and resets.
 * instance() hands out one shared adapter.
 */
package jkiv.java;

import com.sun.source.util.JavacTask;
import com.sun.source.util.Trees;
import com.sun.tools.javac.api.JavacTaskImpl;
import com.sun.tools.javac.api.JavacTool;
import com.sun.tools.javac.util.Context;
import com.sun.tools.javac.util.List;
import com.sun.tools.javac.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.lang.model.element.Element;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;

public class KIVJavacAdapter
{
    private StringWriter logwriter = new StringWriter();
    private PrintWriter out = new PrintWriter(logwriter);

    private static KIVJavacAdapter theKIVJavacAdapter = null;

    /**
     * The adapter is created on the first call and the same object is returned afterwards, so all
     * callers write to one log.
     */
    public static KIVJavacAdapter instance() {
        if (theKIVJavacAdapter == null) {
            theKIVJavacAdapter = new KIVJavacAdapter();
        }
        return theKIVJavacAdapter;
    }

    private List<String> createOptionsList(String[] args)
    {
        // javac's List is immutable and append returns a new list, so the result must be
        // reassigned on each pass.
        List<String> options = List.nil();
        for (String arg : args)
            options = options.append(arg);
        return options;
    }

    private List<JavaFileObject>
        createFileObjects(final StandardJavaFileManager fm, String[] files) {
        List<JavaFileObject> cus = List.nil();
        for(String file : files)
            for (JavaFileObject fo : fm.getJavaFileObjects(file))
                cus = cus.append(fo);
        return cus;
    }


    public JavacTask createTask(String[] files, String[] args)
    {
        JavacTool jtool = JavacTool.create();

        // The null arguments select the default diagnostic listener, locale and charset.
        final StandardJavaFileManager fm = jtool.getStandardFileManager(null, null, null);

        // copy files into List
        List<JavaFileObject> cus = createFileObjects(fm, files);

        // get options
        List<String> options = createOptionsList(args);

        // Compiler messages go to the shared log writer; no class names or annotation processors
        // are passed.
        return jtool.getTask(out, null, null, options, null, cus);
    }

    public KIVExpression analyze(final String[] files, final String[] args)
    {
        JavacTask jtask = createTask(files, args);

        Iterable<? extends Element> elems = null;
        try {
            elems = jtask.analyze();
        } catch (IOException e) {
            out.println("KIVJavacAdapter: " + e);
            // An I/O failure is logged and gives null, just as compile errors do below.
            return null;
        }

        Trees trs = Trees.instance(jtask);

        // The cast relies on createTask returning javac's own task implementation, whose Context
        // reaches the internal Log and its error count.
        Context context = ((JavacTaskImpl) jtask).getContext();
        // Source the compiler rejects (its messages, with file and line, are in the log) is not handed on.
        if (Log.instance(context).nerrors > 0) return null;

        return new JavaKIVConverter(out, trs, context).convert2KIV(elems);
    }

    public String getLog()
    {
        out.flush();
        String res = logwriter.toString();
        // A fresh writer is installed, so each call returns only the text logged since the
        // previous call.
        logwriter = new StringWriter();
        out.close();
        out = new PrintWriter(logwriter);
        return res;
    }
}
