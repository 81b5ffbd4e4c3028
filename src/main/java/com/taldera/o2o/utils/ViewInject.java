package com.taldera.o2o.utils;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Marks a view field to be filled with the view of the given id once the screen's content view
 * is set (BaseActivity.setContentView, BaseFragment after creating its view).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	int id();

	/**
	 * Fills the @ViewInject fields of target (its class and superclasses up to, not including,
	 * stopClass) with views found under root.
	 */
	final class Injector {

		private Injector() {
		}

		public static void inject(Object target, View root, Class<?> stopClass) {
			if (target == null || root == null) {
				return;
			}
			Class<?> clazz = target.getClass();
			while (clazz != null && clazz != stopClass && clazz != Object.class) {
				for (Field field : clazz.getDeclaredFields()) {
					ViewInject inject = field.getAnnotation(ViewInject.class);
					if (inject == null || Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					View view = root.findViewById(inject.id());
					if (view == null) {
						LogUtil.e("ViewInject: no view for " + clazz.getSimpleName() + "." + field.getName());
						continue;
					}
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						LogUtil.e("ViewInject: cannot set " + clazz.getSimpleName() + "." + field.getName() + ": " + e);
					}
				}
				clazz = clazz.getSuperclass();
			}
		}
	}
}
