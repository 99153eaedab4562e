/*
 * Keeps the GUI's settings in one static place: configurable settings are registered with
 * defaults, the user's kivrc file is laid over them, and the result is turned into cached fonts,
 * colors, key bindings, window geometries and flags that other classes read through static
 * getters. Startup goes through initStatic, which loads the property files and the KIV font,
 * registers all defaults, and then calls calculateCustomProperties to fill the caches.
 * setProperties swaps in a new property set and rebuilds the same caches. Images are loaded once,
 * at class initialization, through the nested JarResources cache, which tries the class path
 * before files on disk.
 */
package jkiv;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.text.Keymap;

import jkiv.database.Sequent;
import jkiv.gui.kivrc.BoolProp;
import jkiv.gui.kivrc.ColProp;
import jkiv.gui.kivrc.FloatProp;
import jkiv.gui.kivrc.FontProp;
import jkiv.gui.kivrc.GeometryProp;
import jkiv.gui.kivrc.IntProp;
import jkiv.gui.kivrc.KeyProp;
import jkiv.gui.kivrc.KivProp;
import jkiv.gui.kivrc.MenuEntryProp;
import jkiv.gui.kivrc.StringProp;
import jkiv.gui.kivrc.TreeCommandProp;
import jkiv.gui.menu.JKivMenuBar;
import jkiv.gui.menu.MenuEntry;
import jkiv.gui.tree.treeobjects.Node;
import jkiv.gui.util.JKivTextField;
import jkiv.util.ExtProperties;
import jkiv.util.KivPropertyFileLoader;
import jkiv.util.KivPropertyLoadingException;

/**
 * Every member except the nested JarResources class is static. Static field initializers run top
 * to bottom when the class loads, which is before initStatic can be called, and several
 * declarations below depend on that order.
 */
public class GlobalProperties {
	/**
	 * This is the name of the user's KIV properties file.
	 */
	public static final String propsFile = ".kivrc";

	/** As initStatic(expert, false): developer mode off. */
	public static void initStatic(boolean expert) {
		initStatic(expert, false);
	}

	/**
	 * Initializes all global properties, fonts, colors and images.
	 * 
	 * @param expert    Should jKIV be started in 'expert' mode (more menu entries,
	 *                  features etc. turned on)?
	 * @param developer Should jKIV be started in 'developer' mode (some even more
	 *                  menu entries, features etc. turned on)?
	 */
	public static void initStatic(boolean expert, boolean developer) {
		// The mode flags are set first, so every later step of this method already sees the
		// requested expert and developer modes.
		GlobalProperties.setExpertMode(expert);
		GlobalProperties.setDeveloperMode(developer);

		// Popup menus created from now on are heavyweight windows, so they can appear above
		// heavyweight components instead of being hidden beneath them.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		// A failure here is only reported, and initialization goes on with whatever the loader
		// managed to read.
		loadInitialPropertiesFile();

		// The Swing defaults are applied once here, early in startup; kivrcChanged applies them
		// again whenever the settings are replaced.
		setUIManagerFromProperties();

		/* load KIV font */
		loadKIVFont();

		// The user's kivrc is read into props before any default is registered. This still works,
		// because props was built on the same defaultProps object that the registrations below
		// fill, and props falls back to it for missing keys.
		initStatic_LoadProps();

		// Each of these methods only registers defaults, and initStatic_Constant also fixes
		// KIVHOME. None of them copies user values into the static fields;
		// calculateCustomProperties does that afterwards.
		initStatic_Constant();
		initStatic_Geometry();
		initStatic_Layout();
		initStatic_Font();
		initStatic_Color();
		initStatic_Keys();
		initStatic_Special();

		// everything is setup, now do some final calculations:
		calculateCustomProperties();

		// These two calls run only after the font, color and key tables have been filled, so any
		// getFont or getColor call they make sees the final values.
		Sequent.initFontsAndColors();
		Node.loadImages();

		// This is done last. See patchTextFields for how a single throwaway text field changes the
		// Enter handling of the shared keymap.
		patchTextFields();
	}

	/**
	 * Loads the initial properties file. If loading fails, a message is printed
	 * and initialization proceeds.
	 */
	private static void loadInitialPropertiesFile() {
		KivPropertyFileLoader loader;
		try {
			// The loader is created and asked to load inside one try block, so an exception from
			// either step ends up in the same handler.
			loader = new KivPropertyFileLoader();
			loader.loadProperties();
		} catch (KivPropertyLoadingException e) {
			// The message names PROPERTIESFILE, not the kivrc files that initStatic_LoadProps
			// reads later.
			System.err.println(new StringBuilder("Could not load property file '").append(GlobalProperties.getPROPERTIESFILE()).append("'. Proceeding anyway").toString());
		}

	}


	/**
	 * Here we keep the default values of all registered properties.
	 */
	private static ExtProperties defaultProps = new ExtProperties();

	/**
	 * For all registered properties, we also store the data as a KivProp.
	 */
	private static List<KivProp> defaultKivProps = new ArrayList<KivProp>(300);

	/**
	 * Each property which shall be configurable must be registered. This method
	 * extracts the required data and stores it.
	 * 
	 * @param kp
	 */
	private static void registerKivProp(KivProp kp) {
		// If a name is registered twice, the list gets two entries while the later default
		// replaces the earlier one in defaultProps, so the list and the map can differ in size.
		defaultKivProps.add(kp);
		// The default goes into the table as the string from defaultValueAsString, keyed by the
		// property name. Callers of getKivProperties get the typed KivProp objects from the list
		// instead.
		defaultProps.put(kp.getName(), kp.defaultValueAsString());
	}


	/**
	 * contains the settings for KIV; the content of this object is represented by
	 * the kivrc file. Properties not set there fall back to the registered
	 * defaults.
	 */
	private static ExtProperties props = new ExtProperties(defaultProps);




	/**
	 * 
	 * @return ExtProperties This returns a reference to the current properties
	 */
	public static ExtProperties getProperties() {
		// Returns the live object, not a copy. A caller that keeps it still holds the old object
		// after setProperties assigns a new one. Edits made through it do not reach the cached
		// fonts, colors or fields until calculateCustomProperties runs.
		return props;
	}

	/**
	 * 
	 * @return List<KivProp> This complete list of all registered KivProp items.
	 */
	public static List<KivProp> getKivProperties() {
		// The list is live and grows: menu entry properties are appended the first time getMenuBar
		// builds the menu bar table.
		return defaultKivProps;
	}

	/**
	 * 
	 * @return String on success, the current host's name; otherwise "localhost"
	 */
	public static String getHostname() {
		// If the local host name cannot be resolved, the fixed name 'localhost' is returned, so
		// initStatic_LoadProps then looks for '.kivrc-localhost'.
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}


	/**
	 * Chooses which kivrc file to load into props. Exactly one of the host-specific file and the
	 * shared file is loaded, never both.
	 */
	private static void initStatic_LoadProps() {
		/*
		 * Prefer a machine-dependent config file (~/.kivrc-<hostname>); if there is
		 * none, fall back to the machine-independent ~/.kivrc.
		 */
		String userdir = System.getProperty("user.home");
		// Example: on a host named 'lab1' this looks for '.kivrc-lab1' in the user's home
		// directory.
		File kivrcFile = new File(userdir, new StringBuilder(".kivrc-").append(GlobalProperties.getHostname()).toString()); // maybe machine dependent

		if (!kivrcFile.exists()) {
			System.out.println(new StringBuilder(kivrcFile.getAbsolutePath()).append(" not found. Trying default file (machine independent) .kivrc").toString());

			// The shared file is used only when the host-specific file is missing. If both exist,
			// '.kivrc' is ignored.
			kivrcFile = new File(userdir, ".kivrc");
		}

		props.loadFromFile(kivrcFile);
	}


	private static void patchTextFields() {
		// The field is created only to reach its keymap, and it is never shown.
		JTextField f = new JKivTextField();
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		Keymap map = f.getKeymap();
		// Swing's text UIs install keymaps that are shared by name, so removing the Enter binding
		// from the keymap reached through this one field also affects other text fields that use
		// the same keymap.
		map.removeKeyStrokeBinding(enter);
	}


	public static String getPROPERTIESFILE() {
		return PROPERTIESFILE;
	}

	public static String getPROPERTY() {
		return PROPERTY;
	}

	public final static Cursor WaitCursor = new Cursor(Cursor.WAIT_CURSOR);
	public final static Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	public final static Cursor TextCursor = new Cursor(Cursor.TEXT_CURSOR);
	public final static Cursor InputCursor = new Cursor(Cursor.WAIT_CURSOR);

	public final static int MESSAGE_LINES = 500;

	/**
	 * Path to KIV's "home" directory. If KIVHOME is not set, we default to this.
	 * 
	 * The final / here is mandatory, since further path elements are appended
	 * directly to it.
	 */
	final static private String KIVHOMEDEFAULT = "/home/kiv/v6/";

	/**
	 * This is the absolute path where KIV currently is believed to live.
	 * Code of KIV should always use the appropriate getter method
	 * (see getKIVHOME) of this class, in order to access this value.
	 */
	private static String KIVHOME;

	/**
	 * This is the file name that loadInitialPropertiesFile reports when loading fails.
	 */
	private final static String PROPERTIESFILE = "jkiv.properties";

	private final static String PROPERTY = "Jkiv.";

	public final static int DEFAULT_PORT = 7701;

	public final static int TextOffset = 5;

	/**
	 * Set once by initStatic. The setter is private, so other classes can only read this flag; the
	 * same holds for developer below.
	 */
	private static boolean expert;

	private static boolean developer;

	/**
	 * Returns null until initStatic_Constant has run. After that the value always ends with a
	 * separator.
	 */
	public static String getKIVHOME() {
		return KIVHOME;
	}

	public static boolean getExpertMode() {
		return expert;
	}

	private static void setExpertMode(boolean e) {
		expert = e;
	}

	public static boolean getDeveloperMode() {
		return developer;
	}

	private static void setDeveloperMode(boolean e) {
		developer = e;
	}

	private static void initStatic_Constant() {
		// The system property jkiv.kivhome, when set, takes precedence over the built-in default.
		GlobalProperties.KIVHOME = System.getProperty("jkiv.kivhome");
		// append a separator if KIVHOME is set
		if (GlobalProperties.KIVHOME != null) {
			// Example: jkiv.kivhome set to 'kivdir' gives 'kivdir/' on Unix, so later code can
			// append path parts directly, as the default's trailing slash also allows.
			GlobalProperties.KIVHOME = new StringBuilder(GlobalProperties.KIVHOME).append(File.separator).toString();
		}

		// KIVHOME not set? Then set it to the default value
		if (KIVHOME == null) {
			// This is reached only when the system property is absent.
			KIVHOME = KIVHOMEDEFAULT;
		}

		// This registers a default of 20. The value is copied into MAX_RECENT_LEMMAS only later,
		// in initStatic_InitializeVariables.
		registerKivProp(new IntProp("constant.MAX_RECENT_LEMMAS", 20, "The maximum number of recently applied\nlemmas displayed in the bottom left" + "corner of the strategy window/panel."));
	}

	/**
	 * How many recently applied lemmas (see strategy window) at most?
	 */
	private static int MAX_RECENT_LEMMAS;

	/**
	 * An override set here lasts only until the next calculateCustomProperties call, which reloads
	 * the value from props.
	 */
	public static void setMAX_RECENT_LEMMAS(int mAX_RECENT_LEMMAS) {
		MAX_RECENT_LEMMAS = mAX_RECENT_LEMMAS;
	}

	public static int getMAX_RECENT_LEMMAS() {
		return MAX_RECENT_LEMMAS;
	}

	/**
	 * The geometry strings are handed to GeometryProp unchanged, and props.getGeometry turns them
	 * into the Rectangle fields in initStatic_InitializeVariables. How entries containing '*' are
	 * interpreted is left to that parser.
	 */
	private static void initStatic_Geometry() {
		registerKivProp(new GeometryProp("geometry.Window", "1000x800+50+50-50-50", "The main KIV windows (any that feature the 'stop'-button)\n" + "use this data for their initial size and positioning."));

		registerKivProp(new GeometryProp("geometry.Frame", "960x760+70+70-70-70", "KIV windows (any that do NOT feature the 'stop'-button)\n" + "use this data for their initial size and positioning."));

		registerKivProp(new GeometryProp("geometry.TreeWindow", "960x760+100+100-70-70", "Sets the initial size and initial position for the tree window."));

		registerKivProp(new GeometryProp("geometry.MessageWindow", "450x330+590+470-60-100", "Sets the initial size and position for the message window."));

		registerKivProp(new GeometryProp("geometry.DaVinci", "1000x800+*+*-58-78", "Sets the initial size and position for the DaVinci graph tool."));

		registerKivProp(new GeometryProp("geometry.Help", "1024x800+*+*-20-20", "Sets the initial size and position for KIV's online help system's\n" + "windows. The easiest way to start the online help is to hit the 'F1'\n" + "key in any of KIV's windows."));
	}

	/**
	 * The geometry for windows which feature the 'Stop' button (typically, one
	 * of KIV's main windows).
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. WindowGeometry is set from a corresponding property (see
	 *         initStatic_InitializeVariables)
	 */
	public static Rectangle getWindowGeometry() {
		// Like the other geometry getters, this returns null before calculateCustomProperties has
		// run. It returns the same Rectangle object on each call, so a caller that changes it
		// changes what later callers receive.
		return WindowGeometry;
	}

	/**
	 * In contrast to WindowGeometry, FrameGeometry is the size for any other window
	 * which does not have the 'Stop' button.
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. FrameGeometry is set from a corresponding property (see
	 *         initStatic_InitializeVariables)
	 */
	public static Rectangle getFrameGeometry() {
		return FrameGeometry;
	}

	/**
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. TreeWindowGeometry is set from a corresponding property
	 *         (see initStatic_InitializeVariables)
	 */
	public static Rectangle getTreeWindowGeometry() {
		return TreeWindowGeometry;
	}

	/**
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. MessageWindowGeometry is set from a corresponding property
	 *         (see initStatic_InitializeVariables)
	 */
	public static Rectangle getMessageWindowGeometry() {
		return MessageWindowGeometry;
	}

	/**
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. DaVinciGeometry is set from a corresponding property (see
	 *         initStatic_InitializeVariables)
	 */
	public static Rectangle getDaVinciGeometry() {
		return DaVinciGeometry;
	}

	/**
	 * 
	 * @return Rectangle - The settings of a Rectangle define a window's size and
	 *         position. HelpGeometry is set from a corresponding property (see
	 *         initStatic_InitializeVariables)
	 */
	public static Rectangle getHelpGeometry() {
		return HelpGeometry;
	}

	private static void initStatic_Layout() {
		// This value is put straight into defaultProps without a KivProp, so it has a default but
		// is absent from getKivProperties. Its default is the string '*', not a number, and
		// initStatic_InitializeVariables reads it with getInt.
		defaultProps.put("layout.DaVinci.FontSize", "*");

		// The three values registered here reach the thmbase fields only through
		// initStatic_InitializeVariables.
		registerKivProp(new IntProp("layout.ThmbaseSmry.UpperVisibleRowCount", 14, "Limits the number of rows displayed per tabled\n" + "in the 'Summary' tab."));

		registerKivProp(new IntProp("layout.ThmbaseTable.PadX", 7, "Additional space between two rows in the\n" + "'Theorem Base' table."));

		registerKivProp(new IntProp("layout.ThmbaseTable.PadY", 8, "Additional space between two rows in the\n" + "'Theorem Base' table."));
	}

	/**
	 * 
	 * @param daVinciFontSize The font size for rendering graphs with DaVinci.
	 */
	public static void setDaVinciFontSize(int daVinciFontSize) {
		// Like the other layout setters, this value lasts only until calculateCustomProperties
		// reloads it from props.
		GlobalProperties.daVinciFontSize = daVinciFontSize;
	}

	/**
	 * 
	 * @return int The font size for rendering graphs with DaVinci.
	 */
	public static int getDaVinciFontSize() {
		return daVinciFontSize;
	}

	/**
	 * 
	 * @param thmbaseSmryUpperVisibleRowCount How many rows are to be displayed in
	 *                                        the upper panels of the summary tab?
	 */
	public static void setThmbaseSmryUpperVisibleRowCount(int thmbaseSmryUpperVisibleRowCount) {
		GlobalProperties.thmbaseSmryUpperVisibleRowCount = thmbaseSmryUpperVisibleRowCount;
	}

	/**
	 * 
	 * @return int How many rows are to be displayed in the upper panels of the
	 *         summary tab?
	 */
	public static int getThmbaseSmryUpperVisibleRowCount() {
		return thmbaseSmryUpperVisibleRowCount;
	}

	/**
	 * 
	 * @param padX The pad between horizontally neighboring table cells in pixels
	 */
	public static void setThmbaseTablePadX(int padX) {
		// The value is stored as given, with no range check, so negative pads pass through
		// unchanged.
		GlobalProperties.thmbaseTablePadX = padX;
	}

	/**
	 * 
	 * @return int The pad between horizontally neighboring table cells in pixels
	 */
	public static int getThmbaseTablePadX() {
		return thmbaseTablePadX;
	}

	/**
	 * 
	 * @param padY The pad between vertically neighboring table cells in pixels
	 */
	public static void setThmbaseTablePadY(int padY) {
		GlobalProperties.thmbaseTablePadY = padY;
	}

	/**
	 * 
	 * @return int The pad between vertically neighboring table cells in pixels
	 */
	public static int getThmbaseTablePadY() {
		return thmbaseTablePadY;
	}


	/**
	 * The six geometry fields are assigned together in initStatic_InitializeVariables and stay
	 * null until then.
	 */
	private static Rectangle HelpGeometry;


	private static Rectangle DaVinciGeometry;


	private static Rectangle MessageWindowGeometry;


	private static Rectangle TreeWindowGeometry;


	private static Rectangle FrameGeometry;

	private static Rectangle WindowGeometry;



	/**
	 * How many rows shall be displayed/visible in the upper panels of the theorem
	 * base summary panel?
	 */
	private static int thmbaseSmryUpperVisibleRowCount;


	/**
	 * Filled from the 'layout.DaVinci.FontSize' entry.
	 */
	private static int daVinciFontSize;


	private static int thmbaseTablePadX;


	private static int thmbaseTablePadY;


	public final static int BUTTON_IPADX = 10;
	public final static int BUTTON_IPADY = 10;


	/**
	 * Font defaults use a name-style-size form, for example 'Georgia-bold-14' for the label font.
	 * The entries for font.KIV and font.SmallKIV name the family KIV. loadKIVFont runs before the
	 * font table is built, so a font registered from KIV.ttf is already installed when they are
	 * resolved.
	 */
	private static void initStatic_Font() {
		registerKivProp(new FontProp("font.KIV", "KIV-plain-18", "This font is used for rendering any formulae."));

		registerKivProp(new FontProp("font.SmallKIV", "KIV-plain-14", "This font is mainly used for ToolTips."));

		registerKivProp(new FontProp("font.Menu", "Georgia-plain-12", "Any menus are rendered in this font."));

		registerKivProp(new FontProp("font.Button", "Georgia-plain-14", "Any buttons' text is rendered in this font."));

		registerKivProp(new FontProp("font.Rule", "Georgia-plain-14", "The rules in the rule list (left part of the strategy panel)\n" + "are rendered in this font."));

		registerKivProp(new FontProp("font.Label", "Georgia-bold-14", "Most text labels are rendered in this font."));

		registerKivProp(new FontProp("font.Tree", "Georgia-plain-14", "Used to display lemma names, goal numbers etc.\n" + "in the proof trees."));

		registerKivProp(new FontProp("font.Msg", "KIV-plain-14", "This font is used to display messages\n" + "displayed in the message window."));

		registerKivProp(new FontProp("font.Header", "Georgia-plain-32", "Used to render the specification name\n" + "in the 'Summary' tab."));
	}

	/**
	 * Keyed by the property name without its 'font.' prefix, so 'font.Label' is stored under
	 * 'Label'. initStatic_CustomFonts rebuilds it from scratch.
	 */
	private static Hashtable<String, Font> fonts = new Hashtable<String, Font>();

	private static void initStatic_CustomFonts() {
		// Clearing first drops fonts whose keys no longer exist after setProperties has swapped in
		// a new set.
		fonts.clear();
		// Walks every property name that props enumerates and keeps only those that start with
		// 'font.'.
		Enumeration<?> e = props.propertyNames();

		while (e.hasMoreElements()) {
			String str = (String) e.nextElement();

			if (str.startsWith("font.")) {
				// substring(5) removes exactly the five characters of 'font.'.
				fonts.put(str.substring(5), props.getFont(str));
			}
		}
	}

	/**
	 * Takes the short key, for example getFont("Menu"). An unknown key gives null, and unlike
	 * getColor nothing is printed.
	 */
	public static Font getFont(String key) {
		return fonts.get(key);
	}

	/**
	 * The named colors are registered before the 'color.' entries that refer to them by name.
	 */
	private static void initStatic_Color() {
		// These entries give plain colors as six hex digits. They have no 'color.' prefix, so
		// initStatic_CustomColor leaves them out of the colors table; the 'color.' entries below
		// refer to them by name.
		registerKivProp(new ColProp("black", "000000"));
		registerKivProp(new ColProp("white", "ffffff"));
		registerKivProp(new ColProp("honeydew", "f1ffee"));
		registerKivProp(new ColProp("gray80", "cacaca"));
		registerKivProp(new ColProp("gray46", "777777"));
		registerKivProp(new ColProp("gray83", "d7d7d7"));
		registerKivProp(new ColProp("gray71", "b2b2b2"));
		registerKivProp(new ColProp("white_smoke", "f0f0f0"));
		registerKivProp(new ColProp("light_slate_blue", "8080ff"));
		registerKivProp(new ColProp("dark_slate_blue", "424287"));
		registerKivProp(new ColProp("RoyalBlue3", "3a5fd0"));
		registerKivProp(new ColProp("SteelBlue4", "476b8e"));
		registerKivProp(new ColProp("LightBlue3", "96bcdd"));
		registerKivProp(new ColProp("LightSteelBlue2", "bdcaf4"));
		registerKivProp(new ColProp("LightBlue1", "bcf6ff"));
		registerKivProp(new ColProp("cyan", "00ffff"));
		registerKivProp(new ColProp("lavender", "e0e0ff"));
		registerKivProp(new ColProp("LIGHTVIOLETT2", "c9c9fc"));
		registerKivProp(new ColProp("khaki1", "ffff88"));
		registerKivProp(new ColProp("red", "ff0000"));
		registerKivProp(new ColProp("green", "00ff00"));
		registerKivProp(new ColProp("green4", "15a015"));
		registerKivProp(new ColProp("blue", "0000ff"));
		registerKivProp(new ColProp("DarkSeaGreen3", "a2e2a2"));
		registerKivProp(new ColProp("PaleGreen2", "8af28e"));
		registerKivProp(new ColProp("khaki3", "b0cc7a"));
		registerKivProp(new ColProp("DarkSeaGreen2", "aaf2aa"));
		registerKivProp(new ColProp("LIGHTGREEN2", "8af28a"));
		registerKivProp(new ColProp("pale_turquoise", "aeffdb"));
		registerKivProp(new ColProp("dark_green", "006600"));
		registerKivProp(new ColProp("yellow2", "e1e100"));
		registerKivProp(new ColProp("khaki1", "fdfd65"));
		registerKivProp(new ColProp("khaki1", "f1f180"));
		registerKivProp(new ColProp("light_goldenrod", "e1e170"));
		registerKivProp(new ColProp("pale_goldenrod", "f7f7a4"));
		registerKivProp(new ColProp("lemon_chiffon", "ffffcc"));
		registerKivProp(new ColProp("LemonChiffon2", "eeeebb"));
		registerKivProp(new ColProp("orange", "ffa600"));
		registerKivProp(new ColProp("tan1", "ffcf55"));
		registerKivProp(new ColProp("moccasin", "ffefaa"));
		registerKivProp(new ColProp("gray19", "334422"));
		registerKivProp(new ColProp("DeepPink2", "e50b93"));
		registerKivProp(new ColProp("red4", "7d0000"));
		registerKivProp(new ColProp("LightSalmon3", "ba9859"));
		registerKivProp(new ColProp("OliverDrab1", "ccdd44"));

		// From here on, each default is the name of another entry, such as 'black' above, instead
		// of hex digits. Turning that name into a color is left to ColProp and props.getColor.
		registerKivProp(new ColProp("color.CTText", "black", "A Tree color"));
		registerKivProp(new ColProp("color.CTClosed", "green", "A Tree color"));
		registerKivProp(new ColProp("color.CTOpen", "red", "A Tree color"));
		registerKivProp(new ColProp("color.CTNode", "blue", "A Tree color"));
		registerKivProp(new ColProp("color.CTOther", "DeepPink2", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial", "red", "A Tree color"));
		registerKivProp(new ColProp("color.CTWeak", "red4", "A Tree color"));
		registerKivProp(new ColProp("color.CTProofLem", "DarkSeaGreen3", "A Tree color"));
		registerKivProp(new ColProp("color.CTApplyVD", "RoyalBlue3", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial1", "gray71", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial2", "khaki3", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial3", "LightBlue3", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial4", "lavender", "A Tree color"));
		registerKivProp(new ColProp("color.CTSpecial5", "LightSalmon3", "A Tree color"));

		registerKivProp(new ColProp("color.Sequent.FG", "black", "Text color for sequents."));
		registerKivProp(new ColProp("color.Sequent.MarkPositive", "green4", "Used for highlighting 'positive' formula (parts)."));
		registerKivProp(new ColProp("color.Sequent.MarkNegative", "red4", "Used for highlighting 'negative' formula (parts)."));
		registerKivProp(new ColProp("color.Sequent.MarkRule", "red", "Used for hightlighting the parts of a sequent\n" + "a rule was applied on."));
		registerKivProp(new ColProp("color.Sequent.MarkUnknown", "RoyalBlue3", "Used for highlighting 'unknown' formula (parts)."));


		registerKivProp(new ColProp("color.KivButton.BG", "LightBlue1", "The standard KIV button background."));
		registerKivProp(new ColProp("color.KivButton.FG", "black", "The standard KIV button foreground (i.e. text)."));

		registerKivProp(new ColProp("color.CommentWindow.NotSelected", "gray80"));
		registerKivProp(new ColProp("color.CommentWindow.Selected", "white"));

		registerKivProp(new ColProp("color.ConfirmWindow.BG", "cyan"));
		registerKivProp(new ColProp("color.ConfirmWindow.FG", "black"));
		registerKivProp(new ColProp("color.ConfirmWindow.Button.Frame", "gray80"));

		registerKivProp(new ColProp("color.DisplayWindow.BG", "white_smoke"));
		registerKivProp(new ColProp("color.DisplayWindow.FG", "black"));
		registerKivProp(new ColProp("color.DisplayWindow.Button.Frame", "gray80"));

		registerKivProp(new ColProp("color.ErrorWindow.BG", "white"));
		registerKivProp(new ColProp("color.ErrorWindow.FG", "black"));
		registerKivProp(new ColProp("color.ErrorWindow.Button.Frame", "red"));

		registerKivProp(new ColProp("color.HeuristicWindow.BG", "gray80"));
		registerKivProp(new ColProp("color.HeuristicWindow.Select.Frame.FG", "black"));
		registerKivProp(new ColProp("color.HeuristicWindow.Select.Frame.BG", "gray80"));
		registerKivProp(new ColProp("color.HeuristicWindow.Select.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.HeuristicWindow.Select.FG", "black"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.Frame.FG", "black"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.Frame.BG", "gray80"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.FG", "black"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.Slct.BG", "light_slate_blue"));
		registerKivProp(new ColProp("color.HeuristicWindow.Arrange.Slct.FG", "black"));

		registerKivProp(new ColProp("color.InfoWindow.BG", "light_goldenrod"));
		registerKivProp(new ColProp("color.InfoWindow.Comment.FG", "black"));
		registerKivProp(new ColProp("color.InfoWindow.Info.FG", "black"));
		registerKivProp(new ColProp("color.InfoWindow.Info.BG", "LemonChiffon2"));
		registerKivProp(new ColProp("color.InputWindow.Descrpt.BG", "LightBlue3"));
		registerKivProp(new ColProp("color.InputWindow.Descrpt.FG", "black"));
		registerKivProp(new ColProp("color.InputWindow.Descrpt.Frame", "gray80"));
		registerKivProp(new ColProp("color.InputWindow.List.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.InputWindow.List.FG", "black"));
		registerKivProp(new ColProp("color.InputWindow.List.Slct.BG", "DarkSeaGreen3"));
		registerKivProp(new ColProp("color.InputWindow.List.Slct.FG", "black"));
		registerKivProp(new ColProp("color.InputWindow.Edit.BG", "white"));
		registerKivProp(new ColProp("color.InputWindow.Edit.FG", "black"));
		registerKivProp(new ColProp("color.InputWindow.Edit.Slct.BG", "SteelBlue4"));
		registerKivProp(new ColProp("color.InputWindow.Edit.Slct.FG", "red"));
		registerKivProp(new ColProp("color.InputWindow.Button.Frame", "gray80"));

		registerKivProp(new ColProp("color.Input.Choice.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.Input.Paren.Match.BG", "pale_turquoise"));
		registerKivProp(new ColProp("color.Input.Paren.Mismatch.BG", "red"));

		registerKivProp(new ColProp("color.Kivrc.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.Kivrc.Panel.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Name.BG", "white"));
		registerKivProp(new ColProp("color.LemmaInfos.Name.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Type.BG", "white"));
		registerKivProp(new ColProp("color.LemmaInfos.Type.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Sequent.Frame.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Sequent.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.Sequent.BG", "white"));
		registerKivProp(new ColProp("color.LemmaInfos.Sequent.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Comment.Frame.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Comment.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.Comment.BG", "white"));
		registerKivProp(new ColProp("color.LemmaInfos.Comment.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.Frame.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.Field.BG", "white"));
		registerKivProp(new ColProp("color.LemmaInfos.Flags.Field.FG", "black"));
		registerKivProp(new ColProp("color.LemmaInfos.Button.Frame", "LightSteelBlue2"));

		registerKivProp(new ColProp("color.MainMenu.BG", "white"));
		registerKivProp(new ColProp("color.MainMenu.MenuBar.BG", "LightSteelBlue2"));


		registerKivProp(new ColProp("color.MessageWindow.BG", "lavender"));
		registerKivProp(new ColProp("color.MessageWindow.FG", "black"));
		registerKivProp(new ColProp("color.MsgClearButton.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.MsgClearButton.FG", "black"));
		registerKivProp(new ColProp("color.MsgHideButton.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.MsgHideButton.FG", "black"));
		registerKivProp(new ColProp("color.MsgPanel.BG", "gray83"));
		registerKivProp(new ColProp("color.SignaturePanel.FG", "black"));
		registerKivProp(new ColProp("color.SignaturePanel.BG", "white"));
		registerKivProp(new ColProp("color.SpecPanel.FG", "black"));
		registerKivProp(new ColProp("color.SpecPanel.BG", "honeydew"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.TableCellBG", "white"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.SelectedBG", "lavender"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.MarkedBG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.FocusBorder", "black"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.TableCellFG", "black"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.Menu.BG", "honeydew"));
		registerKivProp(new ColProp("color.SpeedKIVSymbolInputer.ToolTipBG", "white"));

		registerKivProp(new ColProp("color.StatusFrame.BG", "pale_goldenrod"));
		registerKivProp(new ColProp("color.StatusFrame.Msg.BG", "white"));
		registerKivProp(new ColProp("color.StatusFrame.Msg.FG", "black"));
		registerKivProp(new ColProp("color.StatusFrame.StopButton.IDLE.BG", "yellow2"));
		registerKivProp(new ColProp("color.StatusFrame.StopButton.INPUT.BG", "red"));
		registerKivProp(new ColProp("color.StatusFrame.StopButton.BUSY.BG", "red"));
		registerKivProp(new ColProp("color.StatusFrame.StopButton.GARBAGE.BG", "red"));
		registerKivProp(new ColProp("color.StrategyFrame.MenuBar.BG", "OliverDrab1"));
		registerKivProp(new ColProp("color.StrategyFrame.BG", "dark_green"));
		registerKivProp(new ColProp("color.StrategyFrame.Rules.BG", "LIGHTGREEN2"));
		registerKivProp(new ColProp("color.StrategyFrame.Rules.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Rules.Slct.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Rules.Slct.BG", "green4"));
		registerKivProp(new ColProp("color.StrategyFrame.HotRec.BG", "tan1"));
		registerKivProp(new ColProp("color.StrategyFrame.Hot.BG", "khaki1"));
		registerKivProp(new ColProp("color.StrategyFrame.Hot.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Hot.Slct.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Hot.Slct.BG", "yellow2"));
		registerKivProp(new ColProp("color.StrategyFrame.Recent.BG", "tan1"));
		registerKivProp(new ColProp("color.StrategyFrame.Recent.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Recent.Slct.FG", "black"));
		registerKivProp(new ColProp("color.StrategyFrame.Recent.Slct.BG", "orange"));
		registerKivProp(new ColProp("color.StrategyFrame.Heuristics.BG", "dark_green"));
		registerKivProp(new ColProp("color.StrategyFrame.Heuristics.FG", "white"));
		registerKivProp(new ColProp("color.StrategyFrame.Goal.BG", "honeydew"));
		registerKivProp(new ColProp("color.StrategyFrame.Goal.FG", "gray80"));
		registerKivProp(new ColProp("color.StrategyFrame.ToolBar.Button.FG", "white"));
		registerKivProp(new ColProp("color.StrategyFrame.ToolBar.Button.BG", "gray19"));

		registerKivProp(new ColProp("color.TreeWindow.BG", "lemon_chiffon"));
		registerKivProp(new ColProp("color.TreeWindow.MenuBar.BG", "khaki1"));
		registerKivProp(new ColProp("color.SequentWindow.BG", "khaki1"));
		registerKivProp(new ColProp("color.SequentWindow.Info.BG", "lemon_chiffon"));
		registerKivProp(new ColProp("color.SequentWindow.Comment.FG", "black"));
		registerKivProp(new ColProp("color.SequentWindow.Info.FG", "black"));
		registerKivProp(new ColProp("color.ThmlistAxiom", "yellow2"));
		registerKivProp(new ColProp("color.ThmlistProved", "pale_turquoise"));
		registerKivProp(new ColProp("color.ThmlistNeedProof", "orange"));
		registerKivProp(new ColProp("color.ThmlistNotValid", "red"));
		// A default may also name another 'color.' entry, which chains two levels of names, as in
		// color.ThmlistNotValid leading on to 'red'.
		registerKivProp(new ColProp("color.ThmlistInvalid", "color.ThmlistNotValid"));
		registerKivProp(new ColProp("color.ThmlistUsedInvalid", "color.ThmlistNotValid"));
		registerKivProp(new ColProp("color.ThmlistSigInvalid", "color.ThmlistNotValid"));
		registerKivProp(new ColProp("color.ThmlistDefault", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.ThmlistNeedProof", "color.ThmlistDefault"));
		registerKivProp(new ColProp("color.ThmlistUnproved", "color.ThmlistDefault"));
		registerKivProp(new ColProp("color.ThmlistPartial", "color.ThmlistDefault"));
		registerKivProp(new ColProp("color.TheoremBasePanel.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.TheoremBasePanel.FG", "black"));
		registerKivProp(new ColProp("color.TheoremBasePanel.BaseFile.Label.BG", "LIGHTVIOLETT2"));
		registerKivProp(new ColProp("color.TheoremBasePanel.BaseFile.Label.FG", "black"));
		registerKivProp(new ColProp("color.TheoremBasePanel.BaseFile.BG", "white"));
		registerKivProp(new ColProp("color.TheoremBasePanel.BaseFile.FG", "black"));
		registerKivProp(new ColProp("color.TheoremBasePanel.Table.FG", "black"));
		registerKivProp(new ColProp("color.TheoremBasePanel.Table.BG", "white"));
		registerKivProp(new ColProp("color.UnitPanel.ToolBar.BG", "SteelBlue4"));
		registerKivProp(new ColProp("color.UnitPanel.ToolBar.Button.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitPanel.ToolBar.Button.FG", "black"));
		registerKivProp(new ColProp("color.UnitPanel.MenuBar.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitPanel.BG", "SteelBlue4"));
		registerKivProp(new ColProp("color.UnitPanel.FG", "white"));
		registerKivProp(new ColProp("color.UnitPanel.Pane.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitPanel.Pane.FG", "black"));

		registerKivProp(new ColProp("color.UnitSummaryPanel.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Dir.Label.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Dir.Label.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Dir.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Dir.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Child.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Child.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Child.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Child.FG", "gray46"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Parent.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Parent.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Parent.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Parent.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Comment.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Comment.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Comment.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Comment.FG", "gray46"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Stat.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Statistics.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Statistics.FG", "gray46"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Logo", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Label.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Label.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Text.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Status.Text.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.TheoremBase.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.TheoremBase.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.FG", "dark_slate_blue"));
		// The selection backgrounds of the summary panel point at the Thmlist entries by name,
		// linking them to the theorem list colors.
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.Slct.BG", "color.ThmlistAxiom"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Axioms.Slct.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.Slct.BG", "color.ThmlistSigInvalid"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Siginvalid.Slct.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.Slct.BG", "color.ThmlistNotValid"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Invalid.Slct.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.Slct.BG", "color.ThmlistUnproved"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Unproved.Slct.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.Slct.BG", "color.ThmlistPartial"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Partial.Slct.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.Frame.BG", "LightSteelBlue2"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.Frame.FG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.BG", "white"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.FG", "dark_slate_blue"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.Slct.BG", "color.ThmlistProved"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Proved.Slct.FG", "black"));

		registerKivProp(new ColProp("color.UnitSummaryPanel.Split.BG", "black"));
		registerKivProp(new ColProp("color.UnitSummaryPanel.Split.FG", "black"));

	}

	/**
	 * Keyed by the name without 'color.', so 'color.MessageWindow.BG' is stored under
	 * 'MessageWindow.BG'.
	 */
	private static Hashtable<String, Color> colors = new Hashtable<String, Color>();

	/**
	 * Not backed by any property. It starts as light gray and changes only through
	 * setMarkingColor, so calculateCustomProperties leaves it alone.
	 */
	private static Color markingColor = java.awt.Color.lightGray;

	public static Color getMarkingColor() {
		return markingColor;
	}

	public static void setMarkingColor(Color color) {
		GlobalProperties.markingColor = color;
	}

	private static void initStatic_CustomColor() {
		// Emptied first, for the same reason as the font table: keys that are no longer present
		// must not survive a rebuild.
		colors.clear();

		Enumeration<?> e = props.propertyNames();

		while (e.hasMoreElements()) {
			String str = (String) e.nextElement();
			if (str.startsWith("color.")) {
				// 'color.'.length() is 6, the number of characters removed before storing.
				colors.put(str.substring("color.".length()), props.getColor(str));
			}
		}
	}

	/**
	 * Looks up the short key, without the 'color.' prefix.
	 */
	public static Color getColor(String key) {
		Color c = colors.get(key);

		if (c == null) {
			// An unknown key prints a warning to standard error and then returns null, so callers
			// have to cope with a null Color.
			System.err.println(new StringBuilder("KIV: no color for key '").append(key).append("' has been found!").toString());
		}

		return c;
	}

	/**
	 * Each key entry maps 'key.' plus a key name to the name of a function, for example F2 to
	 * CommentWindow.EnableEdit.
	 */
	private static void initStatic_Keys() {
		registerKivProp(new KeyProp("key.F2", "CommentWindow.EnableEdit", "This key is for editing the comment of a\n" + "proof tree node."));

		registerKivProp(new KeyProp("key.F12", "ShowSpecialCharacterDialog", "Opens the dialog that allows you to insert\n" + "special symbols like \u00b8 \u00b9 \u00ba."));

		registerKivProp(new KeyProp("key.F6", "SExprBackward", "Jump in front (backwards) of the next '( ... )'\n" + "expression. Does not jump out of an enclosing\n" + "pair of parentheses."));

		registerKivProp(new KeyProp("key.F7", "SExprForward", "Jump (forwards) right after the next '( ... )'\n" + "expression. Does not jump out of an enclosing\n" + "pair of parentheses."));
	}

	/**
	 * Maps the key name without 'key.', such as 'F6', to the function name that props.getKey
	 * returns.
	 */
	private static Hashtable<String, String> keytofunction = new Hashtable<String, String>();

	/**
	 * An unbound key gives the empty string, never null, so callers can compare the result without
	 * a null check.
	 */
	public static String getKeyFunction(String key) {
		Object s = keytofunction.get(key);
		if (s == null) {
			return "";
		} else {
			return (String) s;
		}
	}

	private static void initStatic_CustomKeys() {
		keytofunction.clear();
		Enumeration<?> e = props.propertyNames();
		while (e.hasMoreElements()) {
			String str = (String) e.nextElement();
			if (str.startsWith("key.")) {
				// Example: the entry 'key.F7' is stored under 'F7' with the value of
				// props.getKey("key.F7").
				keytofunction.put(str.substring("key.".length()), props.getKey(str));
			}
		}
	}

	private static void initStatic_Special() {
		// One help text is shared by all six mouse settings and lists the commands they accept.
		String treeCmdComment =
				"How the system will respont to mouse clicks\n" + "in the tree window:\n"
						+ " 1. 'mark node' - just select the node (red rectangle)\n" + " 2. 'main sequent' - display the node's sequent in the main sequent window\n"
						+ " 3. 'extra sequent' - display the node's sequent in an extra sequent window\n"
						+ " 4. 'node popup' - display a popup menu for that node\n" + " 5. 'noop' - ignore the click " + "6. 'prune tree' - prunes the proof tree at this node\n"
						+ " 7. '(un)collapse' - (un)collapses the subtree at this node";

		// Each mouse button, with and without Shift, gets one tree command, which makes six
		// entries in total.
		registerKivProp(new TreeCommandProp("TreeWindow.MouseLeft", "main sequent", treeCmdComment));
		registerKivProp(new TreeCommandProp("TreeWindow.MouseMiddle", "mark node", treeCmdComment));
		registerKivProp(new TreeCommandProp("TreeWindow.MouseRight", "node popup", treeCmdComment));
		registerKivProp(new TreeCommandProp("TreeWindow.MouseLeftShift", "extra sequent", treeCmdComment));
		registerKivProp(new TreeCommandProp("TreeWindow.MouseMiddleShift", "noop", treeCmdComment));
		registerKivProp(new TreeCommandProp("TreeWindow.MouseRightShift", "noop", treeCmdComment));

		// DragAndDrop, TextAA and Window.AutoToFront are the only settings here that
		// initStatic_InitializeVariables copies into fields. The others stay in props and are
		// reached through getBoolProp, getSpecialProp, getFloatProp or getPropInString.
		registerKivProp(new BoolProp("DragAndDrop", true, "If enabled you can copy and move selected text\n" + "fragment by dragging and dropping them."));

		registerKivProp(new BoolProp("Input.Paren.Matching.Enabled", true, "If enabled editable text fields\n" + "highlight (mis-)matching parenthesis."));

		registerKivProp(new BoolProp("TextAA", true, "If enabled texts are rendered with anti-aliasing on.\n" + "Looks ugly if the text color is brighter than the background.\n"
				+ "But looks very nice when the text is e.g. black on white."));

		registerKivProp(new BoolProp("GraphicsAA", true, "If enabled graphics (proof tree) are rendered with\n" + "anti-aliasing on. Smoothes the edges a lot."));

		registerKivProp(new BoolProp("TreeWindow.WindowTracking", true, "Determines the default state of the window tracking checkbox.\n"
				+ "Window Tracking causes the tree window to automatically scroll\n" + "visible area so that the current goal is centered."));

		registerKivProp(new BoolProp("Window.AutoToFront", false, "When displaying a window it might happen that while the\n" + "window is opened, it is not displayed on top but in the background.\n"
				+ "(This is an issue with some windowmanagers.)\n\n"
				+ "This option makes sure a window will show up on top -\nbut it will also make these windows (even the tree window)\n"
				+ "to receive the input focus."));

		registerKivProp(new BoolProp("TreeWindow.AutoZoom", true, "Determines the default state of the window autozoom checkbox.\n"
				+ "Autozoom causes the tree window to automatically adjust the zoom\n" + "factor if the tree grows too large."));

		registerKivProp(new BoolProp("KeepSequentPosition", false, "If enabled the sequent areas will not be scrolled\n" + "to the top when the sequent is updated."));

		registerKivProp(new IntProp("TreeWindow.MouseWheelSpeed", 45, "Determines how fast a scroll pane isscrolled by using the mouse wheel."));

		registerKivProp(new BoolProp("strategy.asWindow", false, "If enabled the strategy panel (where you do proofs)\n" + "will by default be displayed in a window of its onw.\n"
				+ "Otherwise it will be (added as) a tab in the Specification Window."));

		registerKivProp(new BoolProp("strategy.autoShowTabOnNewProof", true, "If the strategy panel is not displayed in its own window,\n"
				+ "automatically switch to the strategy tab when beginning a new proof."));

		registerKivProp(new BoolProp("CommentWindow.EnablePopup", true, "If enabled the comments (indicated by a small light bulb\n"
				+ "next to a proof node) will be displayed after hovering above\n" + "the light bulb for about 2 seconds."));

		registerKivProp(new BoolProp("EnableToolTips", true, "Disable if you do not want\n" + "tooltips to bedisplayed."));

		// 300000 milliseconds is 300 seconds, that is five minutes.
		registerKivProp(new IntProp("DismissDelay", 300000, "After this number of milliseconds\n" + "the tooltips will disappear."));



		// Measured in characters per line, not pixels.
		registerKivProp(new IntProp("TipWidth", 80, "How many characters should be displayed\n" + "in a single line tool tip line?"));

		// This default is a relative path, so it resolves against the process's working directory.
		registerKivProp(new StringProp("HelpDir", "../kiv-gui/help", "KIV comes with a nice online help system.\n" + "This path is were KIV looks first for the necessary help files.\n"
				+ "If this path is not correct, KIV will try some default locations."));

		// This stored flag is separate from the expert argument of initStatic; in the code here,
		// only that argument sets getExpertMode.
		registerKivProp(new BoolProp("Expert", false, "Some menues are only available in expert mode.\n" + "You have to restart the GUI in order to activate that change."));

		// The three zoom settings are floats and are read through getFloatProp.
		registerKivProp(new FloatProp("Tree.Zoom.Initial", 1.0f, "Proof trees support zooming. This property\n" + "determines the initial zooming factor."));

		registerKivProp(new FloatProp("Tree.Zoom.Min", 0.25f, "Proof trees support zooming. This property\n" + "determines the initial zooming factor."));

		registerKivProp(new FloatProp("Tree.Zoom.Max", 6f, "Proof trees support zooming. This property\n" + "determines the initial zooming factor."));

		registerKivProp(new BoolProp("ProofTreeWindow.asTab", false));

		registerKivProp(new BoolProp("ScrollPane.EagerRepaint", true));
	}


	/**
	 * Holds either RenderingHints.VALUE_TEXT_ANTIALIAS_ON or VALUE_TEXT_ANTIALIAS_OFF. It is typed
	 * Object because that is the value type Graphics2D.setRenderingHint takes for
	 * KEY_TEXT_ANTIALIASING.
	 */
	private static Object textAA;

	public static Object getTextAA() {
		return textAA;
	}

	private static boolean dndSupport;

	public static boolean getDnDsupportEnabled() {
		return dndSupport;
	}

	/**
	 * Like dndSupport and textAA, this is cached when calculateCustomProperties runs. Later edits
	 * to props are not seen until that method runs again.
	 */
	private static boolean autoToFront;

	public static boolean getAutoToFront() {
		return autoToFront;
	}

	/**
	 * Reads props on every call, with no caching, so it always reflects the current property set.
	 */
	public static int getSpecialProp(String key) {
		return props.getInt(key);
	}

	public static boolean getBoolProp(String key) {
		return props.getBool(key);
	}

	public static float getFloatProp(String key) {
		return props.getFloat(key);
	}

	/**
	 * 
	 * @param key
	 * @return the (alias-resolved) value of the property for the given key
	 */
	public static String getMenuShortCut(String key) {
		// makeMenuBarTable uses this to supply each menu entry's current setting when it registers
		// the entry.
		return props.getAliasedProperty(key);
	}

	public static String getPropInString(String key) {
		return props.getString(key);
	}

	/**
	 * Copies values from props into the static fields. The geometries, counts, pads and flags
	 * therefore change only when this method runs.
	 */
	private static void initStatic_InitializeVariables() {
		// Each geometry is read afresh from props, so after setProperties these fields reflect the
		// new set.
		WindowGeometry = props.getGeometry("geometry.Window");
		FrameGeometry = props.getGeometry("geometry.Frame");
		TreeWindowGeometry = props.getGeometry("geometry.TreeWindow");
		MessageWindowGeometry = props.getGeometry("geometry.MessageWindow");
		DaVinciGeometry = props.getGeometry("geometry.DaVinci");
		HelpGeometry = props.getGeometry("geometry.Help");

		MAX_RECENT_LEMMAS = props.getInt("constant.MAX_RECENT_LEMMAS");
		// The default for this key is '*', so the number stored here comes from props.getInt's
		// handling of that string unless the kivrc supplies a number.
		daVinciFontSize = props.getInt("layout.DaVinci.FontSize");
		thmbaseSmryUpperVisibleRowCount = props.getInt("layout.ThmbaseSmry.UpperVisibleRowCount");
		thmbaseTablePadX = props.getInt("layout.ThmbaseTable.PadX");
		thmbaseTablePadY = props.getInt("layout.ThmbaseTable.PadY");

		dndSupport = getBoolProp("DragAndDrop");

		// Example: TextAA true, its default, gives VALUE_TEXT_ANTIALIAS_ON; false gives
		// VALUE_TEXT_ANTIALIAS_OFF.
		textAA = (getBoolProp("TextAA") ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		autoToFront = getBoolProp("Window.AutoToFront");
	}

	/**
	 * Reapplies only the Swing UI defaults. The caches need calculateCustomProperties, which
	 * setProperties runs before calling this.
	 */
	public static void kivrcChanged() {
		setUIManagerFromProperties();
	}

	public static void setProperties(ExtProperties newProps) {
		// props holds the clone returned by newProps.clone(), not newProps itself.
		props = (ExtProperties) newProps.clone();

		// The caches are rebuilt before the Swing defaults are reapplied, because
		// setUIManagerFromProperties reads the label font from the rebuilt font table.
		calculateCustomProperties();
		kivrcChanged();
	}

	/**
	 * The three table rebuilds do not depend on each other. initStatic_InitializeVariables runs
	 * last, but it reads props directly rather than those tables.
	 */
	public static void calculateCustomProperties() {
		initStatic_CustomFonts();
		initStatic_CustomColor();
		initStatic_CustomKeys();
		initStatic_InitializeVariables();
	}

	public static JKivMenuBar getMenuBar(String name) {
		// The table is built on the first call and reused afterwards, so the MenuEntry
		// registration in makeMenuBarTable happens only once.
		if (menubars == null) {
			menubars = makeMenuBarTable();
		}
		// An unknown name gives null.
		return menubars.get(name);
	}

	private static Hashtable<Object, JKivMenuBar> menubars = null;

	private static Hashtable<Object, JKivMenuBar> makeMenuBarTable() {
		Hashtable<Object, JKivMenuBar> ht = new Hashtable<Object, JKivMenuBar>();

		// The local array hides the menubars field of the same name. Each row describes one menu
		// bar, and its element 0 is the key the bar is stored under.
		Object[][] menubars = new KIVmenus().createMenus();

		for (int i = 0; i < menubars.length; i++) {
			Object[] menubar = menubars[i];
			JKivMenuBar mb = MenuEntry.makeMenuBar(menubar);
			// Menus and tooltips are both switched to heavyweight popups once menu bars are built.
			JPopupMenu.setDefaultLightWeightPopupEnabled(false);
			ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

			// Rows for which makeMenuBar returns null are left out of the table.
			if (mb != null) {
				ht.put(menubar[0], mb);
			}
		}

		/*
		 * Now, we register each menu entry that has a menu path as a KivProp.
		 */
		for (MenuEntry me : MenuEntry.allMenuEntries()) {
			// Entries with a null or empty menu path are skipped.
			if (me.getMenuPath() != null && !me.getMenuPath().equals("")) {
				// The entry is registered together with its current alias-resolved setting from
				// props, so it appears in getKivProperties alongside the settings registered at
				// startup.
				registerKivProp(new MenuEntryProp(me, getMenuShortCut(me.getPropName())));
			}
		}

		return ht;
	}

	/**
	 * 
	 * @return Charset the preferred charset application wide
	 */
	public static Charset getDefaultCharset() {
		// Looked up by name on every call. Every Java platform must support UTF-8, so this does
		// not throw.
		return Charset.forName("UTF-8");
	}

	/**
	 * Whenever we change some of the Swing UI default properties, these changes
	 * must be applied by calling this method.
	 */
	public static void setUIManagerFromProperties() {
		if (System.getProperty("os.name") == "Solaris") {
			// When this branch runs, the 'Label' entry of the font table is set as the font for
			// eleven Swing component defaults. Before the font table is built, getFont returns
			// null here.
			Font labelFont = GlobalProperties.getFont("Label");

			UIManager.put("Label.font", labelFont);
			UIManager.put("TextArea.font", labelFont);
			UIManager.put("TextField.font", labelFont);
			UIManager.put("Button.font", labelFont);
			UIManager.put("TabbedPane.font", labelFont);
			UIManager.put("TableHeader.font", labelFont);
			UIManager.put("ToolTip.font", labelFont);
			UIManager.put("Menu.font", labelFont);
			UIManager.put("MenuItem.font", labelFont);
			UIManager.put("List.font", labelFont);
			UIManager.put("TitledBorder.font", labelFont);
		}

	}

	private static Image loadImageFromFile(String name) {
		// This can run during class initialization, before initStatic_Constant sets KIVHOME, so
		// the home directory is recomputed in the same way: the system property plus a separator,
		// or else the default.
		String home = getKIVHOME();
		if (home == null) {
			String prop = System.getProperty("jkiv.kivhome");
			home = (prop != null) ? new StringBuilder(prop).append(File.separator).toString() : KIVHOMEDEFAULT;
		}
		// The path is home followed by 'system', 'java' and 'images', each ending in a separator;
		// name is then appended unchanged.
		String absImagePath = new StringBuilder(home).append("system").append(File.separator).append("java").append(File.separator).append("images").append(File.separator).toString();

		absImagePath = new StringBuilder(absImagePath).append(name).toString();

		// Toolkit.getImage does not read the file at this point. Loading is deferred until the
		// image is drawn or its size is asked for.
		return Toolkit.getDefaultToolkit().getImage(absImagePath);
	}

	private static Image loadImageFromJar(String name) {
		// Names become absolute class-path names under /images/, so 'stop.png' becomes
		// '/images/stop.png'.
		return jar.getImageResource(new StringBuilder("/images/").append(name).toString());
	}

	public static Image loadImage(String name) {
		// Every image lookup goes through the cache in jar, so asking for the same name again
		// returns the same Image.
		return loadImageFromJar(name);

	}



	/**
	 * Declared above the image fields, so it already exists when their initializers call
	 * loadImage. Moving it below them would leave jar null during class initialization.
	 */
	private static JarResources jar = new JarResources(KIVSystem.class);

	/**
	 * Opens the font with the given name: first as a resource, then from the
	 * kiv-gui fonts directory, and finally from the fixed KIV installation path.
	 * 
	 * @param name
	 * @return InputStream Either a stream or null if loading fails.
	 */
	private static InputStream loadFontFromJar(String name) {
		InputStream fontStream = null;
		try {
			// First attempt: the class-path resource '/fonts/' plus name.
			fontStream = jar.getFontResource(new StringBuilder("/fonts/").append(name).toString());
			if (fontStream != null) {
				return fontStream;
			}
		} catch (NullPointerException e) {
			fontStream = null;
		}

		try {
			// Second attempt: a file path relative to the process's working directory. A missing
			// file throws and falls through to the last attempt.
			fontStream = jar.getFontFile(new StringBuilder("../kiv-gui/fonts/").append(name).toString());
			if (fontStream != null) {
				return fontStream;
			}
		} catch (FileNotFoundException e) {
			fontStream = null;
		}

		// Last attempt: a fixed absolute path inside the default installation, independent of
		// KIVHOME and of the name argument.
		String fallbackFile = "/home/kiv/v6/system/java/fonts/KIV.ttf";
		try {
			fontStream = new FileInputStream(fallbackFile);
			if (fontStream == null) {
				return null;
			}
			return fontStream;
		} catch (Exception e) {
			// If all three attempts fail, null is returned, and loadKIVFont treats that as having
			// no font and returns quietly.
			System.out.println("Could not load KIV font.");
			return null;
		}
	}

	private static void loadKIVFont() {
		// The stream comes from the first of the three sources in loadFontFromJar that works.
		InputStream fontStream = loadFontFromJar("KIV.ttf");
		if (fontStream == null) {
			// Returning before the try means the finally block below never runs with a null
			// stream.
			return;
		}
		try {
			// Font.createFont reads the stream but does not close it, hence the finally block.
			Font kivFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// Once registered, the font can be found by its family name in later Font lookups
			// within this JVM.
			ge.registerFont(kivFont);
			System.out.println("KIV font loaded successfully.");
		} catch (FontFormatException e) {
			// Format and read errors are printed, and startup continues without the font.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fontStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Loads images and font streams and caches each image under its resource name in htJarImages.
	 * A single instance, jar, serves the whole outer class.
	 */
	public static class JarResources {

		/**
		 * Replaces the stored object and empties the image cache, so images are fetched again on
		 * their next request.
		 */
		public void setObject(Object object) {
			jarObject = object;
			htJarImages.clear();
		}

		/**
		 * Keyed by the full resource name, such as '/images/stop.png'.
		 */
		private Hashtable<String, Image> htJarImages = new Hashtable<String, Image>();

		private Object jarObject = null;

		public JarResources(Object object) {
			setObject(object);
		}

		/**
		 *
		 * @param name
		 * @return InputStream a stream for the given file
		 * @throws FileNotFoundException if the file cannot be opened
		 */
		public InputStream getFontFile(String name) throws FileNotFoundException {
			// Opens name as a file path, with relative names resolved against the working
			// directory. A missing file throws FileNotFoundException to the caller.
			File f = new File(name);
			InputStream inputStream = null;
			inputStream = new FileInputStream(f);
			return inputStream;
		}



		public InputStream getFontResource(String name) throws NullPointerException {
			// The lookup is relative to JarResources' class; names starting with '/' are taken
			// from the class-path root. A missing resource gives null.
			return getClass().getResourceAsStream(name);
		}

		public Image getImageResource(String name) {
			// A null name yields null without touching the cache.
			if (name == null)
				return (null);

			Image i;
			// Only a cache miss loads anything; a hit returns the stored Image.
			if ((i = htJarImages.get(name)) == null) {
				InputStream jpgStream = null;
				try {
					jpgStream = getClass().getResourceAsStream(name);

					// When the name is not on the class path, the same name under '../kiv-gui' is
					// tried, relative to the working directory. A missing file throws and lands in
					// the catch below.
					if (jpgStream == null) {
						File f = new File(new StringBuilder("../kiv-gui/").append(name).toString());
						jpgStream = new FileInputStream(f);
					}

					Toolkit tk = Toolkit.getDefaultToolkit();

					// The buffer is sized from available(), and the loop keeps reading until that
					// many bytes have been read.
					int imageLen = jpgStream.available();
					byte imageBytes[] = new byte[imageLen];

					int imageOff = 0, nrRead;
					while (imageLen != 0) {
						nrRead = jpgStream.read(imageBytes, imageOff, imageLen);
						imageOff += nrRead;
						imageLen -= nrRead;
					}

					// createImage decodes the bytes, and the result is cached under name.
					i = tk.createImage(imageBytes);

					htJarImages.put(name, i);
				} catch (Exception e) {
					try {

						// Any exception on the way, including a missing file, falls back to
						// loadImageFromFile with the same name, and that result is cached as well.
						i = loadImageFromFile(name);

						htJarImages.put(name, i);

					} catch (Exception e1) {

						// Only if the fallback also throws is null returned, with the first
						// exception shown in the message.
						System.err.println(new StringBuilder("getImageResource: ERROR getting resource: <").append(name).append(">:").append(e).toString());

						return (null);
					}

				} finally {
					// The stream is closed on every path, and errors from close are ignored.
					if (jpgStream != null) {
						try {
							jpgStream.close();
						} catch (IOException e) {
						}
					}
				}

			}

			return (i);
		}

	}

	/**
	 * The image fields load during class initialization, in declaration order and after jar. Each
	 * holds whatever loadImage returned, null included.
	 */
	private static Image logoimg = loadImage("logo_unproved.gif");
	private static Image iconimg = loadImage("kivicon.gif");
	private static Image errorimg = loadImage("programmer.gif");
	private static Image stopimg = loadImage("stop.png");
	private static Image provedimg = loadImage("logo_proved.gif");
	private static Image chimg = loadImage("contexthelp.gif");
	private static Image zoomimg = loadImage("zoom.gif");
	private static Image exclamationMarkImg = loadImage("ausrufezeichen.gif");
	private static Image lightBulbImg = loadImage("lightbulb.gif");
	private static Image saveImg = loadImage("media-floppy.png");
	private static Image editImg = loadImage("accessories-text-editor.png");
	private static Image loadNewImg = loadImage("loadnew.png");
	private static Image loadChangedImg = loadImage("folder-open.png");
	private static Image writeImg = loadImage("writefile.png");
	private static Image closeImg = loadImage("system-log-out.png");
	private static Image undoImg = loadImage("edit-undo.png");
	private static Image nextImg = loadImage("go-next.png");
	private static Image previousImg = loadImage("go-previous.png");
	private static Image messageImg = loadImage("internet-mail.png");
	private static Image heuristicsOnImg = loadImage("heuristics-on.png");
	private static Image heuristicsOffImg = loadImage("heuristics-off.png");
	private static Image proofTreeImg = loadImage("prooftree.png");
	private static Image proofScImg = loadImage("sc.png");
	private static Image tabclosImg = loadImage("close.png");
	private static Image smallProofTreeImg = loadImage("smallprooftree.png");
	private static Image highlightMarkedImg = loadImage("highlightmarked.png");
	private static Image depGraphImg = loadImage("depgraph.png");

	/**
	 * 
	 * @return Image the KIV logo image (unproved)
	 */
	public static Image getLogoImg() {
		return logoimg;
	}

	/**
	 * 
	 * @return Image the small KIV icon
	 */
	public static Image getIconImg() {
		return iconimg;
	}

	/**
	 * 
	 * @return Image the little programmer image for errors
	 */
	public static Image getErrorImg() {
		return errorimg;
	}

	/**
	 * 
	 * @return Image the image displayed at the 'stop' button
	 */
	public static Image getStopImg() {
		return stopimg;
	}

	/**
	 * 
	 * @return Image the KIV logo image (proved)
	 */
	public static Image getProvedImg() {
		return provedimg;
	}

	/**
	 * 
	 * @return Image the image for context sensitive help
	 */
	public static Image getContextHelpImg() {
		return chimg;
	}

	/**
	 * 
	 * @return Image graphics magnifier symbol/image
	 */
	public static Image getZoomImg() {
		return zoomimg;
	}

	/**
	 * The getters from here to the end return the fields loaded at class initialization and do no
	 * loading themselves.
	 */
	public static Image getSaveImg() {
		return saveImg;
	}

	public static Image getEditImg() {
		return editImg;
	}

	public static Image getLoadNewImg() {
		return loadNewImg;
	}

	public static Image getLoadChangedImg() {
		return loadChangedImg;
	}

	public static Image getWriteImg() {
		return writeImg;
	}

	public static Image getCloseImg() {
		return closeImg;
	}

	public static Image getUndoImg() {
		return undoImg;
	}

	public static Image getNextImg() {
		return nextImg;
	}

	public static Image getPreviousImg() {
		return previousImg;
	}

	public static Image getMessageImg() {
		return messageImg;
	}

	public static Image getHeuristicsOnImg() {
		return heuristicsOnImg;
	}

	public static Image getHeuristicsOffImg() {
		return heuristicsOffImg;
	}

	public static Image getProofTreeImg() {
		return proofTreeImg;
	}

	public static Image getTabCloseImg() {
		return tabclosImg;
	}

	public static Image getSmallProofTreeImg() {
		return smallProofTreeImg;
	}

	public static Image getHighlightMarkedImg() {
		return highlightMarkedImg;
	}

	public static Image getDepGraphImg() {
		return depGraphImg;
	}

	public static Image getExclamationMarkImg() {
		return exclamationMarkImg;
	}

	/**
	 * 
	 * @return Image the light bulb image
	 */
	public static Image getLightBulgImg() {
		return lightBulbImg;
	}



}
