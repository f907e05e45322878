/*
 * Builds the main Swing window of a viewer for TeX/LaTeX .log files. The window has a list of log
 * entries in the centre, a row of filter checkboxes below it and a File/Help menu. The View
 * constructor creates the UserSettings and a Controller, then either reloads the saved log file or
 * opens the file chooser. Every filter checkbox writes one boolean into the shared UserSettings
 * and rebuilds the list from the Controller's entries, while a double-click or Enter on a row
 * passes that row's index to the controller's launch. Nested Action classes handle opening a log,
 * editing preferences, the About box and quitting.
 */
package LogFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;

                                                                                
class View extends JFrame
{
  /**
   * Prefix of the window title; reload appends the current log file path to it.
   */
  final static String title="LogFilter v0.90  - ";

  /**
   * Assigned in the constructor only after setupPanel has run, so the checkbox listeners built
   * there dereference it only when a box is toggled later.
   */
  TheListBox list;
  /**
   * Assigned by the TheListBox constructor, not by View itself, so it stays null until the list
   * has been built.
   */
  JScrollPane scrollpane;

  Controller controller;
  UserSettings usersettings;
  /**
   * Assigned in setupMenu; the constructor calls openAction directly, so setupMenu has to run
   * before that call.
   */
  AbstractAction openAction,configAction,quitAction,helpAction;


  //Construct the frame
  @SuppressWarnings("unchecked")
  View()
  {
    super(title);

    try{

      // Created first because the Controller, setupPanel and the window bounds below all read it.
      usersettings=new UserSettings(this);

      this.controller=new Controller(
            new Model(),
            usersettings,
            this);

      super.setIconImage(Toolkit.getDefaultToolkit().getImage(
              View.class.getResource("Images/About.jpg")));

      // Built before the list exists, which works because its listeners read the list field only
      // when they fire.
      JPanel filterpanel=setupPanel();
      
      list=new TheListBox(this);

      // Build the GUI
      getContentPane().setLayout(new BorderLayout());
      // Filters run along the bottom edge and the list takes all remaining space.
      getContentPane().add(filterpanel, BorderLayout.SOUTH);
      getContentPane().add(list,   BorderLayout.CENTER);

      
      setupMenu();

      //  Add anonymous WindowListeners
      //  ------------------------------
      super.addWindowListener(new WindowAdapter()
      {
          //  quit when the window is closed
	 public void windowClosing(WindowEvent e)
	 {  controller.quit();	 }
      });

       //  show
	super.pack();                                        
	// pack computes preferred sizes, then setBounds replaces the position and size with the values
	// stored in the user settings.
	super.setBounds(
	   usersettings.x,
	   usersettings.y,
	   usersettings.width,
	   usersettings.height);
	// The window is made visible before loading, so the file chooser opened below has a visible
	// parent.
	super.setVisible(true);

        // A saved log file path is reloaded at once; without one, the Open dialog is shown,
        // passing a null event because actionPerformed never reads it.
        if(!usersettings.logfilename.equals("")){
          reload();
        }else{
          openAction.actionPerformed(null);
        }

        
    }catch(IOException e){
	// An IOException during setup is printed with its stack trace, and the application is then
	// asked to quit through the controller.
	System.err.println(e);
  	e.printStackTrace();
	controller.quit();
	}

  }

  /**
   * Shows a modal message box centred on this frame; type is one of JOptionPane's message type
   * constants.
   */
  public void messageDialog(Object msg, String title, int type){
    JOptionPane.showMessageDialog(this,msg,title,type);
  }

  /**
   * Hands the settings' logfilename to the controller through the list, rebuilds the list, and
   * shows the path in the title.
   */
  public void reload()
  {
      list.reload();
      setTitle(title + usersettings.logfilename);
  }

  /**
   * Rebuilds the visible list from the controller's current entries without handing over a file
   * name again.
   */
  void refresh(){
    list.refresh();
  }

  /**
   * Each action is stored in its field as it is added to a menu, which makes openAction available
   * to the constructor.
   */
  private void setupMenu()
  {
    JMenuBar menubar=new JMenuBar();

    JMenu menu=new JMenu("File");
    menu.add(openAction=new OpenAction(this,"Open"));
    menu.add(configAction=new ConfigAction(this,"Preferences"));
    menu.add(quitAction=new QuitAction(this,"Quit"));

    JMenu helpmenu=new JMenu("Help");
    helpmenu.add(helpAction=new HelpAction(this,"About"));

    menubar.add(menu);
    menubar.add(helpmenu);

    super.setJMenuBar(menubar);
}




//-----------------------------------------------------------
//  BoxPanel
//-----------------------------------------------------------

  private JPanel setupPanel()
  {
    // Lays out five titled groups side by side on the X axis. Each group stacks its checkboxes
    // vertically and is top-aligned, so groups of different heights line up at their top edges.
    JPanel ret=new JPanel();
    ret.setLayout(new BoxLayout(ret,
                                  BoxLayout.X_AXIS));

//------
// reference errors
//------
    JPanel reference=new JPanel();
    reference.setLayout(new BoxLayout(reference,
                                  BoxLayout.Y_AXIS));
    TitledBorder border1 = BorderFactory.createTitledBorder("Essential");
    border1.setTitleJustification(TitledBorder.CENTER);
    reference.setBorder(border1);
    reference.setAlignmentY(JPanel.TOP_ALIGNMENT);

    JCheckBox reference_error=new JCheckBox("Reference errors",
                                   usersettings.reference_error);
    // Each checkbox here follows one pattern: its initial state comes from the matching
    // UserSettings field. On a change it stores true for SELECTED and false for DESELECTED, then
    // calls list.refresh to rebuild the rows from the controller.
    reference_error.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.reference_error=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    reference_error.setToolTipText("Warnings about misspelled" +
              " LaTeX and BiBTeX references.");
    reference.add(reference_error);

    JCheckBox missingfile_check=new JCheckBox("Missing files",
                                   usersettings.nofile_error);
    missingfile_check.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.nofile_error=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    missingfile_check.setToolTipText("Warnings about missing files" +
                                     " encountered by a \\include{}." +
                                     " Missing configfiles for various" +
                                     " packages are not included.");
    reference.add(missingfile_check);

    ret.add(reference);

//------
// warnings
//------
    JPanel warning=new JPanel();
    warning.setLayout(new BoxLayout(warning,
                                  BoxLayout.Y_AXIS));
    TitledBorder border2 = BorderFactory.createTitledBorder("Warnings");
    border2.setTitleJustification(TitledBorder.CENTER);
    warning.setBorder(border2);
    warning.setAlignmentY(JPanel.TOP_ALIGNMENT);

    JCheckBox float_warning=new JCheckBox("Float warnings",
                                   usersettings.float_warning);
    float_warning.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.float_warning=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    float_warning.setToolTipText("Warnings about tables, figures" +
                            " etc may be beeing placed differently" +
                            " than specified");
    warning.add(float_warning);

    // This box reads and writes the field named vbox.
    JCheckBox vbox_warning=new JCheckBox("vbox warnings",
                                   usersettings.vbox);
    vbox_warning.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.vbox=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    vbox_warning.setToolTipText("Warnings Common are underfull \\vbox" +
        " for bad page breaks (or bad interaction of \\textheight" +
        " and \\baselineskip), and overfull \\vbox on every page" +
        " due to too-small \\headheight.");
    warning.add(vbox_warning);

    JCheckBox latex_warning=new JCheckBox("Other warnings",
                                   usersettings.latex_warning);
    latex_warning.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.latex_warning=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    latex_warning.setToolTipText("Unspecified warnings such as unused" +
                                 " globals, maginpar etc. In future," +
                                 " some of these may be filter-able" +
                                 " individually");
    warning.add(latex_warning);

    ret.add(warning);

//------
// fonts
//------
    JPanel fonts=new JPanel();
    fonts.setLayout(new BoxLayout(fonts,
                                  BoxLayout.Y_AXIS));
    TitledBorder border3 = BorderFactory.createTitledBorder("Font");
    border3.setTitleJustification(TitledBorder.CENTER);
    fonts.setBorder(border3);
    fonts.setAlignmentY(JPanel.TOP_ALIGNMENT);

    JCheckBox fonterror=new JCheckBox("Font errors", usersettings.fonterror);
    fonterror.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.fonterror=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    fonterror.setToolTipText("Warnings about problems with fonts," +
                              " i.e.: missing (characters), can't be replaced");
    fonts.add(fonterror);

    JCheckBox fontwarning=new JCheckBox("Font warnings", usersettings.fontwarning);
    fontwarning.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.fontwarning=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    fontwarning.setToolTipText("Warnings about fonts such as missing" +
                               " fonts being replaced by other fonts");
    fonts.add(fontwarning);

    ret.add(fonts);

//------
// Page Layout
//------
    JPanel layout=new JPanel();
    layout.setLayout(new BoxLayout(layout,
                                  BoxLayout.Y_AXIS));
    TitledBorder border0 = BorderFactory.createTitledBorder("Page Layout");
    border0.setTitleJustification(TitledBorder.CENTER);
    layout.setBorder(border0);
    layout.setAlignmentY(JPanel.TOP_ALIGNMENT);

    // Only the on/off flag for overfull boxes is stored here; the minimum size in pt is the
    // min_pt_overfull value set by the Preferences slider.
    JCheckBox overfull_hbox=new JCheckBox("Overfull \\hbox",
                                   usersettings.overfull_hbox);
    overfull_hbox.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.overfull_hbox=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    overfull_hbox.setToolTipText("Common overfull warnings occour on every" +
                                  " page due to too-small \\headheight or" +
                                  " when lines crosses the right margin," +
                                  " high numbers (pt's) are yields" +
                                  " horrible results.");
    layout.add(overfull_hbox);

    JCheckBox underfull_hbox=new JCheckBox("Underfull \\hbox",
                                   usersettings.underfull_hbox);
    underfull_hbox.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.underfull_hbox=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    underfull_hbox.setToolTipText("Common are underfull warnings" +
                                  " occour for bad page breaks " +
                                  "(or bad interaction of \\textheight and " +
                                  "\\baselineskip). Typically you will get" +
                                  " an underfull box warning if you end a" +
                                  " paragraph with \\\\. The warning " +
                                  "underfull can roughly be described as" +
                                  " the paragraph containins too few" +
                                  " characters to produre the nicest" +
                                  " layout.");
    layout.add(underfull_hbox);

    ret.add(layout);

//------
// FixMe
//------
    JPanel fixme=new JPanel();
    fixme.setLayout(new BoxLayout(fixme,
                                  BoxLayout.Y_AXIS));
    TitledBorder border4 = BorderFactory.createTitledBorder("FixMe");
    border4.setTitleJustification(TitledBorder.CENTER);
    fixme.setBorder(border4);
    fixme.setAlignmentY(JPanel.TOP_ALIGNMENT);

    JCheckBox fixme_notes=new JCheckBox("Notes",
                                   usersettings.fixme_note);
    fixme_notes.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.fixme_note=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    fixme_notes.setToolTipText("Show notes made using the FixMe package." +
                              " (Using green colors)");
    fixme.add(fixme_notes);

    JCheckBox fixme_warning=new JCheckBox("Warnings",
                                 usersettings.fixme_warning);
    fixme_warning.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.fixme_warning=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    fixme_warning.setToolTipText("Show warnings addressed using the" +
                                 " FixMe package." +
                                 " (Using yellow colors)");
    fixme.add(fixme_warning);

    JCheckBox fixme_error=new JCheckBox("Errors", usersettings.fixme_error);
    fixme_error.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e){
        usersettings.fixme_error=(e.getStateChange() == ItemEvent.SELECTED);
        list.refresh();
      }
    });
    fixme_error.setToolTipText("Show errors" +
                              " addressed using the FixMe package." +
                              " (Using red colors)");
    fixme.add(fixme_error);

    ret.add(fixme);

    return ret;
  }




//-----------------------------------------------------------
//  List
//-----------------------------------------------------------

  static class TheListBox extends JPanel{

    JList list;
    private DefaultListModel listmodel;
    MouseListener mouseListener;
    KeyListener keyListener;
    /**
     * Back-reference used to reach the controller and usersettings, and to publish the scroll
     * pane.
     */
    final View view;

    TheListBox(View view)
    {
      super(true);  //double buffer
      this.view=view;

      // On a double-click, locationToIndex maps the click point to a row and returns -1 on an
      // empty list, so launch is only called for a real row. The index is the row's position,
      // which matches the entry's position in the list that getModel returned at the last refresh.
      mouseListener=new MouseAdapter(){
      	public void mouseClicked(MouseEvent e){
    	  if(e.getClickCount()==2){
             int index=list.locationToIndex(e.getPoint());
             if(index>-1)
               view.controller.launch(index);
      	  }
        }
      };

      // Typing Enter launches the selected row; getSelectedIndex is -1 when nothing is selected,
      // and then nothing happens.
      keyListener=new KeyAdapter(){
      	public void keyTyped(KeyEvent e){
    	  if('\n' == e.getKeyChar()){
             int index=list.getSelectedIndex();
             if(index>-1)
               view.controller.launch(index);
      	  }
        }
      };

      listmodel=new DefaultListModel<>();
      list=new JList<>(listmodel);

      // One selected row at a time, which is the single index that Enter hands to launch.
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setCellRenderer(new MyCellRenderer());
      list.addMouseListener(mouseListener);
      list.addKeyListener(keyListener);

      // Publishes the scroll pane on the View, so View.scrollpane is set only once this
      // constructor has run.
      view.scrollpane=new JScrollPane(list);

      setLayout(new BorderLayout());
      add(view.scrollpane, BorderLayout.CENTER);
    }


    /**
     * The file name is given to the controller before refresh asks it for entries, so the rebuilt
     * rows are read after the name change.
     */
    void reload(){
      view.controller.setLogfilename(view.usersettings.logfilename);
      refresh();
    }


    /**
     * Copies each entry from the controller's LinkedList into a fresh DefaultListModel and swaps
     * it in whole rather than editing the old model; the listmodel field is pointed at the new
     * model as well. An empty list from the controller yields an empty model.
     */
    void refresh(){
      LinkedList<Entry> modelinfo=view.controller.getModel();
      DefaultListModel<Entry> newmodel=listmodel=new DefaultListModel<>();
      for(int i=0;i<modelinfo.size();i++)
        newmodel.addElement(modelinfo.get(i));
      list.setModel(newmodel);
    }



//--

    static class MyCellRenderer extends JLabel implements ListCellRenderer
    {
	      Font normal;
	      Color bgcol,normalcol,sepcol,errcol;
              Color fixme_note_col,fixme_warn_col, fixme_err_col ;

       MyCellRenderer()
       {
	 // Font and colours are created once here instead of on every cell paint.
	 normal=new Font("Helvetica", Font.PLAIN, 14);
	 bgcol=new Color(193,198,226);
	 normalcol=new Color(0,0,0);        // black
	 sepcol=new Color(90,70,214);       // blue(ish)
	 errcol=new Color(220,30,20);       // red(ish) - but not quite

         fixme_note_col=new Color(35,110,35);     // dark green
         fixme_warn_col=new Color(162,162,0);     // dark yellow
         fixme_err_col=new Color(220, 35,35);    // dark red
      }

      public Component getListCellRendererComponent(
		JList list,
           	Object value,         // value to display
		int index,            // cell index
		boolean isSelected,   // is the cell selected
                boolean cellHasFocus) // does the cell have focus

       {
         // The cast requires the model to hold only Entry objects, which refresh provides by
         // filling it from the controller's Entry list.
         Entry ent = (Entry) value ;

         switch(ent.type)
         {
           case Entry.FIXME_NOTE:            // FixMe notes
               setForeground(fixme_note_col);
               setText("    "+ent.msg); break;
           case Entry.FIXME_WARNING:         // FixMe warnings
               setForeground(fixme_warn_col);
               setText("    "+ent.msg); break;
           case Entry.FIXME_ERROR:           // FixMe errors
               setForeground(fixme_err_col);
               setText("    "+ent.msg); break;

           case Entry.CATEGORY:              // Categories
              setForeground(sepcol);
              setText(ent.msg); break;
           case Entry.LATEX_ERROR:           // errors
              setForeground(errcol);
              setText(ent.msg); break;
           default:                          // logentries
              setForeground(normalcol);
              setText("    "+ent.msg); break;
         }

         // Only rows that are not LaTeX errors get the selection colours. A selected error row
         // keeps the error colour set above.
         if(isSelected)
         {
          if(ent.type!=Entry.LATEX_ERROR)
          {
           setBackground(bgcol);
           setForeground(list.getSelectionForeground());
          }
         }else
           setBackground(list.getBackground());

         // Greys out the row text whenever the list itself is disabled.
         setEnabled(list.isEnabled());
         setFont(normal);
         // Needed for the background colour to be painted, since a JLabel is transparent by
         // default.
         setOpaque(true);

         return this;
       }

    };
  }


//-----------------------------------------------------------
//  ACTIONS AND DIALOGS
//-----------------------------------------------------------

  static class OpenAction extends AbstractAction{
    private final View view;
    /**
     * Adds an ellipsis to the menu label; the icon is looked up as Images/<name>.gif beside the
     * View class, so the name passed in also selects the image file.
     */
    OpenAction(View view, String name)
    {
      super(name+"...");
      this.view = view;

      URL url=View.class
        .getResource("Images/"+name+".gif");
      putValue(Action.SMALL_ICON, new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
    }

    public void actionPerformed(ActionEvent e)
    {
      try{
        // Starts in the folder of the last log file; when the saved name has no parent folder,
        // getParentFile returns null and JFileChooser opens at its default directory.
        JFileChooser jfc=new JFileChooser(
              new File(view.usersettings.logfilename).getParentFile());
        jfc.setMultiSelectionEnabled(false);
        jfc.setFileFilter(new LogFileFilter());
        jfc.setDialogTitle("Choose a Tex/LaTeX .log to analyze.");
        // Cancelling leaves the settings and list untouched. On approval, the canonical path is
        // stored in the settings before reload because reload reads the name from there;
        // getCanonicalPath can throw IOException, which gets its own error dialog.
        if(jfc.showOpenDialog(view)==JFileChooser.APPROVE_OPTION)
        {try{
           view.usersettings.logfilename=jfc.getSelectedFile().getCanonicalPath();
           view.reload();
          }catch(IOException io){
            JOptionPane.showMessageDialog(view,
              "Error during load\n"+io.getMessage(),
              "Error during load",
              JOptionPane.ERROR_MESSAGE);
          }
        }
      }catch(Exception ex){
        // Any other exception while choosing is shown to the user instead of escaping into the
        // event thread.
        JOptionPane.showMessageDialog(view,
            "Unexpected exception"+ex.getMessage(),
            "Exception",
            JOptionPane.ERROR_MESSAGE);
      }
    }


    /**
     * Directories always pass so the user can browse. A file passes when its last dot is fourth
     * from the end and the three letters after it lowercase to log: for report.LOG the length is
     * 10, the dot sits at 6 = 10-4 and LOG gives log, so it is shown. For report.log.bak the
     * length is 14 and the last dot is at 10 = 14-4, but bak fails the second test.
     */
    static class LogFileFilter extends FileFilter
    {
       public boolean accept(File file)
       {
	if (file.isDirectory())
	  return true;

	String name=file.getName();
	int i=name.lastIndexOf('.');
	if( (i==name.length()-4)
	    &&(name.substring(i+1).toLowerCase().equals("log")) )
	  return true;
	else
	  return false;
       }

       /**
        * Text shown for this filter in the chooser's file type list.
        */
       public String getDescription()
       {
	return "(PDF) TeX/LaTeX *.log files";
       }
    }

  }


  /**
   * Every invocation builds a fresh Preferences dialog; nothing is written to the settings until
   * Ok is pressed.
   */
  static class ConfigAction extends AbstractAction{
    /**
     * Hold the widgets of the most recently opened dialog and are reassigned on every
     * actionPerformed.
     */
    JDialog dialog;
    JTextField exefield,argsfield;
    JSlider overfullpt;

    final View view;
    ConfigAction(View view, String name)
    {
      super(name+"...");
      this.view = view;

      URL url=View.class
        .getResource("Images/"+name+".gif");
      putValue(Action.SMALL_ICON, new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
    }

    /**
     * The slider and editor panels are built before createButtons, because it copies the dialog
     * and widget fields that these steps have just set.
     */
    public void actionPerformed(ActionEvent e)
    {
      dialog=new JDialog(view, "Configuration");

      JPanel slider=createSlider();
      JPanel editor=createEditorIntegration();
      JPanel buttons=createButtons();

      Container contentpane=dialog.getContentPane();
      contentpane.setLayout(new BoxLayout(contentpane,BoxLayout.Y_AXIS));
      contentpane.add(slider);
      contentpane.add(editor);
      contentpane.add(buttons);

      // JDialog(Frame, String) creates a modeless dialog, so the main window stays usable and
      // several Preferences dialogs can be open at once.
      dialog.pack();
      dialog.show();
    }

    private JPanel createSlider(){

      JPanel userswitches=new JPanel();
      userswitches.setLayout(new BorderLayout());

////
      overfullpt=new JSlider(JSlider.HORIZONTAL, 0,30,view.usersettings.min_pt_overfull);
      overfullpt.setToolTipText("1 pt = 0.33 mm." +
                        "  You can (depending on the layout) ignore" +
                        " small values, since these warnings yield" +
                        " no visual errors in the produced document.");
      // The slider ranges from 0 to 30 pt and starts at the saved min_pt_overfull. Labelled major
      // ticks come every 5, and snapping to the minor tick of 1 keeps the value on whole points.
      overfullpt.setMajorTickSpacing(5);
      overfullpt.setMinorTickSpacing(1);
      overfullpt.setPaintTicks(true);
      overfullpt.setPaintLabels(true);
      overfullpt.setSnapToTicks(true);
      userswitches.add(overfullpt, BorderLayout.CENTER);
////
      TitledBorder border = BorderFactory.createTitledBorder("Minimum pt's in Overfull warnings");
      border.setTitleJustification(TitledBorder.CENTER);
      userswitches.setBorder(border);




      return userswitches;
    }

    private JPanel createEditorIntegration(){

      JPanel ret=new JPanel();

      JPanel editor=new JPanel();

////
      JLabel editorlabel=new JLabel("<html><br><br><br><br>The editor executable file<html>",JLabel.CENTER);
      editorlabel.setAlignmentX(0.5f);
      // 52 here and 9 below are column counts that set preferred width, not length limits; both
      // fields start from the saved settings.
      exefield=new JTextField(view.usersettings.editorexe,52);
      exefield.setFont(new Font("Courier",Font.PLAIN,11));

      editor.setLayout(new BoxLayout(editor,BoxLayout.Y_AXIS));

      editor.add(editorlabel);
      editor.add(exefield);
////

      JPanel editorargs=new JPanel();
////

      JLabel argslabel=new JLabel("<html>Editor arguments:<p>%f is the filename<p>%l is the linenumber</html>",JLabel.CENTER);
      argslabel.setAlignmentX(0.5f);
      argsfield=new JTextField(view.usersettings.editorargs,9);
      argsfield.setFont(new Font("Courier",Font.PLAIN,11));

      // These two arrays are parallel: editorargstrings[i] is the argument template for
      // editorstrings[i]. Keep them the same length and order. "Any editor" maps to an empty
      // template.
      String[] editorstrings =
                     {"Any editor","Emacs","Jedit","LaTeX Wide","PFE","UltraEdit","vi(m)","WinEdt"};
      String[] editorargstrings=
                     {"", "+%l %f", "%f +line:%l","%f /L%l", "%/g %l %f", "\"%f/%l/1\"", "+%l %f","-F \"[Open(|%f|);SelPar(%l,8)]\""};

      // The combo box starts at index 0 without firing, so the arguments field keeps the saved
      // value until the user picks an editor.
      JComboBox editorscombo=new JComboBox(editorstrings);

      // fill in the argument template of the chosen editor
      editorscombo.addActionListener(new ActionListener()
        {
           public void actionPerformed(ActionEvent e)
           {
              JComboBox cb = (JComboBox)e.getSource();
              int index = cb.getSelectedIndex();
              // For example, picking vi(m) at index 6 copies editorargstrings[6] into the field,
              // replacing any manual edits; the field stays editable afterwards.
              argsfield.setText(editorargstrings[index]);
           }
        }
      );

      editorargs.setLayout(new BoxLayout(editorargs,BoxLayout.Y_AXIS));
      editorargs.add(argslabel);
      editorargs.add(editorscombo);
      editorargs.add(argsfield);

      // The executable column sits on the left and the argument column on the right.
      ret.setLayout(new BoxLayout(ret,BoxLayout.X_AXIS));
      TitledBorder border = BorderFactory.createTitledBorder("Editor integration");
      border.setTitleJustification(TitledBorder.CENTER);
      ret.setBorder(border);

      ret.add(editor);
      ret.add(editorargs);

      return ret;
    }

    private JPanel createButtons(){

      JPanel panel=new JPanel();
      // This dialog's own parts, so that opening another dialog doesn't take over its buttons
      final JDialog dialog=this.dialog;
      final JSlider overfullpt=this.overfullpt;
      final JTextField exefield=this.exefield, argsfield=this.argsfield;

      URL url=View.class
        .getResource("Images/Ok.gif");
      
      JButton okbutton=new JButton("Ok",
            new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
      // Ok copies the slider and both text fields into the settings first, then closes the dialog,
      // lets the controller react, and rebuilds the list. If any step throws, the trace is printed
      // and the dialog is still closed; values assigned before the failure remain in the settings.
      okbutton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
           try{
             view.usersettings.min_pt_overfull=overfullpt.getValue();
             view.usersettings.editorexe=exefield.getText();
             view.usersettings.editorargs=argsfield.getText();
             dialog.dispose();
             view.controller.settingsChanged();
             view.list.refresh();
           }catch(Exception ex1){
             ex1.printStackTrace();
             dialog.dispose();
           }}
      });
////
      url=View.class
        .getResource("Images/Cancel.jpg");
      JButton cancelbutton=new JButton("Cancel",
            new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
      // Cancel discards the edits just by closing, since nothing has been written to the settings
      // yet.
      cancelbutton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e)
        {   dialog.dispose();   }
      });
////
      panel.add(okbutton);
      panel.add(cancelbutton);
      return panel;
    }
  }

  static class HelpAction extends AbstractAction{
    private final View view;
    /**
     * Loads its menu icon as Images/<name>.jpg, while Open and Preferences use .gif images.
     */
    HelpAction(View view, String name)
    {
      super(name+"...");
      this.view = view;

      URL url=View.class
        .getResource("Images/"+name+".jpg");
      putValue(Action.SMALL_ICON, new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
    }

    /**
     * Shows a modal information box that uses a separate wizard image as its icon.
     */
    public void actionPerformed(ActionEvent e)
    {

      URL url=View.class
          .getResource("Images/wizard.gif");

      JOptionPane.showMessageDialog(view,
        "LogFilter v0.90 \n" +
        "(c) 2002 Alex Sample\n\n"+
        "This program is freeware - but please give feedback to the author",
        "Information",
        JOptionPane.INFORMATION_MESSAGE,
        new ImageIcon(
              Toolkit.getDefaultToolkit().getImage(url))
        );
    }
  }

  static class QuitAction extends AbstractAction{
    private final View view;
    /**
     * Unlike the other actions, the label gets no ellipsis; the icon is Images/<name>.jpg.
     */
    QuitAction(View view, String name)
    {
      super(name);
      this.view = view;

      URL url=View.class
        .getResource("Images/"+name+".jpg");
      putValue(Action.SMALL_ICON, new ImageIcon(
                  Toolkit.getDefaultToolkit().getImage(url)));
    }

    /**
     * Takes the same path as closing the window, since both call controller.quit.
     */
    public void actionPerformed(ActionEvent e)
    {  view.controller.quit();  }
  }

}
