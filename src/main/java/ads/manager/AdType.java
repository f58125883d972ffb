/*
 * Ad formats a caller requests; only banner and interstitial load.
 */
package ads.manager;

public enum AdType
{
    BANNER,
    INTERSTITIAL,
    NATIVE,
    APP_OPEN_SPLASH,
}
