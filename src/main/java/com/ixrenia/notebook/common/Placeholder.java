/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixrenia.notebook.common;

public class Placeholder {

}
