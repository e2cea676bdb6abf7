/*
 * Marks a field with a runtime-visible annotation; it applies only to fields and is deprecated.
 */
package com.velnovex.net.protocal.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Deprecated
public @interface ReqParams {
}
