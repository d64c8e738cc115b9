/*
 * Declares an empty class with no members.
 */
package com.rentarel.rentarel.fragment;

public class Image_Vote_Fragment  {
}
