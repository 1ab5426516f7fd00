/*
 * Reflection helpers used by the JSF components and listeners: finding a public method by name and
 * parameter types, and finding the fields a class declares itself or inherits from its
 * superclasses, whatever their visibility.
 */
package pl.ralsalio.dynx.beanutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassUtils {

    /**
     * Returns the public method of the class (its superclasses included) with the given name and
     * exactly the given parameter types, or null when there is none.
     */
    public static Method getMethodByNameAndParameters(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(name) && Arrays.equals(method.getParameterTypes(), parameterTypes)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Returns the fields declared by the class and by every superclass, the class's own first.
     */
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Returns the field of that name declared in the class or, failing that, in the nearest
     * superclass that declares it.
     */
    public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name + " in " + clazz.getName());
    }

    /**
     * Tells whether the field can be reached without setAccessible: the field, the class that
     * declares it and the given class are all public.
     */
    public static boolean isPublic(Class<?> clazz, Field field) {
        return Modifier.isPublic(clazz.getModifiers())
                && Modifier.isPublic(field.getDeclaringClass().getModifiers())
                && Modifier.isPublic(field.getModifiers());
    }
}
