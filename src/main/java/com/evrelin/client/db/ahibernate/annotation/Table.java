/*
 * Declares an annotation for types that carries a table name and stays visible at runtime, so
 * reflection can read it.
 */
package com.evrelin.client.db.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名注释 Title: Table<br>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /**
     * name has no default, so every use of the annotation must supply it.
     */
    public String name();
}
