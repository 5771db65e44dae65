/*
 * Checks XMLLogLoader through the session count the Test_loadLog driver prints and through its two
 * failure paths, on files in a JUnit temporary folder.
 */
package fr.calvevex.li.jaligon.falseto.loadLog;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.calvevex.li.jaligon.falseto.Console;
import fr.calvevex.li.jaligon.falseto.testsalim.Test_loadLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XMLLogLoaderTest {

	@Test
	void testLoadLogPrintsTheSessionCountOfWorkload() throws Exception {
		String out = Console.run(Test_loadLog.class);
		assertTrue(out.endsWith("Le nombre de sessions dans ce log est : 7\nGood Bye ...\n"), out);
	}

	@Test
	void aMissingOrBrokenFileIsAnIOException(@TempDir Path dir) throws Exception {
		// The missing file fails in FileInputStream, outside the rewrapped exceptions, so it
		// arrives as FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> new XMLLogLoader(dir.resolve("none.xml").toString()).loadLog());
		// The session element is never closed, so parsing fails and the loader rethrows it as an
		// IOException led by the path.
		Path broken = Files.writeString(dir.resolve("broken.xml"), "<log><session id=\"1\"></log>");
		IOException ex = assertThrows(IOException.class, () -> new XMLLogLoader(broken.toString()).loadLog());
		assertTrue(ex.getMessage().startsWith(broken.toString()));
	}
}
