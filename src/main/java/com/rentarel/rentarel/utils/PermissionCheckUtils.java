/*
 * Declares PermissionCheckUtils with no fields or methods.
 */
package com.rentarel.rentarel.utils;

public class PermissionCheckUtils {

}
