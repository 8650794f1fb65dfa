/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.tallelio.ui.fragment;

public class FragmentFactory {
}
