/*
 * Gives each handler a fixed int id; subclasses receive each AdEvent along with the AdType it
 * concerns.
 */
package events;

import ads.manager.AdEvent;
import ads.manager.AdType;

/**
 * Receives the ad events that the listener classes pass on.
 */
public abstract class AdEventHandler
{
    public final int id;

    public AdEventHandler(int id)
    {
        this.id = id;
    }

    public abstract void onAdEvent(AdEvent event, AdType type);
}
