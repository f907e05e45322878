/*
 * Tests Controller through a View built on a conf that names the sample log. Each test writes a
 * fresh conf and builds a View before it runs, and disposes the View after. A call that opens a
 * modal dialog runs on a background thread, and the test thread finds that dialog and closes it.
 */
package LogFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

public class ControllerTest {
    @Rule public Timeout timeout=Timeout.seconds(60);

    View view;
    Controller controller;

    @Before
    public void start() throws Exception {
        // Written before the View is built, so the View starts on the sample log with every filter
        // on and an overfull minimum of 0.
        Gui.writeConf(Gui.SAMPLE);
        view=new View();
        controller=view.controller;
    }

    @After
    public void close() {
        view.dispose();
    }

    @Test
    public void errorsAreAlwaysShownAndOtherKindsByTheirFlags() {
        UserSettings s=view.usersettings;
        // Every flag is off here, yet the LaTeX errors group is always passed true, so its heading
        // and the one error stay.
        s.fonterror=s.fontwarning=s.overfull_hbox=s.underfull_hbox=s.vbox=s.float_warning=false;
        s.nofile_error=s.reference_error=s.latex_warning=s.fixme_note=s.fixme_warning=s.fixme_error=false;
        assertEquals(Arrays.asList("LaTeX errors", "! Undefined control sequence."), msgs(controller.getModel()));
        assertEquals(Entry.CATEGORY, controller.getModel().get(0).type);
    }

    @Test
    public void overfullBoxesBelowTheMinimumAreLeftOutWithTheirEmptyHeading() {
        // The sample's larger box is 39.77866pt, which is not below 39 and so is kept. At 40 it
        // drops, and so does the 5.0pt box, so the group is empty and no heading is added.
        view.usersettings.min_pt_overfull=39;
        assertTrue(msgs(controller.getModel()).contains("Overfull \\hbox (39.77866pt too wide) in paragraph at lines 16--19"));
        view.usersettings.min_pt_overfull=40;
        assertFalse(msgs(controller.getModel()).contains("Overfull \\hbox"));
    }

    @Test
    public void launchFillsInFileAndLineAndTellsWhenTheEditorFails() throws Exception {
        File launched=new File("launched.txt").getAbsoluteFile();
        view.usersettings.editorexe=Gui.editor(launched);
        // The trim and the whitespace split give two arguments, "%f:%l" and "--line=%l". The
        // script echoes them into one line.
        view.usersettings.editorargs="  %f:%l   --line=%l ";
        controller.getModel();
        // Row 0 is a heading with no file, so launch returns without starting a process.
        controller.launch(0);    // a heading: nothing to open
        controller.launch(1);
        String main=new File(new File(Gui.SAMPLE).getParent(), "main.tex").getPath();
        assertEquals(main+":21 --line=21", Gui.waitFor(launched));

        // A path that does not exist makes ProcessBuilder.start throw, and launch then shows the
        // modal error message.
        view.usersettings.editorexe=new File("no-such-editor").getAbsolutePath();
        Thread launch=Gui.inBackground(() -> controller.launch(1));
        assertTrue(Gui.closeMessage().startsWith("Can not start the editor"));
        launch.join();
    }

    @Test
    public void anUnreadableLogIsToldAndShowsNothing() throws Exception {
        Thread read=Gui.inBackground(() -> controller.setLogfilename("no-such.log"));
        assertTrue(Gui.closeMessage().startsWith("Can not read the log file"));
        read.join();
        // Model.read clears the entries before the read fails, so every group is empty and no
        // headings are made.
        assertTrue(controller.getModel().isEmpty());
    }

    static List<String> msgs(List<Entry> rows) {
        ArrayList<String> msgs=new ArrayList<>();
        for (Entry ent : rows)
            msgs.add(ent.msg);
        return msgs;
    }
}
