/*
 * An AutoDiscoverable at priority 1999 whose configure adds nothing, so discovering it leaves the
 * context unchanged.
 */
package app.provider;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

@Priority(1999)
public class JerseyAutoDiscoverable implements AutoDiscoverable {

    @Override
    public void configure(FeatureContext context) {
    }

}
