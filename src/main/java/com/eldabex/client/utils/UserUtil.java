/*
 * Declares the UserUtil class, which has no fields or methods.
 */
package com.eldabex.client.utils;

public class UserUtil {

}
