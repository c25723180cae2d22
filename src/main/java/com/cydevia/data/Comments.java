/*
 * Declares an empty public class Comments with no fields or methods.
 */
package com.cydevia.data;

public class Comments {
}
