/*
 * Declares an empty public class Pay with no fields or methods.
 */
package com.cydevia.control;

public class Pay {
}
