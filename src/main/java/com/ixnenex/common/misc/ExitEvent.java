/*
 * A class with no fields, whose instances carry only their type.
 */
package com.ixnenex.common.misc;

public class ExitEvent {}
