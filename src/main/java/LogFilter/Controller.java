package LogFilter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/*
 * Controller.java
 * Joins the Model to the View: picks the rows to show from the user settings and starts the editor
 */
class Controller {
    Model model;
    UserSettings usersettings;
    View view;
    // The rows last handed to the list; a row index of the list is an index into it.
    LinkedList<Entry> rows=new LinkedList<>();

    /**
     * Picks the width out of an overfull message, e.g. "(39.77866pt too wide)" gives 39.77866.
     */
    static final Pattern OVERFULL_PT=Pattern.compile("\\(([0-9.]+)pt too wide\\)");

    Controller(Model model, UserSettings usersettings, View view) {
        this.model=model;
        this.usersettings=usersettings;
        this.view=view;
    }

    /**
     * Has the model read the log; a log that can't be read leaves the model empty.
     */
    void setLogfilename(String logfilename) {
        try {
            model.read(logfilename);
        }
        catch (IOException e) {
            view.messageDialog("Can not read the log file\n"+e.getMessage(), "LogFilter: Alert!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The rows to show: the LaTeX errors, then each kind whose checkbox is on, each under a heading.
     */
    LinkedList<Entry> getModel() {
        // A fresh list on each call, so launch always indexes the rows of the latest call.
        rows=new LinkedList<>();
        addGroup("LaTeX errors", Entry.LATEX_ERROR, true);
        addGroup("Reference errors", Entry.REFERENCE_ERROR, usersettings.reference_error);
        addGroup("Missing files", Entry.NOFILE_ERROR, usersettings.nofile_error);
        addGroup("Float warnings", Entry.FLOAT_WARNING, usersettings.float_warning);
        addGroup("vbox warnings", Entry.VBOX, usersettings.vbox);
        addGroup("Other warnings", Entry.LATEX_WARNING, usersettings.latex_warning);
        addGroup("Font errors", Entry.FONTERROR, usersettings.fonterror);
        addGroup("Font warnings", Entry.FONTWARNING, usersettings.fontwarning);
        addGroup("Overfull \\hbox", Entry.OVERFULL_HBOX, usersettings.overfull_hbox);
        addGroup("Underfull \\hbox", Entry.UNDERFULL_HBOX, usersettings.underfull_hbox);
        addGroup("FixMe notes", Entry.FIXME_NOTE, usersettings.fixme_note);
        addGroup("FixMe warnings", Entry.FIXME_WARNING, usersettings.fixme_warning);
        addGroup("FixMe errors", Entry.FIXME_ERROR, usersettings.fixme_error);
        return rows;
    }

    /**
     * Adds one heading and the entries of one type, in log order. A group left with no entries
     * adds no heading, so a heading never stands alone.
     */
    private void addGroup(String heading, int type, boolean shown) {
        if (!shown)
            return;
        LinkedList<Entry> group=new LinkedList<>();
        for (Entry ent : model.entries) {
            if (ent.type!=type)
                continue;
            // Overfull boxes below the user's minimum are left out
            if (type==Entry.OVERFULL_HBOX) {
                Matcher m=OVERFULL_PT.matcher(ent.msg);
                // A message without a width is kept, and so is a width equal to the minimum; only
                // smaller ones drop. With a minimum of 40, a 39.77866pt box is left out.
                if (m.find() && Double.parseDouble(m.group(1))<usersettings.min_pt_overfull)
                    continue;
            }
            group.add(ent);
        }
        if (group.isEmpty())
            return;
        rows.add(new Entry(Entry.CATEGORY, heading, null, 0));
        rows.addAll(group);
    }

    /**
     * Starts the user's editor on the file and line of a row; %f and %l in the arguments stand
     * for them.
     */
    void launch(int index) {
        // index is a row of the last getModel call; an index past its end throws.
        Entry ent=rows.get(index);
        // Headings carry no file, so selecting one starts nothing.
        if (ent.file==null)
            return;
        LinkedList<String> command=new LinkedList<>();
        command.add(usersettings.editorexe);
        // Trimming first keeps split from giving a leading empty item, e.g. "  %f:%l   --line=%l "
        // gives two arguments; an empty item remains only when editorargs is blank.
        for (String arg : usersettings.editorargs.trim().split("\\s+")) {
            if (!arg.equals(""))
                command.add(arg.replace("%f", ent.file).replace("%l", ""+ent.line));
        }
        try {
            // The editor writes to LogFilter's own console, so no unread pipe can stall it
            new ProcessBuilder(command).inheritIO().start();
        }
        catch (IOException e) {
            view.messageDialog("Can not start the editor\n"+e.getMessage(), "LogFilter: Alert!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Stores the settings changed in the Preferences dialog.
     */
    void settingsChanged() {
        usersettings.save();
    }

    /**
     * Stores the settings, the window's position and size included, and ends the program.
     */
    void quit() {
        usersettings.save();
        System.exit(0);
    }
}
