/*
 * BusEvent subclass with no fields; only its type can carry meaning.
 */
package com.garreza.peach.rxjava;

public class FilterWordsEvent extends BusEvent{
}
