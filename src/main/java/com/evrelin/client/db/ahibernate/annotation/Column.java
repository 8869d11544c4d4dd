package com.evrelin.client.db.ahibernate.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列注释 Title: Column<br>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    // column name
    public String name();

    // column type
    public String type() default "";

    // column length
    public int length() default 0;
}
