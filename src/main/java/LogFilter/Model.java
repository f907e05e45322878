package LogFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Model.java
 * Reads a TeX/LaTeX .log file and sorts its messages by kind, with the file and line each points at
 */
class Model {
    // The messages of the last log read, in the order of the log
    LinkedList<Entry> entries=new LinkedList<>();

    // TeX wraps its log at 79 characters: a line of exactly that length goes on in the next one
    static final int LOG_WIDTH=79;

    // An error's context: two lines each, the last one begins with l.N
    static final Pattern CONTEXT=Pattern.compile("^(l\\.\\d+ |<[^>]*> )");
    static final Pattern ERROR_LINE=Pattern.compile("^l\\.(\\d+) ");
    static final Pattern BOX=Pattern.compile("^(Over|Under)full \\\\([hv])box ");
    static final Pattern WARNING=Pattern.compile("^(LaTeX Font|LaTeX|(?:Package|Class) (\\S+)) Warning: ");
    static final Pattern REFERENCE=Pattern.compile("Warning: ((Reference|Citation) .* undefined|There were undefined)");
    static final Pattern FLOAT=Pattern.compile("Warning: .*(?i)float");
    static final Pattern FIXME=Pattern.compile("^FiXme (Note|Warning|Error): ");
    static final Pattern NOFILE=Pattern.compile("^No file .*\\.tex\\.$");
    static final Pattern FONTERROR=Pattern.compile("^Missing character: ");
    static final Pattern LINE=Pattern.compile("on input line (\\d+)|at lines? (\\d+)");

    /**
     * Reads the log; the messages of the log read before are dropped first.
     */
    void read(String logfilename) throws IOException {
        entries.clear();
        // Files named in the log are resolved against the log's own folder, e.g. ./sub/part.tex
        // beside /doc/main.log gives /doc/sub/part.tex.
        Path dir=Paths.get(logfilename).toAbsolutePath().getParent();
        ArrayList<String> lines=readLines(logfilename);
        // The files TeX is reading, the innermost first
        LinkedList<String> files=new LinkedList<>();
        // True from an error line until its context ends with the l.N line.
        boolean context=false;

        // i is advanced inside the loop to skip the lines that belong to the message just read.
        for (int i=0; i<lines.size(); i++) {
            String s=lines.get(i);
            int type=0;
            Matcher m;

            // Errors are checked before the context test, so a new error always restarts the
            // context.
            if (s.startsWith("! ")) {
                type=Entry.LATEX_ERROR;
                context=true;
            }
            else if (context && (m=CONTEXT.matcher(s)).find()) {
                // The context shows the source as it is, so its parentheses open and close no file
                context=!m.group(1).startsWith("l.");
                // Skips the second line of the pair, so its text is neither a message nor opens or
                // closes a file.
                i++;
            }
            else if ((m=BOX.matcher(s)).find()) {
                if (m.group(2).equals("v"))
                    type=Entry.VBOX;
                else {
                    type=m.group(1).equals("Over") ? Entry.OVERFULL_HBOX : Entry.UNDERFULL_HBOX;
                    i++;    // the line of the hbox's contents
                }
                // The box is shown up to an empty line
                while (i+1<lines.size() && !lines.get(i+1).isEmpty())
                    i++;
            }
            else if ((m=WARNING.matcher(s)).find()) {
                // A warning goes on in the lines that begin with its source in parentheses
                String source=m.group(1).equals("LaTeX Font") ? "(Font)" : m.group(2)!=null ? "("+m.group(2)+")" : null;
                // A plain LaTeX warning has a null source and takes no continuation lines;
                // "Package foo Warning:" goes on in lines that begin with "(foo)".
                while (source!=null && i+1<lines.size() && lines.get(i+1).startsWith(source))
                    s+=" "+lines.get(++i).substring(source.length()).trim();
                if (m.group(1).equals("LaTeX Font"))
                    type=Entry.FONTWARNING;
                else if (REFERENCE.matcher(s).find())
                    type=Entry.REFERENCE_ERROR;
                else if (FLOAT.matcher(s).find())
                    type=Entry.FLOAT_WARNING;
                else
                    type=Entry.LATEX_WARNING;
            }
            else if ((m=FIXME.matcher(s)).find())
                type=m.group(1).equals("Note") ? Entry.FIXME_NOTE
                        : m.group(1).equals("Warning") ? Entry.FIXME_WARNING : Entry.FIXME_ERROR;
            else if (NOFILE.matcher(s).find())
                type=Entry.NOFILE_ERROR;
            else if (FONTERROR.matcher(s).find())
                type=Entry.FONTERROR;
            else
                openAndClose(s, files);

            // Lines of no kind only move the file stack; type 0 adds no entry.
            if (type!=0)
                entries.add(new Entry(type, s,
                        files.isEmpty() ? null : dir.resolve(files.peek()).normalize().toString(),
                        type==Entry.LATEX_ERROR ? errorLine(lines, i) : lineOf(s)));
        }
    }

    /**
     * The log's lines, each wrapped line joined to the lines it goes on in.
     */
    private static ArrayList<String> readLines(String logfilename) throws IOException {
        ArrayList<String> lines=new ArrayList<>();
        // TeX counts bytes when it wraps, so the lines are joined byte by byte and then decoded
        BufferedReader in=Files.newBufferedReader(Paths.get(logfilename), StandardCharsets.ISO_8859_1);
        try {
            String s, piece;
            boolean context=false;
            // s and piece start as the same line; piece then holds each continuation.
            while ((s=piece=in.readLine())!=null) {
                // The second line of an error's context is cut at that length, and goes on in no other
                boolean cut=context;
                context=CONTEXT.matcher(s).find();
                // A line of exactly 79 characters is joined to the next, and a joined piece that
                // is again 79 long keeps it going: 79, 79 and 12 give one line of 170.
                while (!cut && piece.length()==LOG_WIDTH && (piece=in.readLine())!=null)
                    s+=piece;
                // ISO-8859-1 read one char per byte, so this gets the bytes back and decodes them
                // as UTF-8; a two-byte character split by the wrap is whole again here.
                lines.add(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        finally {
            in.close();
        }
        return lines;
    }

    /**
     * "(name" opens a file and ")" closes the innermost one.
     */
    private static void openAndClose(String s, LinkedList<String> files) {
        for (int i=0; i<s.length(); i++) {
            char c=s.charAt(i);
            if (c=='(') {
                int end=i+1;
                // A name ends at a space, a parenthesis or the line's end; "(./a.tex)" pushes
                // ./a.tex and the ")" pops it.
                while (end<s.length() && " ()".indexOf(s.charAt(end))<0)
                    end++;
                files.push(s.substring(i+1, end));
                // Resumes on the character that ended the name, so a ")" right after it is still
                // seen.
                i=end-1;
            }
            else if (c==')' && !files.isEmpty())
                files.pop();
        }
    }

    /**
     * The line an error points at: the l.N line that follows it.
     */
    private static int errorLine(ArrayList<String> lines, int i) {
        for (int j=i+1; j<lines.size(); j++) {
            Matcher m=ERROR_LINE.matcher(lines.get(j));
            if (m.find())
                return Integer.parseInt(m.group(1));
        }
        return 1;
    }

    /**
     * The line a message names, or the first line when it names none.
     */
    private static int lineOf(String msg) {
        Matcher m=LINE.matcher(msg);
        if (!m.find())
            return 1;
        return Integer.parseInt(m.group(1)!=null ? m.group(1) : m.group(2));
    }
}
