package com.widget.clock.steampunk;

/** The middle clock, drawn by UpdateWidgetService2 through Widget1's alarm code. */
public class Widget2 extends Widget1 {
}
