/*
 * Event type with no data; its type alone is the signal.
 */
package com.garreza.peach.rxjava;

public class ScrollToTopEvent {
}
