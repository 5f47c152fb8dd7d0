package com.widget.clock.steampunk;

/** The largest clock, drawn by UpdateWidgetService3 through Widget1's alarm code. */
public class Widget3 extends Widget1 {
}
