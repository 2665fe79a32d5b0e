package com.solvolix.expotecshell.json;

import java.io.StringWriter;

/**
 * JSONStringer provides a quick and convenient way of producing JSON text.
 * The texts produced strictly conform to JSON syntax rules.
 * No whitespace is added, so the results are ready for transmission or storage.
 * Each instance of JSONStringer can produce one JSON text.
 * <p/>
 * A JSONStringer instance provides a value method
 * for appending values to the text, and a key method
 * for adding keys before values in objects.
 * There are array and endArray methods that make and bound
 * array values, and object and endObject methods which make
 * and bound object values. All of these methods return the JSONWriter instance,
 * permitting a cascade style.
 * For example, <pre>
 * new JSONStringer()
 * .object()
 * .key("JSON")
 * .value("Hello, World!")
 * .endObject()
 * .toString();</pre> which produces the string <pre>
 * {"JSON":"Hello, World!"}</pre>
 * <p/>
 * The first method called must be <code>array</code> or <code>object</code>.
 * There are no methods for adding commas or colons. JSONStringer adds them when necessary.
 * Whitespace is not added, since it is insignificant.
 * It is not necessary to do special formatting.
 * <p/>
 */
public class JSONStringer extends JSONWriter {
	/**
	 * Make a fresh JSONStringer. It can be used to build one JSON text.
	 */
	public JSONStringer() {
		// Output goes to an in-memory StringWriter, so toString can read back everything written
		// so far.
		super(new StringWriter());
	}

	/**
	 * The annotation sits before the Javadoc, so tools that read the comment may not attach it to
	 * toString.
	 */
	@Override
	/**
	 * Return the JSON text. This method is used to obtain the product of the JSONStringer
	 * instance. It will return <code>null</code> if there was a problem in the construction
	 * of the JSON text (such as the calls to <code>array</code> were not properly balanced with
	 * calls to <code>endArray</code>).
	 * @return The JSON text.
	 */
	public String toString() {
		// Mode 'd' is only reached once the outermost array or object is closed; any other mode
		// means the text is unfinished or unbalanced, so null is returned rather than partial
		// JSON.
		return this.mode == 'd' ? this.writer.toString() : null;
	}
}
