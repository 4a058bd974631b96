// Stand-in for the Sinch SDK's com.sinch.android.rtc.PushPair (Sinch is not served here): the push
// data the SDK would hand the app for a callee it cannot reach. The stand-in's backend sends the
// call push itself, so no pair is ever handed out.
package com.sinch.android.rtc;

public class PushPair {
}
