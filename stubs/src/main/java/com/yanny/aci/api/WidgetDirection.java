// Stand-in for ACI's WidgetDirection: which way a list widget's entries flow.
package com.yanny.aci.api;

public enum WidgetDirection {
    HORIZONTAL,
    VERTICAL
}
