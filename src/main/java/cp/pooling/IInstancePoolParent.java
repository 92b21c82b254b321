/*
 * Lets a pool create instances of T and get each one's S node.
 */
package cp.pooling;

public interface IInstancePoolParent<T, S> {
	public T createInstance();

	public S getNode(T instance);
}
