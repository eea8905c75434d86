/*
 * Event type with no fields; its arrival alone is the signal.
 */
package com.garreza.peach.rxjava;

public class CheckUpdateEvent {
}
