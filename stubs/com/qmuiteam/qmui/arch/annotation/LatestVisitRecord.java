/*
 * Stand-in for QMUI arch's @LatestVisitRecord (com.qmuiteam:arch, not served): a marker on an
 * activity (or fragment) whose visits are recorded; the record ids are in the app's generated
 * record.RecordIdClassMapImpl. Nothing in the app reads the record back, so the marker is kept
 * in the class file only.
 */
package com.qmuiteam.qmui.arch.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface LatestVisitRecord {
}
