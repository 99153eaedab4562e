package jkiv.util;

import java.util.Set;

/**
 * Listener interface for listening on .kivrc properties.
 */
public interface KivrcListener {
	
	/**
	 * This function is called when the JKiv classes have changed the .kivrc.
	 */
	void kivrcChanged();
	
	/**
	 * When the GUI needs a property of the .kivrc for some state variables, the property key should be added
	 * to the set provided as argument.
	 * 
	 * @param propertyKeys the set collecting the used property keys
	 */
	void getUsedKivProps(Set<String> propertyKeys);
	
}
