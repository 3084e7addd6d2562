/*
 * An empty public class with no members or behavior.
 */
package com.pridelin.placeholder;

public class AppShim {
}
