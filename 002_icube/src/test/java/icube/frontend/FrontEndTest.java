/*
 * Drives the Swing front end on the sample cube through Gui: each test opens a new window, moves
 * attributes onto rows or columns, runs Diff or Relax on two picked cells, and checks the grid,
 * the result table and the progress label; the last test checks TableSorter on its own.
 */
package icube.frontend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The window on the sample cube, opened with the connection dialog's defaults. */
class FrontEndTest {

	/**
	 * Positions of Region, State and Sex among the cube state's selectors.
	 */
	static final int REGION = 0, STATE = 1, SEX = 2;

	/** Puts an attribute on (Row) or (Column), as its selector does. */
	static void orient(ICubeFront front, int attr, int index) {
		front.getCubeState().comboBox[attr].setSelectedIndex(index);
	}

	/** Region on the rows and Sex on the columns. */
	static void regionBySex(ICubeFront front) {
		orient(front, REGION, ICubeState.ROWINDEX);
		orient(front, SEX, ICubeState.COLUMNINDEX);
	}

	static Object[] row(TableModel m, int r) {
		Object[] row = new Object[m.getColumnCount()];
		for (int c = 0; c < row.length; c++)
			row[c] = m.getValueAt(r, c);
		return row;
	}

	@Test
	void gridShowsTheSumsOfRowAndColumnMembers() {
		ICubeFront front = Gui.open();
		CubeViewer grid = front.getCubeState().getViewer();
		// With nothing on the rows or columns, the grid holds a single cell, the grand total, kept
		// as text.
		assertEquals("1942200.0", grid.data[0][0]);
		regionBySex(front);
		assertArrayEquals(new String[] { "Northeast", "South", "Midwest", "West" }, grid.rowNames);
		assertArrayEquals(new String[] { "Male", "Female" }, grid.columnNames);
		// Row 3 is the West; the cube tests get the same sums as doubles.
		assertArrayEquals(new Object[] { "264500.0", "310300.0" }, grid.data[3]);
	}

	@Test
	void diffGivesASortableTableWithMoreResultsAndContext() {
		ICubeFront front = Gui.open();
		orient(front, SEX, ICubeState.COLUMNINDEX);
		// Only Sex is on the columns, so row 0 of the grid compares all men with all women.
		JTable table = Gui.compare(front, "Diff", 0);
		assertEquals(10, table.getRowCount());
		// Columns 0 to 2 hold the tuple's attribute values and the measures follow, with Male at
		// 3.
		assertEquals("Male", table.getColumnName(3));
		// a click on the Male header sorts the rows on it
		table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
				0, 0, table.getTableHeader().getHeaderRect(3).x + 5, 5, 1, false));
		// Sorting ascending on Male puts West, Oregon, 60 with 47000 first; the measures here are
		// Floats, not the grid's strings.
		assertArrayEquals(new Object[] { "West", "Oregon", "60", 47000f, 58800f },
				Arrays.copyOf(row(table.getModel(), 0), 5));
		// The term read for row 0 follows the sorted order, so it names Oregon.
		assertEquals("Oregon", front.cubeOps.model.getTermAt(0).getString(1));

		Gui.press(front, "More..");
		assertTrue(table.getRowCount() > 10);
		Set<String> rows = new HashSet<String>();
		for (int r = 0; r < table.getRowCount(); r++)
			rows.add(Arrays.toString(row(table.getModel(), r)));
		// Equal sizes mean the set dropped no duplicate rows after More.. added results.
		assertEquals(table.getRowCount(), rows.size(), "each result once");

		int oregon = 0;
		while (!"Oregon".equals(table.getValueAt(oregon, 1)) || !"(All)".equals(table.getValueAt(oregon, 2)))
			oregon++;
		table.setRowSelectionInterval(oregon, oregon);
		Gui.press(front, "Context");
		CubeViewer grid = front.getCubeState().getViewer();
		assertArrayEquals(new String[] { "Male", "Female" }, grid.columnNames);
		// Context puts the tuple in the grid: Oregon's 129000 for men and 161300 for women, the
		// figures DiffTest prints for Oregon.
		assertArrayEquals(new Object[] { "129000.0", "161300.0" }, grid.data[0]);
		assertEquals("Oregon", front.getCubeState().comboBox[1].getSelectedItem());
	}

	@Test
	void diffOnOneCellPickedTwiceGivesAnEmptyTable() {
		ICubeFront front = Gui.open();
		orient(front, STATE, ICubeState.ROWINDEX);
		orient(front, SEX, ICubeState.COLUMNINDEX);
		Gui.press(front, "Diff");
		Gui.select(front, 1, 0);
		// Selecting the same cell a second time leaves nothing to compare.
		Gui.select(front, 1, 0);
		assertEquals(0, front.cubeOps.resTable.getRowCount());
		assertEquals("Done", front.cubeOps.progressLabel.getText());
		// Two different cells of row 1 still give results.
		assertTrue(Gui.compare(front, "Diff", 1).getRowCount() > 0);
	}

	@Test
	void relaxListsGeneralizationsAndExceptions() {
		ICubeFront front = Gui.open();
		regionBySex(front);
		JTable table = Gui.compare(front, "Relax", 0);
		assertEquals("Male", table.getColumnName(2));
		assertEquals("Female", table.getColumnName(3));
		// Row 0 is the picked Northeast pair; G1 puts * for the region, and its figures 761100 and
		// 606300 match the line RelaxTest prints.
		assertArrayEquals(new Object[] { "Problem case", "Northeast", 245100f, 196000f, 1 }, row(table.getModel(), 0));
		assertArrayEquals(new Object[] { "G1", "*", 761100f, 606300f, 3 }, row(table.getModel(), 1));
		assertArrayEquals(new Object[] { "      E1.1", "West", 264500f, 310300f, 1 }, row(table.getModel(), 2));
		// Reading through the table rather than its model must give the same indented text.
		assertEquals("      E1.1", table.getValueAt(2, 0), "a row painted again");
	}

	@Test
	void multipleRelaxKeepsTheCheapestSplitWhateverItCosts() {
		ICubeFront front = Gui.open();
		orient(front, STATE, ICubeState.ROWINDEX);
		orient(front, SEX, ICubeState.COLUMNINDEX);
		Gui.option(front, "Relax parameters", "rel=multiple;devR=2");
		JTable table = Gui.compare(front, "Relax", 1);
		assertArrayEquals(new Object[] { "Problem case", "Midwest", "Iowa", 116100f, 69700f, 1 },
				row(table.getModel(), 0));
		assertEquals("G1", table.getValueAt(1, 0));
		assertEquals("Done", front.cubeOps.progressLabel.getText());
	}

	@Test
	void optionsChangeTheNextDiffAndRelax() {
		ICubeFront front = Gui.open();
		regionBySex(front);
		Gui.option(front, "Diff parameters", "N=2");
		// Drill down level 1 leaves only State before the measures, and N=2 limits the table to
		// two rows.
		Gui.option(front, "Diff drill down level", "1");
		JTable table = Gui.compare(front, "Diff", 3);
		assertEquals(2, table.getRowCount());
		assertEquals("State", table.getColumnName(0));
		assertEquals("Male", table.getColumnName(1));

		Gui.option(front, "Relax parameters", "rel=multiple");
		Gui.compare(front, "Relax", 0);
		// Multiple relaxation on the Northeast row finds no generalization.
		assertEquals("No generalization possible", front.cubeOps.progressLabel.getText());
	}

	@Test
	void closeEmptiesTheCubePanelAndConnectOpensItAgain() {
		ICubeFront front = Gui.open();
		front.menuBar.getMenu(0).getItem(1).doClick(); // Cube > Close
		assertEquals(0, front.cubePanel.getComponentCount());
		// The helper is started before the click, since it waits for the dialog that the click
		// shows.
		Gui.answerNextDialog(null, "Connect");
		front.menuBar.getMenu(0).getItem(0).doClick(); // Cube > Connect
		assertEquals(2, front.cubePanel.getComponentCount());
		assertEquals("1942200.0", front.getCubeState().getViewer().data[0][0]);
		((AbstractButton) front.toolBar.getComponentAtIndex(2)).doClick(); // the close button
		assertEquals(0, front.cubePanel.getComponentCount());
	}

	@Test
	void sorterMapsShownRowsBackToTheModel() {
		DefaultTableModel m = new DefaultTableModel(new Object[][] { { "b", 2f }, { "a", 3f }, { "c", 1f } },
				new Object[] { "name", "value" });
		TableSorter sorter = new TableSorter(m);
		sorter.sortByColumn(1);
		// The values are 2, 3 and 1, so after an ascending sort, shown row 0 is model row 2, which
		// holds 1.
		assertEquals(2, sorter.getMappedRow(0));
		assertEquals(1f, sorter.getValueAt(0, 1));
		sorter.sortByColumn(1);
		// Sorting on the same column again reverses the order, so row 1, which holds 3, comes
		// first.
		assertEquals(1, sorter.getMappedRow(0));
		sorter.sortByColumn(0);
		assertEquals("a", sorter.getValueAt(0, 0));
		m.addRow(new Object[] { "d", 0f });
		assertEquals(4, sorter.getRowCount());
		// Adding a row fires tableChanged, which resets the mapping to model order and drops the
		// sort.
		assertEquals(0, sorter.getMappedRow(0));
	}
}
