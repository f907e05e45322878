package LogFilter;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

/*
 * Test helpers: the settings file, LogFilter's modal dialogs and its rows.
 * The tests run in a scratch folder (see pom.xml), where logfilter.conf lands.
 */
class Gui {
    /**
     * The path of sample.log as a resource on the test classpath.
     */
    static final String SAMPLE=new File(Gui.class.getResource("sample.log").getPath()).getPath();
    static final String[] FLAGS={"fonterror","fontwarning","overfull_hbox","underfull_hbox","vbox","float_warning",
            "nofile_error","reference_error","latex_warning","fixme_note","fixme_warning","fixme_error"};

    /** Writes a logfilter.conf naming the log, with every filter on. */
    static void writeConf(String logfilename) throws IOException {
        Properties conf=new Properties();
        for (String flag : FLAGS)
            conf.setProperty(flag, "true");
        // min_pt_overfull 0 keeps every overfull box; the editor settings start empty.
        String[][] values={{"x","30"},{"y","30"},{"width","900"},{"height","600"},{"min_pt_overfull","0"},
                {"logfilename",logfilename},{"editorexe",""},{"editorargs",""}};
        for (String[] value : values)
            conf.setProperty(value[0], value[1]);
        try (FileOutputStream out=new FileOutputStream("logfilter.conf")) {
            conf.store(out, null);
        }
    }

    static Properties readConf() throws IOException {
        Properties conf=new Properties();
        try (FileInputStream in=new FileInputStream("logfilter.conf")) {
            conf.load(in);
        }
        return conf;
    }

    /** Runs what opens a modal dialog on a thread of its own, as the dialog blocks it. */
    static Thread inBackground(Runnable run) {
        Thread thread=new Thread(run);
        thread.start();
        return thread;
    }

    /** Waits for a shown dialog that holds a component of the type. */
    static <T extends Component> T dialogWith(Class<T> type) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then fails the test.
        for (int tries=0; tries<100; tries++) {
            for (Window window : Window.getWindows()) {
                // Only showing dialogs count, so a hidden leftover dialog is not picked up.
                T found=window instanceof JDialog && window.isShowing() ? find(window, type, null) : null;
                if (found!=null)
                    return found;
            }
            Thread.sleep(100);
        }
        fail("no dialog with a "+type.getSimpleName());
        return null;
    }

    /** Closes a message dialog, giving back its message. */
    static String closeMessage() throws InterruptedException {
        JOptionPane pane=dialogWith(JOptionPane.class);
        // Setting the pane's value is what its dialog waits for; it then closes and the blocked
        // call returns.
        pane.setValue(JOptionPane.OK_OPTION);
        return pane.getMessage().toString();
    }

    /** The first component of the type, and with the text when one is given, inside the container. */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            // With text given, a match is cast to AbstractButton, so text only works for button
            // types.
            if (type.isInstance(c) && (text==null || text.equals(((AbstractButton) c).getText())))
                return type.cast(c);
            // Depth first: a match nested in an earlier component wins over later siblings.
            T found=c instanceof Container ? find((Container) c, type, text) : null;
            if (found!=null)
                return found;
        }
        return null;
    }

    /** Writes an editor that puts its arguments in the file, and gives its path. */
    static String editor(File launched) throws IOException {
        // The old output goes first, so waitFor only sees the file of this launch.
        launched.delete();
        File editor=new File("editor").getAbsoluteFile();
        // A /bin/sh script that writes its arguments, space separated, into the file.
        Files.write(editor.toPath(), ("#!/bin/sh\necho \"$@\" > "+launched+"\n").getBytes());
        editor.setExecutable(true);
        return editor.getPath();
    }

    /** Waits for the editor to have written the file, and gives what it wrote. */
    static String waitFor(File file) throws Exception {
        // Up to 50 tries of 100 ms wait for the file; the extra 100 ms lets the write finish.
        for (int tries=0; tries<50 && !file.exists(); tries++)
            Thread.sleep(100);
        Thread.sleep(100);
        String written=new String(Files.readAllBytes(file.toPath())).trim();
        // Deleted so a later launch in the same test is waited for afresh.
        file.delete();
        return written;
    }

    /** The rows the list shows, as their text. */
    static ArrayList<String> rows(View view) {
        ArrayList<String> rows=new ArrayList<>();
        ListModel model=view.list.list.getModel();
        for (int i=0; i<model.getSize(); i++)
            rows.add(((Entry) model.getElementAt(i)).msg);
        return rows;
    }
}
