/*
 * Copies field values between objects by reflection, matching fields by name and exact type.
 */
package com.rentarel.rentarel.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {
    /**
     * 把from中与to同名同类型的字段值复制到to
     */
    public static void Copy(Object from, Object to) {
        // getDeclaredFields covers only fields declared in the class itself, so inherited fields
        // are not copied.
        for (Field f : from.getClass().getDeclaredFields()) {
            try {
                Field t = to.getClass().getDeclaredField(f.getName());
                // Types must be identical; for example, an int field is not copied to an Integer
                // field of the same name. Static target fields are skipped.
                if (t.getType() == f.getType() && !Modifier.isStatic(t.getModifiers())) {
                    f.setAccessible(true);
                    t.setAccessible(true);
                    t.set(to, f.get(from));
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
    }
}
