// Stand-in for the Baidu map SDK (a map renderer, not rebuilt here): keeps what the app puts on
// the map and draws nothing.
package com.baidu.mapapi.map;

public class MapPoi {
}
