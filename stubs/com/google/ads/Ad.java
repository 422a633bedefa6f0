// Stand-in for the old AdMob SDK, which no registry serves: it serves no ad.
package com.google.ads;

public interface Ad {
}
