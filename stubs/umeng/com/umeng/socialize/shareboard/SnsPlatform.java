// Stand-in for the Umeng share SDK (com.umeng.socialize), written from the app's calls: the share board entry handed to ShareBoardlistener (the app reads nothing from it).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
