/*
 * Marks a field with an array of integer values that stays readable through reflection at runtime.
 */
package com.cydevia.calendar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *	用于注入控件名称和资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject
{
    int[] value();
}
