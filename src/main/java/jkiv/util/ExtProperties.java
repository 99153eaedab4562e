package jkiv.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jkiv.GlobalProperties;

/**
 *
 * An extended version of the Properties class providing
 * utility functions to get the properties as the correct types.
 *
 */
public class ExtProperties extends Properties
{

    /**
     * Returns the property given by key, but also handles alias properties. In this case
     * if the value for key (=return value of getProperty) is also a key into the
     * properties object itself, the return value is obtained from there. Note that it is
     * not checked by any means that isn't caught by the normal properties class, whether
     * the chain of aliases is endless. And note that as a point of fact, <code>getAliasedProperty</code>
     * doesn't aways return an aliased property. For example if the object has no mapping for key,
     * <code>getProperty()</code> and hence also <code>getAliasedProperty()</code> will return <code>null</code>.
     *
     * @param key Property key to be obtained.
     *
     * @return The fully resolved alias property.
     */
    public String getAliasedProperty(String key){
      String value = getProperty(key);
      if(value != null){
        value = value.trim();
        String alias = getAliasedProperty(value);
        if(alias == null){
          return value;
        }else{
                return alias;
        }
      }else{
              return null;
      }
    }

    protected String getPropertyError(String key){
      String value = getAliasedProperty(key);

        if (value == null)
        {
            System.err.println("getPropertyError: value for key '" + key
                               + "' not found.");
        }
        return value;
    }

    public ExtProperties()
    {
        super();
    }

    public ExtProperties(Properties defaultProps)
    {
        super(defaultProps);
    }

    static String defaultString = "";
    public String getString(String key)
    {
        String value = getPropertyError(key);
        if (value == null)
        {
            return defaultString;
        }
        return value;
    }

    private static int defaultInt = 0;
    public int getInt(String key)
    {
        String value = getPropertyError(key);
        if (value == null)
        {
            return defaultInt;
        }
        if (value.equals("*"))
        {
            value = "-1";
        }
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            System.err.println("getInt: error while parsing value '" + value
                               + "'.");
            return defaultInt;
        }
    }

  private static float defaultFloat = 0.0f;
  public float getFloat(String key){
    String value = getPropertyError(key);
    if(value == null)
      return defaultInt;
    if(value.equals("*"))
      value = "-1";
    try{
      return Float.parseFloat(value);
    }catch(NumberFormatException e){
      System.err.println("getFloat: error while parsing value '" + value + "'.");
      return defaultFloat;
    }
  }

    public boolean getBool(String key)
    {
        String value = getPropertyError(key);
        if (value == null)
        {
            return false;
        }
        if (value.equals("1") || value.equalsIgnoreCase("True"))
        {
            return true;
        }
        return false;
    }

  static Point defaultPoint = new Point(0,0);

  private static String nextTokenOrEmpty(StringTokenizer st, String delim){
    try{
      return st.nextToken(delim);
    }catch(NoSuchElementException e){
      return "";
    }
  }

  public Point getPoint(String key){
    String value = getPropertyError(key);
    if(value == null)
      return defaultPoint;
    StringTokenizer st = new StringTokenizer(value);
    String xStr = nextTokenOrEmpty(st, "+");
    String yStr = nextTokenOrEmpty(st, "+");
    int x = 0;
    int y = 0;
    try{
      x = Integer.parseInt(xStr);
      y = Integer.parseInt(yStr);
    }catch(NumberFormatException e){
      System.err.println("getPoint: error while parsing value '" + value + "'.");
      return defaultPoint;
    }
    return new Point(x,y);
  }


  static Rectangle defaultGeometry = new Rectangle(0,0,500,500);

  public Rectangle getGeometry(String key){
    String value = getPropertyError(key);
    if(value == null)
      return defaultGeometry;
    return getGeometryFromString(value);
  }

  public static Rectangle getRectangleFromGeometryData(int x, int y, int w, int h, int maxX, int maxY){
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    w = Math.min(w, screenSize.width-Math.max(0,x)-maxX);
    h = Math.min(h, screenSize.height-Math.max(0,y)-maxY);
    return new Rectangle(x,y,w,h);
  }

  public static Rectangle getGeometryFromString(String value){
    // A '-' right after '+' is the sign of x or y, not a separator.
    StringTokenizer st = new StringTokenizer(value.replace("+-", "+~"));
    String widthStr = nextTokenOrEmpty(st, "x+-");
    String heightStr = nextTokenOrEmpty(st, "x+-");
    String xStr = nextTokenOrEmpty(st, "x+-");
    String yStr = nextTokenOrEmpty(st, "x+-");
    String maxXStr = nextTokenOrEmpty(st, "x+-");
    String maxYStr = nextTokenOrEmpty(st, "x+-");
    xStr = xStr.replace('~', '-');
    yStr = yStr.replace('~', '-');
    int x,y,w,h,maxX,maxY;
    if(xStr.equals("*"))
      xStr = "-1";
    if(yStr.equals("*"))
      yStr = "-1";
    try{
      x = Integer.parseInt(xStr);
      y = Integer.parseInt(yStr);
      w = Integer.parseInt(widthStr);
      h = Integer.parseInt(heightStr);
      maxX = Integer.parseInt(maxXStr);
      maxY = Integer.parseInt(maxYStr);
    }catch(NumberFormatException e){
      System.err.println("getGeometry: error while parsing value '" + value + "'.");
      return defaultGeometry;
    }
    return getRectangleFromGeometryData(x,y,w,h,maxX,maxY);
  }




  static Font defaultFont = new Font("Monospaced", Font.PLAIN, 14);
    public Font getFont(String key){
    String value = getPropertyError(key);
    if(value == null)
      return defaultFont;
    return getFontFromString(value);
  }

  public Font getFontFromString(String fontRep){
    StringTokenizer st = new StringTokenizer(fontRep);
    String family = nextTokenOrEmpty(st, "-");
    int face = Font.PLAIN;
    String faceStr;
    while(true)
    {
      faceStr = nextTokenOrEmpty(st, "-");
      if (faceStr.equalsIgnoreCase("plain"))
      {
          face |= Font.PLAIN;
      }
      else if (faceStr.equalsIgnoreCase("bold"))
      {
          face |= Font.BOLD;
      }
      else if (faceStr.equalsIgnoreCase("italic"))
      {
          face |= Font.ITALIC;
      }
      else
      {
              break;
      }
    }
    String sizeStr = faceStr;

    int size = 14;
    try{
      size = Integer.parseInt(sizeStr);
    }catch(NumberFormatException e){
      System.err.println("getFont: error while parsing value '" + fontRep + "'.");
      return defaultFont;
    }

    Font font = new Font(family, face, size);
    // The JRE may substitute another font if the desired family is not available;
    // report an error message if exactly this desired font could not be created.
    if(!font.getFamily().equalsIgnoreCase(family))
    {
        System.err.println("Font '" + fontRep + "' was substituted by: " + font);
    }
    return font;
  }

  static Color defaultColor = Color.black;
  public Color getColor(String key){
    String hexStr = getPropertyError(key);
    return getColorFromHexString(hexStr);
  }

    public Color getColorFromAliasedHexString(String key)
    {
      String hexStr = getAliasedProperty(key);
      hexStr = (hexStr == null)? key : hexStr;
      return getColorFromHexString(hexStr);
    }

    public static Color getColorFromHexString(String hexStr)
    {
        if(hexStr == null)
            return defaultColor;
        try{
            int r = Integer.parseInt(hexStr.substring(0,2),16);
            int g = Integer.parseInt(hexStr.substring(2,4),16);
            int b = Integer.parseInt(hexStr.substring(4,6),16);
            return new Color(r,g,b);
        }catch(NumberFormatException e){
            System.err.println("getColor: error while parsing value '" + hexStr + "'.");
            return defaultColor;
        }catch(StringIndexOutOfBoundsException e){
            System.err.println("getColor: error while parsing value '" + hexStr + "'.");
            return defaultColor;
        }
    }

    static String defaultKey = "F12";
  public String getKey(String key){
    String value = getPropertyError(key);
    if(value == null)
      return defaultKey;
    return getPropertyError(key);
  }

    public String getConstant(String key)
    {
        return getPropertyError(key);
    }


  static private void savePropsInAlphabeticalOrder(PrintWriter ps, Set<?> keySet, Properties props){
    Object[] allKeys = keySet.toArray();
    Arrays.sort(allKeys);
    for(int i=0;i < allKeys.length;i++){
      String key = (String)allKeys[i];
      String prop = (String)props.get(key);
      ps.println(key + "=" + escapeValue(prop));
    }
  }

  private static String escapeValue(String s){
    StringBuilder sb = new StringBuilder();
    for(int i=0;i < s.length();i++){
      char c = s.charAt(i);
      if(c == '\\') sb.append("\\\\");
      else if(c == '\n') sb.append("\\n");
      else if(c == '\r') sb.append("\\r");
      else if(c == '\t') sb.append("\\t");
      else if(c == '\f') sb.append("\\f");
      else if(c == ' ' && i == 0) sb.append("\\ ");
      else sb.append(c);
    }
    return sb.toString();
  }

  public boolean save(File file){
    OutputStream os = null;
    try{
      os = new FileOutputStream(file);
      PrintWriter ps = new PrintWriter(os);
      String header = "#Configuration file for JKIV - the Java-based KIV GUI.\n" +
                      "#This file was automatically generated. Do not edit it manually!\n" +
                      "#JKIV's configuration (.kivrc) editor can be accessed via\n" +
                      "#the menu Config|Edit GUI Configuration.\n\n";
      ps.println(header);
      ps.println("# This file was written on: " + Calendar.getInstance().getTime() + "\n");
      ps.println("\n#\n# Modified values (in alphabetical order)\n#\n");
      savePropsInAlphabeticalOrder(ps, keySet(), this);
      ps.println("\n#\n# Unmodified defaults (in alphabetical order)\n#\n");
      // copy the key set so the defaults themselves are not modified
      Set<Object> defaultKeySet = new HashSet<Object>(defaults.keySet());
      defaultKeySet.removeAll(keySet());
      savePropsInAlphabeticalOrder(ps, defaultKeySet, defaults);
      ps.close();
      if(ps.checkError())
        throw new IOException("Error while writing the file.");
      return true;
    }catch(Exception e){
        JOptionPane.showMessageDialog(null,
          "Can not write the file '" + file.getName() + "'.\n\n" +
          e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }finally{
      if(os != null){
        try{
          os.close();
        }catch(IOException e){
        }
      }
    }
  }

  private String getNewBackupName(String tobackup){
    int maxtries = 20;
    int curtry = 1;
    do{
      String tryName = tobackup + ".~" + curtry + '~';
      File tryFile = new File(tryName);
      if(!tryFile.exists())
        return tryName;
    }while(++curtry <= maxtries);
    // out of namespace, just return the first file with the appended "~"
    return tobackup + ".~1~";
  }

  private boolean backupFile(String tobackup){
    File orig = new File(tobackup);
    if(!orig.canRead()){
      JOptionPane.showMessageDialog(null,
        "Can not read the old file '" + tobackup + "'.\nBackup failed.", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
    }
    String backupfilename = getNewBackupName(tobackup);
    File backup = new File(backupfilename);
    if(backup.exists() && !backup.canWrite()){
        JOptionPane.showMessageDialog(null,
        "Can not write to backup file '" + backupfilename + "'.", "Error", JOptionPane.ERROR_MESSAGE);
        return false;
    }
    try{
      OutputStream backupos = new FileOutputStream(backup);
      InputStream is = new FileInputStream(orig);
      byte[] buffer = new byte[1024];
      int readcount = 0;
      while((readcount = is.read(buffer)) > 0){
        backupos.write(buffer, 0, readcount);
      }
      is.close();
      backupos.close();
    }catch(Exception e){
      System.err.println(e);
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public boolean saveInteractively(){
    String userhome = System.getProperty("user.home");
    JFileChooser jfc = new JFileChooser(userhome);
    jfc.setDialogTitle("Select or enter the filename for the .kivrc file.");
    jfc.setSelectedFile(new File(userhome, ".kivrc-" + GlobalProperties.getHostname()));
    int res = jfc.showSaveDialog(null);
    if(res != JFileChooser.APPROVE_OPTION)
      return false;
    File file = jfc.getSelectedFile();
    String filename = file.getAbsolutePath();
    if(file.exists() && !file.canWrite()){
      JOptionPane.showMessageDialog(null,
        "Can not write the file '" + filename + "'.", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    if(file.exists() && !backupFile(filename))
      return false;
    return save(file);

  }

  public void loadFromFile(File propsFile){
    try{
      FileInputStream config = new FileInputStream(propsFile);
      try{
        load(config);
      }finally{
        config.close();
      }
    }catch(FileNotFoundException e) { // a missing kivrc is not an error
    }catch(java.io.IOException e){
      JOptionPane.showMessageDialog(null,
                                    "Error while trying to load kivrc properties from file\n" + propsFile.getAbsolutePath() + "\n\n" +
                                    e.getMessage(),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
      System.out.println("An IO exception occured while reading '$HOME/" + propsFile.getAbsolutePath() + "'.\n" +
                         "Exception: " + e);
    }
  }

  public boolean loadFromFileInteractively(){
    String userhome = System.getProperty("user.home");
    JFileChooser jfc = new JFileChooser(userhome);
    jfc.setDialogTitle("Select or enter the filename for the .kivrc file to be loaded.");
    File selFile = new File(userhome, ".kivrc-" + GlobalProperties.getHostname());
    if(!selFile.exists())
      selFile = new File(userhome, ".kivrc");
    jfc.setSelectedFile(selFile);
    int res = jfc.showOpenDialog(null);
    if(res != JFileChooser.APPROVE_OPTION)
      return false;
    File file = jfc.getSelectedFile();
    this.loadFromFile(file);
    return true;
  }

  public String toString(){
    String string = "";
    for(Object o : this.keySet()){
      string += o + " : " + this.getProperty(o.toString()) + "\n";
    }
    return string;
  }

}
