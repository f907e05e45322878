package LogFilter;

/*
 * Entry.java
 * One row of the list: a message of the log, or a category heading
 */
class Entry {
    // The kinds of messages
    static final int REFERENCE_ERROR=1, NOFILE_ERROR=2, FLOAT_WARNING=3, VBOX=4, LATEX_WARNING=5,
                     FONTERROR=6, FONTWARNING=7, OVERFULL_HBOX=8, UNDERFULL_HBOX=9,
                     FIXME_NOTE=30, FIXME_WARNING=31, FIXME_ERROR=32, CATEGORY=100, LATEX_ERROR=101;

    /**
     * One of the constants above; CATEGORY marks a heading row.
     */
    int type;
    String msg;
    // The source file and line the message points at; a heading has no file.
    String file;
    /**
     * 1 when the message names no line, 0 for a heading.
     */
    int line;

    Entry(int type, String msg, String file, int line) {
        this.type=type;
        this.msg=msg;
        this.file=file;
        this.line=line;
    }
}
