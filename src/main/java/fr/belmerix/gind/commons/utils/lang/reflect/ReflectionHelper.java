package fr.belmerix.gind.commons.utils.lang.reflect;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper concerning Java reflection mechanism.
 */
public final class ReflectionHelper {

	/**
	 * Hide implicit constructor.
	 */
	private ReflectionHelper() {
	}

	/**
	 * Find recursively all implemented interface of a class (the ones of its
	 * super class are returned too).
	 * 
	 * @param clazz
	 *            the class to process, not {@code null}
	 * @return found implemented interfaces, not {@code null}

	 */	
	public static final Set<Class<?>> findAllImplementedInterfaces(Class<?> clazz) {
		// The set drops interfaces reached along several paths, such as one extended by two
		// others. Recursing into each interface collects its super-interfaces, and the superclass
		// recursion stops where getSuperclass returns null.
		Set<Class<?>> implementedInterfaces = new HashSet<Class<?>>();

		// Directly find all implemented interfaces
		Class<?>[] directlyImplementedInterfaces = clazz.getInterfaces();
		implementedInterfaces.addAll(Arrays.asList(directlyImplementedInterfaces));

		// Recursively find all parent interfaces
		for (Class<?> directlyImplementedInterface : directlyImplementedInterfaces) {
			implementedInterfaces.addAll(findAllImplementedInterfaces(directlyImplementedInterface));
		}

		// Recursively find all super classes
		if (clazz.getSuperclass() != null) {
			implementedInterfaces.addAll(findAllImplementedInterfaces(clazz.getSuperclass()));
		}

		return implementedInterfaces;
	}

	/**
	 * Find recursively all super classes of a given class.
	 * 
	 * @param clazz
	 *            the class to process, not {@code null}
	 * @return found super classes, not {@code null}
	 */
	public static final Set<Class<?>> findAllSuperClasses(Class<?> clazz) {
		// For a class extending only Object the result is just Object; for Object itself, an
		// interface or a primitive it is empty.
		Set<Class<?>> extendedClasses = new HashSet<Class<?>>();

		Class<?> directlyExtendClass = clazz.getSuperclass();
		
		if (directlyExtendClass != null) {
			extendedClasses.add(directlyExtendClass);
		}

		if (directlyExtendClass != null && directlyExtendClass.getSuperclass() != null) {
			extendedClasses.addAll(findAllSuperClasses(directlyExtendClass));
		}

		return extendedClasses;
	}

	/**
	 * Get the public method of a class.
	 * 
	 * @param clazz
	 *            the class containing the method, not {@code null}
	 * @param methodName
	 *            the method name, not {@code null}
	 * @param parameterTypes
	 *            the types of parameters
	 * @return the method, not {@code null}
	 */
	public static final Method getPublicMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		// Asserts run only with -ea; without it a null argument fails later with a
		// NullPointerException.
		assert clazz != null;
		assert methodName != null;

		try {
			return clazz.getMethod(methodName, parameterTypes);
		} catch (SecurityException e) {
			throw new UncheckedException(String.format("Cannot get method '%s' on class '%s' (SecurityException).", methodName, clazz.getSimpleName()), e);
		} catch (NoSuchMethodException e) {
			throw new UncheckedException(String.format("Cannot get method '%s' on class '%s' (NoSuchMethodException).", methodName, clazz.getSimpleName()), e);
		}
	}

	/**
	 * Get all public methods declared by a class.
	 * 
	 * @param clazz
	 *            the class containing the method, not {@code null}
	 * @return public methods declared by {@code clazz}, not {@code null}
	 */
	public static final List<Method> getPublicDeclaredMethods(Class<?> clazz) {
		assert clazz != null;

		try {
			List<Method> methods = new ArrayList<Method>();
			// Only methods declared by clazz itself are seen; inherited public methods are not.
			for (Method m : clazz.getDeclaredMethods()) {
				if (Modifier.isPublic(m.getModifiers())) {
					methods.add(m);
				}
			}
			return methods;
		} catch (SecurityException e) {
			throw new UncheckedException(String.format("Cannot get methods on class '%s' (SecurityException).", clazz.getSimpleName()), e);
		}
	}

	/**
	 * Get a method of a class.
	 * 
	 * @param clazz
	 *            the class containing the method, not {@code null}
	 * @param methodName
	 *            the method name, not {@code null}
	 * @param parameterTypes
	 *            the types of parameters
	 * @return the method, not {@code null}
	 */
	public static final Method getDeclaredMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		assert clazz != null;
		assert methodName != null;

		try {
			return clazz.getDeclaredMethod(methodName, parameterTypes);
		} catch (SecurityException e) {
			throw new UncheckedException(String.format("Cannot get method '%s' on class '%s' (SecurityException).", methodName, clazz.getSimpleName()), e);
		} catch (NoSuchMethodException e) {
			throw new UncheckedException(String.format("Cannot get method '%s' on class '%s' (NoSuchMethodException).", methodName, clazz.getSimpleName()), e);
		}
	}

	/**
	 * Invoke a public method reflectively on an object and return its value if any.
	 * 
	 * @param obj
	 *            the object on which to invoke a method, not {@code null}
	 * @param method
	 *            the method to invoke, not {@code null}
	 * @param args
	 *            method invocation parameters
	 * @return the method's return value if any, {@code null} otherwise
	 * @throws InvocationTargetException
	 *             if the underlying method throws an exception
	 */
	public static final Object invokeMethod(Object obj, Method method, Object... args) throws InvocationTargetException {
		assert obj != null;

		try {
			// An InvocationTargetException from the target method is passed on as is, not wrapped.
			return method.invoke(obj, args);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot invoke reflectively '%s' method on class '%s' (IllegalArgumentException).", method.getName(), obj.getClass().getSimpleName()),
					e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot invoke reflectively '%s' method on class '%s' (IllegalAccessException).", method.getName(), obj.getClass().getSimpleName()), e);
		}
	}

	/**
	 * Invoke a "private" method reflectively on an object and return its value if
	 * any.
	 * 
	 * @param obj
	 *            the object on which to invoke a method, not {@code null}
	 * @param methodName
	 *            the method to invoke, not {@code null}
	 * @param args
	 *            method invocation parameters
	 * @return the method's return value if any, {@code null} otherwise
	 * @throws InvocationTargetException
	 *             if the underlying method throws an exception
	 */
	public static final Object invokePrivateMethod(Object obj, String methodName, Object... args) throws InvocationTargetException {
		assert obj != null;

		try {
			// These runtime classes are used only when no declared method accepts args; a null
			// argument gives a null entry here.
			List<Class<?>> parameterTypes = new ArrayList<Class<?>>();
			if (args != null) {
				for (Object param : args) {
					parameterTypes.add(param == null ? null : param.getClass());
				}
			}

			// Only methods declared by obj's own class are searched, not those of its
			// superclasses. When none accepts args, the exact-class fallback cannot match either,
			// so the lookup fails.
			Class<?>[] acceptedTypes = findParameterTypes(obj.getClass().getDeclaredMethods(), methodName, args);
			Method method = getDeclaredMethod(obj.getClass(), methodName, acceptedTypes != null ? acceptedTypes : parameterTypes.toArray(new Class[parameterTypes.size()]));
			// Needed for private methods; without it invoke throws IllegalAccessException.
			method.setAccessible(true);

			return method.invoke(obj, args);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot invoke reflectively '%s' method on class '%s' (IllegalArgumentException).", methodName, obj.getClass().getSimpleName()), e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot invoke reflectively '%s' method on class '%s' (IllegalAccessException).", methodName, obj.getClass().getSimpleName()), e);
		}
	}

	/**
	 * Create a new instance of a class using the public constructor that accepts
	 * {@code args}, or else the default constructor.
	 * 
	 * @param clazz
	 *            the class to instanciate, not {@code null}
	 * @param args
	 *            parameters send to the constructor
	 * @return a new instance of {@code clazz}, not {@code null}
	 * @throws InvocationTargetException
	 *             if the underlying constructor throws an exception
	 */
	public static final <T> T newInstance(Class<T> clazz, Object... args) throws InvocationTargetException {
		try {
			// Constructor.getName() is the class's binary name, so the name test always passes;
			// only public constructors are candidates.
			Class<?>[] acceptedTypes = findParameterTypes(clazz.getConstructors(), clazz.getName(), args);
			// When no public constructor accepts args this falls back to the public no-arg one,
			// which fails with IllegalArgumentException if args is not empty, or with
			// NoSuchMethodException if it does not exist.
			Constructor<T> constructor = clazz.getConstructor(acceptedTypes != null ? acceptedTypes : new Class<?>[0]);
			return constructor.newInstance(args);
		} catch (SecurityException e) {
			throw new UncheckedException(String.format("Cannot get default constructor of class '%s' (SecurityException).", clazz.getSimpleName()), e);
		} catch (NoSuchMethodException e) {
			throw new UncheckedException(String.format("Cannot get default constructor of class '%s' (NoSuchMethodException).", clazz.getSimpleName()), e);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot create new instance of class '%s' (IllegalArgumentException).", clazz.getSimpleName()), e);
		} catch (InstantiationException e) {
			throw new UncheckedException(String.format("Cannot create new instance of class '%s' (InstantiationException).", clazz.getSimpleName()), e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot create new instance of class '%s' (IllegalAccessException).", clazz.getSimpleName()), e);
		}

	}

	/**
	 * Create a new instance of a class using the public constructor that accepts
	 * {@code args}, or else the default constructor.
	 * 
	 * @param className
	 *            the name of the class to instanciate, not {@code null}
	 * @param args
	 *            parameters send to the constructor
	 * @return a new instance of {@code clazz}, not {@code null}
	 * @throws InvocationTargetException
	 *             if the underlying constructor throws an exception
	 */
	public static final <T> T newInstance(String className, ClassLoader cl, Object... args) throws InvocationTargetException {
		// The unchecked cast lets T be whatever the caller picks; a mismatch shows up as a
		// ClassCastException where the instance is used.
		Class<T> clazz = loadClass(className, cl);
		return newInstance(clazz, args);
	}

	/**
	 * Find the parameter types of the method or constructor named {@code name}
	 * that accepts {@code args}: a primitive parameter accepts its wrapper, any
	 * other parameter accepts an instance of its type or {@code null}. The one whose
	 * parameter types are exactly the arguments' classes comes first.
	 * 
	 * @param candidates
	 *            the methods or constructors to look through, not {@code null}
	 * @param name
	 *            the method name, or the class name for a constructor, not {@code null}
	 * @param args
	 *            the arguments to pass
	 * @return the parameter types, or {@code null} if no candidate accepts {@code args}
	 */
	private static Class<?>[] findParameterTypes(Executable[] candidates, String name, Object... args) {
		Object[] values = args != null ? args : new Object[0];
		Class<?>[] acceptedTypes = null;
		for (Executable candidate : candidates) {
			Class<?>[] types = candidate.getParameterTypes();
			boolean accepts = candidate.getName().equals(name) && types.length == values.length;
			boolean exact = true;
			for (int i = 0; accepts && i < types.length; i++) {
				// A null value fits any reference parameter. For a primitive parameter wrap()
				// yields its wrapper, so an Integer fits int; there is no widening, so an Integer
				// does not fit long.
				accepts = values[i] == null ? !types[i].isPrimitive() : MethodType.methodType(types[i]).wrap().returnType().isInstance(values[i]);
				// A null argument or a primitive parameter rules out an exact match, since runtime
				// classes are never primitive.
				exact = exact && values[i] != null && types[i] == values[i].getClass();
			}
			// Example: for args ("a", 3), m(String, Integer) is returned at once; m(String, int)
			// and m(Object, Integer) only accept, and the first of those in array order wins.
			// getDeclaredMethods and getConstructors have no set order, so ties between overloads
			// are not stable.
			if (accepts && exact) {
				return types;
			} else if (accepts && acceptedTypes == null) {
				acceptedTypes = types;
			}
		}
		return acceptedTypes;
	}

	/**
	 * Load a class.
	 * 
	 * @param className
	 *            the name of the class to load, not {@code null}
	 * @param cl
	 *            the {@link ClassLoader} to use for loading the class
	 * @return the loaded class, not {@code null}
	 * @throws UncheckedException
	 *             if a {@link ClassNotFoundException} occurs
	 */
	@SuppressWarnings("unchecked")
	public static final <T> Class<T> loadClass(String className, ClassLoader cl) {
		assert className != null;

		try {
			// With no loader given, the one of this helper class is used; getClassLoader returns
			// null only for classes of the bootstrap loader.
			if (cl == null) {
				cl = ReflectionHelper.class.getClassLoader();

				if (cl == null) {
					throw new UncheckedException("Cannot load classloader");
				} else { // Use the class loader of this helper
					return (Class<T>) cl.loadClass(className);
				}
			} else {
				return (Class<T>) cl.loadClass(className);
			}
		} catch (ClassNotFoundException e) {
			throw new UncheckedException(String.format("Cannot load class '%s'", className), e);
		}
	}

	/**
	 * Find the methods of a class which return a given type.
	 * 
	 * @param clazz
	 *            the class to query
	 * @param returnType
	 *            the return type to test
	 * @return a list with all found methods, not {@code null}
	 */
	public static final Collection<Method> findMethodsThatReturnType(Class<?> clazz, Class<?> returnType) {
		List<Method> methods = new ArrayList<Method>();

		for (Method m : clazz.getMethods()) {
			// The match is exact: subtypes of returnType are not included, and int and Integer are
			// distinct. getMethods also covers inherited public methods.
			if (m.getReturnType().equals(returnType)) {
				methods.add(m);
			}
		}

		return methods;
	}

	/**
	 * Get the value of a private field.
	 * 
	 * @param clazz
	 *            the class containing the field, not {@code null}
	 * @param instance
	 *            the instance containing the field, not {@code null}
	 * @param fieldName
	 *            the name of the field, not {@code null}
	 * @return the value of the field, or {@code null} if the field does not exist
	 */
	public static final Object getPrivateFieldValue(Class<?> clazz, Object instance, String fieldName) {
		try {
			// Only fields declared by clazz itself are found, not inherited ones. A missing field
			// returns null, the same as a field holding null. For a static field instance is
			// ignored.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(instance);
		} catch (NoSuchFieldException e) {
			return null;
		} catch (SecurityException e) {
			throw new UncheckedException(String.format("Cannot get reflectively value of field '%s' on class '%s' (SecurityException).", fieldName, clazz.getSimpleName()), e);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot get reflectively value of field '%s' on class '%s' (IllegalArgumentException).", fieldName, clazz.getSimpleName()), e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot get reflectively value of field '%s' on class '%s' (IllegalAccessException).", fieldName, clazz.getSimpleName()), e);
		}
	}

	/**
	 * Get the value of a public field.
	 * 
	 * @param obj
	 *            the object containing the field, not {@code null}
	 * @param field
	 *            the field, not {@code null}
	 * @return the value of the field
	 */
	public static final Object getFieldValue(Object obj, Field field) {
		assert obj != null;
		assert field != null;

		try {
			// Without prior setAccessible a non-public field fails here; primitive values come
			// back boxed.
			return field.get(obj);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot get reflectively value of field '%s' on class '%s' (IllegalArgumentException).", field.getName(), obj.getClass().getSimpleName()),
					e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot get reflectively value of field '%s' on class '%s' (IllegalAccessException).", field.getName(), obj.getClass().getSimpleName()), e);
		}
	}

	/**
	 * Set the value of a public field.
	 * 
	 * @param obj
	 *            the object containing the field, not {@code null}
	 * @param field
	 *            the field, not {@code null}
	 * @param newValue
	 *            the new value
	 */
	public static final void setFieldValue(Object obj, Field field, Object newValue) {
		assert obj != null;
		assert field != null;

		try {
			// A null newValue for a primitive field, or a value of the wrong type, raises
			// IllegalArgumentException, wrapped below.
			field.set(obj, newValue);
		} catch (IllegalArgumentException e) {
			throw new UncheckedException(String.format("Cannot set reflectively value of field '%s' on class '%s' (IllegalArgumentException).", field.getName(), obj.getClass().getSimpleName()),
					e);
		} catch (IllegalAccessException e) {
			throw new UncheckedException(String.format("Cannot set reflectively value of field '%s' on class '%s' (IllegalAccessException).", field.getName(), obj.getClass().getSimpleName()), e);
		}
	}

	/**
	 * Test if a class or one of its parent match the given canonical name.
	 * 
	 * @param clazz
	 *            the class to test
	 * @param canonicalName
	 *            the canonical name to match
	 * @return {@code true} if {@code clazz} or one of its parent matches
	 *         {@code canonicalName}, {@code false} otherwise
	 */
	public static final boolean isOrInheritedFrom(Class<?> clazz, String canonicalName) {
		assert clazz != null;
		assert canonicalName != null;

		final boolean isOrInheritedFrom;
		// Anonymous and local classes have a null canonical name, which never equals
		// canonicalName, so the search goes on to the superclass. Only the superclass chain is
		// walked; interfaces are never matched.
		final String clazzCanonicalName = clazz.getCanonicalName();

		if (canonicalName.equals(clazzCanonicalName)) {
			isOrInheritedFrom = true;
		} else {
			Class<?> superclass = clazz.getSuperclass();

			if (superclass != null) {
				isOrInheritedFrom = isOrInheritedFrom(superclass, canonicalName);
			} else {
				isOrInheritedFrom = false;
			}
		}

		return isOrInheritedFrom;
	}
	
	/**
	 * Get the name of the first public method of {@code obj}'s class found in the
	 * current thread's stack trace.
	 */
	public static String getCurrentMethodName(Object obj) {
		// Frames of any class are matched, by method name alone, against the public methods of
		// obj's class, including those inherited from Object such as toString. The first frame is
		// the innermost call, so the nearest matching caller wins.
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
						
		for(StackTraceElement st : ste) {
			for(Method m : obj.getClass().getMethods()) {
				 if(m.getName().equals(st.getMethodName())) {
					 return m.getName();
				 }
			 }
		}
		return null;
		
	}
	
	/**
	 * Get the first public method of {@code obj}'s class found in the current
	 * thread's stack trace.
	 */
	public static Method getCurrentMethod(Object obj) {
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
						
		for(StackTraceElement st : ste) {
			for(Method m : obj.getClass().getMethods()) {
				 // For overloaded names the method returned is whichever getMethods lists first,
				 // and that order is unspecified.
				 if(m.getName().equals(st.getMethodName())) {
					 return m;
				 }
			 }
		}
		return null;
		
	}
	
	
	/**
	 * Get the name of the second public method of {@code obj}'s class matched in
	 * the current thread's stack trace.
	 */
public static String getSecondToLastMethodName(Object obj) {
		
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		
		// The first matching frame only sets this flag and breaks to the next frame; the next
		// matching frame is returned. Example: if public b() calls public a(), which calls this,
		// and no other frame matches, the result is "b". Returns null with fewer than two matching
		// frames.
		boolean secondToLast = false;
				
		for(StackTraceElement st : ste) {
			for(Method m : obj.getClass().getMethods()) {
				 if(m.getName().equals(st.getMethodName())) {
					 if(secondToLast) {
						 return m.getName();
					 }else {
						 secondToLast = true;
						 break;
					 }
					 
				 }
			 }
		}
		
		return null;
	}
	
}
