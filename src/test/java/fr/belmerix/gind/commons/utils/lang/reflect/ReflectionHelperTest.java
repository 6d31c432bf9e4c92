/*
 * Tests ReflectionHelper against small nested fixture types: Dog extends Animal, which implements
 * Named, which extends Marker, so hierarchy queries have known answers. Caller's methods call the
 * helper from inside their own bodies so the tests can check which running method it reports. The
 * other tests look up, invoke and construct through reflection, read and write fields, and check
 * that unknown methods or classes raise UncheckedException.
 */
package fr.belmerix.gind.commons.utils.lang.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import fr.belmerix.gind.commons.utils.lang.UncheckedException;

class ReflectionHelperTest {

	public interface Marker {
	}

	public interface Named extends Marker {
	}

	public static class Animal implements Named {
	}

	/**
	 * Dog mixes public, static, final and private members so each lookup test can show which kinds
	 * it includes or leaves out.
	 */
	public static class Dog extends Animal {
		public int age = 3;
		private String name = "Rex";

		public String bark(String s) {
			return "woof " + s;
		}

		public static int count() {
			return 1;
		}

		public final String fin() {
			throw new IllegalStateException("fin");
		}

		private String secret(String s) {
			return name + " " + s;
		}

		private int twice(int n) {
			return 2 * n;
		}
	}

	/**
	 * Each method calls the helper from its own body, so the result names the method that was
	 * running at that moment.
	 */
	public static class Caller {
		public String current() {
			return ReflectionHelper.getCurrentMethodName(this);
		}

		public Method currentMethod() {
			return ReflectionHelper.getCurrentMethod(this);
		}

		public String outer() {
			return inner();
		}

		public String inner() {
			return ReflectionHelper.getSecondToLastMethodName(this);
		}

		/**
		 * Shares the name inner with the method above, so resolving a running method by name alone
		 * finds two candidates.
		 */
		public String inner(int overload) {
			return null;
		}
	}

	/**
	 * Reduces methods to their names so results compare as sets whatever their order.
	 */
	private static Set<String> names(Collection<Method> methods) {
		return methods.stream().map(Method::getName).collect(Collectors.toSet());
	}

	@Test
	void inspectsTheHierarchy() {
		// Indirect types count too: Marker comes only through Named, and Object only through
		// Animal.
		assertEquals(new HashSet<>(Arrays.asList(Named.class, Marker.class)), ReflectionHelper.findAllImplementedInterfaces(Dog.class));
		assertEquals(new HashSet<>(Arrays.asList(Animal.class, Object.class)), ReflectionHelper.findAllSuperClasses(Dog.class));
		assertTrue(ReflectionHelper.isOrInheritedFrom(Dog.class, Animal.class.getCanonicalName()));
		assertFalse(ReflectionHelper.isOrInheritedFrom(Dog.class, "java.lang.String"));
	}

	@Test
	void findsMethods() {
		assertEquals("bark", ReflectionHelper.getPublicMethod(Dog.class, "bark", String.class).getName());
		assertEquals("secret", ReflectionHelper.getDeclaredMethod(Dog.class, "secret", String.class).getName());
		// Only public methods declared on Dog itself: the static count and final fin are in, the
		// private secret and twice are out, and nothing inherited appears.
		assertEquals(new HashSet<>(Arrays.asList("bark", "count", "fin")), names(ReflectionHelper.getPublicDeclaredMethods(Dog.class)));
		// The inherited toString counts here, while the private secret, which also returns String,
		// is left out.
		assertEquals(new HashSet<>(Arrays.asList("bark", "fin", "toString")), names(ReflectionHelper.findMethodsThatReturnType(Dog.class, String.class)));
	}

	@Test
	void unknownMethodThrowsNamingIt() {
		UncheckedException e = assertThrows(UncheckedException.class, () -> ReflectionHelper.getPublicMethod(Dog.class, "meow"));
		assertTrue(e.getMessage().contains("'meow' on class 'Dog'"));
		e = assertThrows(UncheckedException.class, () -> ReflectionHelper.getDeclaredMethod(Dog.class, "purr"));
		assertTrue(e.getMessage().contains("'purr' on class 'Dog'"));
	}

	@Test
	void invokesMethods() throws Exception {
		Dog dog = new Dog();
		assertEquals("woof x", ReflectionHelper.invokeMethod(dog, Dog.class.getMethod("bark", String.class), "x"));
		assertEquals("Rex x", ReflectionHelper.invokePrivateMethod(dog, "secret", "x"));
		// The cast passes null as one argument rather than as a null varargs array; the
		// concatenation then prints it as null.
		assertEquals("Rex null", ReflectionHelper.invokePrivateMethod(dog, "secret", (Object) null));
		// The Integer 2 is matched to the primitive int parameter of twice, and the int result
		// comes back boxed as 4.
		assertEquals(4, ReflectionHelper.invokePrivateMethod(dog, "twice", 2));
	}

	@Test
	void invokedMethodThatThrowsGivesInvocationTargetException() throws Exception {
		InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> ReflectionHelper.invokeMethod(new Dog(), Dog.class.getMethod("fin")));
		// The exception thrown inside fin is kept as the cause rather than rethrown directly.
		assertInstanceOf(IllegalStateException.class, e.getCause());
	}

	@Test
	void createsInstancesAndLoadsClasses() throws Exception {
		assertInstanceOf(Dog.class, ReflectionHelper.newInstance(Dog.class));
		assertEquals("abc", ReflectionHelper.newInstance(StringBuilder.class, "abc").toString());
		assertInstanceOf(Dog.class, ReflectionHelper.newInstance(Dog.class.getName(), null));
		assertEquals(Dog.class, ReflectionHelper.loadClass(Dog.class.getName(), getClass().getClassLoader()));
	}

	@Test
	void loadingAnUnknownClassThrows() {
		assertThrows(UncheckedException.class, () -> ReflectionHelper.loadClass("no.such.Clazz", null));
	}

	@Test
	void readsAndWritesFields() throws Exception {
		Dog dog = new Dog();
		assertEquals("Rex", ReflectionHelper.getPrivateFieldValue(Dog.class, dog, "name"));
		// A field name that Dog does not have gives null rather than an exception.
		assertNull(ReflectionHelper.getPrivateFieldValue(Dog.class, dog, "tail"));
		ReflectionHelper.setFieldValue(dog, Dog.class.getField("age"), 4);
		assertEquals(4, ReflectionHelper.getFieldValue(dog, Dog.class.getField("age")));
	}

	@Test
	void namesTheRunningMethod() {
		Caller caller = new Caller();
		assertEquals("current", caller.current());
		assertEquals("currentMethod", caller.currentMethod().getName());
		// outer calls inner, which asks for the second-to-last method, so the answer is outer, one
		// frame above inner.
		assertEquals("outer", caller.outer());
	}
}
