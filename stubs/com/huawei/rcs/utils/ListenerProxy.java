// Stand-in for the RCS SDK's ListenerProxy (not in the tree): only the members this project's code calls.
package com.huawei.rcs.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a set of listeners of one interface and makes a single listener that passes every call on
 * to all of them, in the order they were added.
 */
public class ListenerProxy<T> {

    private final Class<T> mClass;

    private final List<T> mListeners = new ArrayList<T>();

    public ListenerProxy(Class<T> listenerClass) {
        mClass = listenerClass;
    }

    public void add(T listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void remove(T listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Calls on the returned listener reach every added listener; a method with a result returns
     * the last listener's, or the type's default when there is none.
     */
    @SuppressWarnings("unchecked")
    public T createProxyListener() {
        return (T) Proxy.newProxyInstance(mClass.getClassLoader(), new Class<?>[] { mClass },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                return proxy == args[0];
                            }
                            if ("hashCode".equals(method.getName())) {
                                return System.identityHashCode(proxy);
                            }
                            return "ListenerProxy(" + mClass.getName() + ")";
                        }
                        List<T> listeners;
                        synchronized (mListeners) {
                            listeners = new ArrayList<T>(mListeners);
                        }
                        Object result = defaultValue(method.getReturnType());
                        for (T listener : listeners) {
                            try {
                                result = method.invoke(listener, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        return result;
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
