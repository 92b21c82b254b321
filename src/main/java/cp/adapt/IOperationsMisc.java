package cp.adapt;

import components.modificator.util.ErrorCollector;

import java.io.IOException;
import java.util.List;

/**
 * Broadcast access to special actions.
 */
public interface IOperationsMisc {

	/**
	 * Paste failures are reported to errorHandler; I/O problems propagate as IOException.
	 */
	int doPaste(ITreeAccess modNodes, List<INode> nodes, ErrorCollector errorHandler) throws IOException;

	List<INode> getValidChildren(INode destNode, ITreeAccess modNodes);

	/**
	 * Checks if the application is already registered at the system.
	 *
	 * @return  True if the application is registered.
	 */
	boolean isApplicationRegistered();
}
