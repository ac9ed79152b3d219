package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's base of a listener told when the device nears a point.
 * The app extends it but never registers one, so the stand-in has nothing to tell.
 */
public class BDNotifyListener {
}
