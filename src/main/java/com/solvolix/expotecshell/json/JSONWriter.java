package com.solvolix.expotecshell.json;

import java.io.Writer;

/**
 * Base of JSONStringer: the writer that JSON text goes to and the state of the text written so
 * far. It has no methods that write, since nothing in the app builds JSON this way.
 */
public class JSONWriter {

    /**
     * 'i' until the text is complete, then 'd' (done); JSONStringer.toString returns the text only
     * in 'd'.
     */
    protected char mode;

    /**
     * Subclasses write to this writer; it is never closed here.
     */
    protected Writer writer;

    public JSONWriter(Writer w) {
        this.mode = 'i';
        this.writer = w;
    }
}
