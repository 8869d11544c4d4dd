// Stand-in for the Baidu Map SDK's Overlay: what addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
