/*
 * An empty utility class with no fields or methods.
 */
package com.obtavio.xml.raw;

public class DumpUtils {
}
