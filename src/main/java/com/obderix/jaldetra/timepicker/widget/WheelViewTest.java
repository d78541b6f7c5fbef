/*
 * Declares an empty public class with no fields or methods.
 */
package com.obderix.jaldetra.timepicker.widget;

public class WheelViewTest {
}
