/*
 * Keeps the window bounds, log file name, editor command and message-filter switches. The
 * constructor loads them from logfilter.conf and save() writes them back. Loading reads the file
 * into a Properties table and parses each key into its field; on a listed failure it shows a
 * dialog and calls save(), which rewrites the file from whatever the fields then hold. When the
 * View is visible, save() first copies the window's current bounds, so the next load restores
 * them.
 */
package LogFilter;

/*
 * UserSettings.java
 * Class to store and change user configuration options
 */
class UserSettings {
	View view;
    /**
     * Defaults used when no file exists, or for keys left unparsed after a load failure.
     */
    int x=30, y=30, height=466, width=580;
    int min_pt_overfull;
    boolean fonterror=true, fontwarning=true, overfull_hbox=true, underfull_hbox=true, vbox=true, float_warning=true;
    boolean nofile_error=true, reference_error=true, latex_warning=true, fixme_note=true, fixme_warning=true, fixme_error=true;
    String logfilename="";
    String editorexe="";
    String editorargs="";

    /**
     * Creates a new instance of UserSettings, loading values from the configuration file
     */
    UserSettings(View view) throws java.io.IOException {

        try {
        		// Assigned before the file is opened so that save(), called from the catch blocks,
        		// can query the view.
        		this.view = view;
            java.util.Properties UserProps = new java.util.Properties();
            // A relative name, resolved against the working directory; a missing file raises
            // FileNotFoundException, which is caught below.
            java.io.BufferedInputStream configfile = new java.io.BufferedInputStream(new java.io.FileInputStream("logfilter.conf"));
            try {
                UserProps.load(configfile );
            }
            finally {
                // Closes the stream even when load fails.
                configfile.close();
            }
            // getProperty gives null for a missing key and parseInt(null) throws
            // NumberFormatException, so a missing number counts as corruption. Keys are parsed in
            // order: if "width" is bad, x and y keep their loaded values while width stays 580 and
            // height 466, and save() writes that mix.
            x=Integer.parseInt(UserProps.getProperty("x"));
            y=Integer.parseInt(UserProps.getProperty("y"));
            width=Integer.parseInt(UserProps.getProperty("width"));
            height=Integer.parseInt(UserProps.getProperty("height"));
            // A missing string key keeps its default, as save() can't store a null.
            logfilename=UserProps.getProperty("logfilename", logfilename);
            editorexe=UserProps.getProperty("editorexe", editorexe);
            editorargs=UserProps.getProperty("editorargs", editorargs);
            min_pt_overfull=Integer.parseInt(UserProps.getProperty("min_pt_overfull"));
            // Boolean.valueOf yields true only for "true" in any case; a missing key or other text
            // gives false without an exception, so an absent switch turns off instead of keeping
            // its default.
            fonterror=Boolean.valueOf(UserProps.getProperty("fonterror")).booleanValue();
            fontwarning=Boolean.valueOf(UserProps.getProperty("fontwarning")).booleanValue();
            overfull_hbox=Boolean.valueOf(UserProps.getProperty("overfull_hbox")).booleanValue();
            underfull_hbox=Boolean.valueOf(UserProps.getProperty("underfull_hbox")).booleanValue();
            vbox=Boolean.valueOf(UserProps.getProperty("vbox")).booleanValue();
            float_warning=Boolean.valueOf(UserProps.getProperty("float_warning")).booleanValue();
            nofile_error=Boolean.valueOf(UserProps.getProperty("nofile_error")).booleanValue();
            reference_error=Boolean.valueOf(UserProps.getProperty("reference_error")).booleanValue();
            latex_warning=Boolean.valueOf(UserProps.getProperty("latex_warning")).booleanValue();
            fixme_note=Boolean.valueOf(UserProps.getProperty("fixme_note")).booleanValue();
            fixme_warning=Boolean.valueOf(UserProps.getProperty("fixme_warning")).booleanValue();
            fixme_error=Boolean.valueOf(UserProps.getProperty("fixme_error")).booleanValue();
        }
        catch (java.io.FileNotFoundException e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Can not find the config file! Generating a new one", "LogFilter: Information", javax.swing.JOptionPane.INFORMATION_MESSAGE);
            save();
        }
        catch (NumberFormatException e) {
            javax.swing.JOptionPane.showMessageDialog(null, "The config file is corrupt! Generating a new one", "LaTeXLogFilter: Alert!", javax.swing.JOptionPane.ERROR_MESSAGE);
            save();
        }
        catch (IllegalArgumentException e) {
            javax.swing.JOptionPane.showMessageDialog(null, "The config file is corrupt! Generating a new one", "LogFilter: Alert!", javax.swing.JOptionPane.ERROR_MESSAGE);
            save();
        }
        catch (Exception e){
            System.out.println("Please report this exception to the author of the program"+e);
            javax.swing.JOptionPane.showMessageDialog(null, "The config file is corrupt! Generating a new one", "LogFilter: Alert!", javax.swing.JOptionPane.ERROR_MESSAGE);
            save();
        }
    }

    /**
     * Saves changes to the configuration file
     */
    void save() {
        try {
            // Opening the stream truncates any existing file before the new values are written.
            java.io.FileOutputStream  configfile = new java.io.FileOutputStream("logfilter.conf");
            java.util.Properties configprops = new java.util.Properties();

						// If LogFilter view is visible, get and store window position values:
						if (view.isVisible()) {
							this.x=view.getX();
							this.y=view.getY();
							this.width=view.getWidth();
							this.height=view.getHeight();
						}

            // Numbers and booleans are written as decimal text and "true"/"false", the forms
            // parseInt and Boolean.valueOf read back.
            configprops.setProperty("x", ""+x);
            configprops.setProperty("y", ""+y);
            configprops.setProperty("width", ""+width);
            configprops.setProperty("height", ""+height);
            configprops.setProperty("logfilename", logfilename);
            configprops.setProperty("editorexe", editorexe);
            configprops.setProperty("editorargs", editorargs);

            configprops.setProperty("min_pt_overfull", ""+min_pt_overfull);

            configprops.setProperty("fonterror", ""+fonterror);
            configprops.setProperty("fontwarning", ""+fontwarning);
            configprops.setProperty("overfull_hbox", ""+overfull_hbox);
            configprops.setProperty("underfull_hbox", ""+underfull_hbox);
            configprops.setProperty("vbox", ""+vbox);
            configprops.setProperty("float_warning", ""+float_warning);

            configprops.setProperty("nofile_error", ""+nofile_error);
            configprops.setProperty("reference_error", ""+reference_error);
            configprops.setProperty("latex_warning", ""+latex_warning);
            configprops.setProperty("fixme_note", ""+fixme_note);
            configprops.setProperty("fixme_warning", ""+fixme_warning);
            configprops.setProperty("fixme_error", ""+fixme_error);

            // store writes the header comment and a timestamp comment, then the key=value pairs
            // with their characters escaped.
            configprops.store(configfile, "LogFilter v0.90 ");
            configfile.close();
        }
				catch (java.io.IOException e) {
					// A failed write is only reported; the fields keep their values in memory.
					System.out.println(e);
					javax.swing.JOptionPane.showMessageDialog(null, "The config file can not be saved!", "LogFilter: Alert!", javax.swing.JOptionPane.ERROR_MESSAGE);
				}
    }

    /**
     * Reports only the editor executable.
     */
    public String toString () {
        return "editorexe " + editorexe + "\n";
    }
}
