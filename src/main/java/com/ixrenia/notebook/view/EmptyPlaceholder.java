/*
 * Declares a class with no fields or methods.
 */
package com.ixrenia.notebook.view;

public class EmptyPlaceholder {
}
