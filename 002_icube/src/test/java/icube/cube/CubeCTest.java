/*
 * Checks cube queries made through MdUtils on the ipums database: the same West totals through the
 * MySQL, Oracle and DB2 providers, refusal to open a cube without its metadata file, and the
 * filled, ordered grid of regions by states.
 */
package icube.cube;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import icube.util.CubeData;
import icube.util.MdUtils;
import icube.util.Term;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CubeCTest {

	/** The sum of income in the West by sex, on a cube opened through provider. */
	static Object[] westBySex(String provider) throws Exception {
		Cube cube = MdUtils.newCube(provider, "ipums", "cubeuser", "PASSWORD_PLACEHOLDER", false);
		Vector names = new Vector(), vals = new Vector();
		names.add("Region");
		vals.add("West");
		names.add("Sex");
		vals.add("*");
		Term t = MdUtils.getTermMapping(cube, MdUtils.getColDesc(cube), names, vals);
		// Axes are given by attribute index; with -1 for the first axis, the test reads only row 0
		// of the result.
		CubeData d = cube.subCubeExt(t, -1, 2);
		assertArrayEquals(new String[] { "Male", "Female" }, d.axis2());
		return d.data()[0];
	}

	@Test
	void oracleAndDb2ProvidersGiveTheFiguresOfMySQL() throws Exception {
		Object[] mysql = westBySex("MySQL");
		assertArrayEquals(new Object[] { 264500.0, 310300.0 }, mysql);
		// Oracle and DB2 must return the very array MySQL gave: 264500 for West men and 310300 for
		// West women.
		assertArrayEquals(mysql, westBySex("Oracle"));
		assertArrayEquals(mysql, westBySex("DB2"));
	}

	@Test
	void aCubeWithoutItsMetadataFileDoesNotOpen(@TempDir Path dir) throws Exception {
		// Only the data file is copied, so the metadata file that the cube also needs is absent.
		Files.copy(Paths.get("ipums.mysql"), dir.resolve("nometa.mysql"));
		assertThrows(FileNotFoundException.class, () -> MdUtils.newCube("MySQL", dir.resolve("nometa").toString(),
				"cubeuser", "PASSWORD_PLACEHOLDER", false));
	}

	@Test
	void gridSortsItsColumnsAndFillsMissingCellsWithZero() throws Exception {
		Cube cube = MdUtils.newCube("MySQL", "ipums", "cubeuser", "PASSWORD_PLACEHOLDER", false);
		Term t = new Term(MdUtils.getColDesc(cube));
		t.setVal(Term.RANGE, 0);
		t.setVal(Term.RANGE, 1);
		CubeData d = cube.subCubeExt(t, 0, 1);
		// Regions keep this order, which is not alphabetical, while the states on axis2 come
		// sorted.
		assertArrayEquals(new String[] { "Northeast", "South", "Midwest", "West" }, d.axis1());
		assertArrayEquals(new String[] { "Georgia", "Iowa", "Maine", "Nevada", "Ohio", "Oregon", "Texas", "Vermont" },
				d.axis2());
		// Row 3 is the West: only Nevada and Oregon hold values, the other states get 0.0, and
		// 284500 + 290300 = 574800 equals the West total by sex.
		assertArrayEquals(new Object[] { 0.0, 0.0, 0.0, 284500.0, 0.0, 290300.0, 0.0, 0.0 }, d.data()[3]);
	}
}
