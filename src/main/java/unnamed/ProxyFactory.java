/*
 * Creates a dynamic proxy for one interface type through this class's loader, and returns null
 * when no handler is given.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public abstract class ProxyFactory {

    public static Object newProxy(Class type, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(ProxyFactory.class.getClassLoader(),
                new Class[]{type}, handler));
    }
}
