/*
 * Drives LogFilter through its window as a user would. The tests cover starting from a conf or
 * from fresh defaults, opening a log in the file chooser, the filter checkboxes, Ok and Cancel in
 * Preferences, starting the editor from a row, the About dialog, and quitting. They share
 * logfilter.conf in the working folder, and each test writes or deletes it first. Actions that
 * open modal dialogs run on background threads, and the test thread finds those dialogs and closes
 * them.
 */
package LogFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/*
 * The jobs of LogFilter, each through the View as Main starts it.
 */
public class ViewTest {
    /**
     * A dialog left open blocks its thread, and this rule fails that test after 60 seconds instead
     * of letting it hang.
     */
    @Rule public Timeout timeout=Timeout.seconds(60);

    View view;

    @After
    public void close() {
        // View stays null when a test fails before one is assigned.
        if (view!=null)
            view.dispose();
    }

    /** Starts LogFilter on a thread of its own, as it may open modal dialogs. */
    Thread startInBackground() {
        // The field is set on the background thread, and the caller reads it only after join,
        // which makes the write visible.
        return Gui.inBackground(() -> view=new View());
    }

    @Test
    public void startsOnTheLogOfItsConf() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        assertTrue(view.isShowing());
        assertTrue(view.getTitle().endsWith(Gui.SAMPLE));
        assertEquals(Arrays.asList("LaTeX errors", "! Undefined control sequence."), Gui.rows(view).subList(0, 2));
    }

    @Test
    public void startsWithNewDefaultsWhenTheConfIsMissingOrCorrupt() throws Exception {
        // A null conf deletes the file entirely. The second case leaves a conf whose x value is
        // not a number.
        for (String conf : new String[]{null, "x=abc\n"}) {
            new File("logfilter.conf").delete();
            if (conf!=null)
                Files.write(new File("logfilter.conf").toPath(), conf.getBytes());
            Thread start=startInBackground();
            String message=Gui.closeMessage();
            assertTrue(message, message.contains(conf==null ? "Can not find" : "corrupt"));
            // no log yet: the file chooser asks for one
            JFileChooser chooser=Gui.dialogWith(JFileChooser.class);
            // The fresh defaults are already on disk while the chooser is still open.
            Properties written=Gui.readConf();
            assertEquals("30", written.getProperty("x"));
            assertEquals("true", written.getProperty("fixme_error"));
            chooser.cancelSelection();
            start.join();
            // Cancelling the chooser leaves no log read, so the list is empty.
            assertTrue(Gui.rows(view).isEmpty());
            // Each pass builds its own View, and the @After method disposes only the last one.
            view.dispose();
        }
    }

    @Test
    public void opensTheChosenLog() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        File other=new File("other.log");
        Files.write(other.toPath(), "(./other.tex\n\nLaTeX Warning: Marginpar on page 1 moved.\n\n)\n".getBytes());

        Thread open=Gui.inBackground(() -> view.openAction.actionPerformed(null));
        JFileChooser chooser=Gui.dialogWith(JFileChooser.class);
        // The chooser starts in the folder of the log that is open now.
        assertEquals(new File(Gui.SAMPLE).getParentFile(), chooser.getCurrentDirectory());
        FileFilter filter=chooser.getFileFilter();
        // The filter accepts a folder such as "." and names ending in .log in any case. It rejects
        // other extensions and a .log that is not at the end.
        assertTrue(filter.accept(new File(".")));
        assertTrue(filter.accept(new File("main.LOG")));
        assertFalse(filter.accept(new File("main.tex")));
        assertFalse(filter.accept(new File("main.log.bak")));
        chooser.setSelectedFile(other);
        chooser.approveSelection();
        open.join();

        assertTrue(view.getTitle().endsWith(other.getCanonicalPath()));
        // Only other.log's rows show, so nothing of the sample log is kept.
        assertEquals(Arrays.asList("Other warnings", "LaTeX Warning: Marginpar on page 1 moved."), Gui.rows(view));
    }

    @Test
    public void eachCheckboxHidesAndShowsItsKind() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        ArrayList<String> rows=Gui.rows(view);
        List<String> headings=Arrays.asList("Reference errors", "Missing files", "Float warnings", "vbox warnings",
                "Other warnings", "Font errors", "Font warnings", "Overfull \\hbox", "Underfull \\hbox",
                "Notes", "Warnings", "Errors");
        for (String heading : headings) {
            JCheckBox box=Gui.find(view.getContentPane(), JCheckBox.class, heading);
            box.doClick();
            ArrayList<String> hidden=Gui.rows(view);
            // The sample holds every kind, so turning any box off shrinks the list.
            assertTrue(heading, hidden.size()<rows.size());
            assertFalse(heading, hidden.contains(heading.matches("Notes|Warnings|Errors") ? "FixMe "+heading.toLowerCase() : heading));
            box.doClick();
            // A second click must bring back exactly the first list, in the same order.
            assertEquals(rows, Gui.rows(view));
        }
    }

    @Test
    public void okInPreferencesStoresTheSettingsAndRefreshes() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        // Cast so the test can reach the dialog and its fields.
        View.ConfigAction config=(View.ConfigAction) view.configAction;
        config.actionPerformed(null);
        // Picking Emacs fills in the argument field, and the test checks that value.
        Gui.find(config.dialog.getContentPane(), JComboBox.class, null).setSelectedItem("Emacs");
        assertEquals("+%l %f", config.argsfield.getText());
        config.exefield.setText("emacs");
        config.overfullpt.setValue(10);
        Gui.find(config.dialog.getContentPane(), JButton.class, "Ok").doClick();
        assertFalse(config.dialog.isShowing());
        Properties stored=Gui.readConf();
        assertEquals("10", stored.getProperty("min_pt_overfull"));
        assertEquals("emacs", stored.getProperty("editorexe"));
        assertEquals("+%l %f", stored.getProperty("editorargs"));
        ArrayList<String> rows=Gui.rows(view);
        // With a minimum of 10, the 39.77866pt box stays and the 5.0pt box is filtered out, which
        // shows the list was refreshed with the new value.
        assertTrue(rows.contains("Overfull \\hbox (39.77866pt too wide) in paragraph at lines 16--19"));
        assertFalse(rows.contains("Overfull \\hbox (5.0pt too wide) in paragraph at lines 4--5"));
    }

    @Test
    public void cancelInPreferencesChangesNothing() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        View.ConfigAction config=(View.ConfigAction) view.configAction;
        ArrayList<String> rows=Gui.rows(view);
        config.actionPerformed(null);
        config.exefield.setText("emacs");
        config.overfullpt.setValue(10);
        Gui.find(config.dialog.getContentPane(), JButton.class, "Cancel").doClick();
        // Cancel must leave the settings in memory, the stored conf and the shown rows all as they
        // were.
        assertEquals("", view.usersettings.editorexe);
        assertEquals(0, view.usersettings.min_pt_overfull);
        assertEquals("0", Gui.readConf().getProperty("min_pt_overfull"));
        assertEquals(rows, Gui.rows(view));
    }

    @Test
    public void enterAndDoubleClickOpenTheEditorAtTheMessage() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        File launched=new File("launched.txt").getAbsoluteFile();
        view.usersettings.editorexe=Gui.editor(launched);
        view.usersettings.editorargs="+%l %f";
        String main=new File(new File(Gui.SAMPLE).getParent(), "main.tex").getPath();

        view.list.list.setSelectedIndex(1);
        // The Enter key is passed straight to the list's key listener, with no real keyboard
        // input.
        view.list.keyListener.keyTyped(new KeyEvent(view.list.list, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
        assertEquals("+21 "+main, Gui.waitFor(launched));

        // Looks up the row's position on screen, and a click count of 2 makes the event a
        // double-click there.
        Point row=view.list.list.indexToLocation(Gui.rows(view).indexOf("LaTeX Warning: Float too large for page by 12.0pt on input line 40."));
        view.list.mouseListener.mouseClicked(new MouseEvent(view.list.list, MouseEvent.MOUSE_CLICKED, 0, 0, row.x, row.y, 2, false));
        assertEquals("+40 "+main, Gui.waitFor(launched));
    }

    @Test
    public void aboutShowsItsDialog() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        // The About box is modal, so it is opened on a background thread.
        Thread about=Gui.inBackground(() -> view.helpAction.actionPerformed(null));
        assertTrue(Gui.closeMessage().startsWith("LogFilter v0.90"));
        about.join();
    }

    @Test
    @SuppressWarnings("removal")
    public void quitAndClosingStoreTheSettingsAndEnd() throws Exception {
        Gui.writeConf(Gui.SAMPLE);
        // a conf that lacks a string key is still stored whole
        File conf=new File("logfilter.conf");
        List<String> lines=Files.readAllLines(conf.toPath());
        // The editorexe line is removed, and after quitting the stored value is checked to be the
        // empty string.
        lines.removeIf(line -> line.startsWith("editorexe="));
        Files.write(conf.toPath(), lines);
        view=new View();
        // Catches the end of the program, to keep this JVM running
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only the exit is stopped. The exception
            // carries the status the program exited with.
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) { throw new SecurityException("exit "+status); }
        });
        try {
            // The bounds are set just before quitting and must come back from the conf as x, y,
            // width and height.
            view.setBounds(50, 60, 700, 500);
            try {
                view.quitAction.actionPerformed(null);
                fail("Quit did not end the program");
            }
            catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            Properties stored=Gui.readConf();
            assertEquals("50 60 700 500", bounds(stored));
            assertEquals("", stored.getProperty("editorexe"));

            view.setBounds(70, 80, 710, 510);
            try {
                // The close event is dispatched straight to the window, and it must store the
                // settings and exit like Quit does.
                view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
                fail("Closing the window did not end the program");
            }
            catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
            assertEquals("70 80 710 510", bounds(Gui.readConf()));
        }
        finally {
            // Removed in finally so that later tests, and JUnit itself, can exit normally even
            // after a failure.
            System.setSecurityManager(null);
        }
    }

    /**
     * Joins x, y, width and height in that order, to match the strings asserted above.
     */
    static String bounds(Properties conf) {
        return conf.getProperty("x")+" "+conf.getProperty("y")+" "+conf.getProperty("width")+" "+conf.getProperty("height");
    }
}
