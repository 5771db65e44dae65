package icube.frontend;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** What a person does in the window: answers the next dialog, presses a button, picks a cell. */
class Gui {

	/** On the next dialog, types text in its first field (unless null) and presses that button. */
	static void answerNextDialog(final String text, final String button) {
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						// a shown option pane clears its value once the dialog's shown event comes
						try { Thread.sleep(300); } catch (InterruptedException e) { return; }
						SwingUtilities.invokeLater(() -> {
							if (text != null)
								find(w, JTextField.class, null).setText(text);
							find(w, AbstractButton.class, button).doClick();
						});
						return;
					}
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The first component of that class below c, with that text when text is not null. */
	static <T extends Component> T find(Component c, Class<T> cls, String text) {
		if (cls.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return cls.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, cls, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Opens the front end with the connection dialog's defaults. */
	static ICubeFront open() {
		answerNextDialog(null, "Connect");
		return new ICubeFront();
	}

	static void press(ICubeFront front, String name) {
		find(front, AbstractButton.class, name).doClick();
	}

	/** Presses Diff or Relax, selects the first two cells of a data row, and gives the result table. */
	static JTable compare(ICubeFront front, String tool, int row) {
		press(front, tool);
		select(front, row, 0);
		select(front, row, 1);
		return front.cubeOps.resTable;
	}

	/** Chooses an entry of the Options menu and answers its dialog with text. */
	static void option(ICubeFront front, String entry, String text) {
		answerNextDialog(text, "OK");
		for (Component item : front.menuBar.getMenu(1).getMenuComponents())
			if (entry.equals(((AbstractButton) item).getText()))
				((AbstractButton) item).doClick();
	}

	/** Selects the grid cell of data row r and data column c, and presses Select. */
	static void select(ICubeFront front, int r, int c) {
		front.getCubeState().getViewer().changeSelection(r + 1, c + 1, false, false);
		press(front, "Select");
	}
}
