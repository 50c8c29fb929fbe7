/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.rennovia.dailyflash.widgets.popuwindow;

public class DatePopWindow {
}
