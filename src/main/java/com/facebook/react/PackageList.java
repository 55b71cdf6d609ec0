package com.facebook.react;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's autolinking list: the packages of the React Native libraries it links.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
            // the package of com.rallavel.sdk.rn goes here
        ));
    }
}
