/*
 * Binds a cube server in an RMI registry on a free local port, then uses it directly for a grid
 * and a diff, and through the front end run as an applet under stubs.AppletViewer.
 */
package icube.frontend;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import icube.cube.Cube;
import icube.main.ICubeServer;
import icube.main.ICubeServerC;
import icube.util.CubeData;
import icube.util.MdUtils;
import icube.util.Result;
import icube.util.Term;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The cube server in an RMI registry on a free port of this machine, and its clients. */
class RemoteTest {

	static String url;

	@BeforeAll
	static void bindServer() throws Exception {
		// Set before any remote object is exported, so the RMI references point at localhost.
		System.setProperty("java.rmi.server.hostname", "localhost");
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			// Port 0 asks the system for a free port; the socket is closed so that the registry
			// can take that port.
			port = s.getLocalPort();
		}
		LocateRegistry.createRegistry(port).rebind("iCubeServer", new ICubeServerC());
		url = "//localhost:" + port + "/iCubeServer";
	}

	@AfterAll
	static void restoreDefaults() {
		// DefaultServer is static, so a value left by these tests would carry into later test
		// classes in the same JVM.
		ICubeFront.DefaultServer = "iCubeServer";
	}

	@Test
	void frontEndReachesTheServerForGridAndDiff() throws Exception {
		ICubeServer server = Access.getICubeServer(url, false);
		Cube cube = server.newCube("ipums", "cubeuser", "PASSWORD_PLACEHOLDER", "MySQL");
		Term t = new Term(MdUtils.getColDesc(cube));
		t.setVal(Term.RANGE, 0);
		t.setVal(Term.RANGE, 2);
		CubeData grid = server.subCube(t, 0, 2);
		assertArrayEquals(new String[] { "Male", "Female" }, grid.axis2());
		// Row 3 is the West, with the same sums the local cube gives.
		assertArrayEquals(new Object[] { 264500.0, 310300.0 }, grid.data()[3]);

		Term t1 = new Term(t), t2 = new Term(t);
		t1.setVal("West", 0);
		t1.setVal("Male", 2);
		t2.setVal("West", 0);
		t2.setVal("Female", 2);
		// The two terms differ only in Sex, and both are fixed to the West.
		Result diff = server.getDiff(t1, t2, null);
		assertEquals("Male", diff.firstMeasureName());
		// The first 31 characters stop after the tuple count, so later fields go unchecked.
		assertEquals("Nevada, 40, 54600.0, 60100.0, 1", diff.tup(2).toString().substring(0, 31));
	}

	@Test
	void appletInTheStandInViewerOpensTheCubeThroughTheServer() throws Exception {
		// Started first, because the applet's connect dialog is what the helper waits for.
		Gui.answerNextDialog(null, "Connect");
		stubs.AppletViewer.main(new String[] { "icube.frontend.ICubeApplet", "Server=" + url });
		ICubeFront front = (ICubeFront) ICubeFront.frame.getContentPane().getComponent(0);
		assertEquals(url, front.serverField.getText());
		FrontEndTest.regionBySex(front);
		// Row 0 is the Northeast.
		assertArrayEquals(new Object[] { "245100.0", "196000.0" }, front.getCubeState().getViewer().data[0]);
		assertEquals("West", Gui.compare(front, "Relax", 0).getValueAt(2, 1));
	}
}
