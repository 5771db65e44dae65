/*
 * Runs a class's static main with stdout and stderr both captured, and puts the real streams back
 * even when main throws.
 */
package icube;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Runs a program's main and gives back what it printed. */
public class Console {

	public static String run(Class<?> program, String... args) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		// System.out is already the buffer here, so error output lands in the same text.
		System.setErr(System.out);
		try {
			program.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString();
	}
}
