package jkiv.gui.util;

/**
 * Implemented by JKivTextField and MultiLineLabel, both of which delegate to BracketMatcher.
 */
public interface ParenMatcher {
	/* flashes the bracket matching the one before the caret. */
	void match();
}
