package xmleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.fx.window.AppWindowFx;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * The program starts as its users start it (Editor.main) and shows the default file in the main
 * window's tree.
 */
public class StartupTest {

	@Test
	public void startOpensDefaultFileInMainWindow() throws Exception {
		ObjectMaster om = EditorRun.start();
		assertTrue(EditorRun.onFx(() -> AppWindowFx.getStage().isShowing()));
		Element element = EditorRun.onFx(() -> {
			FileTreeNode root = om.paneTree.getRootTreeNodes();
			// The tree's root node holds the root element either itself or as its first child;
			// both cases are accepted.
			return root.getNode() instanceof Element ? (Element) root.getNode()
					: (Element) root.getFirstChildSafe().getNode();
		});
		assertEquals("root", element.getName());
	}
}
