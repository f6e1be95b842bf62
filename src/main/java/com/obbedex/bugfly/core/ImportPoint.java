/*
 * Marks a Dockable method that receives a routine: unloaded or shipped to the module, or, with
 * homeward, the acknowledgement after a module this one ships to has handled it.
 */
package com.obbedex.bugfly.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ImportPoint {
    Routine routine();

    boolean homeward() default false;
}
