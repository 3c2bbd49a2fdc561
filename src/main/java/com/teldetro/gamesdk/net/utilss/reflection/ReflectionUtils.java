package com.teldetro.gamesdk.net.utilss.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

	/**
	 * The type a JSON answer is read into for this class: for a subclass of a generic class
	 * (e.g. an anonymous NofHttpCallBack&lt;YYBSwitcher&gt;) its first type argument, else the
	 * class itself (a bean).
	 */
	public static Type discoverType(Class<?> cls) {
		Type superType = cls.getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			return ((ParameterizedType) superType).getActualTypeArguments()[0];
		}
		return cls;
	}
}
