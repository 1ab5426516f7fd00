/*
 * Resolves a class by its fully qualified name and tests whether the object is an instance of it;
 * an unknown name throws ClassNotFoundException.
 */
package pl.ralsalio.dynx.jsf.functions;

public class IsInstanceFunction {
	public static boolean isInstance(String typeName, Object obj) throws ClassNotFoundException{
		Class<?> type = Class.forName(typeName);
		return type.isInstance(obj);
	}
}
