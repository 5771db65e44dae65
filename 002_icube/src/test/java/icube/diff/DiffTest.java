/*
 * Runs the Diff program's main on the ipums cube through Console and checks the printed tuples:
 * the default run of Male against Female, runs with other arguments, and the messages for unknown
 * names.
 */
package icube.diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import icube.Console;

import org.junit.jupiter.api.Test;

class DiffTest {

	static String diff(String... args) throws Exception {
		String[] argv = { "MySQL", "ipums", "cubeuser", "PASSWORD_PLACEHOLDER", "N=5", "Sex", "Male", "Female" };
		// The given args overwrite argv from index 4, so diff() uses N=5, Sex, Male, Female, and
		// diff("N=5", "Gender") keeps Male and Female; more than four args would throw
		// IndexOutOfBoundsException.
		System.arraycopy(args, 0, argv, 4, args.length);
		return Console.run(Diff.class, argv);
	}

	@Test
	void printsTheTuplesThatExplainWhereTheIncomeOfTheSexesDiffers() throws Exception {
		String out = diff();
		// Passing out as the message shows the whole output when this first check fails.
		assertTrue(out.contains("\n(All), (All), (All), 593300.0, 474600.0, 14, "), out);
		assertTrue(out.contains("\nSouth, Texas, 60, 51700.0, 62000.0, 1, "));
		assertTrue(out.contains("\nMidwest, Iowa, (All), 116100.0, 69700.0, 3, "));
		assertTrue(out.contains("\nWest, Nevada, (All), 135500.0, 149000.0, 3, "));
		assertTrue(out.contains("\nWest, Oregon, (All), 129000.0, 161300.0, 3, "));
	}

	@Test
	void listsEachTupleOnceWhenANodeFillsFewerSlotsThanItIsGiven() throws Exception {
		String out = diff("N=10", "Sex;Region", "Male;West", "Female;West");
		// Splitting gives one piece more than there are matches, so this requires exactly one line
		// that starts with Oregon, 60.
		assertEquals(1, out.split("\nOregon, 60, ").length - 1, out);
		// No line may start with an empty name followed by zero values.
		assertEquals(-1, out.indexOf("\n, 0.0, 0.0, 0"));
	}

	@Test
	void aCheaperSplitWinsOverOneWithFewerTuples() throws Exception {
		String out = diff("N=5", "Age", "25", "60");
		assertTrue(out.contains("\nSouth, (All), (All), 84300.0, 132000.0, 3, "), out);
		assertTrue(out.contains("\nSouth, Texas, Female, 26400.0, 62000.0, 1, "));
	}

	@Test
	void aChildIsCostedAtTheAskedRatioForEachSlotCount() throws Exception {
		String out = diff("N=5", "Sex;Region", "Male;West", "Female;West");
		assertTrue(out.contains("\n(All), (All), 31500.0, 34600.0, 1, "), out);
		assertTrue(out.contains("\nNevada, 60, 49400.0, 54300.0, 1, "));
	}

	@Test
	void unknownNamesEndInTheirDataCubeException() throws Exception {
		assertTrue(diff("N=5", "Gender").contains("icube.cube.DataCubeException: Invalid attribute Name: Gender"));
		assertTrue(diff("N=5", "Sex", "Male", "Other").contains("icube.cube.DataCubeException: Invalid dimension value: Other"));
	}
}
