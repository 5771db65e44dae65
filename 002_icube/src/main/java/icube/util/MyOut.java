/*
 * Static print target shared by all callers. The file name "NULL" suppresses output. Any other
 * name opens that file and closes the previous stream unless it was System.out.
 */
package icube.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

public class MyOut {
	static boolean nullOut=false;
	static PrintStream outstr=System.out;
	public MyOut() {	
	}
	public static void setOutputFile(String fname) {
		try {
			if (fname.equals("NULL")) {
				nullOut=true;
				return;
			}
			nullOut=false;
			PrintStream prev=outstr;
			outstr= new PrintStream(new FileOutputStream(fname));
			if (prev != System.out) prev.close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	public static void println(Object outp) {
		if (!nullOut)
			outstr.println(outp);
	}
}
