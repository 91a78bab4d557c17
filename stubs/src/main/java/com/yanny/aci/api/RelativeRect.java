// Stand-in for ACI's RelativeRect: a rectangle relative to the layout a widget belongs to.
package com.yanny.aci.api;

public record RelativeRect(int x, int y, int width, int height) {
}
