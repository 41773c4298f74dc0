// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
// The app only declares a field of this type; image loading is done by Universal Image Loader.
package com.lidroid.xutils;

public class BitmapUtils {
}
