// Stand-in for GrowingIO's Configuration: the options the app starts GrowingIO with; none has an effect here.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }
}
