package com.adapters;

/**
 * BaseActivity keeps a field of this type and calls nothing on it.
 */
public class ListAdapter {
}
