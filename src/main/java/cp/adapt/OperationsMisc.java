/*
 * Holds one static, mutable slot for an IOperationsMisc implementation, initially null.
 */
package cp.adapt;

public class OperationsMisc {
	public static IOperationsMisc inst = null;
}
