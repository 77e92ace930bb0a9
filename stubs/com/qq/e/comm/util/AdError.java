/* Stand-in for the ad SDK's error (ad services are not rebuilt here): what a banner reports when it has no ad. */
package com.qq.e.comm.util;

public class AdError {
}
