/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cydevia.utils;

public class KeyBoardUtils {

}
