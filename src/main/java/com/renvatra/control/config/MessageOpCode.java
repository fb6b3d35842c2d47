/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.renvatra.control.config;

public class MessageOpCode {
}
