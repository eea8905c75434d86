/*
 * Declares an empty presenter class with no fields or methods of its own.
 */
package com.garreza.peach.presenter;

public class Kan360Presenter {
}
