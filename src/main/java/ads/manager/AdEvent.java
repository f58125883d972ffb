/*
 * Events that ad network listeners report to the manager's per-type handlers.
 */
package ads.manager;

public enum AdEvent
{
    AD_LOADED,
    AD_FAILED_TO_LOAD,
    AD_CLICKED,
    AD_CLOSED,
}
