// Stand-in for GrowingIO's @Instrumented: marks code the GrowingIO agent reports on; it has no effect here.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
