/* Stand-in for React Native (a host that can't run here): an argument list handed to JS. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
}
