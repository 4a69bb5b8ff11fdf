/*
 * Deep link string with its source and target package names.
 */
package com.ixrenia.notebook.model;

public class MiDeepLink {
    public String deepLink;
    public String fromPackage;
    public String toPackage;
}
