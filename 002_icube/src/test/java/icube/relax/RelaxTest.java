/*
 * Runs the Relax program's main on Sex;Region, comparing the men and women of the Northeast under
 * the given parameter string, and checks what it prints.
 */
package icube.relax;

import static org.junit.jupiter.api.Assertions.assertTrue;

import icube.Console;

import org.junit.jupiter.api.Test;

class RelaxTest {

	static String relax(String pars) throws Exception {
		return Console.run(Relax.class, "MySQL", "ipums", "cubeuser", "PASSWORD_PLACEHOLDER", pars, "Sex;Region",
				"Male;Northeast", "Female;Northeast");
	}

	@Test
	void generalizesOverTheRegionsWithTheWestAsException() throws Exception {
		String out = relax("size=5");
		// The problem line comes first, then * for the region, then West as the exception.
		assertTrue(out.contains("\nNortheast, 0.0, 0.0, 1\n*, 761100.0, 606300.0, 3\nWest, 264500.0, 310300.0, 1\n"), out);
	}

	@Test
	void noGeneralizationWhenMostRegionsBreakTheOrder() throws Exception {
		String out = relax("size=5;less");
		assertTrue(out.contains("no generalization possible"), out);
		assertTrue(!out.contains("final vector"));
	}
}
