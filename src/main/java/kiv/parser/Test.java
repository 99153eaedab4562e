/*
 * Runs the Beaver-based Lexer and Parser over a file or a string, printing any failure's stack
 * trace and rethrowing it as an Error; main parses one fixed formula.
 */
package kiv.parser;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * This is a simple test class for the Beaver parser.
 */


class Test {
    public Test() {
    }
    public static void parsefile(String filename) 
    {
        FileReader inp;
        try {
            // A missing file becomes an unchecked Error naming the path, so callers handle no
            // checked exception.
            inp = new FileReader(filename);
        } catch (FileNotFoundException e) {
            throw new Error("File not found: " + filename);
        }
        Lexer input = new Lexer(inp);
        Parser parser = new Parser(input);
        try {
            // parse pulls tokens from the lexer; any Throwable, errors included, is printed and
            // rethrown as an Error carrying only its text.
            parser.parse(input);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new Error(e.toString());
        } finally  {
            try {
                inp.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
    public void parsestr(String parsestring) 
    {
        parsestring(parsestring);
    }    
    public static void parsestring(String parsestring) 
    {
        StringReader inp;
        inp = new StringReader(parsestring); 
        Lexer input = new Lexer(inp);
        Parser parser = new Parser(input);
        try {
            parser.parse(input);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new Error(e.toString());
        } finally  {
            inp.close();
        }
    }
    public static void main(String[] args) throws IOException, beaver.Parser.Exception
    {
        parsestring("all n. n = n");
        System.out.println("result = ");
    }
}
