/*
 * Lets an implementer receive each Location passed to newLocation.
 */
package com.zaltalin.zaltalin.interfaces;

import android.location.Location;

public interface ILocationCallBack
{
	public void newLocation(Location location);
}
