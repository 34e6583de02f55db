package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for the WiEngine game engine: calls a method of the target by its text,
 * e.g. "dialogClose(float, int)", with the given arguments (numbers are converted to the
 * parameter types; missing ones are 0).
 */
public class TargetSelector {
	private final Object target;
	private final String selector;
	private Object[] arguments;
	private Method method;

	public TargetSelector(Object target, String selector, Object[] arguments) {
		this.target = target;
		this.selector = selector;
		this.arguments = arguments == null ? new Object[0] : arguments;
	}

	public Object getTarget() {
		return target;
	}

	public Object[] getArguments() {
		return arguments;
	}

	private Method find() {
		int open = selector.indexOf('(');
		String name = (open < 0 ? selector : selector.substring(0, open)).trim();
		String list = open < 0 ? "" : selector.substring(open + 1, selector.lastIndexOf(')')).trim();
		String[] types = list.isEmpty() ? new String[0] : list.split(",");
		Method loose = null;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Class<?>[] p = m.getParameterTypes();
				if (!m.getName().equals(name) || p.length != types.length)
					continue;
				boolean same = true;
				for (int i = 0; i < p.length; i++)
					same &= p[i].getSimpleName().equals(types[i].trim());
				if (same) {
					m.setAccessible(true);
					return m;
				}
				if (loose == null)
					loose = m;
			}
		}
		if (loose == null)
			throw new IllegalArgumentException("no method " + selector + " in " + target.getClass().getName());
		loose.setAccessible(true);
		return loose;
	}

	private static Object convert(Object v, Class<?> t) {
		if (v instanceof Number) {
			Number n = (Number) v;
			if (t == float.class || t == Float.class) return n.floatValue();
			if (t == int.class || t == Integer.class) return n.intValue();
			if (t == long.class || t == Long.class) return n.longValue();
			if (t == double.class || t == Double.class) return n.doubleValue();
			if (t == short.class || t == Short.class) return n.shortValue();
			if (t == byte.class || t == Byte.class) return n.byteValue();
		}
		if (v == null && t.isPrimitive())
			return t == boolean.class ? Boolean.FALSE : convert(0, t);
		return v;
	}

	/** Calls the method now; what the method throws is thrown on. */
	public Object invoke() {
		if (method == null)
			method = find();
		Class<?>[] p = method.getParameterTypes();
		Object[] a = new Object[p.length];
		for (int i = 0; i < p.length; i++)
			a[i] = convert(i < arguments.length ? arguments[i] : null, p[i]);
		try {
			return method.invoke(target, a);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException) throw (RuntimeException) c;
			if (c instanceof Error) throw (Error) c;
			throw new RuntimeException(c);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
