/* Stand-in for the Appnext SDK's BannerAdRequest (the real SDK is not served by any reachable registry). */
package com.appnext.banners;

public class BannerAdRequest {
}
