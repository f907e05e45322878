package LogFilter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ModelTest {

    @Test
    public void sortsEachMessageWithItsFileAndLine() throws Exception {
        Model model=new Model();
        // Read from its own folder, so the files it names resolve beside it.
        model.read(Gui.SAMPLE);
        String dir=new File(Gui.SAMPLE).getParent()+File.separator;
        ArrayList<String> read=new ArrayList<>();
        for (Entry ent : model.entries)
            read.add(ent.type+" "+ent.file.replace(dir, "")+":"+ent.line);
        // Box contents and error contexts, with their stray parentheses, are no messages and
        // close no file; wrapped lines are joined byte by byte, Ü taking two.
        assertEquals(Arrays.asList(
                "1 main.tex:6", "1 main.tex:6", "30 main.tex:7", "31 main.tex:8", "32 main.tex:9",
                "1 main.tex:12", "2 main.tex:1", "5 sub/part.tex:3", "8 sub/part.tex:4",
                "7 main.tex:18", "8 main.tex:16", "9 main.tex:20", "101 main.tex:21",
                "3 main.tex:1", "3 main.tex:40", "6 main.tex:1", "4 main.tex:22", "5 main.tex:1",
                "1 main.tex:1"), read);
        // A warning goes on in the lines that begin with its source
        assertEquals("LaTeX Font Warning: Font shape `OT1/cmr/bx/sc' undefined using `OT1/cmr/bx/n' instead on input line 18.",
                model.entries.get(9).msg);
        // The sixth entry is the reference warning listed above as type 1 at main.tex:12.
        assertEquals("LaTeX Warning: Reference `Übersicht:eine-sehr-lange-Marke' on page 1 undefined on input line 12.",
                model.entries.get(5).msg);
    }
}
