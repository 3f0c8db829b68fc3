// Stand-in for the ware-info model of the maker's other app, which the bridge only passes on.
package com.tugou.app.decor.bridge.bean;

public class WareInfoDialogModel {
}
