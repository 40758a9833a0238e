// Stand-in for the StartApp SDK's Ad: what the load callbacks are handed.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
