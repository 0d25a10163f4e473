/*
 * Walks target's fields by reflection, turns each annotated field's name into an id resource of
 * the app's package, and assigns the view that root finds under that id.
 */
package com.zenbefen.android.factory.util;

import android.view.View;

import java.lang.reflect.Field;

/** Fills target's @InjectByName fields with root's views whose id names match the field names. */
public class Injection {
    public static void init(Object target, View root) {
        // getDeclaredFields covers only target's own class, so annotated fields declared in a
        // superclass stay unset.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(InjectByName.class)) continue;
            int id = root.getResources().getIdentifier(field.getName(), "id", root.getContext().getPackageName());
            try {
                // Lets private view fields be written too.
                field.setAccessible(true);
                field.set(target, root.findViewById(id));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
