package icube.util;

import java.util.StringTokenizer;

/**
 * Parse a parameter string
 */
public class Params {
	/**
	 * Static, so once any parsed string sets it, it stays true for all instances.
	 */
	static boolean _debugDB=false;
	
	public Params() {
	}
    
	/**
	 * ";"-separated, case-insensitive tokens such as "debugDB;output=run.txt". Unknown tokens are
	 * ignored.
	 */
	public Params(String args) {
		if (args == null)	// Default
			return;
		StringTokenizer tok = new StringTokenizer(args,";");
		while (tok.hasMoreTokens()) {
			String anArg = tok.nextToken();
			if (anArg.equalsIgnoreCase("debugDB")) {
				_debugDB = true;
			}
			if (anArg.regionMatches(true, 0, "output=", 0, 7)) {
				MyOut.setOutputFile(anArg.substring(7));
			}
		}
	}
	public static boolean debugQuery() {
		return _debugDB;
	}
}
