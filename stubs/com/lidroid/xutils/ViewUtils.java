// Stand-in for the view-injection library's ViewUtils (not in the tree): only the members this project's code calls.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Sets the @ViewInject fields of a holder, including those its superclasses declare, to the views
 * found under a root view by their ids. A field whose id is not found is set to null.
 */
public class ViewUtils {

    public static void inject(Object holder, View view) {
        for (Class<?> type = holder.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(holder, view.findViewById(viewInject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
