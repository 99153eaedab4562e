package jkiv.util;

/**
 * Exception (or error) which describes a problem found
 * while loading the JKiv ini file (.kivrc).
 */
public class KivPropertyLoadingException extends Exception {

    /**
     * The message is passed unchanged to Exception, so getMessage returns it as given.
     */
    public KivPropertyLoadingException(String s){
        super(s);
    }
    
}
